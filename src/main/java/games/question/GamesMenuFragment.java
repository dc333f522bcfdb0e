/*
 * Shows the quiz games menu with one item view per available track, and rebuilds it whenever the
 * games repository reports new best scores. Picking a locked stage shows a tooltip with the
 * reason; any other stage starts the game play screen. Dependencies come from the app component
 * and the games repository from the beans container, both in onCreate. A banner ad controller is
 * created once, after the first layout, because it needs the view's measured width. The lifecycle
 * callbacks forward to it only once it exists.
 */
package games.question;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.di.AnalyticsModule;
import app.games.GamesLogicManager;
import app.ui.DictionaryFragment;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.ErrorLoggingObserver;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.widget.ToolTipHelper;
import com.jalbenor.games.activity.GamePlayActivity;
import com.stanfy.enroscar.beans.BeansManager;
import com.stanfy.enroscar.views.GUIUtils;

import it.sephiroth.android.library.tooltip.Tooltip;

import rx.Observable;

import game.Stage;
import game.Track;

import logging.Logger2;

import menu.MenuItemView;

public class GamesMenuFragment extends DictionaryFragment {

  /**
   * Holds the tooltip shown for a locked stage, so onDestroyView can hide it.
   */
  public final ToolTipHelper tooltipHelper = new ToolTipHelper();

  public GamesLogicManager gameRepository;

  public AdsControllerFactory adManager;
  public AnalyticsModule.CrowdControlWrapper analytics;

  /**
   * Null until the first global layout pass; every use checks for null.
   */
  public AdEventAdapter adsController;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills analytics and adManager, which onStart and the layout listener use.
    JalbeNorDictionary.getAppComponent(getContext()).inject(this);
    gameRepository = BeansManager.get(getDictionary()).getContainer().getBean(GamesLogicManager.class);
    MWStatsManager.event(getContext(), "QuizViewCollegiateGamesMenu");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_games_menu, container, false);
  }

  @Override public void onDestroyView() {
    tooltipHelper.hideToolTip(true);
    super.onDestroyView();
    if (adsController != null) {
      adsController.onStart();
    }
  }

  @Override public void onPause() {
    if (adsController != null) {
      adsController.onCleared();
    }
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    if (adsController != null) {
      adsController.onClose();
    }
  }

  @Override public void onStart() {
    super.onStart();
    // Passes whether the device is a tablet, together with a phone label and a tablet label, for
    // the segment tag.
    analytics.addTagIf(AppUtils.isTablet(getContext()),
        "seg", "Example Dictionary – Android Phone App – Play Quiz", "Example Dictionary – Android Tablet App – Play Quiz");
  }

  @Override public void onStop() {
    super.onStop();
    analytics.syncBcp();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ViewGroup menuContainer = GUIUtils.find(view, R.id.games_menu_container);
    populateMenu(menuContainer);

    // Each best-score change rebuilds the whole menu; the subscription is registered through
    // addListener.
    addListener(gameRepository.onBestScoresChanges((bestScores) -> GamesMenuFragment.this.onScoresChanged(menuContainer, bestScores)));

    final GamesMenuFragment fragment = this;

    // Initialize banner
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener can fire after the fragment is detached, when no activity can host the ad.
        if (fragment.getActivity() == null) {
          return;
        }
        // Before layout the view's width would be zero, which is why creation waits for this
        // callback.
        adsController = adManager.createFragmentSlotController(fragment, view.getWidth());
        adsController.onWordLoaded(null, R.id.ad_dfp_titlebar);
        // cleanup
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  /**
   * Ignores the score pair itself, because populateMenu reads the tracks again from the
   * repository.
   */
  public final void onScoresChanged(final ViewGroup menuContainer, Pair bestScores) {
    populateMenu(menuContainer);
  }

  public final void populateMenu(final ViewGroup menuContainer) {
    // Rebuilding has to start from an empty container, or a score change would append a second
    // copy of every item.
    if (menuContainer.getChildCount() > 0) {
      menuContainer.removeAllViews();
    }
    Observable<MenuItemView.ChallengeSelection> o = null;
    for (final Track track : gameRepository.getAvailableGames()) {
      MenuItemView view = new MenuItemView(getContext(), track);
      // Selections from all items are merged into one stream, so a single subscriber handles every
      // track. For example, three tracks give a, then a merged with b, then that merged with c.
      o = o == null ? view.selections() : o.mergeWith(view.selections());
      menuContainer.addView(view);
    }
    // With no available tracks there is nothing to subscribe to.
    if (o != null) {
      addListener(o.subscribe(new ErrorLoggingObserver<MenuItemView.ChallengeSelection>() {
        @Override public void onNext(MenuItemView.ChallengeSelection item) {
          GamesMenuFragment.this.startChallenge(item.getView(), item.getTrack(), item.getStage());
        }
      }));
    }
  }

  public final void startChallenge(View view, Track track, Stage stage) {
    // A locked stage stops here: its message appears in a tooltip above the tapped item and no
    // game starts.
    if (track.isLocked(stage)) {
      Logger2.d("Choose challenge is locked.");
      String message = track.getLockedMessage(getContext(), stage);
      tooltipHelper.showToolTip(getActivity(), view, message, null, Tooltip.Gravity.TOP, R.style.ToolTipLayoutWithoutAnimationStyle, false);
      return;
    }

    // The repository builds the game play session for the chosen track and stage, and the intent
    // carries it to the game screen.
    startActivity(GamePlayActivity.createIntent(getContext(), gameRepository.createGamePlay(track, stage)));
    Logger2.d("Choose challenge: %s", getString(stage.getLevel()));
  }
}
