/*
 * Robolectric tests that start the app through AppDriver and check what a user meets first: every
 * @Inject field of the application filled, the home cards, the drawer opened from the toolbar's
 * navigation button and closed by Back, and the welcome screen on a first launch. Each test waits
 * with idleUntil, drawFrames or settle before asserting on the texts AppDriver collects from a
 * view tree. The first-launch test writes the seen-welcome flag in AppDriver.preferences() before
 * launching, so the flag decides which screen the launch opens. press sends a key as a down and up
 * pair.
 */
package com.jalbenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import java.lang.reflect.Field;
import java.util.List;
import javax.inject.Inject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.StandInServers;

/** The application's start, the main screen with its home cards and drawer, and the first launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithStandInServers {

    @Test
    public void applicationStartFillsEveryInjectedField() throws IllegalAccessException {
        // The cast throws ClassCastException, failing the test, if the test application is not a
        // JalbeNorDictionary.
        JalbeNorDictionary application = (JalbeNorDictionary) RuntimeEnvironment.getApplication();
        // getDeclaredFields lists only fields declared on JalbeNorDictionary itself, so injected
        // fields of a superclass are not checked.
        for (Field field : JalbeNorDictionary.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Inject.class)) {
                // field.get runs without setAccessible, so an @Inject field this class may not
                // access throws IllegalAccessException. The field's name is the message, so a
                // failure names the empty field.
                assertNotNull(field.getName(), field.get(application));
            }
        }
    }

    @Test
    public void mainScreenShowsTheHomeCards() {
        DictionaryActivity activity = AppDriver.launch().get();
        // Waits until the games card's text is in the window before collecting the texts that are
        // asserted on.
        AppDriver.idleUntil(() -> AppDriver.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.lbl_games_card_text)));
        List<String> shown = AppDriver.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.lbl_games_card_text)));
        // Compared ignoring case, so the word-of-the-day title matches however the card
        // capitalises it.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.equalsIgnoreCase(activity.getString(R.string.title_wotd))));
    }

    @Test
    public void drawerOpensFromTheToolbarButtonWithItsMenuItemsAndBackClosesIt() {
        DictionaryActivity activity = AppDriver.launch().get();
        Toolbar toolbar = activity.getToolbar();
        View button = null;
        // The navigation button is found by matching an ImageButton child's content description to
        // the toolbar's navigation content description. The loop does not break, so the last match
        // is kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && toolbar.getNavigationContentDescription().equals(child.getContentDescription())) {
                button = child;
            }
        }
        assertNotNull("the toolbar's navigation button", button);
        button.performClick();
        // Waits until the drawer reports open before the assertion and before reading its menu.
        AppDriver.drawFrames(activity, () -> activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        List<String> menu = AppDriver.texts(activity.findViewById(R.id.left_drawer));
        // Each of the five drawer titles must appear, by its displayed string, among the texts
        // under left_drawer.
        for (int title : new int[] {R.string.title_recent, R.string.title_favorites, R.string.title_wotd,
                R.string.title_games, R.string.menu_item_upgrade}) {
            assertTrue(menu.toString(), menu.contains(activity.getString(title)));
        }

        // Back closes the open drawer and stays on the main screen.
        press(activity, KeyEvent.KEYCODE_BACK);
        // isDrawerVisible stays true while any part of the drawer is on screen, so this waits for
        // the closing to finish fully, not just to begin.
        AppDriver.drawFrames(activity, () -> !activity.drawerLayout.isDrawerVisible(GravityCompat.START));
        assertFalse(activity.drawerLayout.isDrawerVisible(GravityCompat.START));
        // The activity must not be finishing: Back closed the drawer instead of leaving the main
        // screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstLaunchOpensTheWelcomeScreenAndBackReturnsToTheMainScreen() {
        // Clearing the flag before the launch makes it count as a first launch.
        AppDriver.preferences().setSeenWelcome(false);
        ActivityController<DictionaryActivity> main = AppDriver.launchAsIs();
        // Robolectric records the intent without starting LoginActivity, so the test builds that
        // activity itself from this intent.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The main screen is paused and stopped while the welcome screen covers it, and is brought
        // back later with restart, start and resume.
        main.pause().stop();
        LoginActivity welcome = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        AppDriver.settle();
        assertTrue(AppDriver.texts(welcome.getWindow().getDecorView()).contains(welcome.getString(R.string.lb_welcome_title)));

        press(welcome, KeyEvent.KEYCODE_BACK);
        assertTrue(welcome.isFinishing());
        // restart, start, resume is the order Android runs when a stopped activity returns to the
        // front.
        main.restart().start().resume();
        AppDriver.settle();
        assertTrue(AppDriver.texts(main.get().getWindow().getDecorView()).contains(main.get().getString(R.string.lbl_games_card_text)));
        // The welcome screen is shown once: the next start does not open it again.
        assertTrue(AppDriver.preferences().isSeenWelcome());
        // A fresh launch; when it starts nothing, next is null and is compared as null, which
        // still differs from the LoginActivity name.
        Intent next = shadowOf(AppDriver.launchAsIs().get()).getNextStartedActivity();
        assertNotEquals(LoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /**
     * Both a down and an up event are dispatched, so handling that reacts to either one sees a
     * whole press.
     */
    private static void press(android.app.Activity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }
}
