package com.jalbenor.dictionary.util

import java.time.LocalDate
import java.time.ZoneId
import java.time.zone.ZoneRulesException
import java.util.TimeZone

class TimeZoneHelper {

	/**
	 * Resolves a zone from timezoneId. Unsupported ids fall back to a known alias,
	 * or to America/New_York.
	 */
	fun resolveZone(timezoneId: String): ZoneId {
		return try {
			ZoneId.of(timezoneId)
		} catch (e: ZoneRulesException) {
			// Only unknown region ids fall back. A malformed id throws DateTimeException from
			// ZoneId.of, which is not caught.
			ZoneId.of(zoneAliases.getOrDefault(timezoneId, DEFAULT_TIMEZONE))
		}
	}

	companion object {
		private const val DEFAULT_TIMEZONE = "America/New_York"
		private val instance = TimeZoneHelper()
		@JvmStatic
		fun currentLocalDate(): LocalDate = LocalDate.now(instance.resolveZone(TimeZone.getDefault().id))
		/**
		 * Ids an older tz database may lack. Any id not listed goes to DEFAULT_TIMEZONE.
		 */
		private val zoneAliases = mutableMapOf(
			"America/Ciudad_Juarez" to "America/Chihuahua",
			"America/Nuuk" to "America/Godthab")
	}
}
