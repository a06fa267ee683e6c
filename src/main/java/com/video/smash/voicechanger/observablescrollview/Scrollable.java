package com.video.smash.voicechanger.observablescrollview;

import android.view.ViewGroup;

/**
 * A view whose vertical scroll position, in pixels, can be read, set and observed. Several
 * callbacks can be registered at once with add, remove and clear. setScrollViewCallbacks is
 * deprecated, so prefer addScrollViewCallbacks.
 */
public interface Scrollable {

    /**
     * Get the current vertical scroll position.  This is is strictly in pixels. This is analogous
     * what can be expected from {@link android.view.View#getScrollY()}
     */
    int getCurrentScrollY();

    /**
     * Scroll the view vertically so that mScrollY is defined by y.
     *
     * @param y Desired pixel position of the view's top.
     */
    void scrollVerticallyTo(int y);

    /**
     * Add provided {@link ObservableScrollViewCallbacks} to list.
     *
     * @param scrollViewCallbacks Callbacks.
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks scrollViewCallbacks);

    /**
     * Clear all {@link ObservableScrollViewCallbacks} from list.
     */
    void clearScrollViewCallbacks();

    /**
     * Remove provided {@link ObservableScrollViewCallbacks} from list .
     *
     * @param scrollViewCallbacks Callback that was added earlier.
     */
    void removeScrollViewCallbacks(ObservableScrollViewCallbacks scrollViewCallbacks);

    /**
     * Set provided {@link ObservableScrollViewCallbacks} to the callback list.
     *
     * @param listener Callbacks.
     */
    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Call to set the viewgroup that will recieve touch events intended for this view.
     *
     * @param scrollOverlayView : view that will recieve touch events not intended for this
     *                          view.
     */
    void setTouchInterceptionViewGroup(ViewGroup scrollOverlayView);
}
