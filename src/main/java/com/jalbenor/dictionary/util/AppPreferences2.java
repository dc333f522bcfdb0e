/*
 * Keeps the app's sign-in tokens, subscription, ad timing, sync state and onboarding flags in the
 * private "mw_preferences" SharedPreferences file, with simple getters and setters over named
 * keys. User details such as email and names are not stored as keys. They are read as claims from
 * the stored ID token, which getJwt parses again on each call; getClaim and the typed claim
 * helpers turn any failure into a default. saveTokens writes the token set after sign-in, and
 * clearTokens and the wider clearUser remove it. Writes use apply, so they reach the in-memory map
 * at once and disk later.
 */
package com.jalbenor.dictionary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.auth0.android.jwt.JWT;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.data.api.account.responses.TokenResponse;

import java.util.Date;

import com.auth0.android.jwt.Claim;

public class AppPreferences2 extends AppPreferences {
  public static final String PREF_LIMIT_UPGRADE_BANNER = "PREF_LIMIT_UPGRADE_BANNER";
  public static final String PREF_IS_DOWNLOAD_REFERENCES_WIDGET_DISMISSED = "PREF_IS_DOWNLOAD_REFERENCES_WIDGET_DISMISSED";
  public static final String PREF_IS_DEFINITION_UPSELL_BAR_DISMISSED = "PREF_IS_DEFINITION_UPSELL_BAR_DISMISSED";
  public static final String PREF_LAST_APP_OPEN_AD_SHOWN = "PREF_LAST_APP_OPEN_AD_SHOWN";
  public static final String PREF_LAST_APP_OPEN_BACKGROUND = "PREF_LAST_APP_OPEN_BACKGROUND";
  public static final String PREF_LAST_FLEXIBLE_UPDATE_SHOWN = "PREF_LAST_FLEXIBLE_UPDATE_SHOWN";
  private static final String PREF_FRESH_SYNC_COMPLETED = "PREF_FRESH_SYNC_COMPLETED";
  private static final String PREF_USER_SHOULD_SYNC_CHANGES = "PREF_USER_SHOULD_SYNC_CHANGES";
  private static final String PREF_IS_SPENDER = "PREF_IS_SPENDER";
  private static final String HAS_SAVED_PREMIUM_WORD = "HAS_SAVED_PREMIUM_WORD";
  public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
  public static final String REFRESH_TOKEN = "REFRESH_TOKEN";
  public static final String PREF_TOKEN_TIMESTAMP = "PREF_TOKEN_TIMESTAMP";
  public static final String PREF_SYNC_TIMESTAMP = "PREF_SYNC_TIMESTAMP";
  public SharedPreferences prefs;
  private static final String JWT_TOKEN = "JWT_TOKEN";
  private static final String TOKEN_TYPE = "TOKEN_TYPE";
  private static final String EXPIRES_IN = "EXPIRES_IN";
  private static final String WELCOME_SCREEN_FINISHED = "WELCOME_SCREEN_FINISHED";
  private static final String AUTO_AD_UPDATE_INTERVAL = "AUTO_AD_UPDATE_INTERVAL";
  private static final String AUTO_AD_UPDATE_ENABLED = "AUTO_AD_UPDATE_ENABLED";
  private static final String SEEN_WELCOME = "SEEN_WELCOME";
  private static final String PREF_WOTD_LAST_KNOWN_DATE = "PREF_WOTD_LAST_KNOWN_DATE";
  private static final String PREF_WOTD_LAST_TEMPLATE_VERSION = "PREF_WOTD_LAST_TEMPLATE_VERSION";
  protected static final String PREF_SUBSCRIPTION_NAG_LAST = "PREF_SUBSCRIPTION_NAG_LAST";
  private static final String ANALYTICS_EVENT_SENT_PREFIX = "ANALYTICS_EVENT_SENT_";
  private static final String PREF_PENDDING_PROMOCODE = "PREF_PENDDING_PROMOCODE";
  protected static final String PREF_CURRENT_SUBSCRIPTION = "PREF_CURRENT_SUBSCRIPTION";
  private static final String PREF_SESSION_COUNTER = "PREF_SESSION_COUNTER";
  private static final String PREF_APP_OPEN_SESSION_COUNTER = "PREF_APP_OPEN_SESSION_COUNTER";
  /**
   * Shared Gson with a custom Date adapter; it writes subscriptions and is the second parser tried
   * when reading them back.
   */
  public static final com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
      .registerTypeAdapter(Date.class, new DateTypeAdapter())
      .create();
  /**
   * Created lazily by getInstance; the public constructor does not set it, though directly built
   * instances open the same named file.
   */
  public static AppPreferences2 instance;

  public AppPreferences2(Context context) {
    // All keys of this class live in this one file; MODE_PRIVATE limits it to this app.
    prefs = context.getSharedPreferences("mw_preferences", Context.MODE_PRIVATE);
  }

  public static AppPreferences2 getInstance(Context context) {
    // The first caller's Context creates the instance; Contexts passed on later calls are ignored.
    if (instance == null) {
      instance = new AppPreferences2(context);
    }
    return instance;
  }

  /**
   * Comes from the ID token's "email" claim, not a stored key, and is "" when the token can't be
   * read.
   */
  public String getEmail() {
    return getStringClaim("email");
  }

  public String getFamilyName() {
    return getStringClaim("family_name");
  }

  public String getGivenName() {
    return getStringClaim("given_name");
  }

  public String getUsername() {
    return getStringClaim("username");
  }

  /**
   * False when there is no readable token or the claim is absent or not boolean.
   */
  public boolean isFirstLogin() {
    return getBooleanClaim("is_first_login");
  }

  public Boolean isWelcomeScreenFinished() {
    return prefs.getBoolean(WELCOME_SCREEN_FINISHED, false);
  }

  public long getWotdLastKnownDate() {
    return prefs.getLong(PREF_WOTD_LAST_KNOWN_DATE, 0);
  }

  public int getWotdLastTemplateVersion() {
    return prefs.getInt(PREF_WOTD_LAST_TEMPLATE_VERSION, 0);
  }

  public boolean hasSavedPremiumWord() {
    return prefs.getBoolean(HAS_SAVED_PREMIUM_WORD, false);
  }

  public void incrementAppOpenSessionCounter() {
    // Read-modify-write: a stored 4 becomes 5, and because apply updates memory at once, an
    // immediate second call reads 5 and writes 6.
    int counter = getAppOpenSessionCounter() + 1;
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(PREF_APP_OPEN_SESSION_COUNTER, counter);
    editor.apply();
  }

  public void incrementSessionCounter() {
    int counter = getSessionCounter() + 1;
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(PREF_SESSION_COUNTER, counter);
    editor.apply();
  }

  public boolean isAutoAdUpdateEnabled() {
    // Defaults to true, unlike most flags here, so auto updates are on until explicitly turned
    // off.
    return prefs.getBoolean(AUTO_AD_UPDATE_ENABLED, true);
  }

  public boolean isDefinitionUpsellBarDismissed() {
    return prefs.getBoolean(PREF_IS_DEFINITION_UPSELL_BAR_DISMISSED, false);
  }

  public boolean isDownloadReferencesWidgetDismissed() {
    return prefs.getBoolean(PREF_IS_DOWNLOAD_REFERENCES_WIDGET_DISMISSED, false);
  }

  public boolean isFreshSyncCompleted() {
    return prefs.getBoolean(PREF_FRESH_SYNC_COMPLETED, false);
  }

  public boolean isSpender() {
    return prefs.getBoolean(PREF_IS_SPENDER, false);
  }

  public boolean isTokenExpired() {
    // The receiver Date is made before getExpiration runs, so when the token is unreadable and
    // getDateClaim falls back to a new current time, the result is false rather than expired.
    return new Date().after(getExpiration());
  }

  public boolean hasAccessToken() {
    // Checks only that the key exists, not that its value is a usable token.
    return prefs.contains(ACCESS_TOKEN);
  }

  public final JWT getJwt() {
    try {
      // Any exception while parsing the stored string yields null, so callers must handle a null
      // JWT.
      return new JWT(prefs.getString(JWT_TOKEN, ""));
    } catch (Exception e) {
      return null;
    }
  }

  public final Date getDateClaim(String claim) {
    try {
      // A null Claim from getClaim makes asDate throw here, and the current time is returned
      // instead.
      return getClaim(claim).asDate();
    } catch (Exception e) {
      return new Date();
    }
  }

  public final Boolean getBooleanClaim(String claim) {
    try {
      Boolean claimValue = getClaim(claim).asBoolean();
      // A null value, like any exception, becomes false, so callers get a non-null Boolean.
      return claimValue == null ? false : claimValue;
    } catch (Exception e) {
      return false;
    }
  }

  public final String getStringClaim(String claim) {
    try {
      // Any failure, including a null Claim, gives "".
      return getClaim(claim).asString();
    } catch (Exception e) {
      return "";
    }
  }

  public final Claim getClaim(String claim) {
    try {
      // A null JWT makes the next line throw, which is caught and returned as null.
      JWT jwt = getJwt();

      return jwt.getClaim(claim);
    } catch (Exception e) {
      return null;
    }
  }

  public String getAccessToken() {
    return prefs.getString(ACCESS_TOKEN, "");
  }

  public long getLastAppOpenAdShown() {
    return prefs.getLong(PREF_LAST_APP_OPEN_AD_SHOWN, 0);
  }

  public void setLastAppOpenAdShown(long time) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(PREF_LAST_APP_OPEN_AD_SHOWN, time);
    editor.apply();
  }

  public int getAppOpenSessionCounter() {
    return prefs.getInt(PREF_APP_OPEN_SESSION_COUNTER, 0);
  }

  public long getLastAppOpenBackground() {
    return prefs.getLong(PREF_LAST_APP_OPEN_BACKGROUND, 0);
  }

  public void setLastAppOpenBackground(long time) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(PREF_LAST_APP_OPEN_BACKGROUND, time);
    editor.apply();
  }

  public int getAutoAdUpdateInterval() {
    // Returns 60000 when the interval was never set.
    return prefs.getInt(AUTO_AD_UPDATE_INTERVAL, 60000);
  }

  public void setAutoAdUpdateInterval(int interval) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(AUTO_AD_UPDATE_INTERVAL, interval);
    editor.apply();
  }

  public void setAutoAdUpdateEnabled(boolean enabled) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(AUTO_AD_UPDATE_ENABLED, enabled);
    editor.apply();
  }

  public long getLastFlexibleUpdateShown() {
    return prefs.getLong(PREF_LAST_FLEXIBLE_UPDATE_SHOWN, 0);
  }

  public void setLastFlexibleUpdateShown(long time) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(PREF_LAST_FLEXIBLE_UPDATE_SHOWN, time);
    editor.apply();
  }

  public Date getExpiration() {
    // Reads the token's "exp" claim, falling back to the current time when the token can't be
    // read.
    return getDateClaim("exp");
  }

  public void clearTokens() {
    // Removes the token keys plus the fresh-sync flag, pending promo code and last app-open ad
    // time; sync timestamps, session counters and the subscription stay, unlike in clearUser.
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(EXPIRES_IN);
    editor.remove(JWT_TOKEN);
    editor.remove(TOKEN_TYPE);
    editor.remove(ACCESS_TOKEN);
    editor.remove(REFRESH_TOKEN);
    editor.remove(PREF_TOKEN_TIMESTAMP);
    editor.remove(PREF_FRESH_SYNC_COMPLETED);
    editor.remove(PREF_PENDDING_PROMOCODE);
    editor.remove(PREF_LAST_APP_OPEN_AD_SHOWN);
    editor.apply();
  }

  public void saveTokens(TokenResponse data) {
    SharedPreferences.Editor editor = prefs.edit();
    // The ID token goes under JWT_TOKEN and is the source for every claim getter in this class.
    editor.putString(JWT_TOKEN, data.idToken);
    editor.putString(TOKEN_TYPE, data.tokenType);
    editor.putString(ACCESS_TOKEN, data.accessToken);
    editor.putString(REFRESH_TOKEN, data.refreshToken);
    // Stamps the save time in epoch milliseconds; EXPIRES_IN is not written here, since expiry is
    // read from the token's exp claim.
    editor.putLong(PREF_TOKEN_TIMESTAMP, new Date().getTime());
    editor.apply();
  }

  public void setSubscriptionNagLast(long time) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(PREF_SUBSCRIPTION_NAG_LAST, time);
    editor.apply();
  }

  public long getSubscriptionNagLast() {
    return prefs.getLong(PREF_SUBSCRIPTION_NAG_LAST, 0);
  }

  public void setDefinitionUpsellBarDismissed(boolean required) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(PREF_IS_DEFINITION_UPSELL_BAR_DISMISSED, required);
    editor.apply();
  }

  public void setDownloadReferencesWidgetDismissed(boolean required) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(PREF_IS_DOWNLOAD_REFERENCES_WIDGET_DISMISSED, required);
    editor.apply();
  }

  public void setFreshSyncCompleted(boolean completed) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(PREF_FRESH_SYNC_COMPLETED, completed);
    editor.apply();
  }

  public void setHasSavedPremiumWord(boolean value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(HAS_SAVED_PREMIUM_WORD, value);
    editor.apply();
  }

  public void setLimitUpgradeBanner(boolean present) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(PREF_LIMIT_UPGRADE_BANNER, present);
    editor.apply();
  }

  public void clearUser() {
    // Removes tokens, sync state, promo code, ad and update timestamps and both session counters,
    // which then read 0 again; the subscription, spender flag, welcome, word-of-the-day and
    // dismissal flags are kept.
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove("is_first_login");
    editor.remove("email");
    editor.remove(EXPIRES_IN);
    editor.remove("username");
    editor.remove("given_name");
    editor.remove("family_name");
    editor.remove("email_verified");
    editor.remove("JWT_TOKEN");
    editor.remove("TOKEN_TYPE");
    editor.remove(EXPIRES_IN);
    editor.remove(ACCESS_TOKEN);
    editor.remove(REFRESH_TOKEN);
    editor.remove(PREF_TOKEN_TIMESTAMP);
    editor.remove(PREF_SYNC_TIMESTAMP);
    editor.remove(PREF_FRESH_SYNC_COMPLETED);
    editor.remove(PREF_USER_SHOULD_SYNC_CHANGES);
    editor.remove(PREF_PENDDING_PROMOCODE);
    editor.remove(PREF_LAST_APP_OPEN_AD_SHOWN);
    editor.remove(PREF_LAST_FLEXIBLE_UPDATE_SHOWN);
    editor.remove(PREF_LAST_APP_OPEN_BACKGROUND);
    editor.remove(PREF_SESSION_COUNTER);
    editor.remove(PREF_APP_OPEN_SESSION_COUNTER);
    editor.apply();
  }

  public void setSpender(boolean spender) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(PREF_IS_SPENDER, spender);
    editor.apply();
  }

  public void setSubscription(MWSubscription currentSubscription) {
    SharedPreferences.Editor editor = prefs.edit();
    if (currentSubscription != null) {
      // setSpender applies through its own editor before this one, so a non-null subscription also
      // marks the user a spender, while null removes only the subscription and leaves the spender
      // flag as it was.
      setSpender(true);
      editor.putString(PREF_CURRENT_SUBSCRIPTION,
          gson.toJson(currentSubscription));
    } else {
      editor.remove(PREF_CURRENT_SUBSCRIPTION);
    }
    editor.apply();
  }

  /** Same as {@link #setSubscription(MWSubscription)}. */
  public void saveSubscription(MWSubscription subscription) {
    setSubscription(subscription);
  }

  public MWSubscription getSubscription() {
    String currentSubscriptionEmptyJson = prefs.getString(PREF_CURRENT_SUBSCRIPTION, null);
    // Null when no subscription is stored.
    if (currentSubscriptionEmptyJson != null) {
      try {
        // A default Gson is tried first; if it throws, the Date-adapter gson used for writing is
        // tried next.
        return new com.google.gson.Gson().fromJson(currentSubscriptionEmptyJson,
            MWSubscription.class);
      } catch (Exception remove) {
        try {
          return gson.fromJson(
              currentSubscriptionEmptyJson, MWSubscription.class);
        } catch (Exception e) {
          // neither parser could read the stored value, so drop it
          SharedPreferences.Editor editor = prefs.edit();
          // After this removal, later calls find no stored value and return null straight away.
          editor.remove(PREF_CURRENT_SUBSCRIPTION);
          editor.apply();
        }
        // Reached only when the second parse failed.
        return null;
      }
    }
    return null;
  }

  public long getSyncTimestamp() {
    // 0 when no sync time was saved or after clearUser removed it.
    return prefs.getLong(PREF_SYNC_TIMESTAMP, 0);
  }

  public void setSyncTimestamp(long time) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(PREF_SYNC_TIMESTAMP, time);
    editor.apply();
  }

  /** The server's last change time, from which the next sync starts (same as the sync timestamp). */
  public void setLastChangeTimestamp(long time) {
    // Shares PREF_SYNC_TIMESTAMP, so getSyncTimestamp returns whatever was set here.
    setSyncTimestamp(time);
  }

  public void setWelcomeScreenFinished(boolean finished) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(WELCOME_SCREEN_FINISHED, finished);
    editor.apply();
  }

  public void setWotdLastKnownDate(long timeInMillis) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(PREF_WOTD_LAST_KNOWN_DATE, timeInMillis);
    editor.apply();
  }

  public void setWotdLastTemplateVersion(int version) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(PREF_WOTD_LAST_TEMPLATE_VERSION, version);
    editor.apply();
  }

  public boolean isLimitUpgradeBanner() {
    return prefs.getBoolean(PREF_LIMIT_UPGRADE_BANNER, false);
  }

  public boolean wasAnalyticsEventSent(String type) {
    // The key is the prefix plus the type, so type "x" reads "ANALYTICS_EVENT_SENT_x", and false
    // when that key is absent.
    return prefs.getBoolean(ANALYTICS_EVENT_SENT_PREFIX + type, /*default*/
        false);
  }

  public void setPendingPromocode(String promocode) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(PREF_PENDDING_PROMOCODE, promocode);
    editor.apply();
  }

  public String getPendingPromocode() {
    // Null when none is pending; both clearTokens and clearUser remove it.
    return prefs.getString(PREF_PENDDING_PROMOCODE, null);
  }

  public String getRefreshToken() {
    // "" when no refresh token is stored.
    return prefs.getString(REFRESH_TOKEN, "");
  }

  public Boolean isSeenWelcome() {
    return prefs.getBoolean(SEEN_WELCOME, false);
  }

  public void setSeenWelcome(boolean seen) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(SEEN_WELCOME, seen);
    editor.apply();
  }

  public int getSessionCounter() {
    return prefs.getInt(PREF_SESSION_COUNTER, 0);
  }

  public Boolean isEmailVerified() {
    // Read from the token's "email_verified" claim, false when it can't be read.
    return getBooleanClaim("email_verified");
  }

  public boolean isUserShouldSyncChanges() {
    // Defaults to true, so after clearUser removes the key, syncing is enabled again until set
    // false.
    return prefs.getBoolean(PREF_USER_SHOULD_SYNC_CHANGES, true);
  }

  public void setUserShouldSyncChanges(boolean shouldSyncChange) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(PREF_USER_SHOULD_SYNC_CHANGES, shouldSyncChange);
    editor.apply();
  }
}
