/*
 * Holds one word-of-the-day entry and moves it between three forms: a database row, a Parcel and
 * direct construction. Rows are read with createWithCursor and written with toContentValues, using
 * the column names in Contract. Parcels use writeToParcel and CREATOR. Dates are converted between
 * LocalDate and a long timestamp through DateFormats in every path. The link field travels only
 * through parcels and setters, never through the table.
 */
package com.jalbenor.dictionary.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalbenor.dictionary.util.DateFormats;

import java.time.LocalDate;

public class WotdItem implements Parcelable {

  /**
   * Passes a null tag, because the public tag constructor only forwards to the private parcel
   * constructor.
   */
  public static final Parcelable.Creator<WotdItem> CREATOR = new Parcelable.Creator<WotdItem>() {
    @Override
    public WotdItem createFromParcel(Parcel source) {
      return new WotdItem(source, null);
    }

    @Override
    public WotdItem[] newArray(int size) {
      return new WotdItem[size];
    }
  };

  public static final class Contract {

    public static final String TABLE = "wotd";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_SHORT_DESCRIPTION = "short_description";
    public static final String COLUMN_PUB_DATE = "pub_date";
    public static final String[] PROJECTION = {
            COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_SHORT_DESCRIPTION, COLUMN_PUB_DATE
    };

  }

  /**
   * Looks up columns by name, so the cursor may list them in any order. Link has no column and
   * stays null.
   */
  public static WotdItem createWithCursor(final Cursor cursor) {
    WotdItem item = new WotdItem();
    item.title = cursor.getString(cursor.getColumnIndex(Contract.COLUMN_TITLE));
    item.description = cursor.getString(cursor.getColumnIndex(Contract.COLUMN_DESCRIPTION));
    item.shortDescription = cursor.getString(cursor.getColumnIndex(Contract.COLUMN_SHORT_DESCRIPTION));
    // The publication date is stored as a long timestamp and converted to a LocalDate by
    // DateFormats.
    item.pubDate = DateFormats.fromTimestamp(cursor.getLong(cursor.getColumnIndex(Contract.COLUMN_PUB_DATE)));
    return item;
  }

  public WotdItem() {
  }

  /**
   * The tag is never read; this constructor only forwards to the private parcel constructor.
   */
  public WotdItem(final Parcel parcel, final ConstructorAccessTag tag) {
    this(parcel);
  }

  private WotdItem(final Parcel parcel) {
    this.title = parcel.readString();
    this.link = parcel.readString();
    this.description = parcel.readString();
    this.shortDescription = parcel.readString();
    // A stored 0 marks a missing date, which writeToParcel writes when pubDate is null, so pubDate
    // stays null for any value of 0 or less.
    long date = parcel.readLong();
    if (date > 0) {
      this.pubDate = DateFormats.fromTimestamp(date);
    }
  }

  public WotdItem(final String title, final String shortDescription, final String description, final LocalDate d) {
    this.title = title;
    this.description = description;
    this.shortDescription = shortDescription;
    this.pubDate = d;
  }

  private String title;

  private String link;

  private String description;

  private String shortDescription;

  private LocalDate pubDate;

  /**
   * Converts the millisecond timestamp to a LocalDate through DateFormats before construction.
   */
  public static WotdItem create(final String title, final String shortDescription, final String description, final long pubDateMillis) {
    return new WotdItem(title, shortDescription, description, DateFormats.fromTimestamp(pubDateMillis));
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public LocalDate getPubDate() {
    return pubDate;
  }

  public ContentValues toContentValues() {
    // Sized to the four projection columns put below. Link is not included, so it is lost on a
    // round trip through the table.
    final ContentValues cv = new ContentValues(Contract.PROJECTION.length);
    cv.put(Contract.COLUMN_TITLE, title);
    cv.put(Contract.COLUMN_DESCRIPTION, description);
    cv.put(Contract.COLUMN_SHORT_DESCRIPTION, shortDescription);
    cv.put(Contract.COLUMN_PUB_DATE, DateFormats.toTimestamp(pubDate));
    return cv;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in the order the parcel constructor reads them: title, link, description,
    // short description, date.
    dest.writeString(this.title);
    dest.writeString(this.link);
    dest.writeString(this.description);
    dest.writeString(this.shortDescription);
    dest.writeLong(this.pubDate == null ? 0 : DateFormats.toTimestamp(pubDate));
  }

}
