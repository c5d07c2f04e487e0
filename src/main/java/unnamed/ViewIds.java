/*
 * Gathers named int constants used as view ids. Each is a compile-time constant, so code that
 * reads one keeps its own copy of the number, and a changed value takes effect there only after
 * that code is recompiled. Being constants, they can also serve as case labels in switch
 * statements.
 */
package unnamed;

public final class ViewIds {
	/**
	 * Names appear in Java string order, and values strictly increase with them, so no two
	 * constants share a value and each number maps back to exactly one name.
	 */
	public static final int action_bar = 2131296301;
	public static final int action_bar_activity_content = 2131296302;
	public static final int action_bar_container = 2131296303;
	public static final int action_bar_root = 2131296304;
	public static final int action_bar_spinner = 2131296305;
	public static final int action_bar_subtitle = 2131296306;
	public static final int action_bar_title = 2131296307;
	public static final int action_container = 2131296308;
	public static final int action_context_bar = 2131296309;
	public static final int action_divider = 2131296310;
	public static final int action_image = 2131296311;
	public static final int action_menu_divider = 2131296312;
	public static final int action_menu_presenter = 2131296313;
	public static final int action_mode_bar = 2131296314;
	public static final int action_mode_bar_stub = 2131296315;
	public static final int action_mode_close_button = 2131296316;
	public static final int action_text = 2131296317;
	public static final int actions = 2131296318;
	public static final int activity_chooser_view_content = 2131296319;
	/**
	 * The first nineteen constants, action_bar through activity_chooser_view_content, are
	 * consecutive; after actions at 2131296318 the values jump to add at 2131296385.
	 */
	public static final int add = 2131296385;
	public static final int alertTitle = 2131296388;
	public static final int async = 2131296449;
	public static final int blocking = 2131296460;
	public static final int bottom = 2131296534;
	public static final int buttonPanel = 2131296612;
	public static final int checkbox = 2131296648;
	public static final int chronometer = 2131296654;
	/**
	 * content follows chronometer's 2131296654 with 2131297361, the widest gap in the list.
	 */
	public static final int content = 2131297361;
	public static final int contentPanel = 2131297362;
	public static final int custom = 2131297368;
	public static final int customPanel = 2131297369;
	public static final int decor_content_parent = 2131297379;
	public static final int default_activity_button = 2131297380;
	public static final int edit_query = 2131297533;
	public static final int end = 2131297566;
	public static final int expand_activities_button = 2131297574;
	public static final int expanded_menu = 2131297575;
	public static final int forever = 2131297601;
	public static final int group_divider = 2131297603;
	public static final int home = 2131297606;
	public static final int icon = 2131297613;
	public static final int icon_group = 2131297614;
	public static final int image = 2131297619;
	public static final int info = 2131297631;
	public static final int italic = 2131297636;
	public static final int left = 2131297645;
	public static final int line1 = 2131297648;
	public static final int line3 = 2131297649;
	public static final int listMode = 2131297654;
	public static final int list_item = 2131297656;
	public static final int message = 2131297676;
	public static final int multiply = 2131297686;
	/**
	 * none, normal and the three notification constants form five consecutive values.
	 */
	public static final int none = 2131297692;
	public static final int normal = 2131297693;
	public static final int notification_background = 2131297694;
	public static final int notification_main_column = 2131297695;
	public static final int notification_main_column_container = 2131297696;
	public static final int parentPanel = 2131297742;
	/**
	 * progress_circular follows parentPanel after a gap of 457.
	 */
	public static final int progress_circular = 2131298199;
	public static final int progress_horizontal = 2131298200;
	public static final int radio = 2131298205;
	public static final int right = 2131298209;
	public static final int right_icon = 2131298210;
	public static final int right_side = 2131298211;
	public static final int screen = 2131298217;
	public static final int scrollIndicatorDown = 2131298219;
	public static final int scrollIndicatorUp = 2131298220;
	public static final int scrollView = 2131298221;
	/**
	 * search_badge through select_dialog_listview are eleven consecutive values.
	 */
	public static final int search_badge = 2131298226;
	public static final int search_bar = 2131298227;
	public static final int search_button = 2131298228;
	public static final int search_close_btn = 2131298229;
	public static final int search_edit_frame = 2131298230;
	public static final int search_go_btn = 2131298231;
	public static final int search_mag_icon = 2131298232;
	public static final int search_plate = 2131298233;
	public static final int search_src_text = 2131298234;
	public static final int search_voice_btn = 2131298235;
	public static final int select_dialog_listview = 2131298236;
	public static final int shortcut = 2131298243;
	public static final int spacer = 2131298255;
	public static final int split_action_bar = 2131298257;
	public static final int src_atop = 2131298258;
	public static final int src_in = 2131298259;
	public static final int src_over = 2131298260;
	public static final int start = 2131298262;
	public static final int submenuarrow = 2131298265;
	public static final int submit_area = 2131298266;
	public static final int tabMode = 2131298267;
	/**
	 * The three tag constants are consecutive.
	 */
	public static final int tag_transition_group = 2131298279;
	public static final int tag_unhandled_key_event_manager = 2131298280;
	public static final int tag_unhandled_key_listeners = 2131298281;
	public static final int text = 2131298284;
	public static final int text2 = 2131298285;
	public static final int textSpacerNoButtons = 2131298286;
	public static final int textSpacerNoTitle = 2131298287;
	public static final int time = 2131298299;
	public static final int title = 2131298301;
	public static final int titleDividerNoCustom = 2131298302;
	public static final int title_template = 2131298303;
	public static final int top = 2131298311;
	public static final int topPanel = 2131298312;
	public static final int uniform = 2131298322;
	public static final int up = 2131298324;
	/**
	 * wrap_content is the last and largest value.
	 */
	public static final int wrap_content = 2131298335;
}
