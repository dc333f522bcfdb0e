package app.consent

class RandomStringGenerator {

    /**
     * Generates a list of 6-digit numeric strings.
     */
    fun generateDigitStrings(): List<String> {
        val allowedChars = ('0'..'9')
        // Between 1 and 4 strings, inclusive.
        val amountOfStrings = (1..4).random()
        val stringLength = 6

        // Six independent digits, so leading zeros occur and there are 10^6 possible values.
        return List(amountOfStrings) {
            (List(stringLength) { allowedChars.random() })
                .joinToString(separator = "")
        }
    }

    /**
     * Generates a list of 44-character alphanumeric strings that may also contain '_', '-' and '/'.
     */
    fun generateAlphanumericStrings(): List<String> {
        // 65 symbols: 26 uppercase, 26 lowercase, 10 digits and three punctuation marks.
        val allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9') + '_' + '-' + '/'
        val amountOfStrings = (1..4).random()
        val stringLength = 44

        return List(amountOfStrings) {
            (List(stringLength) { allowedChars.random() })
                .joinToString(separator = "")
        }
    }

    /**
     * Generates a single random alphanumeric string of the specified length.
     */
    fun generateAlphanumericString(length: Int): String {
        // 64 symbols, with no '/'. A length of zero or less yields an empty string.
        val allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9') + '_' + '-'
        return ((1..length).map { allowedChars.random() })
            .joinToString(separator = "")
    }
}
