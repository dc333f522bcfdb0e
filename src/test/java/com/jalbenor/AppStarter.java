/*
 * Boots the dictionary's main activity under Robolectric on a fixed phone-sized screen with native
 * graphics, lets it settle, prints its visible text and renders it to a PNG. StandInServers is
 * started before the activity is built and stopped in the finally block, so the servers shut down
 * even when setup, printing or drawing throws. The decor view is walked by print and then drawn
 * into a bitmap of its own size.
 */
package com.jalbenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInServers;

/**
 * Starts the app as its launcher does, under Robolectric with the stand-in servers: prints what
 * the screen shows and writes target/screenshot.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStarter {

    @Test
    public void start() throws Exception {
        StandInServers.start();
        try {
            Activity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
            // Fifty rounds of draining the main looper with a real 20 ms sleep after each give
            // about 1000 ms of wall time, so results that other threads post back reach the screen
            // before it is read.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
            print(root);
            // The bitmap takes the decor view's laid-out size; for a window filling the configured
            // 411 by 891 dp screen at xxhdpi's factor of 3 that is 1233 by 2673 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so a target directory must exist
            // there or the stream cannot be opened.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/screenshot.png");
        } finally {
            StandInServers.stop();
        }
    }

    /**
     * Depth-first walk printing each non-empty TextView text indented by two spaces; a view that
     * is not VISIBLE is skipped with its whole subtree, so text inside an INVISIBLE or GONE
     * container never prints.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
