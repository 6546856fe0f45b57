package com.dranotro.menu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dranotro.menu.selly";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sellyType1";
  public static final int VERSION_CODE = 65;
  public static final String VERSION_NAME = "2.6.5";
  public static final String API_URL = "https://my.menu-backend.example/dbapi/menu/";
  public static final int DEFAULT_CONTENT_DELIVERY_TYPE = 2;
  public static final String FLAVOR_client = "selly";
  public static final String FLAVOR_type = "type1";
  public static final boolean LOAD_CURRENT_DAY_ONLY = false;
  public static final boolean SHOW_NUTRITION_TONS = true;
  public static final boolean USE_CACHING = true;
  public static final boolean UPDATE_CHECK = true;
  public static final boolean HAS_CUSTOM_TITLE = false;
  public static final boolean HAS_CONTENT = true;
  public static final boolean DEFAULT_ORIENTATION_LANDSCAPE = true;
  public static final boolean DEFAULT_SHOW_DETAILS_DIALOG = false;
  public static final boolean DEFAULT_SHOW_NUTRITION_FACTS = true;
  public static final boolean DEFAULT_SHOW_JUST_CONTAINED = false;
  public static final boolean DEFAULT_SHOW_DAILY_ALLERGENS = false;
  public static final String DEFAULT_DAY_CHANGE = "23:59";
  public static final int SHOW_NUTRITION_COLUMNS = 7;
  public static final int SHOW_NUTRITION_ROWS = 4095;
  public static final boolean SHOW_SUBALLERGENS = true;
}
