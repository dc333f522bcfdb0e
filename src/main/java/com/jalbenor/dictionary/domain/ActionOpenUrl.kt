/*
 * Data class holding one URL string, with equality and copy based on it.
 */
package com.jalbenor.dictionary.domain

data class ActionOpenUrl(val url: String)
