package app.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.stanfy.enroscar.views.GUIUtils;

/**
 * Base activity that shows fragments in a single container using the fragment back stack.
 * 
 * Fragments may implement the {@link ContainerFragment} interface.
 */
public abstract class ContainerActivity
                extends
                BaseActivity
                implements FragmentManager.OnBackStackChangedListener {

    /** The animation interpolator on new focused fragment. */
    public final static OvershootInterpolator overshootInterpolator = new OvershootInterpolator(2);
    
    /** The animation interpolator on old fragment. */
    public final static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    public ViewGroup fragmentContainer;
    
    /**
     * The back stack size seen at the last change. A drop below it means a pop uncovered a
     * fragment.
     */
    public int lastBackStackSize;
    
    /**
     * A fragment to be used in {@link ContainerActivity}.
     */
    public static interface ContainerFragment {
        /**
         * @return the tag
         */
        String getFragmentTag();

        /**
         * @return true if this fragment allows back navigation
         */
        boolean allowsBackNavigation();
    }
 
    @Override
    public void setContentView(final int layoutResId) {
        super.setContentView(layoutResId);
        // Looked up after super.setContentView, so the layout, and in some builds the overlay, is
        // already in place.
        fragmentContainer = (ViewGroup) GUIUtils.find(this, R.id.fragment_container);
        registerBackStackListener();
    }

    /**
     * Pops top fragment from the back stack if possible.
     */
    public void popOneFragment() {
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }
    
    /**
     * Pops all the fragments to the first one in the back stack. 
     */
    public void popToRoot() {
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, 1); // 1 = FragmentManager.POP_BACK_STACK_INCLUSIVE
        }
    }

    /**
     * Shows the given fragment with animation.
     * @param fragment the fragment to show
     */
    public void showFragment(final Fragment fragment) {
        // Fragments that are not a ContainerFragment get the tag "default".
        showFragmentWithTag(fragment, fragment instanceof ContainerFragment ? ((ContainerFragment) fragment).getFragmentTag() : "default");
    }

    /**
     * Shows the given fragment with animation.
     * @param fragment the fragment to show
     * @param tag the fragment tag
     */
    @SuppressLint("CommitTransaction")
    public void showFragmentWithTag(final Fragment fragment, final String tag) {
        showFragmentAnimated(fragment, tag, true);
    }
    
    /**
     * Show a fragment in the transaction manager with a tag.
     *
     * @param fragment the fragment to show
     * @param tag the fragment tag
     * @param animated {@code true} to apply the slide animations
     */
    @SuppressLint("CommitTransaction")
    public void showFragmentAnimated(final Fragment fragment, final String tag, final boolean animated) {
        if (fragment == null || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        
        // The current top view shrinks to 0.7 scale before the new fragment covers it. It stays
        // shrunk until a pop triggers animateInTop.
        animateOutTop();
        
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (animated) {
        	// Only enter and pop-exit animate. The zeros leave the covered fragment still, since
        	// animateOutTop already scales it.
        	ft.setCustomAnimations(R.anim.slidein_from_right, 0, 0, R.anim.slideout_to_right);
        }

        // The tag also names the back stack entry.
        ft.addToBackStack(tag);

        addFragmentToContainer(fragment, ft);
        onFragmentTransaction(fragment, ft);
        
        ft.commitAllowingStateLoss();
    }
    
    public void animateInTop() {
        // With no children the index is -1 and getChildAt returns null, hence the check.
        final View fgm = fragmentContainer.getChildAt(fragmentContainer.getChildCount()-1);
        if(fgm == null) return;
        animateIn(fgm);
    }
    
    public void animateIn(View fgm) {
        scaleToNormal(fgm);
    }
    
    public void scaleToNormal(final View fgm) {
        // Restores full scale after a 100 ms delay over 300 ms. The overshoot interpolator with
        // tension 2 carries it past 1.0 before settling.
        fgm.animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setStartDelay(100)
            .setDuration(300)
            .setInterpolator(overshootInterpolator)
            .start();
    }
     
    public void animateOutTop() {
        View fgm = fragmentContainer.getChildAt(fragmentContainer.getChildCount()-1);
        if(fgm == null) return;
        animateOut(fgm);
    }
    
    public void animateOut(View fgm) {
        scaleDown(fgm);
    }
    
    public void scaleDown(final View fgm) {
        fgm.animate()
            .scaleX(0.7f)
            .scaleY(0.7f)
            .setInterpolator(accelerateInterpolator)
            .setDuration(300)
            .start();
    }
    
    public void addFragmentToContainer(final Fragment fragment, final FragmentTransaction ft) {
        ft.add(R.id.fragment_container, fragment);
    }
    
    public void onFragmentTransaction(final Fragment fragment, final FragmentTransaction ft) {
        // default nothing to do
    }
    
    public void registerBackStackListener() {
        this.getSupportFragmentManager()
            .addOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        int newBackStackSize = this.getSupportFragmentManager().getBackStackEntryCount();
        
        // Only a shrinking stack animates here; pushes are handled by animateOutTop in
        // showFragmentAnimated.
        if(newBackStackSize < lastBackStackSize) {
            animateInTop();
        }
        
        lastBackStackSize = newBackStackSize;
    }

    @Override
    public void onBackPressed() {
        /* Disallow back button execution while the app is offline */
        if(NetworkMonitor.isOffline() && AppUtils.isAppGalleryBuild()) {
            return;
        }
        
        final FragmentManager fm = getSupportFragmentManager();
        // With one entry left, popping would leave the container empty, so the activity finishes
        // instead.
        if (fm.getBackStackEntryCount() == 1) {
            finish();
        } else {
            final Fragment f = fm.findFragmentById(R.id.fragment_container);
            if (f != null && f instanceof ContainerFragment) {
                // The top fragment can veto Back by returning false from allowsBackNavigation.
                if (!((ContainerFragment)f).allowsBackNavigation()) {
                    return;
                }
            }
            popOneFragment();
        }
    }
}
