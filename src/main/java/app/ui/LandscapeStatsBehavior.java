/*
 * Activity behavior that records a landscape-mode event through the stats manager when its host is
 * created in landscape orientation. The nested Factory creates one such behavior for each host
 * activity.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalbenor.dictionary.util.MWStatsManager;
import com.stanfy.enroscar.activities.ActivityBehaviorFactory;
import com.stanfy.enroscar.activities.BaseActivityBehavior;

public class LandscapeStatsBehavior extends BaseActivityBehavior {

  public LandscapeStatsBehavior(final Activity host) {
    super(host);
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The orientation is checked only in onCreate, so a rotation that does not re-create the
    // activity records nothing.
    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      MWStatsManager.event(getActivity(), MWStatsManager.Event.LandscapeMode);
    }
  }

  public static class Factory extends ActivityBehaviorFactory {

    @Override public BaseActivityBehavior createBehavior(final Activity host) {
      return new LandscapeStatsBehavior(host);
    }

  }

}
