package mu.reefcube.btheretravel;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
