/*
 * Holds 74 int constants numbered consecutively from 2131558400 to 2131558473 in declaration
 * order, so each name has its own value. The names fall into runs: a few leading ids, a long
 * start_ run, then short groups of plain words. These are compile-time constants, so their values
 * are copied into any class that reads them. The block sits 65536 above DimenIds and 65536 below
 * StringIds.
 */
package com.lanroro.resources;

public final class ViewIds {

  public static final int ad = 2131558400;
  
  public static final int amazon = 2131558401;
  
  public static final int cast_notification_id = 2131558402;
  
  public static final int checkBoxRemember = 2131558403;
  
  public static final int editEmailAddress = 2131558404;
  
  public static final int editPassword = 2131558405;
  
  /**
   * The 43 start_ names take 2131558406 to 2131558448. They sort alphabetically by their second
   * part: bt, iv, ll, pb, sv, tv, vi.
   */
  public static final int start_bt_email = 2131558406;
  
  public static final int start_bt_info = 2131558407;
  
  public static final int start_bt_upgrade = 2131558408;
  
  public static final int start_iv_title = 2131558409;
  
  public static final int start_iv_wifi_connected = 2131558410;
  
  public static final int start_iv_wifi_enabled = 2131558411;
  
  /**
   * The start_ll_ entries form the largest subgroup: 21 values from 2131558412 to 2131558432,
   * after which start_pb_serving takes 2131558433.
   */
  public static final int start_ll_body = 2131558412;
  
  public static final int start_ll_http = 2131558413;
  
  public static final int start_ll_ip_data = 2131558414;
  
  public static final int start_ll_ip_status = 2131558415;
  
  public static final int start_ll_ip_status_content = 2131558416;
  
  public static final int start_ll_ip_status_drop_shad = 2131558417;
  
  public static final int start_ll_ip_status_header = 2131558418;
  
  public static final int start_ll_ip_status_row_1 = 2131558419;
  
  public static final int start_ll_main = 2131558420;
  
  public static final int start_ll_serving = 2131558421;
  
  public static final int start_ll_ssid_data = 2131558422;
  
  public static final int start_ll_ssid_status = 2131558423;
  
  public static final int start_ll_ssid_status_content = 2131558424;
  
  public static final int start_ll_ssid_status_drop_shad = 2131558425;
  
  public static final int start_ll_ssid_status_header = 2131558426;
  
  public static final int start_ll_title = 2131558427;
  
  public static final int start_ll_title_drop_shad = 2131558428;
  
  public static final int start_ll_wifi_status = 2131558429;
  
  public static final int start_ll_wifi_status_drop_shad = 2131558430;
  
  public static final int start_ll_wifi_status_row_1 = 2131558431;
  
  public static final int start_ll_wifi_status_row_2 = 2131558432;
  
  public static final int start_pb_serving = 2131558433;
  
  public static final int start_sv_main = 2131558434;
  
  public static final int start_tv_http = 2131558435;
  
  public static final int start_tv_ip = 2131558436;
  
  public static final int start_tv_ip_data = 2131558437;
  
  public static final int start_tv_serving = 2131558438;
  
  public static final int start_tv_ssid = 2131558439;
  
  public static final int start_tv_ssid_data = 2131558440;
  
  public static final int start_tv_wifi_connected = 2131558441;
  
  public static final int start_tv_wifi_enabled = 2131558442;
  
  public static final int start_vi_divider_1 = 2131558443;
  
  public static final int start_vi_divider_2 = 2131558444;
  
  public static final int start_vi_main_divider_1 = 2131558445;
  
  public static final int start_vi_main_divider_2 = 2131558446;
  
  public static final int start_vi_main_divider_3 = 2131558447;
  
  public static final int start_vi_main_divider_4 = 2131558448;
  
  /**
   * From here on, names no longer follow alphabetical order. The fields holo_dark through
   * monochrome take 2131558449 to 2131558453, then match_parent and wrap_content take 2131558454
   * and 2131558455. A field's position in the file, not its name, decides its value.
   */
  public static final int holo_dark = 2131558449;
  
  public static final int holo_light = 2131558450;
  
  public static final int classic = 2131558451;
  
  public static final int grayscale = 2131558452;
  
  public static final int monochrome = 2131558453;
  
  public static final int match_parent = 2131558454;
  
  public static final int wrap_content = 2131558455;
  
  /**
   * The fields book_now, buy_now, buy_with_google and donate_with_google take 2131558456 to
   * 2131558459. The fields production, sandbox, strict_sandbox and test follow at 2131558460 to
   * 2131558463.
   */
  public static final int book_now = 2131558456;
  
  public static final int buy_now = 2131558457;
  
  public static final int buy_with_google = 2131558458;
  
  public static final int donate_with_google = 2131558459;
  
  public static final int production = 2131558460;
  
  public static final int sandbox = 2131558461;
  
  public static final int strict_sandbox = 2131558462;
  
  public static final int test = 2131558463;
  
  /**
   * The fields buyButton and selectionDetails keep their camelCase names and sit at 2131558464 and
   * 2131558465, between two groups of underscore names.
   */
  public static final int buyButton = 2131558464;
  
  public static final int selectionDetails = 2131558465;
  
  public static final int adjust_height = 2131558466;
  
  public static final int adjust_width = 2131558467;
  
  /**
   * At 2131558468, none comes ahead of hybrid, normal, satellite and terrain (2131558469 to
   * 2131558472), so it is not part of their alphabetical run.
   */
  public static final int none = 2131558468;
  
  public static final int hybrid = 2131558469;
  
  public static final int normal = 2131558470;
  
  public static final int satellite = 2131558471;
  
  public static final int terrain = 2131558472;
  
  /**
   * Last entry, at 2131558400 + 73 = 2131558473, well below the first StringIds value of
   * 2131623936.
   */
  public static final int slide = 2131558473;
  
}
