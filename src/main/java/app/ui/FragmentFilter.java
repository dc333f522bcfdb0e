/*
 * Predicate that decides whether a given DictionaryListener is accepted.
 */
package app.ui;

public interface FragmentFilter {

  boolean accepts(DictionaryListener fragment);

}
