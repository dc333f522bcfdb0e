package app.content;

/**
 * The numbers of shown words at which the "new content" tooltip is offered (once each). Sorted
 * ascending: the application looks them up with a binary search.
 */
public final class ContentMilestones {

    public static final int[] values = {3, 10, 25, 50, 100, 200};

    private ContentMilestones() {
    }
}
