package com.jalbenor.dictionary.data.api.account.responses;

import java.util.List;

import vd.a_2;
import vd.c_2;

public class PasswordValidationResponse {
    private static final String VALIDATION_STATE_FAIL = "fail";
    private static final String VALIDATION_STATE_WARNING = "warning";
    private static final String VALIDATION_STATE_STRONG = "strong";
    @a_2
    @c_2("status")
    public String status;
    @a_2
    @c_2("feedback")
    public java.util.List<Feedback> feedback = null;
    @a_2
    @c_2("validationState")
    public String validationState;

    /**
     * Compared case-insensitively; status must be non-null.
     */
    public boolean isSuccessful() {
        return status.equalsIgnoreCase("success");
    }

    /**
     * The three state checks compare validationState case-insensitively with the constants above,
     * and it must be non-null. A value matching none makes all three false.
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

    public class Feedback {

        @a_2
        @c_2("message")
        public String message;
        @a_2
        @c_2("header")
        public String header;

    }

}
