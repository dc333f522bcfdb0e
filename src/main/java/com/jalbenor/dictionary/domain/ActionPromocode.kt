/*
 * Declares a class without properties or behaviour, usable only through its type.
 */
package com.jalbenor.dictionary.domain

class ActionPromocode
