/*
 * Fills the BaseCustomAppLogic hooks. It registers the sound, games logic and games data managers
 * as beans, reads the new-content tooltip from string resources and creates a new
 * GamesMenuFragment on each call.
 */
package com.jalbenor.dictionary.bean;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.jalbenor.R;
import com.stanfy.enroscar.beans.BeansManager;

import games.question.GamesMenuFragment;

import app.games.GamesDataManager;
import app.games.GamesLogicManager;
import app.games.SoundManager;

public class CustomAppLogic extends BaseCustomAppLogic {

  public CustomAppLogic(Context context) {
    super(context);
  }

  @Override
  public String getNewContentTooltipText() {
    return getContext().getString(R.string.new_content_tooltip);
  }

  @Override
  public BeansManager.Editor initBeansManager(final BeansManager.Editor builder) {
    // Calling super first keeps whatever the base class registers, then adds these three bean
    // classes to the same editor.
    return super.initBeansManager(builder)
            .put(SoundManager.class)
            .put(GamesLogicManager.class)
            .put(GamesDataManager.class);
  }

  @Override
  public Fragment gamesMenuFragment() {
    return new GamesMenuFragment();
  }

}
