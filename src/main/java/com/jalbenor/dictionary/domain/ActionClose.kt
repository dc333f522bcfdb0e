/*
 * Declares a class with no state, so its type is its only information.
 */
package com.jalbenor.dictionary.domain

class ActionClose
