/*
 * Tracks which word definition and which word-of-the-day date are open, using two BehaviorSubjects
 * that the open and close methods push into and observers read on the Android main thread. Closing
 * pushes null, so subscribers must treat null as nothing open. A new subscriber first receives the
 * latest pushed value.
 */
package com.jalbenor.dictionary.util;

import com.jalbenor.dictionary.model.WordRecord;

import java.time.LocalDate;

import rx.subjects.BehaviorSubject;

public class DictionaryEvents {
  public final BehaviorSubject<LocalDate> wotdDateSubject = BehaviorSubject.create();
  public final BehaviorSubject<WordRecord> definitionSubject = BehaviorSubject.create();

  public rx.Observable<WordRecord> observeDefinition() {
    return definitionSubject
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  public rx.Observable<LocalDate> observeWotd() {
    return wotdDateSubject
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  public void closeDefinition() {
    timber.log.Timber.d("onDefinitionClosed");
    definitionSubject.onNext(null);
  }

  public void openDefinition(WordRecord wr) {
    timber.log.Timber.d("onDefinitionOpened %s", wr);
    definitionSubject.onNext(wr);
  }

  public void closeWotd() {
    timber.log.Timber.d("onWotdClosed");
    wotdDateSubject.onNext(null);
  }

  public void openWotd(LocalDate date) {
    timber.log.Timber.d("onWotdOpened %s", date);
    wotdDateSubject.onNext(date);
  }
}
