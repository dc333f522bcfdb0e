/*
 * Represents a favorite word entry and converts it between its storage forms. Factory reads
 * database rows using the columns named in Contract, Factory.fromSearch reads search-suggestion
 * rows, and writeToParcel with CREATOR handles Parcels. Fields are filled through the constructors
 * or through static setters that take the record as their first argument. The source is stored as
 * the WordSource ordinal in both rows and parcels, so the enum's order is part of the stored
 * format.
 */
package com.jalbenor.dictionary.model;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.jalbenor.dictionary.model.WordRecord.WordSource;
import com.stanfy.enroscar.content.UniqueObject;
import com.stanfy.enroscar.content.loader.ContentLoader;

import java.util.Date;

public class FavoriteRecord implements Parcelable, UniqueObject {

  public static final class Contract {
    public static final String FAVORITE_TABLE = "search_favorites";

    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_WORD = "word_value";
    public static final String COLUMN_CREATED = "word_created";
    public static final String COLUMN_SOURCE = "word_source";

    public static final String[] PROJECTION = {
            COLUMN_ID, COLUMN_WORD, COLUMN_CREATED, COLUMN_SOURCE
    };
  }

  public static final class Factory implements ContentLoader.DataInstanceFactory<FavoriteRecord> {

    @Override
    public FavoriteRecord createWithCursor(final Cursor cursor) {
      // Reads the id and the word by position, so the query's first two columns must be the id and
      // the word, as in Contract.PROJECTION.
      FavoriteRecord record = new FavoriteRecord();
      FavoriteRecord.setId(record, cursor.getLong(0));
      FavoriteRecord.setWord(record, cursor.getString(1));
      // The created and source columns are optional. When the projection omits them,
      // getColumnIndex returns -1 and the record keeps a null date and the DICTIONARY source.
      final int indexCreated = cursor.getColumnIndex(Contract.COLUMN_CREATED);
      if (indexCreated >= 0) {
        FavoriteRecord.setCreateDate(record, new Date(cursor.getLong(indexCreated)));
      }
      final int indexSource = cursor.getColumnIndex(Contract.COLUMN_SOURCE);
      if (indexSource >= 0) {
        // The stored integer is a WordSource ordinal; a value outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        FavoriteRecord.setSource(record, WordSource.values()[cursor.getInt(indexSource)]);
      }
      return record;
    }

    /**
     * Builds a record from a search-suggestion row, taking the id from _ID and the word from the
     * intent extra data column; the date stays null and the source stays DICTIONARY.
     */
    public static FavoriteRecord fromSearch(final Cursor c) {
      if (c == null) {
        throw new IllegalArgumentException("Cursor must be not null.");
      }
      return new FavoriteRecord(c.getLong(c.getColumnIndex(BaseColumns._ID)),
              c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
    }
  }

  /**
   * Stays -1 until a constructor, the factory or a parcel supplies an id.
   */
  private long id = -1;
  private String word;
  private Date createDate;
  private WordSource source = WordSource.DICTIONARY;

  public FavoriteRecord() {
  }

  public FavoriteRecord(final long wordId, final String wordText) {
    this.id = wordId;
    this.word = wordText;
  }

  public FavoriteRecord(final Parcel parcel) {
    this.id = parcel.readLong();
    this.word = parcel.readString();
    // Reads fields in the same order writeToParcel writes them. A date of 0 or less comes back as
    // null, because writeToParcel writes 0 for a missing date.
    final long createDateMs = parcel.readLong();
    this.createDate = createDateMs > 0 ? new Date(createDateMs) : null;
    this.source = WordSource.values()[parcel.readInt()];
  }

  public static void setCreateDate(final FavoriteRecord record, final Date createDate) {
    record.createDate = createDate;
  }

  public static void setId(final FavoriteRecord record, final long id) {
    record.id = id;
  }

  public static void setSource(final FavoriteRecord record, final WordSource source) {
    record.source = source;
  }

  public static void setWord(final FavoriteRecord record, final String word) {
    record.word = word;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public long getId() {
    return id;
  }

  public String getWord() {
    return word;
  }

  public WordSource getSource() {
    return source;
  }

  public void setSource(final WordSource source) {
    this.source = source;
  }

  @Override
  public String toString() {
    return "FavoriteRecord{" +
            "word='" + word + '\'' +
            ", source=" + source +
            '}';
  }

  @Override
  public int hashCode() {
    // Records with a non-empty word hash by the word, so two records for "cat" share a hash; with
    // a null or empty word the identity hash is used instead.
    return TextUtils.isEmpty(word) ? super.hashCode() : word.hashCode();
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeLong(this.id);
    dest.writeString(this.word);
    // A null date is written as 0 and the parcel constructor maps 0 back to null, so a date at or
    // before the epoch also reads back as null.
    dest.writeLong(this.createDate == null ? 0L : this.createDate.getTime());
    dest.writeInt(source.ordinal());
  }

  public static final Parcelable.Creator<FavoriteRecord> CREATOR =
          new Parcelable.Creator<FavoriteRecord>() {
    @Override
    public FavoriteRecord createFromParcel(final Parcel source) {
      return new FavoriteRecord(source);
    }

    @Override
    public FavoriteRecord[] newArray(final int size) {
      return new FavoriteRecord[size];
    }
  };

  public static final Factory FACTORY = new Factory();

}
