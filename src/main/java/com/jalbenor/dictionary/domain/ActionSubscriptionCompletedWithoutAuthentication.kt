/*
 * Declares a class with no members; only its type distinguishes its instances.
 */
package com.jalbenor.dictionary.domain

class ActionSubscriptionCompletedWithoutAuthentication
