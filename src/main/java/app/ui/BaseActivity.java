/*
 * Base activity that hands most lifecycle, menu and key callbacks to a behavior object from
 * ActivityBehaviorFactory and keeps weak registries of attached DictionaryListener fragments and
 * of FragmentFilter listeners still waiting for a fragment that accepts them. A Handler that holds
 * the activity only weakly runs back-stack messages and block-UI events. That handler is
 * registered on the EventBus from onCreate to onDestroy, while the offline overlay is registered
 * only from onResume to onPause. In onCreate the behavior is created first, then super.onCreate
 * runs, then onInitialize, then behavior.onCreate.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.upgrade.UpgradeActivity;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.stanfy.enroscar.activities.ActivityBehaviorFactory;
import events.BlockUiEvent;
import app.events.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The base activity.
 */
public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements component.ActivityComponent {

    /**
     * Built while fields are initialized, so an override of createUiHandler runs before the
     * subclass's own field initializers have run.
     */
    public final ActivityHandler uiHandler = createUiHandler();
    
    /**
     * Rx subscriptions tied to this activity: filled from getDefaultListeners in onCreate and by
     * addListener, and all unsubscribed in onDestroy.
     */
    public final SubscriptionManager listeners = new SubscriptionManager();

    /** This activity's support fragment manager. */
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    
    /** Attached dictionary fragments by class. */
    public HashMap<Class<? extends DictionaryListener>, WeakReference<DictionaryListener>> attachedFragments;
    /**
     * FragmentFilter listeners that no registered fragment has accepted yet. Stays null until
     * addWeakListener first runs. Entries are offered again on each registerFragment, dropped once
     * attached, and pruned in onStop after collection.
     */
    public ArrayList<WeakReference<FragmentFilter>> weakListeners = null;
    
    /**
     * Set true in onStart and false in onStop.
     */
    public boolean started = false;
    /**
     * Its views exist only after setContentView has inflated the overlay in app-gallery builds;
     * until then overlayView is null.
     */
    public OfflineOverlay offlineOverlay = new OfflineOverlay(this);
    
    /**
     * Assigned at the very start of onCreate, and the factory result must be a
     * LandscapeStatsBehavior or the cast throws. Every forwarding override below assumes it is
     * non-null.
     */
    public LandscapeStatsBehavior behavior;

    /** Told when this activity is resumed (active) or paused (inactive). */
    public final ArrayList<component.ActivityComponent.Listener> activeListeners = new ArrayList<>();

    /**
     * The overlay to warn users when offline.
     */
    public class OfflineOverlay implements View.OnClickListener {
        public final Context context;
        public View skipButton;
        public View retryButton;
        public View learnMoreButton;

        /**
         * A new Timer is created on each retry click, and it is cancelled only when an online
         * event arrives.
         */
        public Timer retryTimer;
        
        public View overlayView;
        /**
         * Read on every network event so that an enabled subscription hides the overlay whatever
         * the connectivity.
         */
        public final AppPreferences2 subscriptions;

        public OfflineOverlay(Context context) {
            this.context = context;
            subscriptions = AppPreferences2.getInstance(this.context);
        }
        
        /**
         * The view must contain offline_overlay and its three buttons, or the lookups below fail
         * with a NullPointerException. The overlay is hidden at once if the device is online at
         * bind time; otherwise it keeps the visibility set in the layout.
         */
        public void bindOverlay(View view) {
            overlayView = view.findViewById(R.id.offline_overlay);
            skipButton = overlayView.findViewById(R.id.offline_skip_button);
            learnMoreButton = overlayView.findViewById(R.id.offline_learn_more_button);
            retryButton = overlayView.findViewById(R.id.offline_retry_loading);
            
            skipButton.setOnClickListener(this);
            
            learnMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "offline-modal" string is passed to UpgradeActivity as the source of the
                    // upgrade request.
                    UpgradeActivity.start(BaseActivity.this, "offline-modal");
                }
            });
            
            boolean isOnline = NetworkMonitor.isOnline();
            if(isOnline) {
                this.hideOverlay();
            }
        }
        
        /**
         * Hides the skip button, shows the retry indicator and checks the network again after a second.
         */
        @Override
        public void onClick(View v) {
            // Disabling and hiding the skip button stops a second click from starting another
            // timer before resetButtons runs.
            skipButton.setEnabled(false);
            skipButton.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            
            retryTimer = new Timer();
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so the button reset below is posted
                    // to the UI thread.
                    NetworkMonitor.restart();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetButtons();
                        }});
                }
            }, 1000);
        }
        
        /**
         * Hide overlay and reset button enabled states.
         */
        public final void hideOverlay() {
            // GONE also removes the overlay from layout, so it no longer blocks touches on the
            // content beneath.
            this.overlayView.setVisibility(View.GONE);
            resetButtons();
        }

        /**
         * Reset the buttons' states.
         */
        public final void resetButtons() {
            skipButton.setEnabled(true);
            skipButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
        }
        
        /**
         * Show the overlay that covers the main app.
         */
        public final void showOverlay() {
            this.overlayView.setVisibility(View.VISIBLE); 
        }

        /**
         * Delivered only while registered, that is from onResume to onPause. The checks run in
         * order: no bound overlay, then an enabled subscription (hide whatever the status), then
         * the online or offline status.
         */
        @com.squareup.otto.Subscribe
        public void onNetworkStatusEvent(NetworkMonitor.NetworkChangedEvent evt) {
            
            // Return if there is no overlay
            if(overlayView == null) {
                return;
            }
           
            // Hide the overlay and return if user is subscribed
            if(subscriptions != null){
                MWSubscription subscription = subscriptions.getSubscription();
                if(subscription != null && subscription.isEnabled()) {
                    hideOverlay();
                    return;
                }
            }
            
            if (evt.getStatus() == NetworkMonitor.NetworkStatus.ONLINE) {
                hideOverlay();
                // Stops a retry that is still pending; when offline the timer is left to run and
                // reset the buttons.
                if(retryTimer != null) {
                    retryTimer.cancel();
                }
            } else {
                showOverlay();
            }
        }
    }; // End OfflineOverlay
    
    /** A handler with convenient methods. */
    public static class ActivityHandler extends Handler {

        /**
         * A weak reference, so queued messages and bus events do not keep a destroyed activity
         * alive.
         */
        public final WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        /**
         * Empty hooks for subclasses, called from onStart and onStop.
         */
        public void onActivityStart() {
        }
        
        public void onActivityStop() {
        }
        
        public void clearRef() {
            activityRef.clear();
        }
        
        /**
         * Once the activity is finishing the reference is cleared, so from then on every call
         * returns null and messages and events are dropped for good.
         */
        public BaseActivity getActivity2() {
            final BaseActivity result = activityRef.get();
            if (result == null || result.isFinishing()) {
                clearRef();
                return null;
            }
            return result;
        }
        
        /** The activity while it is alive and not finishing, else null. */
        public BaseActivity getActivity() {
            return getActivity2();
        }

        /**
         * A message whose what is R.id.popBackStack, with obj "search" and arg1 1, pops back to
         * and including the entry named "search". A what of R.id.clearBackStack empties the stack,
         * and any other what goes to onMessage.
         */
        @Override
        public void handleMessage(final Message msg) {
            final BaseActivity activity = getActivity2();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case R.id.popBackStack:
                    activity.handlePopRequest(msg.obj, msg.arg1);
                    break;
                case R.id.clearBackStack:
                    activity.clearBackStack();
                    break;
                default:
                    activity.onMessage(msg);
                    break;
            }
        }
        
        /**
         * A single fragment tagged "blocker" is shown, updated or dismissed on the activity's
         * fragment manager.
         */
        @com.squareup.otto.Subscribe
        public void onEvent(BlockUiEvent blockUiEvent) {
            final BaseActivity activity = getActivity2();
            if (activity == null) {
                return;
            }

            timber.log.Timber.d(blockUiEvent.toString());
            if (blockUiEvent.shouldDismiss()) {
                BlockingDialogFragment.dismissBlocker(activity.getSupportFragmentManager());
            } else {
                BlockingDialogFragment.showBlocker(activity.getSupportFragmentManager(), blockUiEvent.getMessage());
            }
        }
        
    }

    /**
     * @return you can use your own subclass of {@link ActivityHandler}
     */
    public ActivityHandler createUiHandler() {
        return new ActivityHandler(this);
    }
    
    /**
     * Called from each onStart; it only enables the action bar's show and hide animation.
     */
    public void refreshOffline() {
        if(this.getSupportActionBar() != null) {
            this.getSupportActionBar().setShowHideAnimationEnabled(true);
        }
    }
    
    /** Called to handle messages. */
    public void onMessage(final Message msg) {
    }
    
    /**
     * @return the UI handler.
     */
    public Handler getUiHandler() {
        return uiHandler;
    }
    
    /** A blocking progress dialog. */
    public static class BlockingDialogFragment extends DialogFragment {

        /**
         * The message is stored in the arguments under "message" and read back in onCreateDialog,
         * so it is restored if the fragment is recreated.
         */
        public static BlockingDialogFragment createWithMessage(final String message) {
            final BlockingDialogFragment f = new BlockingDialogFragment();
            final Bundle b = new Bundle(1);
            b.putString("message", message);
            f.setArguments(b);
            f.setCancelable(false);
            return f;
        }

        /**
         * The "blocker" tag keeps the dialog single: a second call updates the message of the
         * existing dialog instead of stacking another.
         */
        public static BlockingDialogFragment showBlocker(final FragmentManager fm, final String message) {
            BlockingDialogFragment f = (BlockingDialogFragment) fm.findFragmentByTag("blocker");
            if (f == null) {
                f = createWithMessage(message);
                f.show(fm, "blocker");
            } else {
                final Dialog d = f.getDialog();
                // The dialog is null until the fragment has created it, in which case the new
                // message is not applied.
                if (d != null && d instanceof ProgressDialog) { // update message
                    ((ProgressDialog)d).setMessage(message);
                }
            }
            return f;
        }

        /**
         * Does nothing when no blocker is showing. Allowing state loss lets it run after
         * onSaveInstanceState.
         */
        public static void dismissBlocker(final FragmentManager fm) {
            final BlockingDialogFragment f = (BlockingDialogFragment) fm.findFragmentByTag("blocker");
            if (f != null) {
                f.dismissAllowingStateLoss(); /* Accept potential state loss here. */
            }
        }

        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // The key listener returns true for every key, including back, so the dialog closes
            // only through dismissBlocker.
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage(getArguments().getString("message"));
            pd.setIndeterminate(true);
            pd.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    return true;
                }
            });
            return pd;
        }
        
    }

    /**
     * @return the {@link JalbeNorDictionary} instance.
     */
    public JalbeNorDictionary getDictionary() {
        return AppUtils.getDictionary(getApplication());
    }
    
    /**
     * A null name with flag 1 pops every entry synchronously; for example, a stack of 3 entries
     * ends at 0. The sizes before and after are logged.
     */
    public void clearBackStack() {
        FragmentManager fm = this.getSupportFragmentManager();
        
        timber.log.Timber.d("Current backstack size:%s", fm.getBackStackEntryCount());
        
        fm.popBackStackImmediate(null, 1); // 1 = FragmentManager.POP_BACK_STACK_INCLUSIVE
        
        timber.log.Timber.d("New backstack size:%s", fm.getBackStackEntryCount());
        
    }
    
    /**
     * Perform a navigation operation.
     * @param to the operation parameters
     * @param flags operation flags
     */
    public void handlePopRequest(final Object to, final int flags) {
        // An Integer pops by back-stack entry id and a String pops by entry name, each with the
        // given flags. Any other value, null included, pops only the top entry.
        if (to instanceof Integer) {
            this.getSupportFragmentManager().popBackStack((Integer) to, flags);
        } else if (to instanceof String) {
            this.getSupportFragmentManager().popBackStack((String) to, flags);
        }
        else {
            this.getSupportFragmentManager().popBackStack();
        }
    }
    
    /**
     * @param type fragment type
     * @param <T> fragment type
     * @return a dictionary fragment instance by type
     */
    @SuppressWarnings("unchecked")
    public <T extends DictionaryListener> T findFragment(final Class<T> type) {
        // Matches subclasses of type as well. HashMap order is undefined, so when several
        // registered fragments match, which one is returned is not fixed. Collected references are
        // skipped.
        if (attachedFragments == null || attachedFragments.size() == 0) {
            return null;
        }

        for (final WeakReference<DictionaryListener> r : attachedFragments.values()) {
            final DictionaryListener f = r.get();
            if (f != null && type.isAssignableFrom(f.getClass())) {
                return (T) f;
            }
        }

        return null;
    }
    
    /**
     * Perform initialization, called method during onCreate befor behavior.onCreate.
     * @param savedInstanceState the saved instance state
     */
    public void onInitialize(final Bundle savedInstanceState) {
        // nothing to do here
    }
    
    /**
     * Invoked once at {@link #onCreate(Bundle)}.
     * @return the subscriptions to add
     */
    public rx.Subscription[] getDefaultListeners() {
        // By default no subscriptions are added.
        return null;
    }
    
    /** @return true between {@link #onStart()} and {@link #onStop()} */
    public boolean isStarted() {
        return started;
    }
    
    /**
     * Add a listener.
     * @param l the subscription to add
     */
    public void addListener(final rx.Subscription l) {
        listeners.add(l);
    }
    
    /**
     * Register a {@link FragmentFilter} instance. If there is no corresponding fragments, it will be attached as soon
     * as it becomes available.
     * @param listener the listener
     */
    public final void registerListener(final FragmentFilter listener) {
        // Attaches now if a registered fragment accepts the listener; otherwise it is kept weakly
        // and retried as fragments register.
        attachListener(listener);
    }
    
    /**
     * Register a dictionary listener.
     * @param fragment the {@link DictionaryListener} instance
     */
    public final void registerFragment(final DictionaryListener fragment) {
        // Entries are keyed by concrete class, so a second fragment of the same class replaces the
        // earlier entry. Each pending filter is then offered again through attachListener, walking
        // from the last index down.
        if (attachedFragments == null) {
            attachedFragments = new HashMap<Class<? extends DictionaryListener>, WeakReference<DictionaryListener>>();
        }
        attachedFragments.put(fragment.getClass(), new WeakReference<DictionaryListener>(fragment));

        if(weakListeners != null) {
            for (int i = weakListeners.size() - 1; i >= 0; --i) {
                WeakReference<FragmentFilter> listenerRef = weakListeners.get(i);
                attachListener(listenerRef.get());
            }
        }
    }
    
    /**
     * @param listener {@link FragmentFilter} to try to attach
     */
    public final void attachListener(final FragmentFilter listener) {
        // Null also arrives here when a pending weak reference has been collected.
        if (listener == null) {
            return;
        }

        // Stops at the first live fragment whose accepts returns true. On success, this listener
        // and any collected references are removed from the pending list; with no fragments, or no
        // acceptance, the listener is stored weakly for a later try.
        boolean attached = false;
        
        if (attachedFragments != null && attachedFragments.size() != 0) {
            for (final WeakReference<DictionaryListener> r : attachedFragments.values()) {
                final DictionaryListener f = r.get();
                if (f == null) {
                    continue;
                }
                
                attached = listener.accepts(f);
                if (attached) {
                    break;
                }
            }
            
            if (attached) {
                if (weakListeners != null && weakListeners.size() != 0) {
                    for (final Iterator<WeakReference<FragmentFilter>> it = weakListeners.iterator(); it.hasNext();) {
                        final Reference<FragmentFilter> ref = it.next();
                        if (ref.get() == null || ref.get() == listener) {
                            it.remove();
                        }
                    }
                }
                return;
            }
        }

        addWeakListener(listener);

    }
    
    /**
     * Duplicates, judged by equals, are ignored.
     */
    @Override
    public void addListener(final component.ActivityComponent.Listener listener) {
        if (!activeListeners.contains(listener)) {
            activeListeners.add(listener);
        }
    }

    @Override
    public void removeListener(final component.ActivityComponent.Listener listener) {
        activeListeners.remove(listener);
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners from inside its callback
     * without a ConcurrentModificationException.
     */
    public final void notifyActiveChanged(final boolean isActive) {
        for (final component.ActivityComponent.Listener listener : new ArrayList<>(activeListeners)) {
            listener.onActiveChanged(isActive);
        }
    }

    /**
     * Creates the list lazily and does not check for duplicates.
     */
    public final void addWeakListener(final FragmentFilter listener) {
        if (weakListeners == null) {
            weakListeners = new ArrayList<WeakReference<FragmentFilter>>();
        }
        weakListeners.add(new WeakReference<FragmentFilter>(listener));
    }
    
    /**
     * Called from onStop; removes entries whose referents have been collected from both
     * registries.
     */
    public final void pruneReferences() {
        if (weakListeners != null && weakListeners.size() != 0) {
            for (final Iterator<WeakReference<FragmentFilter>> it = weakListeners.iterator(); it.hasNext();) {
                final Reference<FragmentFilter> ref = it.next();
                if (ref.get() == null) {
                    it.remove();
                }
            }
        }

        if (attachedFragments != null && attachedFragments.size() != 0) {
            for (final Iterator<WeakReference<DictionaryListener>> it = attachedFragments.values().iterator(); it.hasNext();) {
                final Reference<DictionaryListener> ref = it.next();
                if (ref.get() == null) {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * The behavior is created before super.onCreate so it already exists when the framework starts
     * calling the overrides that forward to it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	behavior = (LandscapeStatsBehavior) ActivityBehaviorFactory.createBehavior(this);
    	super.onCreate(savedInstanceState); 

        onInitialize(savedInstanceState);
        behavior.onCreate(savedInstanceState);
        
        // Registered here and unregistered in onDestroy, so block-UI events are handled even while
        // the activity is paused or stopped.
        EventBus.register(uiHandler);
        listeners.setSubscriptions(getDefaultListeners());
        
        // Set the orientation to always on portrait if not tablet
        if(!AppUtils.isTablet(this)) {
            // Phones are locked to portrait; the sensor variant still allows the device to be
            // upside down.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
    }

    @Override
    public void setContentView(int layoutResId) {
        // Only this layout-id overload adds the overlay. Inflating into the root view places the
        // overlay above the content, and bindOverlay then finds it there.
        super.setContentView(layoutResId);
        
        if(AppUtils.isAppGalleryBuild()) {
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.overlay_offline, (ViewGroup)findViewById(android.R.id.content).getRootView());
            offlineOverlay.bindOverlay(findViewById(R.id.offline_overlay));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The behavior gets first chance, and super runs only when the behavior returns false.
        return behavior.onCreateOptionsMenu(menu) || super.onCreateOptionsMenu(menu);
    }

    public void onContentChanged() {
        super.onContentChanged();
        behavior.onContentChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same pattern as the options menu: the behavior first, then super only if the behavior
        // did not consume the key.
        return behavior.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The order is: unsubscribe, leave the bus, let the behavior clean up, then remove every
        // still-live registered fragment in one transaction. Both registries are nulled before
        // super.onDestroy.
        listeners.unsubscribeAll();
        EventBus.unregister(uiHandler);

    	/* Prune fragments from the fragment manager. */
    	behavior.onDestroy();
    	FragmentManager fm;
    	FragmentTransaction ft;
    	if(attachedFragments != null && attachedFragments.size() > 0) {
    		fm = this.getSupportFragmentManager();
    		ft = fm.beginTransaction();
    		for(WeakReference<DictionaryListener> listenerRef : attachedFragments.values()) {
    			Fragment fragment = (Fragment) listenerRef.get();
    			if(fragment != null)
    				ft.remove(fragment);
    		}
    		// Skips committing when every reference had been collected. The transaction allows
    		// state loss and is run at once so the removals happen before super.onDestroy.
    		if(!ft.isEmpty()) {
    			ft.commitAllowingStateLoss(); // Remove all fragments
    			fm.executePendingTransactions(); // And "flush" the transaction.
    		}
    	}
    	attachedFragments = null;
    	weakListeners = null;
    	super.onDestroy();
    }

    @Override
    public void onPause() {
        behavior.onPause();
        // The overlay listens only while resumed, and onResume registers it again.
        EventBus.unregister(offlineOverlay);
        super.onPause();
        // Active listeners are told after super.onPause has run.
        notifyActiveChanged(false);
    }

    @Override
    public void onRestart() {
    	super.onRestart();
    	behavior.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	behavior.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        behavior.onResume();
        EventBus.register(offlineOverlay);
        // Asks NetworkMonitor to report connectivity right after registering, so the overlay
        // catches up on changes missed while paused.
        NetworkMonitor.notifyConnectivityChanged();
        notifyActiveChanged(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// The behavior writes its state before super saves the activity state.
    	behavior.onSaveInstanceState(outState);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	started = true;
    	behavior.onStart();
    	uiHandler.onActivityStart();
    	refreshOffline();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	started = false;
    	behavior.onStop();
    	uiHandler.onActivityStop();
    	// Stopped screens drop the weak references that have been collected.
    	pruneReferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	// Home always finishes this activity rather than popping the fragment back stack.
    	if (id == android.R.id.home) {
    		finish();
    		return true;
    	}
    	// Here super gets first chance and the behavior runs only if super returns false, the
    	// reverse of the menu creation and key order.
    	return super.onOptionsItemSelected(item) || behavior.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    	behavior.onOptionsMenuClosed(menu);
    	super.onOptionsMenuClosed(menu);
    }
    
    @Override
    public void onAttachFragment(Fragment f) {
        super.onAttachFragment(f);
        // A fragment that implements both interfaces is registered only as a DictionaryListener.
        if (f instanceof DictionaryListener) {
            registerFragment((DictionaryListener) f);
        } else if (f instanceof FragmentFilter) {
            registerListener((FragmentFilter) f);
        }
    }
    
    /** Check user activity. */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press reaches the dictionary's inactivity check.
        this.getDictionary().checkInactivity();
    }
    
    /**
     * Replaces the fragment in the given container with a new one.
     * @param tag id of the container for the new fragment
     * @param fragment fragment to set
     */
    public void replaceFragment(@IdRes final int tag, final Fragment fragment) {
        // The new fragment is not added to the back stack, and the commit runs later and allows
        // state loss.
        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(tag);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        
        if (currentFragment != null) {
                transaction.remove(currentFragment);
        }
        
        transaction.add(tag, fragment);
        transaction.commitAllowingStateLoss();
    }
    
    
    /**
     * Adds a fragment only if it is absent.
     * @param containerId the container id
     * @param fragment the fragment
     */
    public void addFragmentIfAbsent(final int containerId, final Fragment fragment) {
        // Uses commit, which throws an IllegalStateException if the activity state has already
        // been saved.
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
        }
    }

}
