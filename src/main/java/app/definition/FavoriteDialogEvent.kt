package app.definition

/** Asks the definition page to tell the user the word was saved to the named collection. */
class FavoriteDialogEvent(val word: String, val collection: String)
