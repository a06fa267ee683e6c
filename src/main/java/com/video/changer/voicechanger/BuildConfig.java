package com.video.changer.voicechanger;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
