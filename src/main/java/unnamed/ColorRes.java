/*
 * Holds integer color resource identifiers as public static final fields, listed in name order,
 * with values that ascend in the same order and leave gaps. Most are set inline. Seven are blank
 * finals assigned in the static initializer. Each _dark field has a _light twin whose value is
 * exactly one higher.
 */
package unnamed;

/**
 * Final and made only of static fields; nothing in this class reads or changes the values at run
 * time.
 */
public final class ColorRes {

  /**
   * Values are unique because they strictly ascend. A new field needs a value that keeps both the
   * name order and the ascending order.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
  public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;
  public static final int abc_btn_colored_borderless_text_material = 0x7f060002;
  public static final int abc_btn_colored_text_material = 0x7f060003;
  public static final int abc_color_highlight_material = 0x7f060004;
  public static final int abc_hint_foreground_material_dark = 0x7f060005;
  public static final int abc_hint_foreground_material_light = 0x7f060006;
  /**
   * Blank final, set in the static block instead of here, so it is not a compile-time constant. It
   * cannot label a switch case, and callers read it at run time instead of getting it inlined.
   */
  public static final int abc_input_method_navigation_guard;
  public static final int abc_primary_text_disable_only_material_dark = 0x7f060008;
  public static final int abc_primary_text_disable_only_material_light = 0x7f060009;
  public static final int abc_primary_text_material_dark = 0x7f06000a;
  public static final int abc_primary_text_material_light = 0x7f06000b;
  public static final int abc_search_url_text = 0x7f06000c;
  public static final int abc_search_url_text_normal = 0x7f06000d;
  public static final int abc_search_url_text_pressed = 0x7f06000e;
  public static final int abc_search_url_text_selected = 0x7f06000f;
  public static final int abc_secondary_text_material_dark = 0x7f060010;
  public static final int abc_secondary_text_material_light = 0x7f060011;
  /**
   * These six tint entries are blank finals as well. Their values, 0x7f060012 to 0x7f060017, fit
   * between the secondary text pair and accent_material_dark.
   */
  public static final int abc_tint_btn_checkable;
  public static final int abc_tint_default;
  public static final int abc_tint_edittext;
  public static final int abc_tint_seek_thumb;
  public static final int abc_tint_spinner;
  public static final int abc_tint_switch_track;
  /**
   * The jump from 0x7f060017 to 0x7f060019, and later ones such as the jump to 0x7f060021, are
   * gaps in the numbering; no field here holds the skipped values.
   */
  public static final int accent_material_dark = 0x7f060019;
  public static final int accent_material_light = 0x7f06001a;
  public static final int background_floating_material_dark = 0x7f060021;
  public static final int background_floating_material_light = 0x7f060022;
  public static final int background_material_dark = 0x7f060023;
  public static final int background_material_light = 0x7f060024;
  public static final int bright_foreground_disabled_material_dark = 0x7f060029;
  public static final int bright_foreground_disabled_material_light = 0x7f06002a;
  public static final int bright_foreground_inverse_material_dark = 0x7f06002b;
  public static final int bright_foreground_inverse_material_light = 0x7f06002c;
  public static final int bright_foreground_material_dark = 0x7f06002d;
  public static final int bright_foreground_material_light = 0x7f06002e;
  public static final int button_material_dark = 0x7f060030;
  public static final int button_material_light = 0x7f060031;
  public static final int dim_foreground_disabled_material_dark = 0x7f060052;
  public static final int dim_foreground_disabled_material_light = 0x7f060053;
  public static final int dim_foreground_material_dark = 0x7f060054;
  public static final int dim_foreground_material_light = 0x7f060055;
  public static final int error_color_material_dark = 0x7f060056;
  public static final int error_color_material_light = 0x7f060057;
  public static final int foreground_material_dark = 0x7f06005b;
  public static final int foreground_material_light = 0x7f06005c;
  public static final int highlighted_text_material_dark = 0x7f060060;
  public static final int highlighted_text_material_light = 0x7f060061;
  /**
   * The shades follow the string order of the names, so grey_50 comes after grey_300 and takes the
   * higher value 0x7f060073.
   */
  public static final int material_blue_grey_800 = 0x7f06006c;
  public static final int material_blue_grey_900 = 0x7f06006d;
  public static final int material_blue_grey_950 = 0x7f06006e;
  public static final int material_deep_teal_200 = 0x7f06006f;
  public static final int material_deep_teal_500 = 0x7f060070;
  public static final int material_grey_100 = 0x7f060071;
  public static final int material_grey_300 = 0x7f060072;
  public static final int material_grey_50 = 0x7f060073;
  public static final int material_grey_600 = 0x7f060074;
  public static final int material_grey_800 = 0x7f060075;
  public static final int material_grey_850 = 0x7f060076;
  public static final int material_grey_900 = 0x7f060077;
  /**
   * Not a dark/light pair: these two entries stand on their own, with consecutive values.
   */
  public static final int notification_action_color_filter = 0x7f060098;
  public static final int notification_icon_bg_color = 0x7f060099;
  public static final int primary_dark_material_dark = 0x7f0600a1;
  public static final int primary_dark_material_light = 0x7f0600a2;
  public static final int primary_material_dark = 0x7f0600a3;
  public static final int primary_material_light = 0x7f0600a4;
  public static final int primary_text_default_material_dark = 0x7f0600a5;
  public static final int primary_text_default_material_light = 0x7f0600a6;
  public static final int primary_text_disabled_material_dark = 0x7f0600a7;
  public static final int primary_text_disabled_material_light = 0x7f0600a8;
  public static final int ripple_material_dark = 0x7f0600a9;
  public static final int ripple_material_light = 0x7f0600aa;
  public static final int secondary_text_default_material_dark = 0x7f0600ad;
  public static final int secondary_text_default_material_light = 0x7f0600ae;
  public static final int secondary_text_disabled_material_dark = 0x7f0600af;
  public static final int secondary_text_disabled_material_light = 0x7f0600b0;
  public static final int switch_thumb_disabled_material_dark = 0x7f0600b2;
  public static final int switch_thumb_disabled_material_light = 0x7f0600b3;
  public static final int switch_thumb_material_dark = 0x7f0600b4;
  public static final int switch_thumb_material_light = 0x7f0600b5;
  public static final int switch_thumb_normal_material_dark = 0x7f0600b6;
  public static final int switch_thumb_normal_material_light = 0x7f0600b7;
  /**
   * The dark tooltip value 0x7f0600d1 plus one gives the light one, as for every dark/light pair
   * here; 0x7f0600d2 is the highest value in the class.
   */
  public static final int tooltip_background_dark = 0x7f0600d1;
  public static final int tooltip_background_light = 0x7f0600d2;

  static {
    // Each blank final must be assigned exactly once here or compilation fails. These assignments
    // run when the class initializes, before any outside read of these fields.
    abc_input_method_navigation_guard = 0x7f060007;
    abc_tint_btn_checkable = 0x7f060012;
    abc_tint_default = 0x7f060013;
    abc_tint_edittext = 0x7f060014;
    abc_tint_seek_thumb = 0x7f060015;
    abc_tint_spinner = 0x7f060016;
    abc_tint_switch_track = 0x7f060017;
  }
}
