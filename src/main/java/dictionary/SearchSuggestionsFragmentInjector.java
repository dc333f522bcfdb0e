/*
 * Writes the given DAO straight into the suggestions fragment's field, replacing whatever it held
 * before.
 */
package dictionary;

import com.jalbenor.dictionary.activity.dictionary.SearchSuggestionsFragment;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;

/**
 * Sets the suggestions list's DAO.
 */
public final class SearchSuggestionsFragmentInjector {

  public static void injectSearchSuggestionsDao(SearchSuggestionsFragment instance, SearchSuggestionsDao dao) {
    instance.searchSuggestionsDao = dao;
  }
}
