/*
 * Data class wrapping one message string, compared and copied by that value.
 */
package com.jalbenor.dictionary.domain

data class ActionShowAlert(val message: String)
