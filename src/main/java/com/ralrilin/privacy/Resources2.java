/*
 * Holds fixed int constants in two groups, view ids in IdRes and layout ids in LayoutRes.
 * InmobiBannerManager passes LayoutRes.item_inmobi_ad to LayoutInflater.inflate and
 * IdRes.inmobi_ad_layout to findViewById. Being static final ints, the values are inlined into
 * callers at compile time, so a changed value takes effect only after callers are recompiled. Each
 * value must match the id in the app's packaged resources, or inflate and findViewById resolve the
 * wrong resource or none.
 */
package com.ralrilin.privacy;

public final class Resources2 {
	/**
	 * View ids of the kind passed to findViewById; names are in alphabetical order.
	 */
	public static final class IdRes {
		public static final int action0 = 2131361803;
		public static final int action_bar = 2131361804;
		public static final int action_bar_activity_content = 2131361805;
		public static final int action_bar_container = 2131361806;
		public static final int action_bar_root = 2131361807;
		public static final int action_bar_spinner = 2131361808;
		public static final int action_bar_subtitle = 2131361809;
		public static final int action_bar_title = 2131361810;
		public static final int action_container = 2131361811;
		public static final int action_context_bar = 2131361812;
		public static final int action_divider = 2131361813;
		public static final int action_image = 2131361817;
		public static final int action_menu_divider = 2131361818;
		public static final int action_menu_presenter = 2131361819;
		public static final int action_mode_bar = 2131361820;
		public static final int action_mode_bar_stub = 2131361821;
		public static final int action_mode_close_button = 2131361822;
		public static final int action_text = 2131361824;
		public static final int actions = 2131361825;
		public static final int activity_chooser_view_content = 2131361828;
		public static final int add = 2131361879;
		public static final int adjust_height = 2131361883;
		public static final int adjust_width = 2131361884;
		public static final int alertTitle = 2131361889;
		public static final int always = 2131361901;
		public static final int auto = 2131361984;
		public static final int beginning = 2131362040;
		public static final int bottom = 2131362074;
		public static final int buttonPanel = 2131362096;
		public static final int cancel_action = 2131362124;
		public static final int checkbox = 2131362166;
		public static final int chronometer = 2131362169;
		public static final int collapseActionView = 2131362201;
		public static final int contentPanel = 2131362210;
		public static final int custom = 2131362261;
		public static final int customPanel = 2131362262;
		public static final int dark = 2131362273;
		public static final int decor_content_parent = 2131362279;
		public static final int default_activity_button = 2131362280;
		public static final int disableHome = 2131362390;
		public static final int edit_query = 2131362439;
		public static final int end = 2131362448;
		public static final int end_padder = 2131362449;
		public static final int expand_activities_button = 2131362456;
		public static final int expanded_menu = 2131362459;
		public static final int home = 2131362632;
		public static final int homeAsUp = 2131362633;
		public static final int icon = 2131362639;
		public static final int icon_group = 2131362640;
		public static final int icon_only = 2131362644;
		public static final int ifRoom = 2131362661;
		public static final int image = 2131362668;
		public static final int info = 2131362699;
		/**
		 * loadAd casts the view found with this id to RelativeLayout, so in the inflated layout it
		 * must be a RelativeLayout.
		 */
		public static final int inmobi_ad_layout = 2131362701;
		public static final int item_touch_helper_previous_elevation = 2131362746;
		public static final int light = 2131362796;
		public static final int line1 = 2131362798;
		public static final int line3 = 2131362799;
		public static final int listMode = 2131362803;
		public static final int list_item = 2131362804;
		public static final int media_actions = 2131362856;
		public static final int middle = 2131362878;
		public static final int multiply = 2131362891;
		public static final int never = 2131362900;
		public static final int none = 2131362909;
		public static final int normal = 2131362910;
		public static final int notification_background = 2131362916;
		public static final int notification_main_column = 2131362940;
		public static final int notification_main_column_container = 2131362941;
		public static final int parentPanel = 2131363009;
		public static final int progress_circular = 2131363068;
		public static final int progress_horizontal = 2131363070;
		public static final int radio = 2131363187;
		public static final int right_icon = 2131363244;
		public static final int right_side = 2131363246;
		public static final int screen = 2131363287;
		public static final int scrollIndicatorDown = 2131363290;
		public static final int scrollIndicatorUp = 2131363291;
		public static final int scrollView = 2131363292;
		public static final int search_badge = 2131363296;
		public static final int search_bar = 2131363297;
		public static final int search_button = 2131363298;
		public static final int search_close_btn = 2131363299;
		public static final int search_edit_frame = 2131363300;
		public static final int search_go_btn = 2131363301;
		public static final int search_mag_icon = 2131363302;
		public static final int search_plate = 2131363303;
		public static final int search_src_text = 2131363304;
		public static final int search_voice_btn = 2131363305;
		public static final int select_dialog_listview = 2131363392;
		public static final int shortcut = 2131363452;
		public static final int showCustom = 2131363453;
		public static final int showHome = 2131363454;
		public static final int showTitle = 2131363455;
		public static final int spacer = 2131363504;
		public static final int split_action_bar = 2131363521;
		public static final int src_atop = 2131363525;
		public static final int src_in = 2131363526;
		public static final int src_over = 2131363527;
		public static final int standard = 2131363528;
		public static final int status_bar_latest_event_content = 2131363532;
		public static final int submenuarrow = 2131363551;
		public static final int submit_area = 2131363552;
		public static final int tabMode = 2131363564;
		public static final int text = 2131363569;
		public static final int text2 = 2131363570;
		public static final int textSpacerNoButtons = 2131363571;
		public static final int textSpacerNoTitle = 2131363572;
		public static final int time = 2131363646;
		public static final int title = 2131363653;
		public static final int titleDividerNoCustom = 2131363654;
		public static final int title_template = 2131363673;
		public static final int top = 2131363689;
		public static final int topPanel = 2131363691;
		public static final int up = 2131363730;
		public static final int useLogo = 2131363732;
		public static final int wide = 2131363807;
		public static final int withText = 2131363841;
		public static final int wrap_content = 2131363843;

	}
	/**
	 * Layout ids of the kind passed to LayoutInflater.inflate.
	 */
	public static final class LayoutRes {
		/**
		 * If this layout lacks the inmobi_ad_layout view, findViewById returns null and addView
		 * throws, which loadAd reports as a load failure.
		 */
		public static final int item_inmobi_ad = 2131493129;
		public static final int abc_action_bar_title_item = 2131492864;
		public static final int abc_action_bar_up_container = 2131492865;
		public static final int abc_action_bar_view_list_nav_layout = 2131492866;
		public static final int abc_action_menu_item_layout = 2131492867;
		public static final int abc_action_menu_layout = 2131492868;
		public static final int abc_action_mode_bar = 2131492869;
		public static final int abc_action_mode_close_item_material = 2131492870;
		public static final int abc_activity_chooser_view = 2131492871;
		public static final int abc_activity_chooser_view_list_item = 2131492872;
		public static final int abc_alert_dialog_button_bar_material = 2131492873;
		public static final int abc_alert_dialog_material = 2131492874;
		public static final int abc_alert_dialog_title_material = 2131492875;
		public static final int abc_dialog_title_material = 2131492876;
		public static final int abc_expanded_menu_layout = 2131492877;
		public static final int abc_list_menu_item_checkbox = 2131492878;
		public static final int abc_list_menu_item_icon = 2131492879;
		public static final int abc_list_menu_item_layout = 2131492880;
		public static final int abc_list_menu_item_radio = 2131492881;
		public static final int abc_popup_menu_header_item_layout = 2131492882;
		public static final int abc_popup_menu_item_layout = 2131492883;
		public static final int abc_screen_content_include = 2131492884;
		public static final int abc_screen_simple = 2131492885;
		public static final int abc_screen_simple_overlay_action_mode = 2131492886;
		public static final int abc_screen_toolbar = 2131492887;
		public static final int abc_search_dropdown_item_icons_2line = 2131492888;
		public static final int abc_search_view = 2131492889;
		public static final int abc_select_dialog_material = 2131492890;
		public static final int notification_action = 2131493290;
		public static final int notification_action_tombstone = 2131493291;
		public static final int notification_media_action = 2131493303;
		public static final int notification_media_cancel_action = 2131493304;
		public static final int notification_template_big_media = 2131493307;
		public static final int notification_template_big_media_custom = 2131493308;
		public static final int notification_template_big_media_narrow = 2131493309;
		public static final int notification_template_big_media_narrow_custom = 2131493310;
		public static final int notification_template_custom_big = 2131493311;
		public static final int notification_template_icon_group = 2131493312;
		public static final int notification_template_lines_media = 2131493313;
		public static final int notification_template_media = 2131493314;
		public static final int notification_template_media_custom = 2131493315;
		public static final int notification_template_part_chronometer = 2131493316;
		public static final int notification_template_part_time = 2131493317;
		public static final int select_dialog_item_material = 2131493357;
		public static final int select_dialog_multichoice_material = 2131493358;
		public static final int select_dialog_singlechoice_material = 2131493359;
		public static final int support_simple_spinner_dropdown_item = 2131493371;
	}
}
