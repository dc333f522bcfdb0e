/*
 * Returns its argument unchanged, throwing a message-less NullPointerException when it is null.
 */
package com.jalbenor.dictionary.util;

public final class ObjectUtils {
  public static <T> T requireNonNull(T object) {
    if (object == null) {
      throw new NullPointerException();
    }
    return object;
  }
}
