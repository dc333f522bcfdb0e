package app.definition

/** Asks the definition page to load its current word again (e.g. after a content download). */
class DefinitionRefreshEvent
