/*
 * Holds 60 integer constants, one per drawable name, for other code to use wherever a drawable is
 * chosen by number. The values run consecutively from 2130837504 to 2130837563 in the alphabetical
 * order of the names, so each name has its own distinct number.
 */
package com.lanroro.resources;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it;
 * changing a number here without recompiling those classes leaves them using the old value.
 */
public final class DrawableIds {

  /**
   * Lowest value; each later constant equals this plus its position in the list, so
   * background_repeat is 2130837504 + 1 = 2130837505.
   */
  public static final int background = 2130837504;
  
  public static final int background_repeat = 2130837505;
  
  /**
   * The five cast_ic_notification names take 2130837506 through 2130837510 with no gap.
   */
  public static final int cast_ic_notification_0 = 2130837506;
  
  public static final int cast_ic_notification_1 = 2130837507;
  
  public static final int cast_ic_notification_2 = 2130837508;
  
  public static final int cast_ic_notification_connecting = 2130837509;
  
  public static final int cast_ic_notification_on = 2130837510;
  
  public static final int common_full_open_on_phone = 2130837511;
  
  public static final int common_ic_googleplayservices = 2130837512;
  
  /**
   * The common_signin_btn names fill 2130837513 through 2130837536, 24 values: the 12 icon
   * variants first, then the 12 text variants, as alphabetical order puts them.
   */
  public static final int common_signin_btn_icon_dark = 2130837513;
  
  public static final int common_signin_btn_icon_disabled_dark = 2130837514;
  
  public static final int common_signin_btn_icon_disabled_focus_dark = 2130837515;
  
  public static final int common_signin_btn_icon_disabled_focus_light = 2130837516;
  
  public static final int common_signin_btn_icon_disabled_light = 2130837517;
  
  public static final int common_signin_btn_icon_focus_dark = 2130837518;
  
  public static final int common_signin_btn_icon_focus_light = 2130837519;
  
  public static final int common_signin_btn_icon_light = 2130837520;
  
  public static final int common_signin_btn_icon_normal_dark = 2130837521;
  
  public static final int common_signin_btn_icon_normal_light = 2130837522;
  
  public static final int common_signin_btn_icon_pressed_dark = 2130837523;
  
  public static final int common_signin_btn_icon_pressed_light = 2130837524;
  
  public static final int common_signin_btn_text_dark = 2130837525;
  
  public static final int common_signin_btn_text_disabled_dark = 2130837526;
  
  public static final int common_signin_btn_text_disabled_focus_dark = 2130837527;
  
  public static final int common_signin_btn_text_disabled_focus_light = 2130837528;
  
  public static final int common_signin_btn_text_disabled_light = 2130837529;
  
  public static final int common_signin_btn_text_focus_dark = 2130837530;
  
  public static final int common_signin_btn_text_focus_light = 2130837531;
  
  public static final int common_signin_btn_text_light = 2130837532;
  
  public static final int common_signin_btn_text_normal_dark = 2130837533;
  
  public static final int common_signin_btn_text_normal_light = 2130837534;
  
  public static final int common_signin_btn_text_pressed_dark = 2130837535;
  
  public static final int common_signin_btn_text_pressed_light = 2130837536;
  
  /**
   * The custom names follow the common names, because "cu" sorts after "co".
   */
  public static final int custom_button = 2130837537;
  
  public static final int custom_progress = 2130837538;
  
  public static final int ic_menu_archive = 2130837539;
  
  public static final int ic_menu_info_details = 2130837540;
  
  public static final int ic_menu_share = 2130837541;
  
  public static final int ic_plusone_medium_off_client = 2130837542;
  
  public static final int ic_plusone_small_off_client = 2130837543;
  
  public static final int ic_plusone_standard_off_client = 2130837544;
  
  public static final int ic_plusone_tall_off_client = 2130837545;
  
  /**
   * icon, icon_pro and icon_white take 2130837546 through 2130837548; icon is 42 above background.
   */
  public static final int icon = 2130837546;
  
  public static final int icon_pro = 2130837547;
  
  public static final int icon_white = 2130837548;
  
  /**
   * off comes before on because the order is by name, so off is 2130837549 and on is 2130837550.
   */
  public static final int off = 2130837549;
  
  public static final int on = 2130837550;
  
  public static final int powered_by_google_dark = 2130837551;
  
  public static final int powered_by_google_light = 2130837552;
  
  public static final int rounded_corner = 2130837553;
  
  public static final int rounded_corner_drop_shadow = 2130837554;
  
  public static final int rounded_corner_gradient = 2130837555;
  
  public static final int rounded_corner_gradient_1 = 2130837556;
  
  public static final int rounded_corner_header = 2130837557;
  
  public static final int title = 2130837558;
  
  public static final int title_pro = 2130837559;
  
  public static final int title_pro_white = 2130837560;
  
  public static final int title_white = 2130837561;
  
  public static final int upgrade_arrow = 2130837562;
  
  /**
   * Highest value, 59 above background, which matches 60 constants with no gaps. A new constant
   * needs a value not already used, since code that compares these numbers cannot tell apart two
   * names that share one.
   */
  public static final int upgrade_star = 2130837563;
  
}
