/*
 * Holds one Y1.d_2 constant built from "app_set_id" and 1, plus an array that contains only that
 * constant.
 */
package app.model;

public abstract class AppSetIdFeatures {

  public static final Y1.d_2 APP_SET_ID_FEATURE = new Y1.d_2("app_set_id", 1L);

  public static final Y1.d_2[] FEATURES = {APP_SET_ID_FEATURE};
}
