package openrtb

/**
 * The user's gender as OpenRTB writes it.
 */
enum class Gender(val rtbValue: String) {
    MALE("M"),
    FEMALE("F");

    companion object {
        /** The gender for an OpenRTB value ("M" or "F", any case), or null for any other. */
        fun fromStringOrNull(value: String?): Gender? = values().firstOrNull { it.rtbValue.equals(value, ignoreCase = true) }
    }
}
