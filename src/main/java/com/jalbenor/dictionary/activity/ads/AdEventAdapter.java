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

    /*
     * The screens call the same hooks under these names as well.
     */

    /** Same as {@link #onStart()}: drops every ad this adapter made. */
    public final void destroy() {
        onStart();
    }

    /** Same as {@link #onCleared()}: stops refreshing until resumed. */
    public final void pause() {
        onCleared();
    }

    /** Same as {@link #onClose()}: refreshes again. */
    public final void resume() {
        onClose();
    }

    /** Same as {@link #onWordLoaded}: loads the ad of the slot with this view id. */
    public final void reload(WordRecord word, int viewId) {
        onWordLoaded(word, viewId);
    }

    /** Same as {@link #onWordLoaded}. */
    public final void setupAd(WordRecord word, int viewId) {
        onWordLoaded(word, viewId);
    }

    /** Same as {@link #onWordChanged}: loads this ad unit into the view, as an adaptive banner when asked. */
    public final void loadNativeAd(WordRecord word, int viewId, int adUnitId, boolean adaptive) {
        onWordChanged(word, viewId, adUnitId, adaptive);
    }

    /** Same as {@link #onWordAdvanced}: loads this ad unit into the view. */
    public final void loadBottomNativeAd(WordRecord word, int viewId, int adUnitId) {
        onWordAdvanced(word, viewId, adUnitId);
    }
}
