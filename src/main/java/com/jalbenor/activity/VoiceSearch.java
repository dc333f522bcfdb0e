/*
 * Runs one speech recognition session in a title-less activity and returns the recognized phrases
 * to its caller. createRecognizer starts listening, and the RecognitionListener callbacks move the
 * title and progress bar through preparing, recording and analyzing states. Results finish the
 * activity with RESULT_OK and the phrase list. An error stores a message and shows a dialog whose
 * positive button starts a fresh recognizer and whose negative button cancels. The cancel button
 * stops recognition and returns RESULT_CANCELED.
 */
package com.jalbenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbenor.AppLogger;
import com.jalbenor.R;

import java.util.ArrayList;

public class VoiceSearch extends Activity implements RecognitionListener, View.OnClickListener {
	
	private static final int DLG_ERROR = 123;
	
	private SpeechRecognizer mRecognizer;
	private TextView mTitle;
	private ProgressBar mProgress;
	private Button mButton;
	/**
	 * Kept in instance state so a recreated activity can still show the error dialog's text.
	 */
	private String errorMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.search_dialog_null_background);
		setContentView(R.layout.activity_voice_search);
		if (savedInstanceState != null) {
			errorMsg = savedInstanceState.getString("err");
		}
		mTitle = (TextView) findViewById(R.id.activity_voice_search_title);
		mProgress = (ProgressBar) findViewById(R.id.activity_voice_search_progress);
		mButton = (Button) findViewById(R.id.activity_voice_search_button);
		mButton.setOnClickListener(this);
		createRecognizer();
	}

	private void createRecognizer() {
		mRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
		mRecognizer.setRecognitionListener(this);
		Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
		// Copies the launching intent's extras onto the recognition request, so the caller
		// configures recognition.
		intent.putExtras(getIntent());
		mTitle.setText(R.string.label_preparing);
		// Stays indeterminate until onReadyForSpeech switches the bar to show loudness levels.
		mProgress.setIndeterminate(true);
		mRecognizer.startListening(intent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// A managed dialog is built once per id, so the message set here can go stale;
		// onPrepareDialog refreshes it on every showDialog.
		return id == DLG_ERROR ? new AlertDialog.Builder(this)
				.setTitle(R.string.alert_voice_search_error_title)
				.setMessage(errorMsg)
				.setPositiveButton(R.string.alert_voice_search_error_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry replaces the recognizer rather than restarting it, and destroys
						// the old one first.
						mRecognizer.destroy();
						createRecognizer();
					}
				})
				.setNegativeButton(R.string.alert_voice_search_error_negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_CANCELED);
						finish();
					}
				})
				.create()
				: super.onCreateDialog(id);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DLG_ERROR) {
			((AlertDialog) dialog).setMessage(errorMsg);
		}
	}
	
	@Override
	protected void onDestroy() {
		mRecognizer.destroy();
		super.onDestroy();
	}

	@Override
	public void onBeginningOfSpeech() {
		AppLogger.logEvent("语音 - 搜索 - 开始");
	}

	@Override
	public void onBufferReceived(byte[] buffer) { }

	@Override
	public void onEndOfSpeech() {
		mProgress.setIndeterminate(true);
		mTitle.setText(R.string.label_analyzing);
	}

	@Override
	public void onError(int error) {
		CharSequence errStr;
		switch(error) {
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				errStr = getText(R.string.voice_search_error_network_timeout);
				break;
			case SpeechRecognizer.ERROR_NETWORK:
				errStr = getText(R.string.voice_search_error_network);
				break;
			default:
				// Every other error code falls back to the generic message.
				errStr = getString(R.string.common_voice_search_error_message);
		}
		errorMsg = String.valueOf(errStr);
		AppLogger.logEvent("语音 - 搜索 - 失败", "error", errorMsg);
		showDialog(DLG_ERROR);
	}

	@Override
	public void onEvent(int eventType, Bundle params) { }

	@Override
	public void onPartialResults(Bundle partialResults) { }

	@Override
	public void onReadyForSpeech(Bundle params) {
		mProgress.setIndeterminate(false);
		mTitle.setText(R.string.label_recording);
	}

	@Override
	public void onResults(Bundle results) {
		Intent intent = new Intent();
		ArrayList<String> all = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Logs the phrase count, 0 when the bundle has no result list. The list itself, even if
		// null, is returned as is.
		AppLogger.logEvent("语音 - 搜索 - 结果", "results", String.valueOf(all != null ? all.size() : 0));
		intent.putExtra(RecognizerIntent.EXTRA_RESULTS, all);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		// Scales the level by 3.33 for the progress bar and clamps negatives to zero. For example,
		// 6 dB gives 19 and -2 dB gives 0.
		mProgress.setProgress(Math.max(0, (int) (rmsdB * 3.33f)));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.activity_voice_search_button:
				AppLogger.logEvent("语音 - 搜索 - 取消");
				// Cancels the recognizer before finishing; onDestroy still destroys it afterwards.
				mRecognizer.cancel();
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("err", errorMsg);
	}

}
