package com.jalbenor.dictionary.activity.ads;

import com.jalbenor.dictionary.model.WordRecord;

/**
 * Base for ad event listeners. Every hook is a no-op, so subclasses override only what they need.
 * presenter is set through AdEventAdapterInjector and may be null.
 */
public abstract class AdEventAdapter {
    public AbstractAdLoader presenter;

    public void onStart() {
        // no op
    }

    public void onWordChanged(WordRecord word, int sourceTabIndex, int destTabIndex, boolean afterConfigChange) {
        // no op
    }

    public void onWordAdvanced(WordRecord word, int selectedModuleType, int wordOrdinal) {
        // no op
    }

    public void onWordShown(WordRecord word, int selectedModuleType) {
        // no op
    }

    public void onWordLoaded(WordRecord word, int selectedModuleType) {
        // no op
    }

    public void onEvent(String category, String action, String label, String value) {
        // no op
    }

    public void onClose() {
        // no op
    }

    public void onCleared() {
        // no op
    }

    public void onSizeChanged(int w, int h) {
        // no op
    }
}
