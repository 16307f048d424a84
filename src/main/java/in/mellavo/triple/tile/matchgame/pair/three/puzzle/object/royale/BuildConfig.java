package in.mellavo.triple.tile.matchgame.pair.three.puzzle.object.royale;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "in.mellavo.triple.tile.matchgame.pair.three.puzzle.object.royale";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.109.1";
  public static final int VERSION_CODE = 109;
}
