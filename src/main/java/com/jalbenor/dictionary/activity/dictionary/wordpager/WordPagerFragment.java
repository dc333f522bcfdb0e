/*
 * Shows the user's word-lookup history as a swipeable pager of definition pages with a tab strip
 * of the words. While started it observes the history repository. Each emitted HistoryState
 * rewrites the pager and tab titles, selects the state's position (clamped into range) and, when
 * the current record changes, reports it to the ad slot, the DictionaryEvents tracker, the host
 * listener and analytics. Swipes go back into the repository through moveTo or moveBackTo, tab
 * taps go to LayoutController, and a back-press callback steps back through history while the
 * pager is visible. Ad controllers are created on the first layout pass and then follow pause,
 * resume and visibility changes.
 */
package com.jalbenor.dictionary.activity.dictionary.wordpager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseActivity;
import app.ui.DictionaryListener;
import app.ui.FragmentFilter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.activity.OnBackPressedCallback;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdsController;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.ads.AdsProvider;
import com.jalbenor.dictionary.activity.ads.InterstitialConfig;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.DictionaryEvents;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.ToastUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jalbenor.dictionary.widget.MessageStateViewCreator;
import com.stanfy.enroscar.content.loader.ResponseData;
import com.stanfy.enroscar.fragments.BaseFragment;
import com.stanfy.enroscar.views.StateView;

import app.dictionary.home.LayoutController;
import app.dictionary.home.LookupDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import events.AdRefreshEvent;
import app.events.EventBus;

import history.DataStore;
import history.HistoryState;
import history.WordPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import com.squareup.otto.Subscribe;

import rx.Subscription;

import timber.log.Timber;

public class WordPagerFragment extends BaseFragment implements FragmentFilter {
  /**
   * Marks "no page selected yet". With this value the first onPageSelected is neither a back move
   * nor a counted swipe.
   */
  private static final int NO_SELECTED = -1;

  @Inject public UserSubscriptionStatusProvider subscriptionStatus;
  @Inject public DataStore historyRepository;
  @Inject public DictionaryEvents wordHistory;
  @Inject public AdsControllerFactory adManager;

  public Unbinder unbinder;

  @BindView(R.id.word_pager_state_view) StateView stateView;
  @BindView(R.id.word_pager_pager) ViewPager pager;

  public WordPagerAdapter pagerAdapter;
  public WordPagerTabAdapter tabAdapter;

  public Subscription historySubscription;

  /**
   * Last page index seen by the pager. onPageSelected compares against it to tell forward swipes
   * from backward ones.
   */
  public int currentPosition = NO_SELECTED;
  /**
   * Last record reported as current. updateCurrentRecord compares against it so reports fire only
   * on an actual change.
   */
  public WordRecord currentRecord;

  /**
   * Set by accepts when the host offers a WordRecordListener, and cleared in onDetach.
   */
  public WordRecordListener recordListener;

  public AdEventAdapter adController;
  public AdsController interstitialAd;

  public interface WordRecordListener extends DictionaryListener {

    void setRecord(WordRecord record);

  }

  /** A host that follows the pager's current record. */
  public interface Listener extends WordRecordListener {
  }

  /**
   * Starts disabled. updateBackCallback enables it only while the pager is visible and the
   * repository says it can go back.
   */
  public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(false) {
    @Override
    public void handleOnBackPressed() {
      // A successful step back consumes the press.
      if (canGoBackInHistory()) {
        return;
      }
      // Disabling before re-dispatching is needed because the activity's onBackPressed runs the
      // dispatcher again. If this callback were still enabled it would be called once more instead
      // of reaching the next handler.
      setEnabled(false);
      requireActivity().onBackPressed();
    }
  };

  /** True while this pager is the page the user sees. */
  public boolean isInActivePager() {
    return isResumed() && getUserVisibleHint();
  }

  public BaseActivity getHostActivity() {
    return (BaseActivity) getActivity();
  }

  public boolean canGoBackInHistory() {
    // Delegates to the repository's goBack(). Its boolean result is what callers treat as "back
    // was handled".
    return historyRepository.goBack();
  }

  /** Goes back one step in the word history; true when there was a step to go back to. */
  public boolean handleBackPressed() {
    return canGoBackInHistory();
  }

  @Override
  public boolean accepts(final DictionaryListener listener) {
    // Only WordRecordListener hosts are kept. Any other listener is refused and leaves
    // recordListener unchanged.
    if (listener instanceof WordRecordListener) {
      recordListener = (WordRecordListener) listener;
      return true;
    }
    return false;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection runs in onCreate, before any view or history code reads the injected fields.
    JalbeNorDictionary.getAppComponent(getContext()).inject(this);
  }

  @Override
  public View onCreateView(
    final LayoutInflater inflater,
    final ViewGroup container,
    final Bundle savedInstanceState
  ) {
    final View view = inflater.inflate(R.layout.word_pager_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Unsubscribing first stops history emissions from reaching a view that is being torn down.
    unsubscribeHistory();
    backPressCallback.setEnabled(false);
    wordHistory.closeDefinition();
    // Clearing the record makes the first state after the view is recreated count as a change, so
    // it is reported again.
    currentRecord = null;
    if (pager != null) {
      // The page listener is removed before the pager reference is dropped, so the old pager no
      // longer writes page moves into the repository.
      pager.removeOnPageChangeListener(pageChangeListener);
      pager = null;
      pagerAdapter = null;
    }
    if (unbinder != null) {
      unbinder.unbind();
    }
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    recordListener = null;
    if (adController != null) {
      adController.onStart();
    }
    super.onDetach();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // Records used memory as a Crashlytics custom key next to the log line, so crash reports show
    // the memory level at low-memory time.
    long usedMemory = AppUtils.getUsedMemoryMb();
    FirebaseCrashlytics.getInstance().setCustomKey("usedMemory", usedMemory);
    FirebaseCrashlytics.getInstance().log("onLowMemory()");
  }

  @Override
  public void onPause() {
    if (adController != null) {
      // Pause calls onCleared on the ad slot. Resume and becoming visible call onClose, so the
      // slot follows what the user sees.
      adController.onCleared();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    maybeShowShowcase();
    if (adController != null) {
      adController.onClose();
    }
    if (interstitialAd != null) {
      interstitialAd.onResume();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Bus registration and the history subscription both live from onStart to onStop, so ad
    // refresh events and history states are handled only while started.
    EventBus.register(eventSubscriber);
    subscribeHistory();
  }

  @Override
  public void onStop() {
    unsubscribeHistory();
    EventBus.unregister(eventSubscriber);
    super.onStop();
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    pagerAdapter = new WordPagerAdapter(getChildFragmentManager());
    pager.setAdapter(pagerAdapter);
    pager.setOffscreenPageLimit(0);

    tabAdapter = new WordPagerTabAdapter();
    tabAdapter.setTabClickListener(new WordPagerTabAdapter.TabClickListener() {
      @Override
      public void onShowMore() {
        // Tab callbacks go through the host's LayoutController rather than moving the pager
        // directly. The pager then moves when the repository emits the resulting state.
        getHostActivity().findFragment(LayoutController.class).showRecents();
      }

      @Override
      public void onTabSelected(final int position) {
        // The tab adapter has already removed the show-more offset, so position is a record index
        // here.
        getHostActivity().findFragment(LayoutController.class).viewWord(pagerAdapter.getRecordAt(position));
      }
    });
    final CommonNavigator navigator = new CommonNavigator(getContext());
    navigator.setAdapter(tabAdapter);
    final MagicIndicator indicator = view.findViewById(R.id.word_pager_indicator);
    indicator.setNavigator(navigator);
    // Keeps the indicator's selection and scroll in step with the pager.
    ViewPagerHelper.bind(indicator, pager);

    // Initial state 3 stays until the first history emission in onHistoryLoaded switches to state
    // 1 or 0.
    stateView.getStateHelper().setStateViewCreator(2, new MessageStateViewCreator());
    stateView.setState(3, null);
    // Registered against the view lifecycle, so the callback is removed automatically when the
    // view is destroyed.
    requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressCallback);

    updateBackCallback();

    final WordPagerFragment pagerFragment = this;
    // ads need the laid-out width, so they are set up on the first layout pass
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        final FragmentActivity activity = pagerFragment.getActivity();
        if (activity != null) {
          // Uses the laid-out view width, which is why ad setup waits for a layout pass.
          adController = adManager.createFragmentSlotController(pagerFragment, view.getWidth());
          // the word shown before this first layout gets its banner now
          if (currentRecord != null) {
            adController.onWordShown(currentRecord, R.id.ad_dfp_words);
          }
          final InterstitialConfig interstitialConfig = new InterstitialConfig(
              "InterstitialAdRequested",
              "InterstitialAdRequestSuccess",
              "InterstitialAdRequestFail",
              "InterstitialAdClicked",
              "InterstitialAdNotReady",
              "InterstitialAdShown",
          AdsProvider.getInstance(activity).getInterstitialAdUnitId());
          interstitialAd = adManager.createFragmentAdsController(pagerFragment, interstitialConfig);
          // The listener removes itself only after a successful setup. If the activity was null,
          // it tries again on the next layout pass.
          view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      }
    });
  }

  @Override
  public void setUserVisibleHint(final boolean isVisibleToUser) {
    // Also called by the host pager outside the view lifecycle, so pager and adapter can still be
    // null here.
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      maybeShowShowcase();
      if (adController != null) {
        adController.onClose();
      }
    } else {
      if (adController != null) {
        adController.onCleared();
      }
    }

    if (pager != null && pagerAdapter != null) {
      final WordDefinitionFragment fragment = pagerAdapter.getFragmentAt(pager.getCurrentItem());
      if (fragment != null) {
        // Passes the visibility on to the definition page currently shown.
        fragment.setUserVisibleHint(isVisibleToUser);
      }
    }
    // A hidden pager disables its back callback so it does not take back presses from the visible
    // page.
    updateBackCallback();
  }

  private void requestInterstitial() {
    final Context context = getContext();
    if (context == null) {
      return;
    }
    final JalbeNorDictionary app = JalbeNorDictionary.from(context);
    // Called after showIfPossible returns true, to tell the app to hold off further interstitials.
    app.blockInterstitial();
  }

  public final boolean isInterstitialReady() {
    final Context context = getContext();
    if (context == null) {
      return false;
    }
    final JalbeNorDictionary app = JalbeNorDictionary.from(context);
    // Supplied to showIfPossible as the readiness check. Without a context it reports not ready.
    return app.shouldShowInterstitial();
  }

  public final void maybeShowShowcase() {
    // The showcase toast appears once per install. It needs the pager visible and at least one
    // page, and the preference flag is then set so it never shows again.
    if (getUserVisibleHint() && pagerAdapter != null && pagerAdapter.getCount() > 0) {
      final SharedPreferences prefs = getHostActivity().getDictionary().peekPrefs();
      if (!prefs.getBoolean("com.jalbenor.dictionary.showcase.list", false)) {
        ToastUtils.showToast(getActivity(), R.string.showcase_text);
        prefs.edit().putBoolean("com.jalbenor.dictionary.showcase.list", true).apply();
      }
    }
  }

  public final void subscribeHistory() {
    // Does nothing while a live subscription exists, so repeated onStart calls do not stack
    // subscriptions.
    if (historySubscription != null && !historySubscription.isUnsubscribed()) {
      return;
    }
    historySubscription = historyRepository.observeHistory()
        .subscribe(
            state -> onHistoryLoaded(state),
            error -> onHistoryError(error)
        );
  }

  /**
   * Logs load definition event
   */
  public final void logLoadEvent(final WordRecord record) {
    // Any source other than DICTIONARY is logged as a thesaurus load.
    final String eventName = record.getSource() == WordRecord.WordSource.DICTIONARY ? "Search - Load definition" : "Search - Load thesaurus";
    final String pageCode = record.getSource() == WordRecord.WordSource.DICTIONARY ? "Dictionary Definition" : "Thesaurus Definition";
    // screen tracking only for LookupDialog
    if (getHostActivity().findFragment(LookupDialog.class).isActive()) {
      MWStatsManager.ScreenTracker.trackFragmentScreen(this, pageCode);
    }
    // Every call logs success as "true" along with the looked-up word as the query.
    MWStatsManager.get(getActivity()).event(eventName, new String[][]{
        {"query", record.getWord()},
        {"success", String.valueOf(true)},
    });
  }

  public final void unsubscribeHistory() {
    if (historySubscription != null) {
      historySubscription.unsubscribe();
      historySubscription = null;
    }
  }

  public final void updateBackCallback() {
    // Enabled only when visible and the repository can go back. For example, a hidden pager with
    // history still gets false.
    backPressCallback.setEnabled(getUserVisibleHint() && historyRepository.canGoBack());
  }

  public final void updateCurrentRecord(final HistoryState state) {
    final int position = state.getPosition();
    final WordRecord oldRecord = currentRecord;
    // An out-of-range position, such as -1 for empty history, means no current record.
    if (position >= 0 && position < state.getRecords().size()) {
      currentRecord = state.getRecords().get(position);
    } else {
      currentRecord = null;
    }
    // True when exactly one side is null or both are non-null and unequal. For example, "cat" then
    // "cat" reports nothing, while null then "dog" reports once.
    if (oldRecord == null && currentRecord != null || oldRecord != null && currentRecord == null
        || oldRecord != null && !oldRecord.equals(currentRecord) || currentRecord != null && !currentRecord.equals(oldRecord)
    ) {
      // On a change, the ad slot and interstitial are handled first, then DictionaryEvents, the
      // host listener and analytics. A change to null only closes the definition and updates the
      // listener.
      onRecordSelected(currentRecord);

      if (currentRecord != null) {
        wordHistory.openDefinition(currentRecord);
      } else {
        wordHistory.closeDefinition();
      }

      if (recordListener != null) {
        recordListener.setRecord(currentRecord);
      }

      if (currentRecord != null) {
        logLoadEvent(currentRecord);
      }
    }
    // Runs on every state, changed or not. It uses the state's raw position, so the current page
    // is told it is visible again after each emission.
    final WordDefinitionFragment def = pagerAdapter == null ? null : pagerAdapter.getFragmentAt(position);
    if (def != null && getUserVisibleHint()) {
      def.setUserVisibleHint(true);
    }
  }

  public final void onRecordSelected(final WordRecord record) {
    if (adController != null) {
      adController.onWordShown(record, R.id.ad_dfp_words);
    }
    // The interstitial is tried only for a real record, once it has been created, and only while
    // ads are not removed by subscription.
    if (record != null && interstitialAd != null && !subscriptionStatus.areAdsRemoved()) {
      if (interstitialAd.showIfPossible(this::isInterstitialReady)) {
        requestInterstitial();
      }
    }
  }

  public final void onHistoryLoaded(final HistoryState state) {
    // Emissions that arrive before the view is set up, or after it is destroyed, are ignored.
    if (pager == null || pagerAdapter == null || tabAdapter == null) return; // might be in a weird state
    // Detaching the page listener while the adapter and current item are rewritten keeps
    // setCurrentItem from firing onPageSelected. Otherwise that position would be written back
    // into the repository as a user move.
    pager.removeOnPageChangeListener(pageChangeListener);
    if (state.isEmpty()) {
      pagerAdapter.setData(Collections.<WordRecord>emptyList(), Collections.emptyList(), null);
      tabAdapter.setTitles(Collections.<String>emptyList());
      updateCurrentRecord(state);
      // Reset after updateCurrentRecord, so the next selection is not counted as a swipe.
      currentPosition = NO_SELECTED;
      final ResponseData<List<WordRecord>> data = new ResponseData<>(Collections.<WordRecord>emptyList());
      data.setMessage(getString(R.string.word_pager_no_history));
      stateView.setState(1, data);
    } else {
      pagerAdapter.setData(state.getRecords(), state.getSearchTerms(), state.getQuery());
      tabAdapter.setTitles(getWords(state.getRecords()));
      int newPos = state.getPosition();
      // Clamps a missing or stale position to the newest record. With 4 records, a position of -1
      // or 7 becomes 3.
      if (newPos < 0 || newPos > state.getRecords().size() - 1) {
        newPos = state.getRecords().size() - 1;
      }
      // Smooth scrolling happens only while the pager is visible. Off screen it jumps directly.
      pager.setCurrentItem(newPos, getUserVisibleHint());
      updateCurrentRecord(state);
      currentPosition = newPos;
      // Re-added only when there are pages. After an empty state the listener stays off until
      // records arrive.
      pager.addOnPageChangeListener(pageChangeListener);
      stateView.setState(0, null);
    }
    updateBackCallback();
    // Runs after either branch so back state, focus and the showcase reflect the new data.
    pager.requestFocus();
    maybeShowShowcase();
  }

  public static List<String> getWords(final List<WordRecord> records) {
    // Keeps record order, so tab title i belongs to record i.
    final List<String> words = new ArrayList<>(records.size());
    for (final WordRecord rec : records) {
      words.add(rec.getWord());
    }
    return words;
  }

  public static void onHistoryError(final Throwable error) {
    // Errors are only logged. The subscription stays ended until subscribeHistory runs again on
    // the next onStart.
    Timber.e(error, "Error observing word pager history");
  }

  /**
   * Bus subscriber that re-runs the ad and interstitial steps for the record in an AdRefreshEvent.
   * Events without a record are ignored.
   */
  public class AdRefreshSubscriber {

    @Subscribe
    public void refreshAd(final AdRefreshEvent event) {
      if (event.getRecord() != null) {
        onRecordSelected(event.getRecord());
      }
    }

  }

  /**
   * One fixed instance, so the register in onStart and the unregister in onStop refer to the same
   * object.
   */
  public final AdRefreshSubscriber eventSubscriber = new AdRefreshSubscriber();

  public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
    @Override
    public void onPageSelected(final int position) {
      // A move left of the last position uses moveBackTo. The first selection and forward moves
      // use moveTo. For example, going from 5 to 4 calls moveBackTo(4) and logs HistorySwipeBack.
      if (currentPosition != NO_SELECTED && position < currentPosition) {
        historyRepository.moveBackTo(position);
      } else {
        historyRepository.moveTo(position);
      }

      if (currentPosition != NO_SELECTED) {
        if (position > currentPosition) {
          MWStatsManager.event(getActivity(), MWStatsManager.Event.HistorySwipeFwd);
        } else if (position < currentPosition) {
          MWStatsManager.event(getActivity(), MWStatsManager.Event.HistorySwipeBack);
        }
      }

      // Updated after logging so the next comparison uses this page.
      currentPosition = position;

      getHostActivity().getDictionary().setFirstClick(false);
    }

  };

}
