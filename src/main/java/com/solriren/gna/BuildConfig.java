package com.solriren.gna;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
