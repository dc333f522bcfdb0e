package com.jalbenor.dictionary.activity.ads;

/**
 * No-op default implementation of {@link AdEventAdapter}.
 */
public class DefaultAdEventAdapter extends AdEventAdapter {
}
