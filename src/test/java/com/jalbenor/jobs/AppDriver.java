package com.jalbenor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.util.AppPreferences2;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app the way a user reaches it: from the launcher activity. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper (and lets background work finish) until done, for at most 5 s. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background work run for a short while. */
    public static void settle() {
        idleUntil(() -> false);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static AppPreferences2 preferences() {
        return new AppPreferences2(context());
    }

    /** The launcher activity for a user who has seen the welcome screen before. */
    public static ActivityController<DictionaryActivity> launch() {
        preferences().setSeenWelcome(true);
        return launchAsIs();
    }

    /** The launcher activity as it starts with the preferences as they are. */
    public static ActivityController<DictionaryActivity> launchAsIs() {
        ActivityController<DictionaryActivity> controller =
                Robolectric.buildActivity(DictionaryActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Does what the system does in a new process before the first activity: it creates the
     * manifest's androidx.startup InitializationProvider, which attaches ProcessLifecycleOwner to
     * the application (the app's foreground and background events). Robolectric creates no
     * providers and keeps library singletons from one test to the next, so the startup runner and
     * the process lifecycle are first put back as a new process has them, without the observers
     * that earlier tests' applications left. Call it before launching.
     */
    public static void startProcessLifecycle() {
        Application application = RuntimeEnvironment.getApplication();
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        try {
            List<Object> observers = new ArrayList<>();
            for (Object entry : (Iterable<?>) field(registry, "observerMap").get(registry)) {
                observers.add(((Map.Entry<?, ?>) entry).getKey());
            }
            for (Object observer : observers) {
                if (ofAnotherApplication(observer, application)) {
                    registry.removeObserver((LifecycleObserver) observer);
                }
            }
            if (registry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                registry.setCurrentState(Lifecycle.State.CREATED);
            }
            field(owner, "startedCounter").setInt(owner, 0);
            field(owner, "resumedCounter").setInt(owner, 0);
            field(owner, "pauseSent").setBoolean(owner, true);
            field(owner, "stopSent").setBoolean(owner, true);
            Method setDelegate = AppInitializer.class.getDeclaredMethod("setDelegate", AppInitializer.class);
            setDelegate.setAccessible(true);
            setDelegate.invoke(null, (Object) null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.jalbenor.androidx-startup");
    }

    private static Field field(Object object, String name) throws NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** An application other than this one, or an object that holds one. */
    private static boolean ofAnotherApplication(Object observer, Application application) throws IllegalAccessException {
        if (observer instanceof Application) {
            return observer != application;
        }
        for (Field field : observer.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : field.get(observer);
            if (value instanceof Application && value != application) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
