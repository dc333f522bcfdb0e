/*
 * A checked exception that carries a message and an underlying cause.
 */
package com.jalbenor.dictionary.data.realm;

public class RealmInitException extends Exception {

    public RealmInitException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
