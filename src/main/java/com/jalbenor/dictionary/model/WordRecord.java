/*
 * Represents one searched word, as kept in the search history and favorites tables, and converts
 * it between database rows (Factory), search-suggestion rows (Factory.fromSearch) and Parcels
 * (writeToParcel and CREATOR). A record carries a row id, a word id, the word text, an optional
 * creation date and a WordSource. Equality and hashing compare the word id and ignore the letter
 * case of the word, so case variants of the same word collapse in hash-based collections.
 */
package com.jalbenor.dictionary.model;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.stanfy.enroscar.content.UniqueObject;
import com.stanfy.enroscar.content.loader.ContentLoader;

import java.util.Date;

public class WordRecord implements Parcelable, UniqueObject {

  public static final class Contract {
    public static final String SEARCH_HISTORY_TABLE = "search_history";
    public static final String FAVORITE_TABLE = "search_favorites";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_WORD_ID = "word_id";
    public static final String COLUMN_WORD = "word_value";
    public static final String COLUMN_CREATED = "word_created";
    public static final String COLUMN_SOURCE = "word_source";
    /**
     * Column order matters: the factory reads the id, word id and word by positions 0, 1 and 2.
     */
    public static final String[] PROJECTION = {
            COLUMN_ID, COLUMN_WORD_ID, COLUMN_WORD, COLUMN_CREATED, COLUMN_SOURCE
    };
    /**
     * Omits the created and source columns, so records read with it keep a null date and the
     * DICTIONARY source.
     */
    public static final String[] PROJECTION_SHORT = {
            COLUMN_ID, COLUMN_WORD_ID, COLUMN_WORD
    };
  }

  /**
   * Rows and parcels store the constant's ordinal, so reordering or inserting constants changes
   * what stored values mean. THESAURUS and BOTH report thesaurus mode; DICTIONARY does not.
   */
  public enum WordSource {
    DICTIONARY(false),
    THESAURUS(true),
    BOTH(true);
    private final boolean inThesaurusMode;
    WordSource(boolean inThesaurusMode) {
      this.inThesaurusMode = inThesaurusMode;
    }
    public boolean isInThesaurusMode() {
      return inThesaurusMode;
    }
  }

  public static final class Factory implements ContentLoader.DataInstanceFactory<WordRecord> {

    @Override
    public WordRecord createWithCursor(final Cursor cursor) {
      WordRecord record = new WordRecord();
      WordRecord.setId(record, cursor.getLong(0));
      WordRecord.setWordId(record, cursor.getLong(1));
      WordRecord.setWord(record, cursor.getString(2));
      final int indexCreated = cursor.getColumnIndex(Contract.COLUMN_CREATED);
      if (indexCreated >= 0) {
        WordRecord.setCreateDate(record, new Date(cursor.getLong(indexCreated)));
      }
      final int indexSource = cursor.getColumnIndex(Contract.COLUMN_SOURCE);
      if (indexSource >= 0) {
        // Maps the stored ordinal back to a constant; a value outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        WordRecord.setSource(record, WordSource.values()[cursor.getInt(indexSource)]);
      }
      return record;
    }

    /**
     * A suggestion row has a single id, so fromSearch uses it as both the row id and the word id
     * through the two-argument constructor.
     */
    public static WordRecord fromSearch(final Cursor c) {
      if (c == null) {
        throw new IllegalArgumentException("Cursor must be not null.");
      }
      return new WordRecord(c.getLong(c.getColumnIndex(BaseColumns._ID)),
              c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
    }

  }

  private long id = -1;
  private long wordId;
  private String word;
  private Date createDate;
  private WordSource source = WordSource.DICTIONARY;

  public WordRecord() {
  }

  /**
   * Uses the one id for both the row id and the word id.
   */
  public WordRecord(final long wordId, final String wordText) {
    this.id = wordId;
    this.wordId = wordId;
    this.word = wordText;
  }

  public WordRecord(final Parcel parcel) {
    this.id = parcel.readLong();
    this.wordId = parcel.readLong();
    this.word = parcel.readString();
    // The date is read as milliseconds. A value of 0 or less, which writeToParcel writes for a
    // missing date, becomes null.
    final long createDateMs = parcel.readLong();
    this.createDate = createDateMs > 0 ? new Date(createDateMs) : null;
    this.source = WordSource.values()[parcel.readInt()];
  }

  public static void setCreateDate(final WordRecord record, final Date createDate) {
    record.createDate = createDate;
  }

  public static void setId(final WordRecord record, final long id) {
    record.id = id;
  }

  public static void setSource(final WordRecord record, final WordSource source) {
    record.source = source;
  }

  public static void setWord(final WordRecord record, final String word) {
    record.word = word;
  }

  public static void setWordId(final WordRecord record, final long wordId) {
    record.wordId = wordId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public long getId() {
    return id;
  }

  public long getWordId() {
    return wordId;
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
    return "WordRecord{" +
            "word='" + word + '\'' +
            ", source=" + source +
            '}';
  }

  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals(final Object o) {
    // Two records are equal when both words are non-null, the word ids match and the words match
    // ignoring case, so "Cat" and "cat" with the same word id are equal. A record with a null word
    // equals only itself.
    return this == o || (o != null && o instanceof WordRecord &&
            this.word != null && ((WordRecord) o).word != null &&
            wordId == ((WordRecord) o).wordId &&
            word.equalsIgnoreCase(((WordRecord) o).word));
  }

  @Override
  public int hashCode() {
    if (word == null) {
      return super.hashCode();
    }
    // Applies String.hashCode's 31-based formula to case-folded characters so the hash agrees with
    // the case-insensitive equals: "ab" and "AB" both give 31*97+98 = 3105. Folding through upper
    // case and then lower case mirrors how equalsIgnoreCase compares characters.
    int h = 0;
    for (int i = 0; i < word.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(word.charAt(i)));
    }
    return h;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // The write order must match the parcel constructor's read order: id, word id, word, date,
    // source ordinal.
    dest.writeLong(this.id);
    dest.writeLong(this.wordId);
    dest.writeString(this.word);
    dest.writeLong(this.createDate == null ? 0L : this.createDate.getTime());
    dest.writeInt(source.ordinal());
  }

  public static final Parcelable.Creator<WordRecord> CREATOR =
          new Parcelable.Creator<WordRecord>() {
    @Override
    public WordRecord createFromParcel(final Parcel source) {
      return new WordRecord(source);
    }

    @Override
    public WordRecord[] newArray(final int size) {
      return new WordRecord[size];
    }
  };

  public static final Factory FACTORY = new Factory();

}
