package app.consent

class InputValidator {
    /**
     * Validate an email address
     */
    fun isValidEmail(email: String): Boolean {
        // Case-sensitive, so uppercase letters fail. The whole address is 1 to 320 characters with
        // no "..". The local part is at most 64, and the end is a letter TLD of 2 or more or an
        // xn-- label.
        val pattern =
            "^(?=.{1,320}$)(?!.*\\.\\.)[a-z0-9.!#$%&'*+\\/=?^_`\\{|\\}~-]{1,64}@[a-z0-9-]+(?:\\.[a-z0-9-]+)*\\.?(?:[a-z]{2,}|xn--[a-z0-9]+)$"
        val pat = java.util.regex.Pattern.compile(pattern)
        return pat.matcher(email).matches()
    }

    fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // Any input with at least one digit passes: "0-0" becomes "00", then "0", because the
        // lookahead keeps the last zero.
        val numbersOnly = java.util.regex.Pattern.compile("[^0-9]").matcher(phoneNumber).replaceAll("")
        val removeLeadingZeros =
            java.util.regex.Pattern.compile("^0+(?!$)").matcher(numbersOnly).replaceAll("")
        return removeLeadingZeros.isNotEmpty()
    }
}
