/*
 * Holds 129 named int constants numbered consecutively from 2131099648 to 2131099776 in
 * declaration order, so each name has its own value and the last value is the first plus 128.
 * These are compile-time constants, so their values are copied into every class that reads them.
 * The block lies 131072 above LayoutIds.start and 196608 below FileTypeIds, so it shares no value
 * with either class. This holds even though names such as csv, pdf and zip appear in both RawIds
 * and FileTypeIds.
 */
package com.lanroro.resources;

public final class RawIds {

  /**
   * Start of the block: a field's value is this number plus its position, so csv at position 17 is
   * 2131099648 + 17 = 2131099665.
   */
  public static final int amazon_appstore = 2131099648;
  
  public static final int android_market = 2131099649;
  
  public static final int androidpit = 2131099650;
  
  public static final int app_world = 2131099651;
  
  public static final int asc = 2131099652;
  
  public static final int barnes_and_noble = 2131099653;
  
  public static final int blogger_16 = 2131099654;
  
  public static final int breadcrums = 2131099655;
  
  public static final int camera_mode = 2131099656;
  
  public static final int cancelbutton = 2131099657;
  
  public static final int close = 2131099658;
  
  public static final int collapse = 2131099659;
  
  /**
   * The fields common_css and common_js take adjacent values 2131099660 and 2131099661 because
   * their names share a prefix.
   */
  public static final int common_css = 2131099660;
  
  public static final int common_js = 2131099661;
  
  public static final int compress = 2131099662;
  
  public static final int copy = 2131099663;
  
  public static final int cross = 2131099664;
  
  public static final int csv = 2131099665;
  
  public static final int d1 = 2131099666;
  
  public static final int d2 = 2131099667;
  
  /**
   * The dark_rounded_ family takes 2131099668 to 2131099673 and the dark_square_ family takes
   * 2131099674 to 2131099679, six values each. Each covers next and previous buttons, a content
   * pattern, a default thumbnail, a loader and a sprite.
   */
  public static final int dark_rounded_btn_next = 2131099668;
  
  public static final int dark_rounded_btn_previous = 2131099669;
  
  public static final int dark_rounded_content_pattern = 2131099670;
  
  public static final int dark_rounded_default_thumbnail = 2131099671;
  
  public static final int dark_rounded_loader = 2131099672;
  
  public static final int dark_rounded_sprite = 2131099673;
  
  public static final int dark_square_btn_next = 2131099674;
  
  public static final int dark_square_btn_previous = 2131099675;
  
  public static final int dark_square_content_pattern = 2131099676;
  
  public static final int dark_square_default_thumbnail = 2131099677;
  
  public static final int dark_square_loader = 2131099678;
  
  public static final int dark_square_sprite = 2131099679;
  
  public static final int default_default_thumb = 2131099680;
  
  public static final int default_loader = 2131099681;
  
  /**
   * default_sprite, at 2131099682, is followed by its _next, _prev, _x and _y variants up to
   * 2131099686, because names that share a prefix sort together.
   */
  public static final int default_sprite = 2131099682;
  
  public static final int default_sprite_next = 2131099683;
  
  public static final int default_sprite_prev = 2131099684;
  
  public static final int default_sprite_x = 2131099685;
  
  public static final int default_sprite_y = 2131099686;
  
  public static final int delete = 2131099687;
  
  public static final int desc = 2131099688;
  
  public static final int details = 2131099689;
  
  public static final int download = 2131099690;
  
  public static final int drive = 2131099691;
  
  public static final int excel = 2131099692;
  
  public static final int expand = 2131099693;
  
  public static final int facebook_16 = 2131099694;
  
  public static final int facebook_bt_previous = 2131099695;
  
  public static final int facebook_btn_next = 2131099696;
  
  public static final int facebook_conten_pattern_right = 2131099697;
  
  public static final int facebook_content_pattern_bottom = 2131099698;
  
  public static final int facebook_content_pattern_left = 2131099699;
  
  public static final int facebook_content_pattern_top = 2131099700;
  
  public static final int facebook_default_thumbnail = 2131099701;
  
  public static final int facebook_loader = 2131099702;
  
  public static final int facebook_sprite = 2131099703;
  
  public static final int favicon = 2131099704;
  
  public static final int fileprogress = 2131099705;
  
  public static final int film = 2131099706;
  
  public static final int folder = 2131099707;
  
  public static final int google_play = 2131099708;
  
  public static final int gradient = 2131099709;
  
  public static final int grid = 2131099710;
  
  public static final int gtm_analytics = 2131099711;
  
  public static final int handlers = 2131099712;
  
  public static final int help = 2131099713;
  
  public static final int install = 2131099714;
  
  /**
   * The twelve entries prefixed jquery_ run in alphabetical order from 2131099715 to 2131099726.
   */
  public static final int jquery_cookie = 2131099715;
  
  public static final int jquery_fileupload = 2131099716;
  
  public static final int jquery_hotkeys = 2131099717;
  
  public static final int jquery_iframe_transport = 2131099718;
  
  public static final int jquery_jstree = 2131099719;
  
  public static final int jquery_knob = 2131099720;
  
  public static final int jquery_latest = 2131099721;
  
  public static final int jquery_migrate = 2131099722;
  
  public static final int jquery_multifile = 2131099723;
  
  public static final int jquery_pop = 2131099724;
  
  public static final int jquery_pretty_photo = 2131099725;
  
  public static final int jquery_ui_widget = 2131099726;
  
  /**
   * The light_rounded_ and light_square_ families have five entries each, not six, because they
   * have no content_pattern name. The light_square_ family therefore ends at 2131099736.
   */
  public static final int light_rounded_btn_next = 2131099727;
  
  public static final int light_rounded_btn_previous = 2131099728;
  
  public static final int light_rounded_default_thumbnail = 2131099729;
  
  public static final int light_rounded_loader = 2131099730;
  
  public static final int light_rounded_sprite = 2131099731;
  
  public static final int light_square_btn_next = 2131099732;
  
  public static final int light_square_btn_previous = 2131099733;
  
  public static final int light_square_default_thumbnail = 2131099734;
  
  public static final int light_square_loader = 2131099735;
  
  public static final int light_square_sprite = 2131099736;
  
  /**
   * The four muf_ entries take 2131099737 to 2131099740.
   */
  public static final int muf_border_image = 2131099737;
  
  public static final int muf_icons = 2131099738;
  
  public static final int muf_script = 2131099739;
  
  public static final int muf_style = 2131099740;
  
  public static final int music = 2131099741;
  
  public static final int onload = 2131099742;
  
  public static final int overview = 2131099743;
  
  public static final int page = 2131099744;
  
  public static final int parentdir = 2131099745;
  
  public static final int pdf = 2131099746;
  
  public static final int picture = 2131099747;
  
  public static final int playlist = 2131099748;
  
  public static final int pop = 2131099749;
  
  public static final int powerpoint = 2131099750;
  
  public static final int pretty_photo = 2131099751;
  
  /**
   * The fields progress1 and progress2 are adjacent at 2131099752 and 2131099753.
   */
  public static final int progress1 = 2131099752;
  
  public static final int progress2 = 2131099753;
  
  public static final int rename = 2131099754;
  
  public static final int ringtone = 2131099755;
  
  /**
   * This field and the next sit between ringtone and search, out of alphabetical order, at
   * 2131099756 and 2131099757. As elsewhere, a field's position in the file, not its name, sets
   * its value.
   */
  public static final int lanroro = 2131099756;
  
  public static final int lanroro____ = 2131099757;
  
  public static final int search = 2131099758;
  
  public static final int shadow = 2131099759;
  
  public static final int slideme = 2131099760;
  
  public static final int style = 2131099761;
  
  /**
   * The five swfupload_ entries run from 2131099762 to 2131099766, with the css entry first and
   * the js, queue, swf and swfobject entries after it.
   */
  public static final int swfupload_css = 2131099762;
  
  public static final int swfupload_js = 2131099763;
  
  public static final int swfupload_queue_js = 2131099764;
  
  public static final int swfupload_swf = 2131099765;
  
  public static final int swfupload_swfobject_js = 2131099766;
  
  public static final int throbber = 2131099767;
  
  public static final int thumbnails = 2131099768;
  
  public static final int tree_dark = 2131099769;
  
  public static final int twitter_16 = 2131099770;
  
  public static final int uncompress = 2131099771;
  
  public static final int upload = 2131099772;
  
  public static final int wallpaper = 2131099773;
  
  public static final int web = 2131099774;
  
  public static final int word = 2131099775;
  
  /**
   * Last entry of the block, at 2131099648 + 128 = 2131099776.
   */
  public static final int zip = 2131099776;
  
}
