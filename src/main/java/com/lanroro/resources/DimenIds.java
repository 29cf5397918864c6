/*
 * Holds 23 dimension-named int constants numbered consecutively from 2131492864 to 2131492886 in
 * declaration order, with names in alphabetical order.
 */
package com.lanroro.resources;

public final class DimenIds {

  /**
   * Start of the block; it lies 65536 above ColorIds.android_green and 65536 below ViewIds.ad, so
   * the 23 values stay clear of both.
   */
  public static final int border_width = 2131492864;
  
  public static final int button_height = 2131492865;
  
  public static final int button_text_height = 2131492866;
  
  public static final int button_width = 2131492867;
  
  public static final int content_padding = 2131492868;
  
  public static final int content_padding_bottom = 2131492869;
  
  public static final int content_padding_top = 2131492870;
  
  public static final int drop_shadow_padding = 2131492871;
  
  public static final int header_height = 2131492872;
  
  /**
   * The fields led, led_padding and led_padding_right take the three adjacent values 2131492873 to
   * 2131492875 because their names sort together.
   */
  public static final int led = 2131492873;
  
  public static final int led_padding = 2131492874;
  
  public static final int led_padding_right = 2131492875;
  
  public static final int main_divider_height = 2131492876;
  
  public static final int main_layout_padding = 2131492877;
  
  public static final int max_layout_width = 2131492878;
  
  public static final int progress = 2131492879;
  
  public static final int progress_height = 2131492880;
  
  public static final int progress_padding_left = 2131492881;
  
  /**
   * The two rounder_corner_ entries sit at 2131492882 and 2131492883, just ahead of the text and
   * spacer heights.
   */
  public static final int rounder_corner_padding = 2131492882;
  
  public static final int rounder_corner_radius = 2131492883;
  
  public static final int small_text_height = 2131492884;
  
  public static final int spacer_height = 2131492885;
  
  public static final int text_height = 2131492886;
  
}
