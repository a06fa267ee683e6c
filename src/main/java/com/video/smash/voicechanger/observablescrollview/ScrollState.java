package com.video.smash.voicechanger.observablescrollview;

/**
 * Direction passed to onUpOrCancelMotionEvent when a touch gesture ends.
 */
public enum ScrollState {
    STOP,
    UP, // Scroll content up.
    DOWN // Scroll content down.
}
