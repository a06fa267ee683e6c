package com.video.smash.voicechanger.observablescrollview;

/**
 * Receives scroll and touch events from a Scrollable. onScrollChanged can also fire on layout
 * passes, not only when the user drags.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * Called when the ScrollView is scrolled or every layout pass.
     *
     * @param scrollY     used to calculate float without the header.
     * @param firstScroll true only when first scroll.
     * @param dragging    true if the view is being dragged by user.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when some motion down event happen in scroll
     */
    void onDownMotionEvent();

    /**
     * Called when some motion Up/Cancel event happen in scroll
     *
     * @param scrollState state of scroller.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
