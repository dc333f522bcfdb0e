/*
 * An empty class whose instances carry no fields and no behaviour.
 */
package com.jalbenor.dictionary.domain

class ActionPurchasePremium
