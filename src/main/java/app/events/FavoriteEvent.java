package app.events;

import com.jalbenor.dictionary.model.WordRecord.WordSource;

/** Posted by the visible definition page with the favorite state of its word in the shown source. */
public class FavoriteEvent {

    private final WordSource source;
    private final boolean favorite;

    public FavoriteEvent(WordSource source, boolean favorite) {
        this.source = source;
        this.favorite = favorite;
    }

    public WordSource getSource() {
        return source;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
