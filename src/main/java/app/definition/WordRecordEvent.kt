package app.definition

import com.jalbenor.dictionary.model.WordRecord

/** Asks the definition page to show another word (a redirect). */
class WordRecordEvent(val wordRecord: WordRecord)
