/*
 * Drives the drawer and its More page through Robolectric, and checks what each command does: the
 * fragment it shows, the intent it starts, or the dialog it raises. Each test launches
 * DictionaryActivity. The drawer and more helpers then click rows, and started returns the first
 * activity launched by an action after clearing the queue of earlier ones. Tests that declare
 * ShadowConsent through @Config get its UserMessagingPlatform replacement. That class keeps its
 * forms and consent status in static fields. The @After method clears those fields, the
 * dictionary.store property and AppPreferences2.instance so no test sees another's state.
 */
package com.jalbenor.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.dictionary.home.HomeCardsFragment;
import app.dictionary.home.LayoutController;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.about.AboutMWFragment;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.recommended.RecommendedActivity;
import com.jalbenor.dictionary.util.AppPreferences2;
import copyright.CopyrightFragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import standin.PlayBillingService;
import standin.StandInServers;

/**
 * The drawer's commands from the app's start: home, share, rate, feedback, recommended apps, About
 * with its links and privacy options, copyrights, restore purchases; and consent (UMP) at start.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends WithStandInServers {

    /**
     * The publisher's web listing, which the recommended-apps command opens when no installed
     * package handles STORE_APP.
     */
    private static final String STORE_WEB = "https://play.google.com/store/search?q=pub:Example+Publisher";
    /**
     * The store-app form of the same search; the recommended screen starts it only once a package
     * resolves it.
     */
    private static final String STORE_APP = "market://search?q=pub:Example+Publisher";

    /**
     * All three values are static or JVM-wide, so they outlive one test: the store property set by
     * the AppGallery test, ShadowConsent's forms and status, and the cached preferences instance.
     */
    @After
    public void reset() {
        System.clearProperty("dictionary.store");
        ShadowConsent.reset();
        AppPreferences2.instance = null;
    }

    /** The main screen, on a device whose Play Store has the (unpaid) billing stand-in. */
    private static DictionaryActivity launch() {
        // Installs PlayBillingService before launch.
        // restoreWithoutAPlayStoreReportsTheStoresErrorCode skips this step and calls AppDriver
        // directly, so there the restore command reports an error instead.
        PlayBillingService.install(RuntimeEnvironment.getApplication());
        return AppDriver.launch().get();
    }

    @Test
    public void logoReturnsToTheHomeCards() {
        DictionaryActivity home = launch();
        more(home, R.id.menu_about_mw);
        assertTrue(page(home) instanceof AboutMWFragment);
        // The logo sits on the drawer's main page, while About sits on the More page, so two
        // helpers reach them.
        drawer(home, R.id.menu_logo);
        assertTrue(page(home) instanceof HomeCardsFragment);
        assertTrue(shown(home).contains(home.getString(R.string.lbl_games_card_text)));
    }

    @Test
    public void shareAppSendsTheShareText() {
        DictionaryActivity home = launch();
        Intent share = started(() -> more(home, R.id.menu_share_app));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appGalleryBuildSharesItsOwnTextAndOffersNoOtherApps() {
        // Set before launch() so the activity is created under this property; reset() clears it
        // after the test.
        System.setProperty("dictionary.store", "huawei");
        DictionaryActivity home = launch();
        Intent share = started(() -> more(home, R.id.menu_share_app));
        assertEquals(home.getString(R.string.share_text_appgallery), share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(moreItem(home, R.id.menu_rate));
        // The row is missing from this build, and moreItem returns null for any id that is not
        // among the list's attached children.
        assertNull(moreItem(home, R.id.menu_recommended));
    }

    @Test
    public void rateOpensTheAppsStoreListing() {
        DictionaryActivity home = launch();
        Intent rate = started(() -> more(home, R.id.menu_rate));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The URI is built from the app's own package name, so it follows whatever applicationId
        // the test build has.
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), rate.getData());
    }

    @Test
    public void feedbackWritesToSupportFromTheDrawerAndTheAccountScreen() {
        DictionaryActivity home = launch();
        // Both entry points must produce the same email, so they share one assertion helper.
        assertFeedbackEmail(home, started(() -> more(home, R.id.menu_feedback)));

        drawer(home, R.id.menu_account);
        assertFeedbackEmail(home, started(() -> {
            // The contact label lives on the account screen that the drawer's account item opened
            // just before.
            home.findViewById(R.id.contact_label).performClick();
        }));
    }

    private static void assertFeedbackEmail(Activity home, Intent email) {
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertArrayEquals(new String[] {home.getString(R.string.feedback_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(home.getString(R.string.feedback_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body is also the failure message, so a mismatch prints it. It must carry the version
        // line with its newline and a "Subscription: none" line.
        assertTrue(body, body.contains("App: 5.6.3\n") && body.contains("Subscription: none"));
    }

    @Test
    public void recommendedAppsOpenThePublishersListingOnTheWebWithoutAStoreApp() {
        DictionaryActivity home = launch();
        Intent store = started(() -> more(home, R.id.menu_recommended));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Nothing in launch() registers a handler for the market URI, so the command opens the web
        // listing.
        assertEquals(Uri.parse(STORE_WEB), store.getData());
    }

    @Test
    public void recommendedScreenShowsTheWebListingOrHandsOverToTheStoreApp() {
        // Built before any store package is installed, so the screen loads the web listing into
        // the WebView fragment at content_container; idle() lets that load run.
        RecommendedActivity web = Robolectric.buildActivity(RecommendedActivity.class).setup().get();
        idle();
        assertEquals(STORE_WEB, shadowOf((WebView) web.getSupportFragmentManager().findFragmentById(R.id.content_container).requireView()).getLastLoadedUrl());

        // A Play Store app that opens the publisher's page.
        Context context = RuntimeEnvironment.getApplication();
        // Registers a package named com.android.vending and a ResolveInfo for ACTION_VIEW on
        // STORE_APP, so the package manager now resolves the market intent.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(playStore);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = playStore.packageName;
        handler.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP)), handler);

        RecommendedActivity handedOver = Robolectric.buildActivity(RecommendedActivity.class).setup().get();
        // The second screen starts the market intent itself and finishes, rather than loading the
        // page.
        assertEquals(Uri.parse(STORE_APP), shadowOf(handedOver).getNextStartedActivity().getData());
        assertTrue(handedOver.isFinishing());
    }

    @Test
    public void aboutOpensPrivacyPolicyAndTermsInACustomTab() {
        DictionaryActivity home = launch();
        more(home, R.id.menu_about_mw);
        assertTrue(page(home) instanceof AboutMWFragment);
        // The consent stand-in requires no privacy options: the row is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.about_mw_manage_privacy_options).getVisibility());

        // The session extra checked below is the key that marks an intent built for a Custom Tab,
        // which a plain browser intent lacks.
        Intent privacy = started(() -> home.findViewById(R.id.about_mw_privacy_policy_btn).performClick());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(home.getString(R.string.url_privacy_policy)), privacy.getData());
        assertTrue(privacy.hasExtra("android.support.customtabs.extra.SESSION"));
        Intent terms = started(() -> home.findViewById(R.id.about_mw_terms_of_use_btn).performClick());
        assertEquals(Uri.parse(home.getString(R.string.url_terms_of_use)), terms.getData());
    }

    /**
     * ShadowConsent reports privacy options as required, so the row is visible here; one click
     * must show exactly one privacy-options form.
     */
    @Test
    @Config(shadows = ShadowConsent.class)
    public void privacyOptionsShowTheConsentFormWhereTheyAreRequired() {
        DictionaryActivity home = launch();
        more(home, R.id.menu_about_mw);
        View options = home.findViewById(R.id.about_mw_manage_privacy_options);
        assertEquals(View.VISIBLE, options.getVisibility());
        options.performClick();
        idle();
        List<String> forms = ShadowConsent.formsShown;
        assertEquals("privacy options", forms.get(forms.size() - 1));
        // Counting guards against a single click showing the form twice. The list may also hold a
        // "consent" entry from launch, so only this entry is counted.
        assertEquals(1, java.util.Collections.frequency(forms, "privacy options"));
    }

    @Test
    public void copyrightsOpenTheirPage() {
        DictionaryActivity home = launch();
        more(home, R.id.menu_copyrights);
        assertTrue(page(home) instanceof CopyrightFragment);
        // The label is formatted with the current year. A shown text only has to contain it, since
        // it may carry more.
        String notice = home.getString(R.string.copyright_label, Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(shown(home).toString(), shown(home).stream().anyMatch(text -> text.contains(notice)));
    }

    @Test
    public void restorePurchasesSaysNoSubscriptionWasFound() {
        DictionaryActivity home = launch();
        drawer(home, R.id.menu_restore_purchases);
        // messageDialog waits for a dialog with this title; with launch()'s billing, the dialog
        // body is the empty string.
        AlertDialog dialog = messageDialog(home.getString(R.string.restore_purchase_no_subscription_title));
        assertEquals("", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void restoreWithoutAPlayStoreReportsTheStoresErrorCode() {
        // Launches without installing PlayBillingService, so restore has no billing to query.
        DictionaryActivity home = AppDriver.launch().get();
        drawer(home, R.id.menu_restore_purchases);
        AlertDialog dialog = messageDialog(home.getString(R.string.restore_purchase_error_title));
        String message = shadowOf(dialog).getMessage().toString();
        // Accepts the fixed sentence followed by one integer code, possibly negative; for example
        // "Could not restore purchases. -1" matches.
        assertTrue(message, message.matches("Could not restore purchases\\. -?\\d+"));
    }

    @Test
    public void consentNotRequiredLetsAdsLoadAtStart() {
        // Without ShadowConsent, the ads controller must be ready once launch and idling finish.
        launch();
        assertTrue(adsReady());
    }

    @Test
    @Config(shadows = ShadowConsent.class)
    public void consentRequiredHoldsAdsUntilTheFormIsAnswered() {
        // Checked before any activity exists, while ShadowConsent's status is still REQUIRED.
        assertFalse("no ads before consent", adsReady());
        // The welcome screen is marked finished before launch, and the test then expects the
        // consent form among the forms shown.
        AppDriver.preferences().setWelcomeScreenFinished(true);
        launch();
        assertTrue(ShadowConsent.formsShown.contains("consent"));
        // The consent form set the status to OBTAINED, so canRequestAds now returns true.
        assertTrue(adsReady());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static boolean adsReady() {
        idle();
        // idle() runs first so pending main-thread work is done before asking the app component's
        // ads controller.
        return JalbeNorDictionary.from(AppDriver.context()).getAppComponentInstance().provideAdsController().isReady();
    }

    /** Opens the drawer, as a swipe from the left edge does, and taps an item of its main page. */
    private static void drawer(DictionaryActivity home, int id) {
        // false opens the drawer without animation; idle() then lets it lay out so its rows can be
        // found.
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        // The search is scoped to drawer_list_view, so an id that also appears elsewhere in the
        // window cannot match.
        home.findViewById(R.id.drawer_list_view).findViewById(id).performClick();
        idle();
    }

    /** Opens the drawer's "More" page and taps an item there. */
    private static void more(DictionaryActivity home, int id) {
        // The More page is reached through the drawer's menu_more row, and its rows live in the
        // rv_more list.
        drawer(home, R.id.menu_more);
        View item = moreItem(home, id);
        assertNotNull("the More page offers the item", item);
        item.performClick();
        idle();
    }

    /** The row of the drawer's "More" page with this id, or null. */
    private static View moreItem(DictionaryActivity home, int id) {
        RecyclerView list = home.findViewById(R.id.rv_more);
        // Only attached children are scanned, so a row scrolled out of view counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == id) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The intent the app started while the action ran. */
    private static Intent started(Runnable action) {
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started activities; otherwise an intent from launch or an earlier
        // action would be returned.
        while (device.getNextStartedActivity() != null) {
            // drops what was started before
        }
        action.run();
        idle();
        // Only the first intent started after the action is returned; any later ones stay queued.
        Intent intent = device.getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object page(DictionaryActivity home) {
        return home.getController(LayoutController.class).getCurrentFragment();
    }

    private static List<String> shown(Activity activity) {
        // Every text in the activity's whole window, drawer included.
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private static AlertDialog messageDialog(String title) {
        // Waits until the newest dialog carries this title. contentEquals accepts the CharSequence
        // that getTitle returns.
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the CharSequence title into a String so assertEquals can compare
        // it.
        assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        return dialog;
    }

    /**
     * A device in a region where consent is required (the UMP stand-in reports it is not): ads wait
     * for consent, privacy options are offered; answering the consent form gives consent.
     */
    @Implements(UserMessagingPlatform.class)
    public static class ShadowConsent {
        /**
         * The forms shown, in order, as "consent" or "privacy options"; shared by every call and
         * cleared by reset().
         */
        static final List<String> formsShown = new ArrayList<>();
        /**
         * Starts as REQUIRED. Both getConsentStatus and canRequestAds read it, so the consent
         * form's switch to OBTAINED enables ads.
         */
        static int status = ConsentInformation.ConsentStatus.REQUIRED;

        static void reset() {
            formsShown.clear();
            status = ConsentInformation.ConsentStatus.REQUIRED;
        }

        @Implementation
        protected static ConsentInformation getConsentInformation(Context context) {
            // Each call returns a new object, but every object reads the same static status.
            return new ConsentInformation() {
                @Override
                public int getConsentStatus() {
                    return status;
                }

                @Override
                public boolean canRequestAds() {
                    return status == ConsentStatus.OBTAINED;
                }

                @Override
                public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
                    // Always REQUIRED, which makes the About page show the privacy-options row.
                    return PrivacyOptionsRequirementStatus.REQUIRED;
                }

                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                        OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                    // Reports success synchronously, before returning; the failure listener is
                    // never called.
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            };
        }

        @Implementation
        protected static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
            formsShown.add("consent");
            // The status is set before the listener runs, so the app sees canRequestAds as true
            // when it handles the dismissal.
            status = ConsentInformation.ConsentStatus.OBTAINED;
            // A null FormError tells the listener the form closed without error.
            listener.onConsentFormDismissed(null);
        }

        @Implementation
        protected static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
            formsShown.add("privacy options");
            // Showing privacy options records the form but leaves the consent status unchanged.
            listener.onConsentFormDismissed(null);
        }
    }
}
