/*
 * Maps 58 color names to int constants numbered consecutively from 2131427328 to 2131427385 in
 * declaration order. These are compile-time constants, so their values are copied into each class
 * that reads them, and renumbering here takes effect only after every user is recompiled. No value
 * repeats within the class. The block starts 65536 above BooleanDefaultIds and 65536 below
 * DimenIds, far more than its 58 entries, so it shares no value with either class.
 */
package com.lanroro.resources;

public final class ColorIds {

  public static final int android_green = 2131427328;
  
  public static final int black = 2131427329;
  
  public static final int border_color = 2131427330;
  
  public static final int button = 2131427331;
  
  /**
   * The center_, start_ and end_ families are not adjacent because names sort alphabetically up to
   * white: center_color_1 is 2131427332, while start_color_1 is 2131427362, thirty values later.
   */
  public static final int center_color_1 = 2131427332;
  
  public static final int center_color_2 = 2131427333;
  
  public static final int center_fill_1 = 2131427334;
  
  public static final int center_lower_background = 2131427335;
  
  public static final int common_action_bar_splitter = 2131427336;
  
  /**
   * Positions 9 to 17 hold the common_signin_btn_ entries: dark and light text in default,
   * disabled, focused and pressed states, plus a default background. The two combined text entries
   * are not here; they come after white, at 2131427382 and 2131427383.
   */
  public static final int common_signin_btn_dark_text_default = 2131427337;
  
  public static final int common_signin_btn_dark_text_disabled = 2131427338;
  
  public static final int common_signin_btn_dark_text_focused = 2131427339;
  
  public static final int common_signin_btn_dark_text_pressed = 2131427340;
  
  public static final int common_signin_btn_default_background = 2131427341;
  
  public static final int common_signin_btn_light_text_default = 2131427342;
  
  public static final int common_signin_btn_light_text_disabled = 2131427343;
  
  public static final int common_signin_btn_light_text_focused = 2131427344;
  
  public static final int common_signin_btn_light_text_pressed = 2131427345;
  
  public static final int custom_button_end = 2131427346;
  
  public static final int custom_button_end_disabled = 2131427347;
  
  public static final int custom_button_start = 2131427348;
  
  public static final int custom_button_start_disabled = 2131427349;
  
  public static final int drop_shadow = 2131427350;
  
  public static final int end_color_1 = 2131427351;
  
  public static final int end_color_2 = 2131427352;
  
  public static final int end_fill_1 = 2131427353;
  
  public static final int end_lower_background = 2131427354;
  
  public static final int header_1 = 2131427355;
  
  public static final int led_border_color = 2131427356;
  
  public static final int led_off = 2131427357;
  
  public static final int led_on = 2131427358;
  
  public static final int main_1 = 2131427359;
  
  public static final int primary = 2131427360;
  
  public static final int primary_dark = 2131427361;
  
  public static final int start_color_1 = 2131427362;
  
  public static final int start_color_2 = 2131427363;
  
  public static final int start_fill_1 = 2131427364;
  
  public static final int start_lower_background = 2131427365;
  
  public static final int text = 2131427366;
  
  public static final int theme = 2131427367;
  
  /**
   * The wallet_ names run alphabetically from 2131427368 to 2131427380, and two more follow white
   * at 2131427384 and 2131427385.
   */
  public static final int wallet_bright_foreground_disabled_holo_light = 2131427368;
  
  public static final int wallet_bright_foreground_holo_dark = 2131427369;
  
  public static final int wallet_bright_foreground_holo_light = 2131427370;
  
  public static final int wallet_dim_foreground_disabled_holo_dark = 2131427371;
  
  public static final int wallet_dim_foreground_holo_dark = 2131427372;
  
  public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131427373;
  
  public static final int wallet_dim_foreground_inverse_holo_dark = 2131427374;
  
  public static final int wallet_highlighted_text_holo_dark = 2131427375;
  
  public static final int wallet_highlighted_text_holo_light = 2131427376;
  
  public static final int wallet_hint_foreground_holo_dark = 2131427377;
  
  public static final int wallet_hint_foreground_holo_light = 2131427378;
  
  public static final int wallet_holo_blue_light = 2131427379;
  
  public static final int wallet_link_text_light = 2131427380;
  
  /**
   * At 2131427381, white ends the alphabetical run. The four fields after it break name order,
   * which shows that a field's position in the file, not its name, sets its value.
   */
  public static final int white = 2131427381;
  
  public static final int common_signin_btn_text_dark = 2131427382;
  
  public static final int common_signin_btn_text_light = 2131427383;
  
  public static final int wallet_primary_text_holo_light = 2131427384;
  
  public static final int wallet_secondary_text_holo_dark = 2131427385;
  
}
