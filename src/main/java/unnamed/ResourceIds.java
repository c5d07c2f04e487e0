/*
 * Holds resource identifiers as public static final int constants; the class has no state and no
 * logic. Each value is a compile-time constant, so javac copies it into every class that reads it.
 * A changed value here therefore reaches those classes only after they are recompiled.
 */
package unnamed;

public final class ResourceIds
{
    /**
     * One below accessibility_custom_action_0.
     */
    public static final int accessibility_action_clickable_span = 2131296268;
    /**
     * The tag_ entries take consecutive values in the order listed.
     */
    public static final int tag_accessibility_actions = 2131298274;
    public static final int tag_accessibility_clickable_spans = 2131298275;
    public static final int tag_accessibility_heading = 2131298276;
    public static final int tag_accessibility_pane_title = 2131298277;
    public static final int tag_screen_reader_focusable = 2131298278;
    public static final int tag_transition_group = 2131298279;
    public static final int tag_unhandled_key_event_manager = 2131298280;
    public static final int tag_unhandled_key_listeners = 2131298281;

    public static final int text = 2131298284;
    public static final int text2 = 2131298285;
    public static final int time = 2131298299;
    public static final int title = 2131298301;

    /**
     * The numbered custom actions rise by one in the text order of their names (0, 1, 10, 11 … 19,
     * 2, 20 …), so adding an index to the _0 value does not give the entry with that number: _0
     * plus 2 equals _10, not _2. All 32 values are contiguous.
     */
    public static final int accessibility_custom_action_0 = 2131296269;
    public static final int accessibility_custom_action_1 = 2131296270;
    public static final int accessibility_custom_action_10 = 2131296271;
    public static final int accessibility_custom_action_11 = 2131296272;
    public static final int accessibility_custom_action_12 = 2131296273;
    public static final int accessibility_custom_action_13 = 2131296274;
    public static final int accessibility_custom_action_14 = 2131296275;
    public static final int accessibility_custom_action_15 = 2131296276;
    public static final int accessibility_custom_action_16 = 2131296277;
    public static final int accessibility_custom_action_17 = 2131296278;
    public static final int accessibility_custom_action_18 = 2131296279;
    public static final int accessibility_custom_action_19 = 2131296280;
    public static final int accessibility_custom_action_2 = 2131296281;
    public static final int accessibility_custom_action_20 = 2131296282;
    public static final int accessibility_custom_action_21 = 2131296283;
    public static final int accessibility_custom_action_22 = 2131296284;
    public static final int accessibility_custom_action_23 = 2131296285;
    public static final int accessibility_custom_action_24 = 2131296286;
    public static final int accessibility_custom_action_25 = 2131296287;
    public static final int accessibility_custom_action_26 = 2131296288;
    public static final int accessibility_custom_action_27 = 2131296289;
    public static final int accessibility_custom_action_28 = 2131296290;
    public static final int accessibility_custom_action_29 = 2131296291;
    public static final int accessibility_custom_action_3 = 2131296292;
    public static final int accessibility_custom_action_30 = 2131296293;
    public static final int accessibility_custom_action_31 = 2131296294;
    public static final int accessibility_custom_action_4 = 2131296295;
    public static final int accessibility_custom_action_5 = 2131296296;
    public static final int accessibility_custom_action_6 = 2131296297;
    public static final int accessibility_custom_action_7 = 2131296298;
    public static final int accessibility_custom_action_8 = 2131296299;
    public static final int accessibility_custom_action_9 = 2131296300;
    public static final int action_container = 2131296308;
    public static final int action_divider = 2131296310;
    public static final int action_image = 2131296311;
    public static final int action_text = 2131296317;
    public static final int actions = 2131296318;
    public static final int async = 2131296449;
    public static final int blocking = 2131296460;
    public static final int chronometer = 2131296654;
    public static final int dialog_button = 2131297392;
    public static final int forever = 2131297601;
    public static final int icon = 2131297613;
    public static final int icon_group = 2131297614;

    public static final int info = 2131297631;
    public static final int italic = 2131297636;
    /**
     * line1 and line3 are consecutive values.
     */
    public static final int line1 = 2131297648;
    public static final int line3 = 2131297649;
    public static final int normal = 2131297693;
    public static final int notification_background = 2131297694;
    public static final int notification_main_column = 2131297695;
    public static final int notification_main_column_container = 2131297696;
    public static final int right_icon = 2131298210;
    public static final int right_side = 2131298211;
}
