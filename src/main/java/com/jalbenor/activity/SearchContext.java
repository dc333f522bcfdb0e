/*
 * Operations a host gives fragments for reaching the search index, definitions and searches.
 */
package com.jalbenor.activity;

import com.jalbenor.search.SearchIndex;
import com.jalbenor.search.WordDefinition;

public interface SearchContext {
	SearchIndex getSearchIndex();

	WordDefinition getWordDefinition();

	boolean performSearch(String query);

	void showTabDictionary();
}
