/*
 * Turns a speech recognizer's result Intent into (transcript, confidence) pairs for words found in
 * the dictionary, running off the main thread as an AsyncTask. doInBackground reads the
 * transcripts and optional scores, pairs them, then keeps only pairs whose word wordExists finds
 * through a ContentResolver query.
 */
package com.jalbenor.dictionary.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;

import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.model.WordRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class VoiceResultsTask extends AsyncTask<Intent, Void, List<androidx.core.util.Pair<String, Float>>> {
  public final ContentResolver resolver;

  public VoiceResultsTask(ContentResolver resolver) {
    this.resolver = resolver;
  }

  @Override
  public List<androidx.core.util.Pair<String, Float>> doInBackground(Intent... params) {
    // Returns null, not an empty list, when no Intent was given or the task was cancelled.
    if (params == null || params.length == 0 || isCancelled()) {
      return null;
    }
    Intent data = params[0];
    ArrayList<String> requestedTranscripts = data.getStringArrayListExtra(
        RecognizerIntent.EXTRA_RESULTS);
    float[] confidences =
        data.getFloatArrayExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES);
    if (confidences != null) {
      Timber.d("Voice recognition confidence scores: %s",
          Arrays.toString(confidences));
    } else {
      Timber.d("Voice recognition confidence scores are absent");
    }

    final String[] requestedVoiceResults = requestedTranscripts.toArray(new String[0]);

    List<androidx.core.util.Pair<String, Float>> voiceResults = new LinkedList<>();
    if (confidences != null) {
      List<Float> confidencesList = new LinkedList<>();
      for (float confidence : confidences) {
        confidencesList.add(confidence);
      }
      // Scores are sorted highest first on their own and then matched to transcripts by position,
      // so scores [0.4, 0.9] give the first transcript 0.9 and the second 0.4.
      Collections.sort(confidencesList,
          (o1, o2) -> compareDescending(o1, o2));

      for (int i = 0; i < requestedVoiceResults.length; i++) {
        voiceResults.add(new androidx.core.util.Pair<>(requestedVoiceResults[i], confidencesList
            .get(i)));
      }
    } else {
      for (String result : requestedVoiceResults) {
        // Without scores, each transcript gets confidence 1.0.
        voiceResults.add(new androidx.core.util.Pair<>(result, 1.0f));
      }
    }

    List<androidx.core.util.Pair<String, Float>> existingVoiceResults = new LinkedList<>();
    for (androidx.core.util.Pair<String, Float> pair : voiceResults) {
      // Runs one query per transcript and keeps the recognizer's order in the filtered list.
      if (wordExists(resolver, pair.first)) {
        existingVoiceResults.add(pair);
      }
    }
    return existingVoiceResults;
  }

  public static int compareDescending(Float lhs, Float rhs) {
    // Arguments are swapped, so comparing 0.4 with 0.9 gives a positive result and 0.9 sorts
    // first.
    return rhs.compareTo(lhs);
  }

  public static boolean wordExists(ContentResolver resolver, String title) {
    Cursor cursor = null;
    try {
      cursor = resolver.query(Data.uri().wordContent(title), WordRecord.Contract.PROJECTION_SHORT, null, null, null);
      // True only when a cursor with at least one row comes back; a null cursor or a thrown query
      // gives false, and the cursor is passed to AppUtils.closeCursor in every case.
      return cursor != null && cursor.moveToFirst();
    } catch (Throwable e) {
      Timber.e(e, "Query failed");
    } finally {
      AppUtils.closeCursor(cursor);
    }
    return false;
  }
}
