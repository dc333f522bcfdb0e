/*
 * A plain holder whose fields are set one by one through the setters, with Contract naming the
 * columns of the definitions query. Three derived methods combine the collection flags. Two of
 * them tell whether the word's content needs the downloadable pack, and the third counts the
 * collection tabs the word fills.
 */
package com.jalbenor.dictionary.model;

/**
 * One dictionary article: its HTML and which collections (dictionary, thesaurus, and the
 * downloadable kids, legal, medical and extra dictionary content) the word has.
 */
public class Definition {

    /** The columns of a definitions/# query. */
    public static final class Contract {
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_OFFSET = "offset";
        public static final String COLUMN_LEN = "len";
        public static final String COLUMN_THESAURUS = "thesaurus";
        public static final String COLUMN_DICTIONARY = "dictionary";
        public static final String COLUMN_DICTIONARY_DOWNLOADABLE = "dictionary_downloadable";
        public static final String COLUMN_KIDS = "kids";
        public static final String COLUMN_MEDICAL = "medical";
        public static final String COLUMN_LEGAL = "legal";
        public static final String COLUMN_DOWN_OFFSET = "down_offset";
        public static final String COLUMN_DOWN_LEN = "down_len";

        /**
         * Holds all eleven column names above, in the order they are declared.
         */
        public static final String[] PROJECTION = {
                COLUMN_ID, COLUMN_OFFSET, COLUMN_LEN, COLUMN_THESAURUS, COLUMN_DICTIONARY,
                COLUMN_DICTIONARY_DOWNLOADABLE, COLUMN_KIDS, COLUMN_MEDICAL, COLUMN_LEGAL,
                COLUMN_DOWN_OFFSET, COLUMN_DOWN_LEN
        };

        private Contract() {
        }
    }

    private long id;
    private String content;
    private boolean hasThesaurus;
    private boolean hasDictionary;
    private boolean hasLegal;
    private boolean hasKids;
    private boolean hasMedical;
    /**
     * Counts both as downloadable content and toward the dictionary tab.
     */
    private boolean hasDownloadableDictionary;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean hasThesaurus() {
        return hasThesaurus;
    }

    public void setHasThesaurus(boolean hasThesaurus) {
        this.hasThesaurus = hasThesaurus;
    }

    public boolean hasDictionary() {
        return hasDictionary;
    }

    public void setHasDictionary(boolean hasDictionary) {
        this.hasDictionary = hasDictionary;
    }

    public boolean hasLegal() {
        return hasLegal;
    }

    public void setHasLegal(boolean hasLegal) {
        this.hasLegal = hasLegal;
    }

    public boolean hasKids() {
        return hasKids;
    }

    public void setHasKids(boolean hasKids) {
        this.hasKids = hasKids;
    }

    public boolean hasMedical() {
        return hasMedical;
    }

    public void setHasMedical(boolean hasMedical) {
        this.hasMedical = hasMedical;
    }

    public boolean hasDownloadableDictionary() {
        return hasDownloadableDictionary;
    }

    public void setHasDownloadableDictionary(boolean hasDownloadableDictionary) {
        this.hasDownloadableDictionary = hasDownloadableDictionary;
    }

    /** Whether any of the word's content comes from the downloadable pack. */
    public boolean hasDownloadableContent() {
        // Thesaurus and the bundled dictionary are left out. For example, a word with only
        // hasDictionary and hasKids set is true because of kids.
        return hasLegal || hasMedical || hasKids || hasDownloadableDictionary;
    }

    /** Whether the word has no bundled article, only downloadable content. */
    public boolean isDownloadableOnly() {
        // True only when neither bundled source has the word and at least one downloadable flag is
        // set. A word with no flags at all gives false.
        return !hasDictionary && !hasThesaurus && hasDownloadableContent();
    }

    /** How many collection tabs (dictionary, kids, legal, medical) the word fills. */
    public int collectionsCount() {
        int count = 0;
        // The bundled and downloadable dictionaries share one tab, so a word with both adds 1, not
        // 2. The thesaurus never adds a tab.
        if (hasDictionary || hasDownloadableDictionary) {
            count++;
        }
        if (hasKids) {
            count++;
        }
        if (hasLegal) {
            count++;
        }
        if (hasMedical) {
            count++;
        }
        // For example, hasDictionary, hasDownloadableDictionary and hasMedical give 2. The result
        // is always between 0 and 4.
        return count;
    }
}
