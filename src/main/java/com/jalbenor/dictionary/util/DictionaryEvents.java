package com.jalbenor.dictionary.util;

import com.jalbenor.dictionary.model.WordRecord;

import j$.time.LocalDate;

import qm.a_2;

/**
 * Publishes the word-of-the-day date and definition being opened or closed; the close methods push
 * null into the same stream as the open value.
 */
public class DictionaryEvents {
  public final a_2<LocalDate> wotdDateSubject = a_2.b0();
  public final a_2<WordRecord> definitionSubject = a_2.b0();

  public dm.e_2<WordRecord> observeDefinition() {
    return definitionSubject
        .E(fm.a_2.b());
  }

  public dm.e_2<LocalDate> observeWotd() {
    return wotdDateSubject
        .E(fm.a_2.b());
  }

  public void closeDefinition() {
    sm.a_2.d("onDefinitionClosed");
    // Null marks the closed state; openDefinition passes the record itself.
    definitionSubject.a(null);
  }

  public void openDefinition(WordRecord wr) {
    sm.a_2.d("onDefinitionOpened %s", wr);
    definitionSubject.a(wr);
  }

  public void closeWotd() {
    sm.a_2.d("onWotdClosed");
    // Null marks the closed state; openWotd passes the date itself.
    wotdDateSubject.a(null);
  }

  public void openWotd(LocalDate date) {
    sm.a_2.d("onWotdOpened %s", date);
    wotdDateSubject.a(date);
  }
}
