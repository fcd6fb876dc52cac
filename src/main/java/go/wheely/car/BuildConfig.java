package go.wheely.car;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
