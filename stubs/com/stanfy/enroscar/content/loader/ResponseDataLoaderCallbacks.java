// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: loader callbacks for ResponseData results.
package com.stanfy.enroscar.content.loader;

import androidx.loader.app.LoaderManager;

/**
 * Loader callbacks whose data is a {@link ResponseData}.
 * @param <T> model type
 */
public interface ResponseDataLoaderCallbacks<T> extends LoaderManager.LoaderCallbacks<ResponseData<T>> {
}
