package com.jalbenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.StandInServers;

/** The application's start, the main screen with its home cards and drawer, and the first launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void applicationStartFillsEveryInjectedField() throws IllegalAccessException {
        JalbeNorDictionary application = (JalbeNorDictionary) RuntimeEnvironment.getApplication();
        for (Field field : JalbeNorDictionary.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Inject.class)) {
                assertNotNull(field.getName(), field.get(application));
            }
        }
    }

    @Test
    public void mainScreenShowsTheHomeCards() {
        DictionaryActivity activity = AppDriver.launch().get();
        AppDriver.idleUntil(() -> AppDriver.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.lbl_games_card_text)));
        List<String> shown = AppDriver.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.lbl_games_card_text)));
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.equalsIgnoreCase(activity.getString(R.string.title_wotd))));
    }


}
