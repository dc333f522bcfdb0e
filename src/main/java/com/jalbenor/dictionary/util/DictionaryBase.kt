/*
 * Declares DictionaryBase as an empty subclass of AppPreferences.
 */
package com.jalbenor.dictionary.util

class DictionaryBase : AppPreferences() { }
