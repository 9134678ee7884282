/*
 * Holds the app's two custom permission names as string constants for code to reference.
 */
package mu.reefcube.btheretravel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="mu.reefcube.btheretravel.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="mu.reefcube.btheretravel.permission.MAPS_RECEIVE";
  }
}
