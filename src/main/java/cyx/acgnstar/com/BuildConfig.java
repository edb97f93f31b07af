package cyx.acgnstar.com;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cyx.acgnstar.com";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 10035;
  public static final String VERSION_NAME = "1.0.35";
}
