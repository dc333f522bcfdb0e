/*
 * Adds an infix nor to Boolean that is true only when both operands are false.
 */
package com.jalbenor.dictionary.activity.dictionary.definition

infix fun Boolean.nor(b: Boolean) = !this && !b
