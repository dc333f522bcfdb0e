/*
 * Reads a named asset file into a list that holds each of its text lines.
 */
package com.jalbenor.dictionary.util

import android.content.res.AssetManager
import java.io.BufferedReader
import java.io.InputStreamReader

class AssetTextReader(private val assetManager: AssetManager) {
	fun readLines(fileName: String): List<String> {
		val it = assetManager.open(fileName)
		val isr = InputStreamReader(it)
		val reader = BufferedReader(isr)
		val result = mutableListOf<String>()
		var line: String? = ""
		// readLine returns null at end of stream, which ends the loop, so an empty asset gives an
		// empty list.
		while (reader.readLine().also { line = it } != null) {
			result.add(line!!)
		}
		reader.close()
		return result
	}
}
