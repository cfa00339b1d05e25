package com.quarelix.weiliang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
