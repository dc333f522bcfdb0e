/*
 * Drives the account flows end to end against the account server on port 8766: welcome and
 * registration, login and logout, password reset, editing and deleting the account, and favourite
 * syncing. Screens are reached by user steps (drawer entries, clicks, typing), and each
 * LoginActivity is built by hand from the intent the previous activity recorded. Server answers
 * arrive asynchronously, so checks poll with idleUntil, while idle only gives a tap's own
 * main-looper work a moment. The http, token and send helpers call the server directly, as another
 * device would, to set up or observe server state apart from the app.
 */
package com.jalbenor.jobs;

import static com.jalbenor.jobs.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentActivity;
import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.activity.login.MWEditText;
import com.jalbenor.dictionary.util.AppPreferences2;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServers;

/** Account jobs from the app's start, against the account stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2", shadows = AppDriver.RetrofitOnMainThread.class)
public class AccountTest extends WithStandInServers {

    /**
     * Every user created here gets this password; the plain lowercase "abcdefgh" typed in the
     * registration test is what draws the "Mix it up" complaint.
     */
    private static final String PASSWORD = "Secret-Pass-1";

    /** One instance per process: each test's application makes its own. */
    @After
    public void forgetPreferences() {
        AppPreferences2.instance = null;
    }

    @Test
    public void firstLaunchWelcomesAndRegistersWithLiveChecks() {
        // Registered first so the live name check later reports "taken" as in use.
        createUser("taken", PASSWORD);
        // The login screen the app starts on its own is built from its recorded intent by started.
        ActivityController<DictionaryActivity> home = AppDriver.launchAsIs();
        FragmentActivity login = started(home.get()).get();
        assertTrue(AppDriver.texts(top(login)).contains(login.getString(R.string.lb_welcome_title)));

        // Two clicks on the same id: the wait below relies on the second one sending the form
        // while every field is still empty.
        click(login, R.id.button_register);
        click(login, R.id.button_register);
        // An empty form: the server's refusal of the name shows on the name field.
        idleUntil(() -> !tooltip(login, R.id.usernameEditText).isEmpty());
        assertTrue(tooltip(login, R.id.usernameEditText).contains("username"));

        // Leaving a field checks it.
        type(login, R.id.usernameEditText, "taken");
        // type requests focus, so moving to the email field is what leaves the name field and
        // fires its check.
        type(login, R.id.emailEditText, "newcomer@example.org");
        String taken = "This username is already taken.";
        idleUntil(() -> tooltip(login, R.id.usernameEditText).equals(taken));
        assertEquals(taken, tooltip(login, R.id.usernameEditText));
        type(login, R.id.passwordEditText, "abcdefgh");
        // Moving focus back to the name field leaves the password field and fires its check.
        type(login, R.id.usernameEditText, "newcomer");
        idleUntil(() -> !tooltip(login, R.id.passwordEditText).isEmpty());
        assertTrue(tooltip(login, R.id.passwordEditText).contains("Mix it up"));

        type(login, R.id.passwordEditText, PASSWORD);
        click(login, R.id.button_register);
        String complete = login.getString(R.string.lb_registration_complete);
        idleUntil(() -> AppDriver.texts(top(login)).contains(complete));
        // Skip finishes the login screen, and the welcome-finished flag must be saved by then.
        click(login, R.id.button_skip);
        assertTrue(login.isFinishing());
        assertTrue(AppDriver.preferences().isWelcomeScreenFinished());

        // The newly registered name and password must work in a normal login from the home screen.
        logIn(home.get(), "newcomer", PASSWORD);
        assertTrue(texts(home.get()).contains(home.get().getString(R.string.hello_username, "newcomer")));
    }

    @Test
    public void logsInRefusesWrongPasswordAndLogsOut() {
        createUser("ann", PASSWORD);
        DictionaryActivity home = AppDriver.launch().get();
        FragmentActivity login = openLogin(home).get();
        // The email field takes a user name here; the same account later logs in by its address.
        type(login, R.id.emailEditText, "ann");
        type(login, R.id.passwordEditText, "not-her-password");
        click(login, R.id.button_login);
        idleUntil(() -> !tooltip(login, R.id.passwordEditText).isEmpty());
        assertEquals("Wrong email or password.", tooltip(login, R.id.passwordEditText));
        assertFalse(login.isFinishing());

        type(login, R.id.passwordEditText, PASSWORD);
        click(login, R.id.button_login);
        // Success is seen as the login screen finishing, followed by a success toast.
        idleUntil(login::isFinishing);
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // Gives the home screen time to refresh after the login screen finishes, before its
        // greeting is read.
        idle();
        assertTrue(texts(home).contains(home.getString(R.string.hello_username, "ann")));

        // The token is cleared at once, with no server wait, and the login button is back.
        click(home, R.id.button_logout);
        assertFalse(AppDriver.preferences().hasAccessToken());
        assertTrue(home.findViewById(R.id.button_login).isShown());
        logIn(home, "ann@example.org", PASSWORD);
        assertTrue(AppDriver.preferences().hasAccessToken());
    }

    @Test
    public void forgotPasswordSendsTheResetOrNamesTheUnknownAddress() {
        createUser("fred", PASSWORD);
        FragmentActivity login = openLogin(AppDriver.launch().get()).get();
        // Forgot switches the screen to the reset form; an unknown address gets a refusal on the
        // email field.
        click(login, R.id.button_forgot);
        type(login, R.id.emailEditText, "nobody@example.org");
        click(login, R.id.button_reset);
        idleUntil(() -> !tooltip(login, R.id.emailEditText).isEmpty());
        assertEquals("No account uses this email address.", tooltip(login, R.id.emailEditText));

        type(login, R.id.emailEditText, "fred@example.org");
        click(login, R.id.button_reset);
        // Success hides the field container and shows the finish view.
        idleUntil(() -> top(login).findViewById(R.id.forgot_finish).isShown());
        assertFalse(top(login).findViewById(R.id.forgot_field).isShown());
    }

    @Test
    public void accountScreenEditsTheNameAndResendsTheEmail() {
        DictionaryActivity home = loggedIn("edna").get();
        // A new account has no names yet, so the page shows the unknown label.
        assertTrue(texts(home).contains(home.getString(R.string.unknown)));

        click(home, R.id.button_edit_info);
        // editField picks the shown form field, because plain views with these ids on the account
        // page could otherwise be found first.
        type(editField(top(home), R.id.first_name), "Edna");
        type(editField(top(home), R.id.last_name), "Mode");
        click(home, R.id.save_button);
        // The saved family name reaching the preferences signals that the edit went through.
        idleUntil(() -> "Mode".equals(AppDriver.preferences().getFamilyName()));
        idle();
        assertTrue(texts(home).contains("Edna") && texts(home).contains("Mode"));

        click(home, R.id.resend_confirmation_email);
        String sent = home.getString(R.string.resend_email_success_dialog, "edna@example.org");
        idleUntil(() -> dialogTexts().contains(sent));
        assertTrue(dialogTexts().contains(sent));

        // Removed on another device, the account refuses the next name: it is not reported saved.
        ShadowDialog.getLatestDialog().dismiss();
        // Deletes the account on the server with the user's own token, so the app still holds a
        // token for an account that is gone.
        send(HttpRequest.newBuilder(URI.create(StandInServers.url(8766) + "api/v1/users/me"))
                .header("Authorization", "Bearer " + token("edna")).DELETE());
        // Clears recorded toasts so the final check only sees what follows.
        ShadowToast.reset();
        click(home, R.id.button_edit_info);
        type(editField(top(home), R.id.first_name), "Eddie");
        click(home, R.id.save_button);
        // The refused save ends with the app dropping its token, and the success toast must not
        // appear.
        idleUntil(() -> !AppDriver.preferences().hasAccessToken());
        idle();
        assertFalse(ShadowToast.showedToast(home.getString(R.string.success_toast)));
    }

    @Test
    public void accountScreenDeletesTheAccount() {
        DictionaryActivity home = loggedIn("dora").get();
        click(home, R.id.delete_my_account);
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        String deleted = home.getString(R.string.delete_my_account_dialog_success_title);
        idleUntil(() -> dialogTexts().contains(deleted));
        assertFalse(AppDriver.preferences().hasAccessToken());
        // After deletion the server refuses a password grant for the same name and password.
        assertTrue(http("oauth/token", "grant_type=password&username=dora&password=" + PASSWORD, null)
                .contains("Wrong email or password."));
    }

    @Test
    public void favouritesSyncWithTheServerOnTheNextForeground() throws IOException {
        // Started before the launch, so the pause, stop and restart below reach the process
        // lifecycle.
        AppDriver.startProcessLifecycle();
        ActivityController<DictionaryActivity> app = loggedIn("fay");
        DictionaryActivity home = app.get();
        // A separate password grant gives the test its own token to read and write the server's
        // favourites.
        String token = token("fay");

        // Today's word, starred on its page from the Word of the Day list.
        menu(home, R.id.menu_wotd);
        idleUntil(() -> texts(home).contains("wheedle"));
        // Opens the word's page through the nearest clickable ancestor of its text.
        tap(home.getWindow().getDecorView(), "wheedle");
        idleUntil(() -> home.findViewById(R.id.titlebar_fav) != null);
        home.findViewById(R.id.titlebar_fav).performClick();

        // Logging out before the sync warns; staying logged in keeps the session.
        menu(home, R.id.menu_account);
        click(home, R.id.button_logout);
        assertTrue(dialogTexts().contains(home.getString(R.string.unsynced_alert)));
        // The positive button on the warning leads to a detail dialog, and the token stays.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(dialogTexts().contains(home.getString(R.string.unsynced_detail)));
        assertTrue(AppDriver.preferences().hasAccessToken());

        // Moves the looper clock four seconds so work posted with a delay up to that runs, then
        // polls the server for the starred word.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idleUntil(() -> serverFavourites(token).contains("\"word\":\"wheedle\""));
        assertTrue(serverFavourites(token).contains("\"word\":\"wheedle\""));

        // A word added on another device comes with the next foreground sync.
        http("api/v1/favorites/sync", "{\"from_ts\":0,\"actions\":[{\"word\":\"echo\",\"action\":\"add\","
                + "\"ts\":1,\"is_t\":0}]}", token);
        // Leaving and returning through the controller is the foreground that brings the other
        // device's word.
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        menu(home, R.id.menu_favorites);
        idleUntil(() -> texts(home).contains("echo"));
        assertTrue(texts(home).contains("echo") && texts(home).contains("wheedle"));

        // A word removed while a sync is being sent goes with the next sync.
        menu(home, R.id.menu_wotd);
        idleUntil(() -> home.findViewById(R.id.titlebar_fav) != null);
        // Everything in this block runs while the connection holds the server, and the waits after
        // the block rely on it being closed.
        try (Socket busy = new Socket(StandInServers.HOST, 8766)) {
            // A sign-in whose form has not all arrived holds the account server.
            busy.getOutputStream().write(("POST /oauth/token HTTP/1.1\r\nHost: " + StandInServers.HOST
                    + "\r\nContent-Length: 99\r\n\r\ngrant_type=").getBytes(StandardCharsets.UTF_8));
            // Proves the server is being held before the app does anything.
            idleUntil(() -> serverThreadIn("token"));
            home.findViewById(R.id.titlebar_fav).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Waits until the sync carrying the earlier star is inside the server, so echo is
            // removed while that sync is in flight.
            idleUntil(() -> serverThreadIn("favorites"));
            assertTrue(serverThreadIn("favorites"));
            menu(home, R.id.menu_favorites);
            idleUntil(() -> texts(home).contains("echo"));
            // Edit is a toolbar action found by its text; tapping echo then selects it for the
            // delete button.
            tap(home.findViewById(R.id.toolbar), home.getString(R.string.menu_item_edit));
            tap(home.getWindow().getDecorView(), "echo");
            home.findViewById(R.id.titlebar_delete).performClick();
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Expects echo's entry with a numeric timestamp and a remove action in the server's sync
        // answer.
        idleUntil(() -> serverFavourites(token).matches(".*\"echo\",\"ts\":\\d+,\"action\":\"remove\".*"));
        assertTrue(serverFavourites(token).matches(".*\"echo\",\"ts\":\\d+,\"action\":\"remove\".*"));
    }

    // ---- helpers

    /** Opens the login screen from the account screen (drawer "Account", then "Log in"). */
    private static ActivityController<LoginActivity> openLogin(DictionaryActivity home) {
        menu(home, R.id.menu_account);
        click(home, R.id.button_login);
        // The activity is not started by Robolectric, so started builds it from the intent home
        // recorded.
        return started(home);
    }

    /**
     * Creates the user, launches the app and logs in through the screens, returning the controller
     * so callers can drive its lifecycle.
     */
    private static ActivityController<DictionaryActivity> loggedIn(String name) {
        createUser(name, PASSWORD);
        ActivityController<DictionaryActivity> app = AppDriver.launch();
        logIn(app.get(), name, PASSWORD);
        return app;
    }

    private static void logIn(DictionaryActivity home, String name, String password) {
        ActivityController<LoginActivity> login = openLogin(home);
        type(login.get(), R.id.emailEditText, name);
        type(login.get(), R.id.passwordEditText, password);
        click(login.get(), R.id.button_login);
        idleUntil(login.get()::isFinishing);
        // Finishing only marks the built activity; it is then taken through pause, stop and
        // destroy by hand so it does not stay resumed.
        login.pause().stop().destroy();
        idle();
    }

    /**
     * Clicks the first view with matching text, climbing to the nearest clickable ancestor since
     * rows often take the click; an empty search ends in IndexOutOfBoundsException.
     */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static void menu(DictionaryActivity home, int id) {
        // The action bar's home item opens the drawer; the entry is clicked only once the drawer
        // is fully open.
        shadowOf(home).clickMenuItem(android.R.id.home);
        idleUntil(() -> home.drawerLayout.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.left_drawer).findViewById(id).performClick();
        idle();
    }

    private static ActivityController<LoginActivity> started(Activity from) {
        // Each call takes one recorded start intent, so one started activity can be built only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        AppDriver.settle();
        return login;
    }

    /** The top fragment's view of a login screen, else the window. */
    private static View top(Activity activity) {
        // Limits lookups on the login screen to the fragment in fragment_container, so an id finds
        // the field on the form being shown.
        if (activity instanceof LoginActivity) {
            return ((LoginActivity) activity).getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container).requireView();
        }
        return activity.getWindow().getDecorView();
    }

    private static List<String> texts(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty list when no dialog has been shown lets polling call contains without a null
        // check.
        return dialog == null ? List.of() : AppDriver.texts(dialog.getWindow().getDecorView());
    }

    private static void click(Activity activity, int id) {
        View view = top(activity).findViewById(id);
        // The message names the resource, and a hidden view fails here rather than being clicked
        // unseen.
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        idle();
    }

    /** Lets the main looper run for a moment (a tap's own work, not a server's answer). */
    private static void idle() {
        // The condition holds only after 200 ms of wall clock, so idleUntil keeps idling at least
        // that long.
        long end = System.currentTimeMillis() + 200;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static void type(Activity activity, int fieldId, String text) {
        type(top(activity).findViewById(fieldId), text);
    }

    private static void type(View field, String text) {
        // The text goes into the field's inner input_edit_text; requesting focus first moves focus
        // off the previous field, which fires that field's check.
        TextView edit = field.findViewById(R.id.input_edit_text);
        edit.requestFocus();
        edit.setText(text);
    }

    /** The shown form field of this id (the account page has plain views of the same ids). */
    private static View editField(View view, int id) {
        if (view.getId() == id && view instanceof MWEditText && view.isShown()) {
            return view;
        }
        // Depth-first; returns the first shown MWEditText with the id, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = editField(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String tooltip(Activity activity, int fieldId) {
        View field = top(activity).findViewById(fieldId);
        // The text view is read only when the tooltip container is shown; otherwise the result is
        // the empty string.
        return field.findViewById(R.id.tooltip).isShown()
                ? ((TextView) field.findViewById(R.id.tooltip_text_view)).getText().toString() : "";
    }

    // ---- the account server, as another device of the user sees it

    private static String token(String name) {
        // Pulls access_token out of the JSON answer; with no match, replaceAll returns the whole
        // body unchanged.
        return http("oauth/token", "grant_type=password&username=" + name + "&password=" + PASSWORD, null)
                .replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
    }

    private static String serverFavourites(String token) {
        return http("api/v1/favorites/sync", "{\"from_ts\":0,\"actions\":[]}", token);
    }

    private static String http(String path, String form, String token) {
        // A body starting with "{" is sent as JSON, anything else as URL-encoded form data.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(StandInServers.url(8766) + path))
                .header("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form));
        // A null token sends the request without an Authorization header.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return send(request);
    }

    private static String send(HttpRequest.Builder request) {
        try {
            // The body is returned whatever the status, so refusals such as a wrong password come
            // back as text to check.
            return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException e) {
            // Network failures and interrupts fail the test at once.
            throw new AssertionError(e);
        }
    }

    /** Whether a thread of the account server is in this method of it. */
    private static boolean serverThreadIn(String method) {
        // Checks one snapshot of every live thread's stack for a frame of a class ending in
        // AccountServer in that method, so callers poll it.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().endsWith("AccountServer") && frame.getMethodName().equals(method));
    }
}
