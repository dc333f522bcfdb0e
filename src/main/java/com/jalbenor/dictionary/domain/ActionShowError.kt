/*
 * Data class holding one message string, with value-based equality and copying.
 */
package com.jalbenor.dictionary.domain

data class ActionShowError(val message: String)
