/*
 * Robolectric tests of upgrade and billing, most of them starting from the main screen launched
 * through AppDriver. PlayBillingService.install gives the device a Play billing service whose
 * purchasesAsked records the products asked for; with setPaid(true) the tests expect a purchase to
 * complete, without it to be cancelled, and tests that skip install see no Play Store at all.
 * Remote Config test values, the dictionary.store system property and the update version are set
 * per test and undone in resetSettings, which also drops the shared preferences instance. Helpers
 * find visible views by class or label (first, collect, button) and read started intents with
 * next. ShadowAppUpdateManagerFactory, registered in @Config, hands the app a
 * FakeAppUpdateManager.
 */
package com.jalbenor.jobs;

import static com.jalbenor.jobs.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.downgrade.DowngradeActivity;
import com.jalbenor.dictionary.activity.license.LicensingFragment;
import com.jalbenor.dictionary.activity.license.LicensingFragmentNoGui;
import com.jalbenor.dictionary.activity.login.MWEditText;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;
import com.jalbenor.dictionary.activity.upgrade.UpgradeActivity;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagActivity;
import com.jalbenor.dictionary.activity.upgrade.views.UpgradeButton;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.bean.google.GooglePlayBilling;
import com.jalbenor.dictionary.util.AppPreferences2;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.PlayBillingService;
import standin.StandInServers;

/**
 * Upgrade and billing, reached from the app's start: the upgrade screen from the drawer, buying
 * with the unpaid Play billing stand-in, the promo code, the reminder, the offline overlay, the
 * asset-pack download, the in-app update, and the screens nothing starts (downgrade, licence).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpgradeTest.ShadowAppUpdateManagerFactory.class)
public class UpgradeTest extends WithStandInServers {

    /**
     * The app keeps its preferences in a process-wide instance (AppPreferences2.getInstance): each
     * test's application must make its own, or it reads the last test's (paid) subscription.
     */
    @BeforeClass
    public static void forgetPreferences() {
        // resetSettings calls this too, so the instance is dropped before the first test and after
        // every test.
        AppPreferences2.instance = null;
    }

    @After
    public void resetSettings() {
        // Each setting a test may change is undone here: Remote Config test values, the store
        // property and the offered update, so nothing carries over to the next test.
        FirebaseRemoteConfig.clearValuesForTest();
        System.clearProperty("dictionary.store");
        // Zero makes create() offer no update, since it only calls setUpdateAvailable for a value
        // above zero.
        ShadowAppUpdateManagerFactory.availableVersion = 0;
        forgetPreferences();
    }

    /** The main screen, on a device whose Play Store has the billing stand-in. */
    private static DictionaryActivity launch() {
        // Installed before the launch, so the work the app does at start already finds the billing
        // service.
        PlayBillingService.install(RuntimeEnvironment.getApplication());
        return AppDriver.launch().get();
    }

    /** Opens the drawer and taps one of its items. */
    private static void tapInDrawer(DictionaryActivity home, int id) {
        // Clicking the home menu item opens the drawer, and the wait below holds the test until it
        // is fully open.
        shadowOf(home).clickMenuItem(android.R.id.home);
        AppDriver.idleUntil(() -> home.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The id is looked up inside left_drawer only, so a view with the same id elsewhere cannot
        // be tapped instead.
        View item = home.findViewById(R.id.left_drawer).findViewById(id);
        assertNotNull("the drawer offers the item", item);
        item.performClick();
    }

    /** Opens the drawer, taps its upgrade item and builds the upgrade screen it starts. */
    private static UpgradeActivity openUpgradeFromDrawer(DictionaryActivity home) {
        tapInDrawer(home, R.id.menu_upgrade);
        // next skips intents for other activities until one for UpgradeActivity turns up.
        Intent started = next(home, UpgradeActivity.class);
        // "menu" is the referrer the drawer passes; the reminder passes "subscription-reminder"
        // instead.
        assertEquals("menu", started.getStringExtra("PARAM_REFERRER"));
        return Robolectric.buildActivity(UpgradeActivity.class, started).setup().get();
    }

    /** The upgrade screen from the drawer, once the store's prices are shown. */
    private static UpgradeActivity openUpgradeWithPrices(DictionaryActivity home) {
        UpgradeActivity upgrade = openUpgradeFromDrawer(home);
        // Waits until the yearly price is shown, so tests that tap a buy button do it only after
        // the offers are loaded.
        AppDriver.idleUntil(() -> shown(upgrade).contains(PlayBillingService.PRICE + "/year"));
        return upgrade;
    }

    @Test
    public void drawerOpensTheUpgradeScreenWithItsOffers() {
        UpgradeActivity upgrade = openUpgradeWithPrices(launch());
        List<String> shown = shown(upgrade);
        // The premium offer at the store's price; a purchase needs a sign-in (Remote Config).
        assertTrue(shown.toString(), shown.contains(PlayBillingService.PRICE + "/year"));
        assertTrue(shown.toString(), shown.contains(upgrade.getString(R.string.lb_remove_ads_only)));
        assertTrue(shown.toString(), shown.contains(upgrade.getString(R.string.upgrade_login_button)));
    }

    @Test
    public void withoutAPlayStoreTheUpgradeScreenSellsNothing() {
        // AppDriver.launch without PlayBillingService.install leaves the device with no billing
        // service.
        UpgradeActivity upgrade = openUpgradeFromDrawer(AppDriver.launch().get());
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(upgrade.getString(R.string.generic_error), message.getText().toString());
        // The offline button is found by its label and must be disabled.
        assertFalse(button(upgrade, upgrade.getString(R.string.upgrade_offline_button)).isEnabled());
    }

    @Test
    public void buyingWithTheUnpaidStandInIsCancelledAndUnlocksNothing() {
        // "0" lifts the sign-in requirement, so the screen offers the purchase button rather than
        // only the login button.
        FirebaseRemoteConfig.setValueForTest("subscription_requires_sign_in", "0");
        PlayBillingService playStore = PlayBillingService.install(RuntimeEnvironment.getApplication());
        DictionaryActivity home = AppDriver.launch().get();
        UpgradeActivity upgrade = openUpgradeWithPrices(home);
        // button throws an AssertionError listing the shown texts when no visible loader button
        // has this label.
        MWLoaderButton buy = button(upgrade, upgrade.getString(R.string.upgrade_purchase_subscription_no_free_trial_button));

        buy.performClick();
        // The button is selected while the purchase runs; waiting for a recorded request and an
        // unselected button ensures the flow reached the store and came back.
        AppDriver.idleUntil(() -> !playStore.purchasesAsked().isEmpty() && !buy.isSelected());

        // The premium purchase sheet was opened and closed by the user: the button is idle again
        // (cancel path) and nothing is unlocked.
        assertEquals(List.of(GooglePlayBilling.PREMIUM_PRODUCT), playStore.purchasesAsked());
        assertFalse(buy.isSelected());
        assertFalse(upgrade.isFinishing());
        // The cancelled purchase stores no subscription in the preferences.
        assertNull(AppDriver.preferences().getSubscription());
        assertFalse(((JalbeNorDictionary) home.getApplication()).hasActiveSubscription());
    }

    @Test
    public void subscribingMakesTheUserPremiumAndRestorePurchasesFindsTheSubscriptionAgain() {
        FirebaseRemoteConfig.setValueForTest("subscription_requires_sign_in", "0");
        PlayBillingService playStore = PlayBillingService.install(RuntimeEnvironment.getApplication());
        playStore.setPaid(true);
        // Exceptions thrown on any thread are collected instead of being lost; the list is
        // copy-on-write because the handler may add from other threads while the test reads it.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replaced only for this test and put back in the finally block, so later tests keep the
        // previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            DictionaryActivity home = AppDriver.launch().get();
            JalbeNorDictionary application = (JalbeNorDictionary) home.getApplication();
            UpgradeActivity upgrade = openUpgradeWithPrices(home);
            button(upgrade, upgrade.getString(R.string.upgrade_purchase_subscription_no_free_trial_button)).performClick();
            String thanks = upgrade.getString(R.string.purchase_successfull_title);
            // The purchase is checked through the success dialog, then through the stored
            // subscription and the application.
            AppDriver.idleUntil(() -> dialogShows(thanks));
            assertTrue("the purchase-successful dialog", dialogShows(thanks));
            assertTrue(AppDriver.preferences().getSubscription().isPremium());
            assertTrue(application.hasActiveSubscription());

            // Restore purchases finds the store's purchase and stores it again.
            AppDriver.preferences().setSubscription(null);
            // With the stored subscription cleared, only restoring from the store can bring it
            // back.
            tapInDrawer(home, R.id.menu_restore_purchases);
            String restored = home.getString(R.string.restore_purchase_success_title);
            AppDriver.idleUntil(() -> dialogShows(restored));
            assertTrue("the restore success dialog", dialogShows(restored));
            assertTrue(application.hasActiveSubscription());
            assertEquals(GooglePlayBilling.PREMIUM_PRODUCT, AppDriver.preferences().getSubscription().getId());
            // Asserted inside try, while the collecting handler is still installed.
            assertEquals("nothing failed off the main thread", List.of(), uncaught);
        } finally {
            // Restored even when an assertion fails, so the collecting handler never outlives this
            // test.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void storedSubscriptionTheStoreNoLongerOwnsIsClearedAtStart() {
        // Stored before a launch whose billing service holds no purchase for it; the start check
        // then clears it. Without a Play Store (the download widget test) the same subscription is
        // kept.
        AppDriver.preferences().setSubscription(premiumForAMonth());
        JalbeNorDictionary application = (JalbeNorDictionary) launch().getApplication();
        AppDriver.idleUntil(() -> AppDriver.preferences().getSubscription() == null);
        assertNull(AppDriver.preferences().getSubscription());
        assertFalse(application.hasActiveSubscription());
    }

    @Test
    public void signingInFromTheUpgradeScreenLeadsOnToThePurchase() {
        PlayBillingService playStore = PlayBillingService.install(RuntimeEnvironment.getApplication());
        // The same name and password are typed into the sign-in form below.
        createUser("buyer", "Secret-2026");
        UpgradeActivity upgrade = openUpgradeWithPrices(AppDriver.launch().get());
        button(upgrade, upgrade.getString(R.string.upgrade_login_button)).performClick();
        AppDriver.settle();
        // first returns the first visible EditText inside the email field's view, depth-first.
        first(upgrade.findViewById(R.id.emailEditText), EditText.class).setText("buyer");
        first(upgrade.findViewById(R.id.passwordEditText), EditText.class).setText("Secret-2026");
        upgrade.findViewById(R.id.button_login).performClick();
        // Sign-in success is read from the navigation destination, not from texts.
        AppDriver.idleUntil(() -> upgrade.navController.getCurrentDestination().getId() == R.id.upgradeLoginCompletedFragment);
        // The screen's own billing client has connected once it shows the price.
        AppDriver.idleUntil(() -> shown(upgrade).contains(PlayBillingService.PRICE + "/year"));

        // Continue goes on to the purchase; the service was not set to paid, so no subscription is
        // stored afterwards.
        button(upgrade, upgrade.getString(R.string.lb_continue)).performClick();
        AppDriver.idleUntil(() -> !playStore.purchasesAsked().isEmpty());
        assertEquals(List.of(GooglePlayBilling.PREMIUM_PRODUCT), playStore.purchasesAsked());
        assertNull(AppDriver.preferences().getSubscription());
    }

    @Test
    public void promoCodeOfTheWrongFormIsRefusedAndAWellFormedOneIsAnswered() {
        // Switches the dictionary.store system property for this test only; resetSettings clears
        // it.
        System.setProperty("dictionary.store", "huawei");
        FirebaseRemoteConfig.setValueForTest("subscription_requires_sign_in", "0");
        UpgradeActivity upgrade = openUpgradeWithPrices(launch());
        MWEditText code = openPromoCode(upgrade);
        EditText field = first(code, EditText.class);
        View status = code.findViewById(R.id.field_status_view);

        // type appends one character at a time, so the field's formatting runs on each keystroke:
        // 20 characters become five blocks of four joined by dashes, 24 characters in all, and for
        // this input the status view turns dark red.
        type(field, "ABCD1234EFGH5678IJK!");
        assertEquals("ABCD-1234-EFGH-5678-IJK!", field.getText().toString());
        assertEquals(ContextCompat.getColor(upgrade, R.color.dark_red), ((ColorDrawable) status.getBackground()).getColor());

        field.setText("");
        // A well-formed code the server does not know gets the server's not-found answer as text
        // on the screen.
        type(field, "WORD2026NOPE0000CODE");
        button(upgrade, upgrade.getString(R.string.lb_apply)).performClick();
        String answer = "This promo code was not found.";
        AppDriver.idleUntil(() -> shown(upgrade).contains(answer));
        assertTrue(shown(upgrade).toString(), shown(upgrade).contains(answer));

        // With the server out of reach, the valid code gets the error dialog.
        field.setText("");
        // The code is typed without dashes, so the field inserts them itself, as for the first
        // input.
        type(field, VALID_CODE.replace("-", ""));
        // Stopping the servers makes the apply request fail; starting them in finally gives later
        // tests servers even if the wait above times out.
        StandInServers.stop();
        try {
            button(upgrade, upgrade.getString(R.string.lb_apply)).performClick();
            AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            // New servers: a code claimed by an earlier test of this class is valid again.
            StandInServers.start();
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(upgrade.getString(R.string.generic_error), message.getText().toString());
        // Dismissed so the retry below acts on the screen, not behind the error dialog.
        ShadowDialog.getLatestDialog().dismiss();

        button(upgrade, upgrade.getString(R.string.lb_apply)).performClick();
        AppDriver.idleUntil(() -> upgrade.navController.getCurrentDestination().getId() == R.id.upgradePromocodeValidatedFragment);
        // The validated screen receives the code in its dashed form as the "promocode" argument.
        assertEquals(VALID_CODE, upgrade.navController.getCurrentBackStackEntry().getArguments().getString("promocode"));
    }

    @Test
    public void validPromoCodeIsClaimedOnceTheFreeTrialIsBoughtAndOnlyOnce() {
        System.setProperty("dictionary.store", "huawei");
        FirebaseRemoteConfig.setValueForTest("subscription_requires_sign_in", "0");
        PlayBillingService playStore = PlayBillingService.install(RuntimeEnvironment.getApplication());
        // Set to paid, so the free-trial purchase completes and the code can be claimed after it.
        playStore.setPaid(true);
        DictionaryActivity home = AppDriver.launch().get();
        UpgradeActivity upgrade = openUpgradeWithPrices(home);
        applyValidCode(upgrade);
        // The validated screen's billing client has connected once it shows the price.
        String price = upgrade.getString(R.string.upgrade_promocode_validated_subtitle, PlayBillingService.PRICE + "/year");
        AppDriver.idleUntil(() -> shown(upgrade).contains(price));

        button(upgrade, upgrade.getString(R.string.lb_continue)).performClick();
        // The upgrade screen finishes once the purchase has gone through and the code is claimed.
        AppDriver.idleUntil(upgrade::isFinishing);
        assertEquals(List.of(GooglePlayBilling.PREMIUM_PRODUCT), playStore.purchasesAsked());
        assertTrue("claimed after the purchase", upgrade.isFinishing());
        // After the claim no promo code is left pending in the preferences.
        assertNull(AppDriver.preferences().getPendingPromocode());

        // A second upgrade screen from the same home screen applies the same code, which the
        // server now refuses.
        UpgradeActivity again = openUpgradeWithPrices(home);
        applyValidCode(again);
        String refused = "This promo code has already been redeemed.";
        AppDriver.idleUntil(() -> shown(again).contains(refused));
        assertTrue(shown(again).toString(), shown(again).contains(refused));
    }

    @Test
    public void reminderOpensAsRemoteConfigSaysAndLeadsToTheUpgradeScreen() {
        // The welcome screen is marked finished before the launch the reminder is expected from.
        AppDriver.preferences().setWelcomeScreenFinished(true);
        DictionaryActivity home = launch();
        Intent nag = next(home, SubscriptionNagActivity.class);
        assertNotNull("the reminder opens: the install is older than the interval", nag);
        // The reminder passes "subscription-reminder" as referrer, and the upgrade screen it opens
        // carries the same value.
        assertEquals("subscription-reminder", nag.getStringExtra("PARAM_REFERRER"));

        SubscriptionNagActivity reminder = Robolectric.buildActivity(SubscriptionNagActivity.class, nag).setup().get();
        List<String> shown = shown(reminder);
        assertTrue(shown.toString(), shown.contains("Go premium"));
        // withText finds the view labelled Subscribe in the reminder's window.
        withText(reminder.getWindow().getDecorView(), "Subscribe").performClick();
        AppDriver.settle();
        Intent upgrade = next(reminder, UpgradeActivity.class);
        assertEquals("subscription-reminder", upgrade.getStringExtra("PARAM_REFERRER"));
        // The reminder finishes as it opens the upgrade screen.
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void reminderStaysAwayWithinItsIntervalOrWhenTurnedOff() {
        AppDriver.preferences().setWelcomeScreenFinished(true);
        // Last shown six days ago: within the interval, so the launch starts no reminder.
        AppDriver.preferences().setSubscriptionNagLast(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6));
        assertNull(next(launch(), SubscriptionNagActivity.class));

        // An interval of "0" turns the reminder off: even with the last showing set to one
        // millisecond after the epoch, far older than any interval, none opens.
        FirebaseRemoteConfig.setValueForTest("subscription_reminder_min_days_interval", "0");
        AppDriver.preferences().setSubscriptionNagLast(1L);
        assertNull(next(AppDriver.launch().get(), SubscriptionNagActivity.class));
    }

    @Test
    public void downgradeScreenOpensWhenStarted() {
        PlayBillingService playStore = PlayBillingService.install(RuntimeEnvironment.getApplication());
        // Built with no intent, as nothing in the app starts this screen.
        DowngradeActivity downgrade = Robolectric.buildActivity(DowngradeActivity.class).setup().get();
        AppDriver.settle();
        assertTrue(shown(downgrade).toString(), shown(downgrade).contains(downgrade.getString(R.string.lb_downgrade_title)));

        // A downgrade replaces an owned subscription; the user owns none, so no purchase sheet opens.
        button(downgrade, downgrade.getString(R.string.lb_remove_ads)).performClick();
        AppDriver.settle();
        // The user owns no subscription to replace, so no product is asked from the store.
        assertTrue(playStore.purchasesAsked().isEmpty());
        assertFalse(downgrade.isFinishing());
    }

    @Test
    public void licenceCheckReportsThatTheAppIsNotLicensed() {
        DictionaryActivity home = launch();
        LicensingFragment screen = new LicensingFragment();
        // The fragment is committed at once into the activity's content view, so it runs its check
        // without a screen that starts it.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        String banned = home.getString(R.string.licence_ban);
        // messageView is null until the fragment's view exists, so it is checked before its text.
        AppDriver.idleUntil(() -> screen.messageView != null && banned.contentEquals(screen.messageView.getText()));
        assertEquals(banned, screen.messageView.getText().toString());

        JalbeNorDictionary application = (JalbeNorDictionary) home.getApplication();
        // The fragment without a view is added by tag; its result is read from the application's
        // preferences.
        home.getSupportFragmentManager().beginTransaction().add(new LicensingFragmentNoGui(), "licence").commitNow();
        AppDriver.idleUntil(() -> application.getPrefs().contains("com.jalbenor.dictionary.license_is_valid"));
        // The key exists by the wait above, so the default true is never returned; the stored
        // value must be false.
        assertFalse(application.getPrefs().getBoolean("com.jalbenor.dictionary.license_is_valid", true));
    }

    @Test
    public void goingOfflineShowsTheOverlayAndComingBackHidesIt() {
        System.setProperty("dictionary.store", "huawei");
        DictionaryActivity home = launch();
        View overlay = home.findViewById(R.id.offline_overlay);
        assertNotNull(overlay);
        assertEquals(View.GONE, overlay.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Taken before the network info is cleared, so the same Network is passed to onLost and,
        // later, onAvailable.
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        // The callbacks are copied first, so one that unregisters or registers during onLost does
        // not change the list being walked.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onLost(network);
        }
        AppDriver.settle();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A connected Wi-Fi network info is set back before onAvailable, so the app sees a working
        // connection again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setDefaultNetworkActive(true);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(network);
        }
        AppDriver.settle();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void downloadWidgetStartsAndReportsTheAssetPackState() {
        // Only test code sets a purchase to paid: a premium subscription for a month, on a device
        // without a Play Store, where the start check keeps the stored subscription.
        AppDriver.preferences().setSubscription(premiumForAMonth());
        // AppDriver.launch without install: the device has no Play Store, so the start check keeps
        // the stored subscription.
        DictionaryActivity home = AppDriver.launch().get();
        View widget = home.findViewById(R.id.downloading_content_widget);
        AppDriver.idleUntil(() -> widget.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, widget.getVisibility());
        TextView title = widget.findViewById(R.id.tv_title);
        TextView action = widget.findViewById(R.id.tv_action);
        assertEquals(home.getString(R.string.downloading_content_pending), title.getText().toString());

        // Tapping the action starts the download, which ends in the failed state here.
        action.performClick();
        String failed = home.getString(R.string.downloading_content_failed);
        AppDriver.idleUntil(() -> failed.contentEquals(title.getText()));
        // The Play Store cannot deliver the pack here: the widget reports it and offers a retry.
        assertEquals(failed, title.getText().toString());
        assertEquals(home.getString(R.string.downloading_content_try_again_link), action.getText().toString());
    }

    /**
     * LazyApplication(ON) has Robolectric create the application only when it is first used, after
     * the Remote Config value and the update version are set.
     */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void minimumVersionAboveTheAppsRequestsTheImmediateUpdate() {
        // The minimum version is the same value the fake offers below; the immediate flow must
        // open, the flexible confirmation must not.
        FirebaseRemoteConfig.setValueForTest("android_update_config",
                "{\"minAppVersion\":560400,\"recommendedAppVersion\":0,\"daysForFlexibleUpdate\":0}");
        // Read by create(), so the fake the app gets reports this version as available.
        ShadowAppUpdateManagerFactory.availableVersion = 560400;
        AppDriver.launch();
        AppDriver.idleUntil(() -> ShadowAppUpdateManagerFactory.manager.isImmediateFlowVisible());
        assertTrue(ShadowAppUpdateManagerFactory.manager.isImmediateFlowVisible());
        assertFalse(ShadowAppUpdateManagerFactory.manager.isConfirmationDialogVisible());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The one code the stand-in server answers as valid, until it is claimed. */
    private static final String VALID_CODE = "WORD-WISE-2026-TEST-CODE";

    /** Taps the upgrade screen's promo code button; the code field of the screen it opens. */
    private static MWEditText openPromoCode(UpgradeActivity upgrade) {
        // The first visible UpgradeButton in the window is the promo code button.
        first(upgrade.getWindow().getDecorView(), UpgradeButton.class).performClick();
        AppDriver.settle();
        MWEditText code = first(upgrade.getWindow().getDecorView(), MWEditText.class);
        assertNotNull("the promo code screen", code);
        return code;
    }

    /** Opens the promo code screen, types the valid code and applies it. */
    private static void applyValidCode(UpgradeActivity upgrade) {
        type(first(openPromoCode(upgrade), EditText.class), VALID_CODE.replace("-", ""));
        button(upgrade, upgrade.getString(R.string.lb_apply)).performClick();
    }

    /** A premium subscription that runs for another month (only test code stores one unbought). */
    private static MWSubscription premiumForAMonth() {
        // The expiry is 30 days from now, so the subscription counts as running while the test
        // lasts.
        return new MWSubscription(GooglePlayBilling.PREMIUM_PRODUCT,
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30)), null, true);
    }

    /** The next activity this one started of the given class, or null. */
    private static Intent next(Activity from, Class<? extends Activity> type) {
        // Settling first lets pending starts be recorded before they are read.
        AppDriver.settle();
        // getNextStartedActivity removes each intent it returns, so intents of other classes
        // skipped here are gone for later calls.
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
                intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Whether the latest dialog is showing and shows this text. */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, hence the isShowing check before its texts
        // are read.
        return dialog != null && dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static List<String> shown(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private static void type(EditText field, String keys) {
        // One append per character, so text watchers see each keystroke as typing would make them;
        // settle then lets their work finish.
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
        AppDriver.settle();
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE, with its whole subtree, is skipped,
     * and null is returned when nothing matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The loader button (of the visible ones) that shows this label. */
    private static MWLoaderButton button(Activity activity, String label) {
        // All visible loader buttons are gathered, then the first in tree order whose own texts
        // include the label is returned.
        List<MWLoaderButton> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), MWLoaderButton.class, buttons);
        for (MWLoaderButton button : buttons) {
            if (AppDriver.texts(button).contains(label)) {
                return button;
            }
        }
        throw new AssertionError("no button " + label + " among " + shown(activity));
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Views that are not VISIBLE are skipped with all their children; a matching view is added
        // without searching inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The device's Play Store for in-app updates: the library's own fake, with an update when asked. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowAppUpdateManagerFactory {
        /**
         * Read at each create() call; zero means no update is offered, and resetSettings puts it
         * back to zero.
         */
        static int availableVersion;
        /**
         * The fake handed out by the latest create() call, kept so tests can check which update
         * flow it showed.
         */
        static FakeAppUpdateManager manager;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            // A new fake on every call, so manager always refers to the one the app got most
            // recently.
            manager = new FakeAppUpdateManager(context);
            if (availableVersion > 0) {
                manager.setUpdateAvailable(availableVersion);
            }
            return manager;
        }
    }
}
