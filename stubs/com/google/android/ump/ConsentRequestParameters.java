// Stand-in for the Google User Messaging Platform (UMP), which the registry does not serve: the parameters of a consent info update.
package com.google.android.ump;

/** Parameters of a consent info update. */
public class ConsentRequestParameters {

  /** Whether the user is tagged as under the age of consent. */
  final boolean tagForUnderAgeOfConsent;

  ConsentRequestParameters(final boolean tagForUnderAgeOfConsent) {
    this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
  }

  /** Builder. */
  public static class Builder {

    private boolean tagForUnderAgeOfConsent;

    public Builder setTagForUnderAgeOfConsent(final boolean tag) {
      tagForUnderAgeOfConsent = tag;
      return this;
    }

    public ConsentRequestParameters build() {
      return new ConsentRequestParameters(tagForUnderAgeOfConsent);
    }

  }

}
