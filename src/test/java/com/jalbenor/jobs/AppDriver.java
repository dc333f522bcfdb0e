package com.jalbenor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import app.events.EventBus;
import ats.AtsManagerHelper;
import ats.AtsSdkFacade;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.data.MWDatabaseManager;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.selmemex.ats.model.SdkStatus;
import com.stanfy.enroscar.beans.BeansManager;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import timber.log.Timber;

/** Drives the app the way a user reaches it: from the launcher activity. */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Retrofit answers on the main thread only on a VM named "Dalvik": this gives it the device's.
     * Use with {@code @Config(instrumentedPackages = "retrofit2", shadows = AppDriver.RetrofitOnMainThread.class)}.
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class RetrofitOnMainThread {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            return new Handler(Looper.getMainLooper())::post;
        }
    }

    /** The application of the last launch, for reset(). */
    private static Reference<Application> launched = new WeakReference<>(null);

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

    /**
     * Runs the display frame by frame until done, for at most 2 s: the clock moves on 16 ms and
     * the window is drawn, as on a device. Robolectric draws no frames by itself, so what moves
     * while the window draws (a drawer sliding open, a scroller) needs this.
     */
    public static void drawFrames(Activity activity, BooleanSupplier done) {
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 125 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(new Canvas(screen));
        }
    }

    /** Lets the main looper and background work run for a short while. */
    public static void settle() {
        idleUntil(() -> false);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The preferences the app reads: the one shared AppPreferences2. That instance outlives the
     * application it was made for (each test makes a new one), so it is pointed at this test's
     * application first.
     */
    public static AppPreferences2 preferences() {
        AppPreferences2 shared = AppPreferences2.getInstance(context());
        shared.prefs = new AppPreferences2(context()).prefs;
        return shared;
    }

    /** The launcher activity for a user who has seen the welcome screen before. */
    public static ActivityController<DictionaryActivity> launch() {
        preferences().setSeenWelcome(true);
        return launchAsIs();
    }

    /** The launcher activity started by an intent from outside (a deep link, a search), as launch(). */
    public static ActivityController<DictionaryActivity> launch(android.content.Intent intent) {
        preferences().setSeenWelcome(true);
        reset();
        ActivityController<DictionaryActivity> controller =
                Robolectric.buildActivity(DictionaryActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** The launcher activity as it starts with the preferences as they are. */
    public static ActivityController<DictionaryActivity> launchAsIs() {
        reset();
        ActivityController<DictionaryActivity> controller =
                Robolectric.buildActivity(DictionaryActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Puts back the app's process-wide state as a new process has it, for this test's application.
     * All test classes run in one JVM: Robolectric makes a new application for each test but keeps
     * static fields, and never destroys the activities of earlier tests. So the shared
     * AppPreferences2 is pointed at this application's preferences (see preferences()); the
     * MWDatabaseManager singleton, if made for an earlier application, is closed and made anew for
     * this one and put into its beans, as JalbeNorDictionary.onCreate does; and the event bus
     * forgets the subscribers of earlier applications: the applications themselves and their
     * activities, fragments, views and handlers. Every launch runs it; it leaves this
     * application's own state alone. A test's first launch also puts back what belongs to no
     * application: the log trees that earlier applications planted, and the ATS identity SDK's
     * state (AtsManagerHelper, reset by its own launchReset), which a new process has not
     * initialized.
     */
    public static void reset() {
        Application application = RuntimeEnvironment.getApplication();
        preferences();
        try {
            Field instance = MWDatabaseManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            MWDatabaseManager manager = (MWDatabaseManager) instance.get(null);
            if (manager != null && manager.getApp() != application) {
                Thread initialization = (Thread) field(manager, "initializationThread").get(manager);
                if (initialization != null) {
                    initialization.join(5000);
                }
                manager.close();
                EventBus.unregister(manager);
                instance.set(null, null);
                BeansManager.get(application).edit().put(MWDatabaseManager.getHelper(application)).commit();
            }
            Field registeredField = EventBus.class.getDeclaredField("REGISTERED");
            registeredField.setAccessible(true);
            Set<?> registered = (Set<?>) registeredField.get(null);
            List<Object> stale = new ArrayList<>();
            synchronized (registered) {
                for (Object subscriber : registered) {
                    Application owner = applicationOf(subscriber, 2);
                    if (owner != null && owner != application) {
                        stale.add(subscriber);
                    }
                }
            }
            stale.forEach(EventBus::unregister);
            if (launched.get() != application) {
                firstLaunch(application);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This test's first launch: the network watch that an earlier application registered is made
     * for this one, and what belongs to no application is put back too.
     */
    private static void firstLaunch(Application application) throws ReflectiveOperationException {
        Field callback = NetworkMonitor.class.getDeclaredField("callback");
        callback.setAccessible(true);
        callback.set(null, null);
        NetworkMonitor.start(application);
        launched = new WeakReference<>(application);
        List<Timber.Tree> trees = Timber.forest();
        if (trees.size() > 1) {
            Timber.uprootAll();
            Timber.plant(trees.get(trees.size() - 1));
        }
        if (AtsSdkFacade.INSTANCE.getSdkStatus() != SdkStatus.NOT_INITIALIZED) {
            AtsManagerHelper.INSTANCE.launchReset();
            idleUntil(() -> AtsSdkFacade.INSTANCE.getSdkStatus() == SdkStatus.NOT_INITIALIZED);
        }
    }

    /** The application an object belongs to: its own, its context's, or that of what its fields hold. */
    private static Application applicationOf(Object object, int depth) throws IllegalAccessException {
        if (object instanceof Reference) {
            object = ((Reference<?>) object).get();
        }
        if (object instanceof Application) {
            return (Application) object;
        } else if (object instanceof Context) {
            Context application = ((Context) object).getApplicationContext();
            return application instanceof Application ? (Application) application : null;
        } else if (object instanceof View) {
            return applicationOf(((View) object).getContext(), depth);
        } else if (object instanceof Fragment && ((Fragment) object).getActivity() != null) {
            return ((Fragment) object).getActivity().getApplication();
        }
        for (Class<?> type = object == null ? null : object.getClass(); depth > 0 && type != null
                && !type.getName().startsWith("android") && !type.getName().startsWith("java"); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.getType().isPrimitive() && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Application owner = applicationOf(field.get(object), depth - 1);
                    if (owner != null) {
                        return owner;
                    }
                }
            }
        }
        return null;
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

    /** The clickable view that shows the text (the text view or its first clickable parent), or null. */
    public static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable()) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown, resumed fragment of the type among these fragments and their children, or null. */
    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getUserVisibleHint() && fragment.isResumed()
                    && fragment.getView() != null && fragment.getView().isShown()) {
                return type.cast(fragment);
            }
            T inner = find(fragment.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
