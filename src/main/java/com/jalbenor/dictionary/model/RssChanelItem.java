package com.jalbenor.dictionary.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.stanfy.enroscar.content.loader.ContentLoader;

import java.util.Date;

/**
 * Object that represent RSS element.
 */
public class RssChanelItem implements Parcelable {

    /** DB factory. */
    public static final Factory FACTORY = new Factory();

    /** Table contract. */
    public static final class Contract {
        /** Element title. */
        public static final String COLUMN_TITLE = "title";
        /** Element description. */
        public static final String COLUMN_DESCRIPTION = "description";
        /** Element shorter description. */
        public static final String COLUMN_SHORT_DESCRIPTION = "short_description";
        /** Publication date. */
        public static final String COLUMN_PUB_DATE = "pub_date";

        /** Table name. */
        public static final String TABLE = "wotd";

        /** Column order used by {@link Factory}. */
        public static final String[] PROJECTION = new String[] {COLUMN_TITLE, COLUMN_DESCRIPTION,
                COLUMN_SHORT_DESCRIPTION, COLUMN_PUB_DATE};
    }

    /** Title. */
    private String title;
    /** Link. */
    private String link;
    /** Description. */
    private String description;
    /** Shorter description. */
    private String shortDescription;
    /** Publication date. */
    private Date pubDate;

    /** Default constructor. */
    public RssChanelItem() {
    }

    /** Restores from {@link Parcel}. */
    private RssChanelItem(final Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, so adding or moving a
        // field means changing both methods together.
        title = in.readString();
        link = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        long pub = in.readLong();
        // Zero stands for a missing date, so a date at or before the epoch (0 ms or less) also
        // comes back as null.
        if (pub > 0) {
            pubDate = new Date(pub);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(description);
        dest.writeString(shortDescription);
        // A null date is written as 0, since a Parcel long cannot hold null.
        dest.writeLong(pubDate == null ? 0 : pubDate.getTime());
    }

    /** Parcelable creator. */
    public static final Creator<RssChanelItem> CREATOR = new Creator<RssChanelItem>() {
        @Override
        public RssChanelItem createFromParcel(final Parcel in) {
            return new RssChanelItem(in);
        }

        @Override
        public RssChanelItem[] newArray(final int size) {
            return new RssChanelItem[size];
        }
    };

    /** Getter for {@link #title}. */
    public String getTitle() {
        return title;
    }

    /** Setter for {@link #title}. */
    public void setTitle(final String title) {
        this.title = title;
    }

    /** Getter for {@link #link}. */
    public String getLink() {
        return link;
    }

    /** Setter for {@link #link}. */
    public void setLink(final String link) {
        this.link = link;
    }

    /** Getter for {@link #description}. */
    public String getDescription() {
        return description;
    }

    /** Setter for {@link #description}. */
    public void setDescription(final String description) {
        this.description = description;
    }

    /** Getter for {@link #shortDescription}. */
    public String getShortDescription() {
        return shortDescription;
    }

    /** Setter for {@link #shortDescription}. */
    public void setShortDescription(final String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /** Getter for {@link #pubDate}. */
    public Date getPubDate() {
        return pubDate;
    }

    /** Setter for {@link #pubDate}. */
    public void setPubDate(final Date pubDate) {
        this.pubDate = pubDate;
    }


    /**
     * Converts represented object into {@link ContentValues}.
     *
     * @return content values
     */
    public ContentValues toContentValues() {
        // The capacity is sized to the four projection columns.
        ContentValues values = new ContentValues(Contract.PROJECTION.length);
        values.put(Contract.COLUMN_TITLE, title);
        values.put(Contract.COLUMN_DESCRIPTION, description);
        values.put(Contract.COLUMN_SHORT_DESCRIPTION, shortDescription);
        // pubDate must be set before this call because getTime() is called on it directly. The
        // link is not stored in the table.
        values.put(Contract.COLUMN_PUB_DATE, pubDate.getTime());
        return values;
    }

    /** Rss item factory. */
    public static final class Factory implements ContentLoader.DataInstanceFactory<RssChanelItem> {
        @Override
        public RssChanelItem createWithCursor(final Cursor cursor) {
            RssChanelItem rssChanelItem = new RssChanelItem();
            // Columns are read by position, so the cursor must use Contract.PROJECTION order:
            // title, description, short description, publication date. The link is not in the
            // projection and stays null.
            int at = 0;
            rssChanelItem.setTitle(cursor.getString(at++));
            rssChanelItem.setDescription(cursor.getString(at++));
            rssChanelItem.setShortDescription(cursor.getString(at++));
            // Unlike the Parcel path, this always creates a Date, even when the stored value is 0.
            rssChanelItem.setPubDate(new Date(cursor.getLong(at)));
            return rssChanelItem;
        }
    }
}
