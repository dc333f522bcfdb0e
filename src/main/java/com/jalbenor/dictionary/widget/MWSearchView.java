/*
 * Wraps a query field, a voice button and a clear button into a search bar that expands by showing
 * a suggestions fragment in the host activity's search_expanded_content container and collapses by
 * removing it. Focus drives most of the flow: gaining focus expands the bar and posts a focus
 * event, losing it hides the keyboard and posts the opposite event, and each text change is
 * forwarded to the suggestions fragment. The isExpanded flag is shared by expand, collapse, the
 * back-key handler and saved state; the listeners are told only when it actually flips. Voice
 * search builds either a web-search or a recognizer intent from the SearchableInfo of
 * DictionaryActivity.
 */
package com.jalbenor.dictionary.widget;

import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.SearchSuggestionsFragment;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.jalbenor.dictionary.util.ToastUtils;
import com.stanfy.enroscar.views.GUIUtils;

import java.util.Locale;

import app.events.EventBus;
import app.events.SearchViewGotFocusEvent;
import app.events.SearchViewLostFocusEvent;

import logging.Logger2;

/**
 * Custom search view with voice search and a suggestions fragment.
 *
 */
public class MWSearchView extends LinearLayout {

	/**
	 * Tag used both to look up the suggestions fragment and to add it, so each expand reuses any
	 * fragment already present instead of stacking a second one.
	 */
	public static final String TAG_SUGGESTION_FRAGMENT = "suggestion";

	@BindView(R.id.search_voice_btn)
	ImageView searchVoiceBtn;
	@BindView(R.id.search_src_text)
	EditText queryTextView;
	@BindView(R.id.search_plate)
	View searchPlate;
    @BindView(R.id.search_close_btn)
    ImageView searchClearView;

	/**
	 * Told with the new state only when expand or collapse actually flips isExpanded, not on
	 * repeated calls.
	 */
	private OnSearchExpandChangeListener onSearchExpandListener;
	/**
	 * Gets the query text when the keyboard's search or go action is pressed, and only for a
	 * non-empty query.
	 */
	private OnSearchFinishedListener onSearchFinishedListener;
	/**
	 * True while the suggestions content is shown; restored from SavedState and cleared by
	 * collapse.
	 */
	private boolean isExpanded = false;
	/**
	 * Null when the system has no searchable configuration for DictionaryActivity, in which case
	 * hasVoiceSearch reports false and the voice button stays hidden.
	 */
	private SearchableInfo searchableInfo;

	/**
	 * Wrapped with DrawableCompat so updateIconsTint can tint it on every API level.
	 */
	private Drawable searchHintIcon;

	public MWSearchView(Context context) {
		super(context);
		init(context);
	}

	public MWSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MWSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Back-key handling in two steps while expanded: the first press only hides the keyboard if
	 * hideKeyboard reports it did so, and a later press clears the text and focus and collapses.
	 * When collapsed the key is not consumed and goes on to normal handling.
	 */
	private final View.OnKeyListener searchEditTextLayoutListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

				if (isExpanded) {
					if (setImeVisibility(false)) {
						return true;
					} else {
						queryTextView.setText("");
						clearFocus();
						collapse(true);
						return true;
					}
				}
			}

			return false;
		}
	};

	/**
	 * Static accessor used from the anonymous TextWatcher to read the flag of the enclosing view.
	 */
	private static boolean isViewExpanded(MWSearchView searchView) {
		return searchView.isExpanded;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Runs before the input method sees the key, so the back press can be caught while the
		// keyboard is still up rather than being swallowed by it.
		return searchEditTextLayoutListener.onKey(this, event.getKeyCode(), event) || super.dispatchKeyEventPreIme(event);
	}

	private void callSearchListener() {
		CharSequence query = queryTextView.getText();
		if (query != null && query.length() > 0) {
			if (onSearchFinishedListener != null) {
				onSearchFinishedListener.onSearchFinished(query.toString());
			}
		}
	}

	public CharSequence getQuery() {
		return queryTextView.getText();
	}

	/**
	 * Must run from every constructor: it inflates the layout, binds the view fields and installs
	 * all listeners that the rest of the class relies on.
	 */
	public void init(Context context) {
		// The layout is inflated into this view itself, so the bound fields come from its own
		// children.
		ButterKnife.bind(this, inflate(context, R.layout.mw_search_view, this));

		setOrientation(HORIZONTAL);
		SearchManager searchMan = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
		// Looks up the searchable configuration of DictionaryActivity rather than of the current
		// host, so voice settings come from that activity's declaration.
		searchableInfo = searchMan.getSearchableInfo(new ComponentName(context, DictionaryActivity.class));

		searchVoiceBtn.setOnClickListener(v -> startVoiceSearch());

		setupVoiceButton(context);

		searchHintIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_search));
		// Sets the initial tint of the hint icon and, if a background is present, the background
		// color.
		updateIconsTint(ContextCompat.getColor(context, R.color.fake_search_view_content));


        // Tint search close button
        Drawable closeDrawable = DrawableCompat.wrap(searchClearView.getDrawable());
        // The close icon follows the query text's color state list, so it changes color in the
        // same states as the text.
        DrawableCompat.setTintList(closeDrawable, queryTextView.getTextColors());
        searchClearView.setImageDrawable(closeDrawable);
        searchClearView.setOnClickListener(v -> onCloseClicked());

		queryTextView.setOnEditorActionListener((v, actionId, event) -> {
            // Both search and go actions are treated as submitting the query; returning true stops
            // the editor's default action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO) {

                callSearchListener();
                GUIUtils.hideSoftInput(v);

                return true;
            }
            return false;
        });
		// Gaining focus expands when collapsed (and expand then leaves focus alone), or just shows
		// the keyboard when already expanded; losing focus only hides the keyboard and does not
		// collapse.
		queryTextView.setOnFocusChangeListener((v, hasFocus) -> {
            Object event;
            if (hasFocus) {
                if (isExpanded) {
                    setImeVisibility(true);
                } else {
                    expand(false);
                }
                event = new SearchViewGotFocusEvent();
            } else {
                setImeVisibility(false);
                event = new SearchViewLostFocusEvent();
            }
            EventBus.post(event);
            // Re-evaluated on focus change because the clear button is shown only when the field
            // has focus and text.
            updateClearButtonVisibility();
        });

        queryTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshClearButton(MWSearchView.this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing can reach a focused field whose bar has been collapsed, so it is expanded
                // again before suggestions load.
                if (queryTextView.hasFocus() && !isViewExpanded(MWSearchView.this)) {
                    expand(false);
                }

                // Returns null when no fragment manager is found or no fragment with the tag
                // exists, in which case the text is not forwarded.
                SearchSuggestionsFragment suggestionsFragment = fetchSuggestionsFragment(MWSearchView.this);
                if (suggestionsFragment != null) {
                    suggestionsFragment.loadSuggestions(s.toString());
                }
            }

        });

		// The field starts unfocusable so it cannot take focus, and so trigger expand through the
		// focus listener, before the view is attached; onAttachedToWindow turns focus back on.
		queryTextView.setFocusableInTouchMode(false);
		queryTextView.setFocusable(false);
	}

	public boolean isInToolbar() {
		// True only when the direct parent is a Toolbar, not a deeper ancestor.
		return getParent() instanceof Toolbar;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-enables focus only once, on the first attach after init.
		if (!queryTextView.isFocusable()) {
			queryTextView.setFocusableInTouchMode(true);
			queryTextView.setFocusable(true);
		}
	}

	private SearchSuggestionsFragment fetchSuggestionsFragment(MWSearchView searchView) {
		return searchView.getSearchSuggestionsFragment();
	}

	public void setOnSearchExpandListener(OnSearchExpandChangeListener onSearchExpandListener) {
		this.onSearchExpandListener = onSearchExpandListener;
	}

	public void setOnSearchFinishedListener(OnSearchFinishedListener onSearchFinishedListener) {
		this.onSearchFinishedListener = onSearchFinishedListener;
	}

	public void setQuery(CharSequence query) {
		queryTextView.setText(query);
	}

	public void showSearchQuery(boolean show) {
		// INVISIBLE keeps the plate's space in the layout, so hiding the query does not shift
		// neighbouring views.
		searchPlate.setVisibility(show ? VISIBLE : View.INVISIBLE);
	}

	private static void refreshClearButton(MWSearchView mwSearchView) {
		mwSearchView.updateClearButtonVisibility();
	}

	/**
	 * Web-search variant: the web language model from the basic intent, plus the search activity's
	 * short component name as calling package, or null when the configuration names none.
	 */
	private Intent createVoiceWebSearchIntent(SearchableInfo searchable) {
		Intent voiceIntent = createBasicVoiceWebSearchIntent();

		// Add voice search extras
		ComponentName searchActivity = searchable.getSearchActivity();
		String searchActivityStr = searchActivity == null ? null : searchActivity.flattenToShortString();
		voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, searchActivityStr);

		return voiceIntent;
	}

	/**
	 * Recognizer variant that reads each voice setting from the searchable configuration, where a
	 * resource id or count of zero means unset and keeps the default: free-form model, no prompt,
	 * English and ten results.
	 */
	private Intent createVoiceAppSearchIntent(SearchableInfo searchable) {
		Intent voiceIntent = createBasicVoiceAppSearchIntent();
		ComponentName searchActivity = searchable.getSearchActivity();

		// Now, build the intent
		String languageModel = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;
		String prompt = null;
		String language = Locale.ENGLISH.getLanguage();
		int maxResults = 10;

		if (searchable.getVoiceLanguageModeId() != 0) {
			languageModel = getResources().getString(searchable.getVoiceLanguageModeId());
		}
		if (searchable.getVoicePromptTextId() != 0) {
			prompt = getResources().getString(searchable.getVoicePromptTextId());
		}
		if (searchable.getVoiceLanguageId() != 0) {
			language = getResources().getString(searchable.getVoiceLanguageId());
		}
		if (searchable.getVoiceMaxResults() != 0) {
			maxResults = searchable.getVoiceMaxResults();
		}
		voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
		String searchActivityStr = searchActivity == null ? null : searchActivity.flattenToShortString();
		voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, searchActivityStr);

		// Add the values that configure forwarding the results
		int intentFlags = PendingIntent.FLAG_ONE_SHOT
				| PendingIntent.FLAG_MUTABLE;
		Intent searchIntent = new Intent(Intent.ACTION_SEARCH);
		// Targets the configured search activity explicitly; a null component leaves the intent
		// unresolved by component.
		searchIntent.setComponent(searchActivity);
		PendingIntent pending = PendingIntent.getActivity(getContext(), 0, searchIntent, intentFlags);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, pending);

		voiceIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, Bundle.EMPTY);
		return voiceIntent;
	}

	/**
	 * Creates a basic recognizer intent with the {@link Intent#FLAG_ACTIVITY_NEW_TASK} flag set.
	 *
	 * @return A new voice recognizer intent with the new task flag set.
	 */
	private Intent createBasicVoiceAppSearchIntent() {
		// Used both to start recognition and, in hasVoiceSearch, to test whether any activity can
		// handle recognition.
		Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return voiceIntent;
	}

	/**
	 * Creates a basic voice web search intent with the web search language model and
	 * the {@link Intent#FLAG_ACTIVITY_NEW_TASK} flag set.
	 */
	private Intent createBasicVoiceWebSearchIntent() {
		// Also used by hasVoiceSearch as the probe for whether web voice search can be resolved.
		Intent voiceIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
		voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

		return voiceIntent;
	}

	/**
	 * Unwraps at most one ContextWrapper layer; if that base context is not a FragmentActivity the
	 * cast throws, the exception is logged and null is returned.
	 */
	private FragmentManager getFragmentManager() {
		try {
			if (getContext() instanceof FragmentActivity) {
				return ((FragmentActivity) getContext()).getSupportFragmentManager();
			} else if (getContext() instanceof ContextWrapper) {
				Context current = ((ContextWrapper) getContext()).getBaseContext();
				return ((FragmentActivity) current).getSupportFragmentManager();
			}
		} catch (Exception e) {
			Logger2.logException(e);
		}

		return null;
	}

	/**
	 * Same lookup as getFragmentManager but returns the activity; null when the context is neither
	 * a FragmentActivity nor a wrapper around one.
	 */
	private FragmentActivity getHostActivity() {
		try {
			if (getContext() instanceof FragmentActivity) {
				return (FragmentActivity) getContext();
			} else if (getContext() instanceof ContextWrapper) {
				Context current = ((ContextWrapper) getContext()).getBaseContext();
				return (FragmentActivity) current;
			}
		} catch (Exception e) {
			Logger2.logException(e);
		}

		return null;
	}

	private SearchSuggestionsFragment getSearchSuggestionsFragment() {
		FragmentManager fragmentManager = getFragmentManager();

		if (fragmentManager != null) {
			return (SearchSuggestionsFragment) fragmentManager.findFragmentByTag(TAG_SUGGESTION_FRAGMENT);
		} else {
			return null;
		}
	}

	/**
	 * Voice search counts as available only if the configuration enables it, names web search or
	 * the recognizer as the launch mode (web search wins when both are set) and the package
	 * manager resolves a default activity for that intent.
	 */
	private boolean hasVoiceSearch(Context context) {
		boolean hasVoiceSearch = false;
		if (searchableInfo != null && searchableInfo.getVoiceSearchEnabled()) {
			Intent testIntent = null;
			if (searchableInfo.getVoiceSearchLaunchWebSearch()) {
				testIntent = createBasicVoiceWebSearchIntent();
			} else if (searchableInfo.getVoiceSearchLaunchRecognizer()) {
				testIntent = createBasicVoiceAppSearchIntent();
			}
			if (testIntent != null) {
				PackageManager pm = context.getPackageManager();
				ResolveInfo ri = pm.resolveActivity(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
				hasVoiceSearch = ri != null;
			}
		}
		return hasVoiceSearch;
	}

	/**
	 * Reverse of showContentFragment: removes the tagged fragment and sets the container to GONE;
	 * commit is asynchronous, so removal happens after this returns.
	 */
	private void hideContentFragment() {

		final FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager == null) {
			Logger2.logWarning("Fragment Manager is null. Returning");
			return;
		}

		Fragment existing = fragmentManager.findFragmentByTag(TAG_SUGGESTION_FRAGMENT);
		if (existing != null) {
			fragmentManager.beginTransaction().remove(existing).commit();

		}
		final FragmentActivity activity = getHostActivity();

		if (activity != null) {
			View content = activity.findViewById(R.id.search_expanded_content);

			if (content != null) {
				content.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears any text and takes focus, which through the focus listener expands a collapsed bar.
	 */
	private void onCloseClicked() {
	    if (!TextUtils.isEmpty(getQuery())) {
            queryTextView.setText("");
        }
        queryTextView.requestFocus();
	}

	/**
	 * Selects the existing text so typing replaces it, then shows the keyboard and expands with
	 * focus.
	 */
	public void onSearchRequested() {
		requestFocusFromTouch();
		queryTextView.selectAll();

		setImeVisibility(true);
		expand(true);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Restores the flag and then collapses, so a bar saved as expanded has isExpanded true at
		// that point, hides its fragment and reports false to the expand listener; one saved
		// collapsed only loses focus and keyboard.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		isExpanded = ss.isExpanded;
		collapse(true);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.isExpanded = isExpanded;
		return ss;
	}

	/**
	 * Showing always reports true; hiding returns the result of hideKeyboard, which the back-key
	 * handler uses to decide whether a press only closed the keyboard.
	 */
	private boolean setImeVisibility(final boolean visible) {
		if (visible) {
			ToastUtils.showKeyboard(queryTextView);
			return true;
		} else {
			return ToastUtils.hideKeyboard(queryTextView);
		}
	}

	/**
	 * With the voice button visible the bar's right padding is zero; without it the bar takes the
	 * button's own right padding so the content keeps its inset.
	 */
	private void setupVoiceButton(Context context) {
		if (hasVoiceSearch(context)) {
			searchVoiceBtn.setVisibility(VISIBLE);
			setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
		} else {
			searchVoiceBtn.setVisibility(GONE);
			setPadding(getPaddingLeft(), getPaddingTop(), searchVoiceBtn.getPaddingRight(), getPaddingBottom());
		}
	}

    private void updateClearButtonVisibility() {
        // Fade duration comes from a shared integer resource so both directions animate for the
        // same time.
        int duration = getResources().getInteger(R.integer.animation_duration);
		if (queryTextView.getText().length() > 0 && queryTextView.hasFocus()) {
			if (searchClearView.getVisibility() != VISIBLE) {
			    // Fades in only when not already visible, so each keystroke does not restart the
			    // animation; the fade-out branch runs on every call.
			    ToastUtils.fadeIn(searchClearView, duration);
			}
		} else {
		    ToastUtils.fadeOut(searchClearView, duration);
		}
	}

	/**
	 * Pass focus to dummy view to trigger editText's focus listener, see {@link #queryTextView}
	 */
	@Override
	public void clearFocus() {
		// Focus moves to the focus_stealer view first so the field really loses focus and its
		// listener fires with hasFocus false.
		findViewById(R.id.focus_stealer).requestFocus();
		queryTextView.clearFocus();
	}

	/**
	 * Always hides the keyboard, even when already collapsed; the state change, fragment removal
	 * and listener call happen only on the expanded-to-collapsed transition.
	 */
	public void collapse(boolean clearFocus) {
		if (clearFocus) {
			clearFocus();
		}

		setImeVisibility(false);

		if (isExpanded) {

			isExpanded = false;
			hideContentFragment();

			if (onSearchExpandListener != null) {
				onSearchExpandListener.onSearchExpandChange(isExpanded);
			}
		}
	}

	/**
	 * Idempotent for state: a second call neither re-adds the fragment nor notifies, but grabFocus
	 * still requests focus each time.
	 */
	public void expand(boolean grabFocus) {
		if (!isExpanded) {

			isExpanded = true;
			showContentFragment();

			if (onSearchExpandListener != null) {
				onSearchExpandListener.onSearchExpandChange(isExpanded);
			}
		}

		if (grabFocus) {
			queryTextView.requestFocus();
		}
	}

	private void showContentFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager == null) {
			Logger2.logWarning("Fragment Manager is null. Returning");
			return;
		}

		// A fragment already present under the tag is reused as is; a new one is linked to this
		// view and seeded with the current query text.
		SearchSuggestionsFragment contentFragment = getSearchSuggestionsFragment();

		if (contentFragment == null) {
			contentFragment = new SearchSuggestionsFragment();
			contentFragment.setSearchView(this);
			contentFragment.loadSuggestions(queryTextView.getText().toString());
		}

		FragmentActivity host = getHostActivity();

		if (host != null ) {
			View visibleView = host.findViewById(R.id.search_expanded_content);

			if (visibleView != null) {
				visibleView.setVisibility(View.VISIBLE);
			}
		}
		// Replace, not add, so whatever was in the container is swapped for the suggestions
		// fragment.
		fragmentManager.beginTransaction()
				.replace(R.id.search_expanded_content, contentFragment, TAG_SUGGESTION_FRAGMENT)
				.commit();
	}

	public void startVoiceSearch() {
		// Offline devices get a toast and no intent is launched.
		if (NetworkMonitor.isOffline()) {
			ToastUtils.showToast(getContext(), R.string.voice_search_unavailable);
			return;
		}
		try {
			// Web search is checked first, matching hasVoiceSearch; if neither launch mode is set
			// nothing starts.
			if (searchableInfo.getVoiceSearchLaunchWebSearch()) {
				Intent searchWebIntent = createVoiceWebSearchIntent(searchableInfo);
				getContext().startActivity(searchWebIntent);
			} else if (searchableInfo.getVoiceSearchLaunchRecognizer()) {
				Intent searchAppIntent = createVoiceAppSearchIntent(searchableInfo);
				getContext().startActivity(searchAppIntent);
			}
		} catch (ActivityNotFoundException e) {
			Logger2.logError("Could not find voice search activity");
		}
	}

	/**
	 * The background is recolored only when the bar already has one, so a transparent bar stays
	 * transparent.
	 */
	public void updateIconsTint(int color) {
		DrawableCompat.setTint(searchHintIcon, color);
		queryTextView.setCompoundDrawablesWithIntrinsicBounds(searchHintIcon, null, null, null);

		if (getBackground() != null) {
			setBackgroundColor(color);
		}
	}

	/**
	 * Adds the expanded flag to the view's saved state so it survives recreation.
	 */
	public static class SavedState extends BaseSavedState {
		boolean isExpanded;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Written after the parent state and read back in the same order, as 1 or 0, where any
			// non-zero value means expanded.
			out.writeInt(isExpanded ? 1 : 0);
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		private SavedState(Parcel in) {
			super(in);
			isExpanded = in.readInt() != 0;
		}
	}

	public interface OnSearchExpandChangeListener {
		void onSearchExpandChange(boolean expanded);
	}

	public interface OnSearchFinishedListener {
		void onSearchFinished(String query);
	}

}
