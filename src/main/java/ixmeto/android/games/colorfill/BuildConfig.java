package ixmeto.android.games.colorfill;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
