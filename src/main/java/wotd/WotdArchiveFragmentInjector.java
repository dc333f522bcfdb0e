/*
 * Assigns the word-of-the-day source and the events directly to WotdArchiveFragment fields; the
 * events object goes into the field named wotdDateSource.
 */
package wotd;

import com.jalbenor.dictionary.activity.wotd.WotdArchiveFragment;
import com.jalbenor.dictionary.data.WotdUnit;
import com.jalbenor.dictionary.util.DictionaryEvents;

/**
 * Sets the archive's word-of-the-day source and date events.
 */
public final class WotdArchiveFragmentInjector {

  public static void injectWotdUnit(WotdArchiveFragment instance, WotdUnit wotdUnit) {
    instance.wotdUnit = wotdUnit;
  }

  public static void injectEvents(WotdArchiveFragment instance, DictionaryEvents events) {
    instance.wotdDateSource = events;
  }
}
