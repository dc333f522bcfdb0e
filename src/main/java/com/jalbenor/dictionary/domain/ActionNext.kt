/*
 * An empty class; instances carry no data and differ only by type.
 */
package com.jalbenor.dictionary.domain

class ActionNext
