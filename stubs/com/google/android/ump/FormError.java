// Stand-in for the Google User Messaging Platform (UMP), which the registry does not serve: an error of a consent request or form.
package com.google.android.ump;

/** Error of a consent request or form. */
public class FormError {

  private final int errorCode;
  private final String message;

  public FormError(final int errorCode, final String message) {
    this.errorCode = errorCode;
    this.message = message;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getMessage() {
    return message;
  }

}
