/*
 * Holds three optional strings, each defaulting to null.
 */
package app.winloss

class StringTriple(val first: String? = null, val second: String? = null, val third: String? = null)
