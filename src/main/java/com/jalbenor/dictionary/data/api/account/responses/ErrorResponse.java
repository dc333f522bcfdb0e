/*
 * Sorts the error messages inherited from BaseResponse into groups by keyword. The email, username
 * and password getters each keep the messages that contain that word in any case.
 * getAllOtherErrors keeps only the messages that contain none of those words. Each getter joins
 * its matches with newlines and returns null, not an empty string, when nothing matches or
 * messages is null.
 */
package com.jalbenor.dictionary.data.api.account.responses;

import java.util.List;

public class ErrorResponse extends BaseResponse {

    /**
     * Only the message is lowercased, so filter must already be lowercase. A message that names
     * both email and password lands in both groups.
     */
    private String prepareErrorString(String filter) {
        if (messages == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String message : messages) {
            if (message.toLowerCase().contains(filter)) {
                if (builder.length() > 0) builder.append("\n");
                builder.append(message);
            }
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    public boolean containsErrorMessages() {
        return messages != null && !messages.isEmpty();
    }

    public String getEmailErrors() {
        return prepareErrorString("email");
    }

    public String getUsernameErrors() {
        return prepareErrorString("username");
    }

    public String getPasswordErrors() {
        return prepareErrorString("password");
    }

    /**
     * For messages ["Email taken", "Server busy", "Bad PASSWORD"], this returns "Server busy",
     * while getEmailErrors returns "Email taken".
     */
    public String getAllOtherErrors() {
        if (messages == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String filter1 = "email";
        String filter2 = "username";
        String filter3 = "password";
        for (String message : messages) {
            if (message.toLowerCase().contains(filter1)) {
                continue;
            }
            if (message.toLowerCase().contains(filter2)) {
                continue;
            }
            if (message.toLowerCase().contains(filter3)) {
                continue;
            }
            if (builder.length() > 0) builder.append("\n");
            builder.append(message);

        }
        return builder.length() == 0 ? null : builder.toString();
    }
}
