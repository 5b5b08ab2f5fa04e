/*
 * Holds fixed build constants for the app; DEBUG comes from parsing the literal "true", so it is
 * true for this build.
 */
package app.sign;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.mm.qkksign";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.mm.qkksign";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
