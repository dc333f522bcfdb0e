/*
 * Maps a password check result from JSON: an overall status, a list of feedback entries with a
 * header and a message, and a validationState. The predicates compare status and validationState
 * case-insensitively against fixed words.
 */
package com.jalbenor.dictionary.data.api.account.responses;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordValidationResponse {
    private static final String VALIDATION_STATE_FAIL = "fail";
    private static final String VALIDATION_STATE_WARNING = "warning";
    private static final String VALIDATION_STATE_STRONG = "strong";
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("feedback")
    public java.util.List<Feedback> feedback = null;
    @Expose
    @SerializedName("validationState")
    public String validationState;

    /**
     * status must be non-null. Only "success", in any case, counts; every other value gives false.
     */
    public boolean isSuccessful() {
        return status.equalsIgnoreCase("success");
    }

    /**
     * validationState must be set before any of these three calls. A value other than fail,
     * warning or strong makes all three return false.
     */
    public boolean isValidationStateFailed() {
        return validationState.equalsIgnoreCase(VALIDATION_STATE_FAIL);
    }

    public boolean isValidationStateStrong() {
        return validationState.equalsIgnoreCase(VALIDATION_STATE_STRONG);
    }

    public boolean isValidationStateWarning() {
        return validationState.equalsIgnoreCase(VALIDATION_STATE_WARNING);
    }

    /**
     * One feedback item. Both fields stay null if the JSON omits them.
     */
    public class Feedback {

        @Expose
        @SerializedName("message")
        public String message;
        @Expose
        @SerializedName("header")
        public String header;

    }

}
