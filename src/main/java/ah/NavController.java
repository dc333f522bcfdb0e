/*
 * Keeps one back stack of fragments per page inside a single container and moves between them with
 * FragmentManager transactions. Hidden pages are detached, not removed, so their fragments stay in
 * the manager and can be attached again. Every added fragment gets a unique tag from nextTag.
 * saveState stores the tags, the tag counter and the current index, and initialize uses them to
 * find the same fragments after recreation. setPageFactory must come before initialize, which
 * reads the page count from the factory. Every change goes through begin and commit, which use the
 * NavOptions of the call or else the defaults.
 */
package ah;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Page navigation inside one container: every page id has its own stack of fragments whose root
 * comes from the {@link PageFactory}. Switching pages detaches the shown fragment and attaches (or
 * creates) the top of the other stack; pushing and popping work on the current stack.
 */
public class NavController {

    /** Creates the root fragment of each page. */
    public interface PageFactory {
        /** The number of pages; page ids run from 0 to this value less one. */
        int getPageId();

        /**
         * navigateTo calls this only when the page's stack is empty, which happens on a page's
         * first visit or when its restored stack came back empty.
         */
        Fragment createPage(int pageId);
    }

    /**
     * Keys in the saved Bundle; STATE_STACKS gets the page index appended, e.g.
     * nav_controller_stack_2 for page 2.
     */
    private static final String STATE_INDEX = "nav_controller_index";
    private static final String STATE_STACKS = "nav_controller_stack_";
    private static final String STATE_COUNTER = "nav_controller_counter";

    private final FragmentManager fragmentManager;
    @IdRes private final int containerId;
    private PageFactory pageFactory;
    private NavOptions defaultOptions = new NavOptions.Builder().build();
    /**
     * Index i holds page i's fragments from bottom to top; the last entry is the one attached to
     * the container.
     */
    private final List<List<Fragment>> stacks = new ArrayList<>();
    /**
     * -1 means no page is shown yet; push, replace, pop and clearStack all do nothing while it
     * holds.
     */
    private int currentIndex = -1;
    /**
     * Counts up with each added fragment and is saved with the state, so tags stay unique across
     * recreation.
     */
    private int tagCounter;
    private DialogFragment currentDialog;

    public NavController(FragmentManager fragmentManager, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    public void setDefaultOptions(NavOptions options) {
        defaultOptions = options;
    }

    /**
     * Prepares one stack per page. After recreation the stacks are taken back from the fragment
     * manager by their saved tags; otherwise the given page is shown.
     */
    public void initialize(int index, Bundle savedInstanceState) {
        stacks.clear();
        final int count = pageFactory.getPageId();
        for (int i = 0; i < count; i++) {
            stacks.add(new ArrayList<Fragment>());
        }
        // STATE_INDEX is present only if saveState ran, so a Bundle without it is treated like a
        // first start.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_INDEX)) {
            // The counter is restored before any new tag is made, so new tags cannot collide with
            // restored ones.
            tagCounter = savedInstanceState.getInt(STATE_COUNTER);
            for (int i = 0; i < count; i++) {
                final ArrayList<String> tags = savedInstanceState.getStringArrayList(STATE_STACKS + i);
                if (tags == null) {
                    continue;
                }
                for (final String tag : tags) {
                    // Fragments the manager no longer holds are skipped, so a restored stack can
                    // be shorter than the saved one.
                    final Fragment fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment != null) {
                        stacks.get(i).add(fragment);
                    }
                }
            }
            currentIndex = savedInstanceState.getInt(STATE_INDEX);
            // If the saved page's stack came back empty, the code falls through and builds the
            // requested page from scratch.
            if (getCurrentFragment() != null) {
                return;
            }
        }
        // Reset so that navigateTo does not ignore the call when index equals a stale restored
        // value.
        currentIndex = -1;
        switchTab(index);
    }

    public void saveState(Bundle outState) {
        outState.putInt(STATE_INDEX, currentIndex);
        outState.putInt(STATE_COUNTER, tagCounter);
        // Each stack's tags are written bottom to top, the same order initialize adds them back
        // in.
        for (int i = 0; i < stacks.size(); i++) {
            final ArrayList<String> tags = new ArrayList<>();
            for (final Fragment fragment : stacks.get(i)) {
                tags.add(fragment.getTag());
            }
            outState.putStringArrayList(STATE_STACKS + i, tags);
        }
    }

    public void switchTab(int index) {
        navigateTo(index, null);
    }

    /** Shows the page with the given id, at the top of its stack. */
    public void navigateTo(int index, NavOptions options) {
        // Out-of-range ids and the page already shown are ignored, so asking again for the current
        // page does nothing.
        if (index < 0 || index >= stacks.size() || index == currentIndex) {
            return;
        }
        final FragmentTransaction transaction = begin(options, false);
        final Fragment shown = getCurrentFragment();
        if (shown != null) {
            transaction.detach(shown);
        }
        final List<Fragment> stack = stacks.get(index);
        if (stack.isEmpty()) {
            final Fragment root = pageFactory.createPage(index);
            stack.add(root);
            // Example: the first visit to page 1 with tagCounter at 4 adds the root under the tag
            // nav_page_1_5.
            transaction.add(containerId, root, nextTag(index));
        } else {
            transaction.attach(stack.get(stack.size() - 1));
        }
        // This is set before commit, and commit runs later, so getCurrentFragment already reports
        // the new page before the transaction executes.
        currentIndex = index;
        commit(transaction, options);
    }

    public void pushFragment(Fragment fragment) {
        pushFragment(fragment, null);
    }

    public void pushFragment(Fragment fragment, NavOptions options) {
        if (fragment == null || currentIndex < 0) {
            return;
        }
        final FragmentTransaction transaction = begin(options, false);
        final Fragment shown = getCurrentFragment();
        if (shown != null) {
            transaction.detach(shown);
        }
        transaction.add(containerId, fragment, nextTag(currentIndex));
        stacks.get(currentIndex).add(fragment);
        commit(transaction, options);
    }

    /** Puts the fragment in place of the current top of the stack. */
    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, null);
    }

    public void replaceFragment(Fragment fragment, NavOptions options) {
        if (fragment == null || currentIndex < 0) {
            return;
        }
        final List<Fragment> stack = stacks.get(currentIndex);
        final FragmentTransaction transaction = begin(options, false);
        if (!stack.isEmpty()) {
            // The old top is removed from the manager, not detached, so a later pop goes back to
            // the fragment below it, not to the replaced one.
            transaction.remove(stack.remove(stack.size() - 1));
        }
        transaction.add(containerId, fragment, nextTag(currentIndex));
        stack.add(fragment);
        commit(transaction, options);
    }

    /** Removes the top of the current stack; false at the root. */
    public boolean popFragment() {
        return popFragment(null);
    }

    public boolean popFragment(NavOptions options) {
        if (isRootFragment()) {
            return false;
        }
        final List<Fragment> stack = stacks.get(currentIndex);
        // Passing true makes begin use the pop animations when a pop-enter animation is set.
        final FragmentTransaction transaction = begin(options, true);
        transaction.remove(stack.remove(stack.size() - 1));
        // The root check above ensured at least two entries, so one still remains after the
        // removal.
        transaction.attach(stack.get(stack.size() - 1));
        commit(transaction, options);
        return true;
    }

    /** Removes everything above the root of the current stack. */
    public void clearStack(NavOptions options) {
        if (isRootFragment()) {
            return;
        }
        final List<Fragment> stack = stacks.get(currentIndex);
        final FragmentTransaction transaction = begin(options, true);
        // Example: a stack of four loses its top three fragments in one transaction, then its root
        // is attached again.
        while (stack.size() > 1) {
            transaction.remove(stack.remove(stack.size() - 1));
        }
        transaction.attach(stack.get(0));
        commit(transaction, options);
    }

    public boolean isRootFragment() {
        return currentIndex < 0 || stacks.get(currentIndex).size() <= 1;
    }

    public Fragment getCurrentFragment() {
        if (currentIndex < 0 || currentIndex >= stacks.size()) {
            return null;
        }
        final List<Fragment> stack = stacks.get(currentIndex);
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void executePendingTransactions() {
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.executePendingTransactions();
        }
    }

    /** Shows a dialog over the pages; a dialog shown before is dismissed. */
    public void addListener(DialogFragment dialog) {
        // Only a dialog that is still added is dismissed, and dismissAllowingStateLoss does not
        // throw if the state is already saved.
        if (currentDialog != null && currentDialog.isAdded()) {
            currentDialog.dismissAllowingStateLoss();
        }
        currentDialog = dialog;
        // The dialog's class name is used as its tag.
        dialog.show(fragmentManager, dialog.getClass().getName());
    }

    private String nextTag(int index) {
        // Pre-increment: with the counter starting at 0, the first tag made is nav_page_<index>_1.
        return "nav_page_" + index + "_" + (++tagCounter);
    }

    private FragmentTransaction begin(NavOptions options, boolean pop) {
        // The options of the call take priority; otherwise the controller's defaults, which start
        // with no animations and no state loss.
        final NavOptions effective = options != null ? options : defaultOptions;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (effective != null && effective.hasAnimations()) {
            // On pops the pop pair is set as the plain enter and exit animations; without a
            // pop-enter animation the full set of four is used instead.
            if (pop && effective.popEnterAnimation != 0) {
                transaction.setCustomAnimations(effective.popEnterAnimation, effective.popExitAnimation);
            } else {
                transaction.setCustomAnimations(effective.enterAnimation, effective.exitAnimation,
                        effective.popEnterAnimation, effective.popExitAnimation);
            }
        }
        return transaction;
    }

    private void commit(FragmentTransaction transaction, NavOptions options) {
        final NavOptions effective = options != null ? options : defaultOptions;
        // commitAllowingStateLoss lets a change go through after the state was saved, where a
        // plain commit would throw.
        if (effective != null && effective.allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
