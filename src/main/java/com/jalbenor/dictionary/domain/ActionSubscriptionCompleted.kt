/*
 * An empty class with no constructor parameters, members or state at all.
 */
package com.jalbenor.dictionary.domain

class ActionSubscriptionCompleted
