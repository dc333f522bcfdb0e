/*
 * Connects the search bar views of a HomeScreen activity. Gaining focus on the input shows the
 * cancel button, and losing focus hides it and closes the soft keyboard. Erase clears the input
 * and reopens the keyboard. Cancel clears the input and moves focus away. The audio button starts
 * a speech activity for a result under REQUEST_SPEECH_INPUT. The constructor needs the activity to
 * be a HomeScreen and its layout to contain the four search bar views.
 */
package com.jalbenor.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalbenor.MyAutoCompleteTextView;
import com.jalbenor.R;
import com.jalbenor.activity.HomeScreen;
import com.jalbenor.activity.VoiceSearch;

public class SearchBar implements View.OnFocusChangeListener, View.OnClickListener {

	private final InputMethodManager mImm;

    /**
     * Request code for the speech activity started with startActivityForResult. The result comes
     * back to the HomeScreen activity under this code.
     */
    public final static int REQUEST_SPEECH_INPUT = 10000;

	/**
	 * May be null. Cancel then sends focus to the tab host instead.
	 */
	private final View mFocusTarget;

	private final MyAutoCompleteTextView mInput;
	private final ImageButton mButtonAudio;
	private final ImageButton mButtonErase;
	private final ImageButton mButtonCancel;

	private final HomeScreen mHomeScreen;
	private final boolean mHasSpeech;

	public SearchBar(Activity activity, View focusTarget) {
		mImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mFocusTarget = focusTarget;

		mInput = (MyAutoCompleteTextView) activity.findViewById(R.id.search_bar_input);
		mButtonAudio = (ImageButton) activity.findViewById(R.id.search_bar_audio);
		mButtonErase = (ImageButton) activity.findViewById(R.id.search_bar_erase_input);
		mButtonCancel = (ImageButton) activity.findViewById(R.id.search_bar_cancel);
		// Casting here throws ClassCastException for any activity that is not a HomeScreen.
		mHomeScreen = (HomeScreen) activity;
		mHasSpeech = true;

		mInput.setOnFocusChangeListener(this);
		mButtonErase.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mButtonAudio.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			mButtonCancel.setVisibility(View.VISIBLE);
		} else {
			mButtonCancel.setVisibility(View.GONE);
			// Closes the keyboard that was opened for the input once focus leaves it.
			mImm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_bar_erase_input:
				mInput.setText(null);
                mInput.requestFocus();
                mImm.showSoftInput(mInput, 0);
				break;
			case R.id.search_bar_audio:
				performAudioSearch();
				break;
			case R.id.search_bar_cancel:
				mInput.setText(null);
				// requestFocus returns false when the target cannot take focus. Falling back to
				// the tab host still moves focus off the input, which triggers onFocusChange to
				// hide the cancel button and the keyboard.
				boolean success = false;
				if (mFocusTarget != null) {
					success = mFocusTarget.requestFocus();
				}
				if (!success) {
					mHomeScreen.getTabHost().requestFocus();
				}
				break;
		}
	}

	private void performAudioSearch() {
		if (mHasSpeech) {
			try {
                Intent intent;
                // Uses the in-app VoiceSearch activity when a recognition service is available.
                // Both choices receive the free-form language model extra.
                if (SpeechRecognizer.isRecognitionAvailable(mHomeScreen)) {
                    intent = new Intent(mHomeScreen, VoiceSearch.class);
                } else { // fall back to the system speech recognition activity
                    intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                }
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                mHomeScreen.startActivityForResult(intent, REQUEST_SPEECH_INPUT);
            } catch (ActivityNotFoundException ex) {
				Toast.makeText(mHomeScreen,"请安装Google语音搜索",Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		} else {
			new AlertDialog.Builder(mHomeScreen)
					.setTitle(R.string.alert_speech_not_available_title)
					.setMessage(R.string.alert_speech_not_available_message)
					.setPositiveButton(
							R.string.alert_speech_not_available_positive, null)
					.show();
		}
	}

	public MyAutoCompleteTextView getInputBox() {
		return mInput;
	}

	public ImageButton getCancelButton() {
		return mButtonCancel;
	}

	public ImageButton getAudioButton() {
		return mButtonAudio;
	}
}
