/*
 * Checks where the app loads and shows ads and when it holds them back, driving DictionaryActivity
 * with user-like steps and reading results from views, preferences and log output. An ad counts as
 * shown when an AdManagerAdView under the container holds the text "Ad" and is on screen.
 * Interstitials are counted through event lines the app logs under the Crashlytics tag. Remote
 * config values are set per test and cleared after each, and the lifecycle test moves the main
 * looper clock with idleFor between leaving and returning.
 */
package com.jalbenor.jobs;

import static com.jalbenor.jobs.AppDriver.find;
import static com.jalbenor.jobs.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import app.winloss.SelmeMexExtension;
import androidx.preference.PreferenceManager;
import ats.AtsSdkFacade;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.games.activity.GamePlayActivity;
import com.selmemex.ats.model.LREmailIdentifier;
import com.selmemex.ats.model.SdkStatus;
import com.valtator.request.RequestManager;
import games.question.GamesMenuFragment;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import standin.IdentityServer;

/** Ads: banners on the screens, the native ad of a definition, interstitials, the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends WithStandInServers {

    private static final String PASSWORD = "Secret-Pass-1";

    @After
    public void defaultRemoteConfig() {
        // Values set for a test stay until cleared, so this keeps one test's switches out of the
        // next.
        FirebaseRemoteConfig.clearValuesForTest();
    }

    @Test
    public void bannersShowOnHomeWordPagerAndGamesMenuAndTheDefinitionShowsItsNativeAd() {
        DictionaryActivity activity = AppDriver.launch().get();
        View home = activity.findViewById(R.id.ad_dfp_titlebar);
        // Banners fill asynchronously, so the check polls.
        AppDriver.idleUntil(() -> showsAd(home));
        assertTrue(showsAd(home));

        lookUp(activity, "cat");
        View pager = activity.findViewById(R.id.ad_dfp_words);
        AppDriver.idleUntil(() -> showsAd(pager));
        assertTrue(showsAd(pager));

        // No web engine runs the article's scripts here: the test answers for them as the page does.
        WordDefinitionFragment definition = fragment(activity, WordDefinitionFragment.class);
        WebView page = definition.requireView().findViewById(R.id.word_definition_webview);
        // Commit and finish are reported for the bundled page, a second of looper time passes,
        // then comes the 600 viewport height the page's script would send.
        shadowOf(page).getWebViewClient().onPageCommitVisible(page, "file:///android_asset/html/");
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/html/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        definition.onWebViewportReceived(600f);
        View nativeSlot = definition.requireView().findViewById(R.id.nativeAdView);
        // The native ad loads but stays hidden until the page reports its slot's margins below.
        AppDriver.idleUntil(() -> loadsAd(nativeSlot));
        assertEquals(activity.getString(R.string.ad_banner_native), adView(nativeSlot).getAdUnitId());
        assertFalse(showsAd(nativeSlot));
        // The page's setNativeAdHeight reports where its ad slot is.
        definition.setNativeAdMargins("native_ad_container", 600f, 300f, 0f);
        AppDriver.idleUntil(() -> showsAd(nativeSlot));
        assertTrue(showsAd(nativeSlot));

        openDrawer(activity);
        // The games entry is found in the drawer by its title text.
        tap(withText(activity.findViewById(R.id.left_drawer), activity.getString(R.string.title_games)));
        AppDriver.idleUntil(() -> fragment(activity, GamesMenuFragment.class) != null);
        View menu = fragment(activity, GamesMenuFragment.class).requireView();
        AppDriver.idleUntil(() -> showsAd(menu.findViewById(R.id.ad_dfp_titlebar)));
        assertTrue(showsAd(menu.findViewById(R.id.ad_dfp_titlebar)));

        tap(withText(menu, activity.getString(R.string.challenge_name_light)));
        // The game screen is built from the intent the activity recorded, as Robolectric does not
        // start it.
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        AppDriver.settle();
        tap(game.findViewById(R.id.game_play_instructions_play));
        // Taps the content of the latest popup window the app showed after play.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        AppDriver.idleUntil(() -> showsAd(game.findViewById(R.id.ad_dfp_titlebar)));
        assertTrue(showsAd(game.findViewById(R.id.ad_dfp_titlebar)));
    }

    @Test
    public void interstitialIsShownAtTheSecondLookedUpWordAndNotBefore() {
        DictionaryActivity activity = AppDriver.launch().get();
        lookUp(activity, "cat");
        // The first lookup must request an interstitial without showing it.
        assertTrue(statsEvents("InterstitialAdRequestSuccess") > 0);
        assertEquals(0, statsEvents("InterstitialAdShown"));

        lookUp(activity, "dog");
        // The second lookup shows exactly one.
        assertEquals(1, statsEvents("InterstitialAdShown"));

        // One per session: the next words show none.
        lookUp(activity, "apple");
        assertEquals(1, statsEvents("InterstitialAdShown"));
    }

    @Test
    public void appOpenAdIsShownOnReturnToTheForegroundFromTheThirdSessionWhenRemoteConfigEnablesIt() {
        // Cleared by the @After method, so the feature is on only in this test.
        FirebaseRemoteConfig.setValueForTest("appopenad_enabled", "true");
        // The app measures the time away on the wall clock, which the test's idle time does not move.
        FirebaseRemoteConfig.setValueForTest("session_reset_interval", "0");
        // Started before the launch, so leaving and returning count as process-level transitions.
        AppDriver.startProcessLifecycle();
        ActivityController<DictionaryActivity> app = AppDriver.launch();
        // Zero means no app-open ad has been shown yet.
        assertEquals(0, AppDriver.preferences().getLastAppOpenAdShown());

        background(app, 60);
        foreground(app);
        // The launch and the first return make two sessions, still with no ad.
        assertEquals(0, AppDriver.preferences().getLastAppOpenAdShown());

        background(app, 60);
        foreground(app);
        // The third session stores a non-zero time of the ad.
        long shown = AppDriver.preferences().getLastAppOpenAdShown();
        assertTrue(shown > 0);

        // Not again within the minimum interval (an hour by default).
        background(app, 60);
        foreground(app);
        assertEquals(shown, AppDriver.preferences().getLastAppOpenAdShown());
    }

    @Test
    public void subscriptionThatRemovesAdsHidesBannersAndShowsNoInterstitial() {
        // An expiry a year ahead keeps the subscription current for the whole test.
        Date nextYear = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365));
        // Stored before the launch so the app reads it while starting.
        AppDriver.preferences().setSubscription(new MWSubscription("order-1", nextYear, "$19.99", true));
        DictionaryActivity activity = AppDriver.launch().get();
        lookUp(activity, "cat");
        lookUp(activity, "dog");
        AppDriver.settle();
        assertFalse(showsAd(activity.findViewById(R.id.ad_dfp_titlebar)));
        assertFalse(showsAd(activity.findViewById(R.id.ad_dfp_words)));
        // No interstitial is even requested, not just left unshown.
        assertEquals(0, statsEvents("InterstitialAdRequested"));
        assertEquals(0, statsEvents("InterstitialAdShown"));
    }

    @Test
    @Config(instrumentedPackages = "retrofit2", shadows = AppDriver.RetrofitOnMainThread.class)
    public void signingInHandsTheEmailToTheIdentitySdkAndSigningOutResetsIt() {
        // Before login the identity SDK has not started even with this switch on.
        FirebaseRemoteConfig.setValueForTest("ads_nimbus_selmemex_enabled", "1");
        createUser("reader", PASSWORD);
        DictionaryActivity home = AppDriver.launch().get();
        assertEquals(SdkStatus.NOT_INITIALIZED, AtsSdkFacade.INSTANCE.getSdkStatus());

        openAccount(home);
        tap(home.findViewById(R.id.button_login));
        Intent intent = shadowOf(home).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        AppDriver.settle();
        type(login, R.id.emailEditText, "reader@example.org");
        type(login, R.id.passwordEditText, PASSWORD);
        tap(login.findViewById(R.id.button_login));
        AppDriver.idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        AppDriver.idleUntil(() -> RequestManager.interceptors.contains(SelmeMexExtension.INSTANCE));
        assertEquals(SdkStatus.READY, AtsSdkFacade.INSTANCE.getSdkStatus());
        LREmailIdentifier email = new LREmailIdentifier("reader@example.org");
        // The envelope is computed from the address's SHA-1, SHA-256 and MD5 hashes in that order,
        // and the extension must hold the same value.
        String envelope = IdentityServer.envelope(List.of(email.getSha1(), email.getSha256(), email.getMd5()));
        assertEquals(envelope, SelmeMexExtension.INSTANCE.getEnvelopeId());
        // A segment from the SDK's source must carry that envelope as a uid.
        assertTrue(SelmeMexExtension.INSTANCE.getSegments().stream().anyMatch(eid -> eid.source.equals("selmemex.com")
                && eid.uids.stream().anyMatch(uid -> uid.id.equals(envelope))));

        // a consent platform recording a changed consent reinitializes the SDK, which is ready again
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("IABUSPrivacy_String", "1YNN").commit();
        // Waiting first for the status to leave READY keeps the next wait from passing before the
        // restart begins.
        AppDriver.idleUntil(() -> AtsSdkFacade.INSTANCE.getSdkStatus() != SdkStatus.READY);
        AppDriver.idleUntil(() -> AtsSdkFacade.INSTANCE.getSdkStatus() == SdkStatus.READY);
        assertEquals(SdkStatus.READY, AtsSdkFacade.INSTANCE.getSdkStatus());

        AppDriver.settle();
        tap(home.findViewById(R.id.button_logout));
        // Logout removes the extension from RequestManager's interceptors at once.
        assertFalse(RequestManager.interceptors.contains(SelmeMexExtension.INSTANCE));
    }

    // ---- helpers

    /** Types the word into the search bar and submits it, as the keyboard's search key does. */
    private static void lookUp(DictionaryActivity activity, String word) {
        // IME_ACTION_SEARCH runs the field's editor action as the keyboard key does; the wait ends
        // once a definition fragment shows the word.
        EditText query = activity.findViewById(R.id.search_src_text);
        query.setText(word);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleUntil(() -> {
            WordDefinitionFragment shown = fragment(activity, WordDefinitionFragment.class);
            return shown != null && AppDriver.texts(shown.getView()).contains(word);
        });
        AppDriver.settle();
    }

    /** The fragment of this class that the user sees (resumed and visible), at any depth. */
    private static <T extends Fragment> T fragment(DictionaryActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** Whether an ad shows in the container: the stand-in's loaded ad ("Ad"), on screen. */
    private static boolean showsAd(View container) {
        return loadsAd(container) && adView(container).isShown();
    }

    /** Whether the container holds a loaded ad (shown or not). */
    private static boolean loadsAd(View container) {
        AdManagerAdView ad = adView(container);
        // A loaded ad is recognised by the text "Ad" inside the view.
        return ad != null && AppDriver.texts(ad).contains("Ad");
    }

    /**
     * Depth-first; returns the first AdManagerAdView at or under the view, or null.
     */
    private static AdManagerAdView adView(View view) {
        if (view instanceof AdManagerAdView) {
            return (AdManagerAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdManagerAdView found = adView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How often the app reported this stats event (its crash-report breadcrumbs). */
    private static long statsEvents(String name) {
        // The space added to both sides makes the name match whole: "event: InterstitialAdShown"
        // counts, but a longer name such as "InterstitialAdShownLate" does not.
        return ShadowLog.getLogsForTag("Crashlytics").stream()
                .filter(log -> (log.msg + " ").startsWith("event: " + name + " ")).count();
    }

    /** Opens the drawer, as a swipe from the left edge does. */
    private static void openDrawer(DictionaryActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opened without animation and then settled, so the drawer's entries are on screen for the
        // next tap.
        AppDriver.settle();
    }

    private static void openAccount(DictionaryActivity home) {
        openDrawer(home);
        tap(home.findViewById(R.id.menu_account));
    }

    private static void tap(View view) {
        // A missing or hidden view fails the test instead of taking a click the user could not
        // make.
        assertNotNull(view);
        assertTrue(view.isShown());
        view.performClick();
        AppDriver.settle();
    }

    /**
     * Sets the text without a focus change, so no leave-field check runs here.
     */
    private static void type(LoginActivity login, int fieldId, String text) {
        ((EditText) login.findViewById(fieldId).findViewById(R.id.input_edit_text)).setText(text);
    }

    /** The user leaves the app (home key) for a while. */
    private static void background(ActivityController<DictionaryActivity> app, int seconds) {
        // Pause and stop, then the looper clock moves the given seconds.
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The user comes back to the app. */
    private static void foreground(ActivityController<DictionaryActivity> app) {
        // Restart and resume, then settle before the caller checks the result.
        app.restart().resume();
        AppDriver.settle();
    }
}
