/*
 * A checked exception that carries a message and an underlying reason.
 */
package com.jalbenor.dictionary.data.realm;

public class RealmMigrationException extends Exception {

    public RealmMigrationException(final String message, final Throwable reason) {
        super(message, reason);
    }
}
