package com.jalbenor.dictionary.model;

/**
 * Access-to-constructor tag to use.
 */
public final class ConstructorAccessTag {
}
