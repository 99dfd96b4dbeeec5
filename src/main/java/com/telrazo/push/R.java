package com.telrazo.push;

public final class R {
	public static final class attr {
		public static final int animate_changes = 2130771968;
		public static final int animationVelocity = 2130772076;
		public static final int border_color = 2130772056;
		public static final int border_width = 2130772055;
		public static final int chatid = 2130771978;
		public static final int corner_radius = 2130772054;
		public static final int debugDraw = 2130771988;
		public static final int default_image = 2130771969;
		public static final int error_image = 2130771970;
		public static final int fadeEnabled = 2130771993;
		public static final int horizontalSpacing = 2130771985;
		public static final int in_animation = 2130771971;
		public static final int insetBottom = 2130772082;
		public static final int insetLeft = 2130772079;
		public static final int insetRight = 2130772080;
		public static final int insetTop = 2130772081;
		public static final int isHeadParallax = 2130772046;
		public static final int layout_horizontalSpacing = 2130771990;
		public static final int layout_newLine = 2130771989;
		public static final int layout_verticalSpacing = 2130771991;
		public static final int listHeadView = 2130772045;
		public static final int measureFactor = 2130772078;
		public static final int minTextSize = 2130771975;
		public static final int mutate_background = 2130772057;
		public static final int mystyle = 2130771992;
		public static final int offColor = 2130772073;
		public static final int offDrawable = 2130772063;
		public static final int onColor = 2130772072;
		public static final int onDrawable = 2130772062;
		public static final int orientation = 2130771987;
		public static final int out_animation = 2130771974;
		public static final int outlineColor = 2130771995;
		public static final int outlineEnabled = 2130771994;
		public static final int oval = 2130772058;
		public static final int precision = 2130771976;
		public static final int pstsDividerColor = 2130772006;
		public static final int pstsDividerPadding = 2130772009;
		public static final int pstsIndicatorColor = 2130772004;
		public static final int pstsIndicatorHeight = 2130772007;
		public static final int pstsScrollOffset = 2130772011;
		public static final int pstsShouldExpand = 2130772013;
		public static final int pstsTabBackground = 2130772012;
		public static final int pstsTabPaddingLeftRight = 2130772010;
		public static final int pstsTextAllCaps = 2130772014;
		public static final int pstsUnderlineColor = 2130772005;
		public static final int pstsUnderlineHeight = 2130772008;
		public static final int radius = 2130772077;
		public static final int scrollContentView = 2130772048;
		public static final int scrollHeadView = 2130772047;
		public static final int scrollZoomView = 2130772049;
		public static final int sizeToFit = 2130771977;
		public static final int thumbColor = 2130772074;
		public static final int thumbDrawable = 2130772064;
		public static final int thumbPressedColor = 2130772075;
		public static final int thumb_height = 2130772071;
		public static final int thumb_margin = 2130772065;
		public static final int thumb_marginBottom = 2130772067;
		public static final int thumb_marginLeft = 2130772068;
		public static final int thumb_marginRight = 2130772069;
		public static final int thumb_marginTop = 2130772066;
		public static final int thumb_width = 2130772070;
		public static final int verticalSpacing = 2130771986;
	}
	public static final class color {
		public static final int background_tab_pressed = 2131361802;
		public static final int black = 2131361804;
		public static final int dark_gray = 2131361830;
		public static final int light_gray = 2131361862;
		public static final int photo_crop_dim_color = 2131361893;
		public static final int photo_crop_dim_color2 = 2131361894;
		public static final int photo_crop_highlight_color = 2131361895;
		public static final int solid_black = 2131361922;
		public static final int white = 2131361948;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165215;
		public static final int activity_vertical_margin = 2131165217;
		public static final int buttontoast_hover = 2131165218;
		public static final int buttontoast_x_padding = 2131165216;
		public static final int cardtoast_margin = 2131165219;
		public static final int photo_crop_stroke_width = 2131165265;
		public static final int photo_crop_width = 2131165266;
		public static final int photo_preview_size = 2131165267;
		public static final int toast_hover = 2131165280;
	}
	public static final class drawable {
		public static final int background_kitkat_black = 2130837650;
		public static final int background_kitkat_blue = 2130837651;
		public static final int background_kitkat_gray = 2130837652;
		public static final int background_kitkat_green = 2130837653;
		public static final int background_kitkat_orange = 2130837654;
		public static final int background_kitkat_purple = 2130837655;
		public static final int background_kitkat_red = 2130837656;
		public static final int background_kitkat_white = 2130837657;
		public static final int background_standard_black = 2130837658;
		public static final int background_standard_blue = 2130837659;
		public static final int background_standard_gray = 2130837660;
		public static final int background_standard_green = 2130837661;
		public static final int background_standard_orange = 2130837662;
		public static final int background_standard_purple = 2130837663;
		public static final int background_standard_red = 2130837664;
		public static final int background_standard_white = 2130837665;
		public static final int background_tab = 2130837666;
		public static final int car_num_background = 2130837765;
		public static final int car_num_head_select = 2130837768;
		public static final int car_number_clear_btn_selector = 2130837770;
		public static final int car_number_delete = 2130837771;
		public static final int car_number_kuang = 2130837772;
		public static final int ic_launcher = 2130838166;
		public static final int icon_dark_edit = 2130838324;
		public static final int icon_dark_exit = 2130838325;
		public static final int icon_dark_info = 2130838326;
		public static final int icon_dark_redo = 2130838327;
		public static final int icon_dark_refresh = 2130838328;
		public static final int icon_dark_save = 2130838329;
		public static final int icon_dark_share = 2130838330;
		public static final int icon_dark_undo = 2130838331;
		public static final int icon_light_edit = 2130838335;
		public static final int icon_light_exit = 2130838336;
		public static final int icon_light_info = 2130838337;
		public static final int icon_light_redo = 2130838338;
		public static final int icon_light_refresh = 2130838339;
		public static final int icon_light_save = 2130838340;
		public static final int icon_light_share = 2130838341;
		public static final int icon_light_undo = 2130838342;
		public static final int lib_car_num_kuang = 2130838396;
		public static final int lib_car_number_background = 2130838397;
		public static final int lib_car_number_clear_normal = 2130838398;
		public static final int lib_car_number_clear_pressed = 2130838399;
		public static final int lib_car_number_input_kuang = 2130838400;
		public static final int lib_dialog_backgroud = 2130838401;
		public static final int lib_dialog_two_left_btn_normal = 2130838402;
		public static final int lib_dialog_two_left_btn_press = 2130838403;
		public static final int lib_dialog_two_left_btn_selector = 2130838404;
		public static final int lib_dialog_two_right_btn_normal = 2130838405;
		public static final int lib_dialog_two_right_btn_press = 2130838406;
		public static final int lib_dialog_two_right_btn_selector = 2130838407;
		public static final int lib_gray_rect = 2130838408;
		public static final int lib_toast_background = 2130838409;
		public static final int lib_white_rect = 2130838410;
		public static final int lib_white_to_gray_selector = 2130838411;
		public static final int md_back_off = 2130838620;
		public static final int md_back_on = 2130838621;
		public static final int md_switch_thumb_disable = 2130838622;
		public static final int md_switch_thumb_off_normal = 2130838623;
		public static final int md_switch_thumb_off_pressed = 2130838624;
		public static final int md_switch_thumb_on_normal = 2130838625;
		public static final int md_switch_thumb_on_pressed = 2130838626;
		public static final int md_thumb = 2130838627;
		public static final int selector_kitkat_square_undobutton = 2130838951;
		public static final int selector_kitkat_undobutton = 2130838952;
		public static final int selector_undobutton = 2130838954;
		public static final int shape_kitkat_square_undobarfocused = 2130838995;
		public static final int shape_kitkat_square_undobarselected = 2130838996;
		public static final int shape_kitkat_undobarfocused = 2130838997;
		public static final int shape_kitkat_undobarselected = 2130838998;
		public static final int shape_undobarfocused = 2130838999;
		public static final int shape_undobarselected = 2130839000;
		public static final int wheel_bg = 2130839248;
		public static final int wheel_val = 2130839250;
	}
	public static final class id {
		public static final int accordion = 2131427370;
		public static final int action_settings = 2131429895;
		public static final int bigParentLL = 2131429721;
		public static final int button = 2131428306;
		public static final int carNumber = 2131427995;
		public static final int card_container = 2131427763;
		public static final int clear = 2131427663;
		public static final int clear2 = 2131429723;
		public static final int close = 2131429722;
		public static final int cubein = 2131427371;
		public static final int cubeout = 2131427372;
		public static final int divider = 2131429795;
		public static final int fliphorizontal = 2131427373;
		public static final int flipvertical = 2131427374;
		public static final int horizontal = 2131427368;
		public static final int leftBtn = 2131427575;
		public static final int list = 2131427607;
		public static final int message_textview = 2131429794;
		public static final int parent = 2131429024;
		public static final int progress_bar = 2131429656;
		public static final int rightBtn = 2131427577;
		public static final int root_layout = 2131428981;
		public static final int rotatedown = 2131427375;
		public static final int rotateup = 2131427376;
		public static final int stack = 2131427377;
		public static final int standard = 2131427378;
		public static final int tablet = 2131427379;
		public static final int text1 = 2131427880;
		public static final int text2 = 2131427892;
		public static final int text3 = 2131427894;
		public static final int text4 = 2131428295;
		public static final int text5 = 2131428296;
		public static final int text6 = 2131428297;
		public static final int text7 = 2131428629;
		public static final int title = 2131427461;
		public static final int vertical = 2131427369;
		public static final int zoomin = 2131427380;
		public static final int zoomout = 2131427381;
	}
	public static final class layout {
		public static final int dummy_layout = 2130903272;
		public static final int lib_dialog_list = 2130903612;
		public static final int pop_car_num = 2130903661;
		public static final int superactivitytoast_button = 2130903689;
		public static final int superactivitytoast_progresscircle = 2130903690;
		public static final int superactivitytoast_progresshorizontal = 2130903691;
		public static final int supercardtoast = 2130903692;
		public static final int supercardtoast_button = 2130903693;
		public static final int supercardtoast_progresscircle = 2130903694;
		public static final int supercardtoast_progresshorizontal = 2130903695;
		public static final int supertoast = 2130903696;
	}
	public static final class menu {
		public static final int main = 2131558400;
	}
	public static final class raw {
		public static final int client = 2131034115;
		public static final int server = 2131034121;
		public static final int ixlebex_client = 2131034122;
		public static final int ixlebex_client_test = 2131034123;
		public static final int ixlebex_server = 2131034124;
		public static final int ixlebex_server_test = 2131034125;
	}
	public static final class string {
		public static final int action_settings = 2131099676;
		public static final int app_name = 2131099679;
		public static final int generic_error = 2131099725;
		public static final int generic_server_down = 2131099726;
		public static final int hello_world = 2131099728;
		public static final int no_internet = 2131099777;
		public static final int no_network_connection_toast = 2131099778;
	}
	public static final class style {
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230738;
		public static final int DefaultRootLayout = 2131230726;
		public static final int DefaultText = 2131230727;
		public static final int Lib_ListDialog = 2131230740;
		public static final int MD = 2131230743;
		public static final int SuperActivityToast_Button_Button = 2131230728;
		public static final int SuperActivityToast_Button_Divider = 2131230729;
		public static final int SuperActivityToast_Button_RootLayout = 2131230730;
		public static final int SuperActivityToast_Button_TextView = 2131230731;
		public static final int SuperActivityToast_ProgressHorizontal_ProgressBar = 2131230732;
		public static final int SuperActivityToast_ProgressHorizontal_RootLayout = 2131230733;
		public static final int SuperActivityToast_ProgressHorizontal_TextView = 2131230734;
		public static final int SuperActivityToast_Progress_ProgressBar = 2131230735;
		public static final int SuperActivityToast_Progress_TextView = 2131230736;
		public static final int SuperCardToast_Button_RootLayout = 2131230737;
	}
	public static final class array {
		public static final int jazzy_effects = 2131296260;
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a AnimateImageView.
		 * 
		 * <p>
		 * Includes the following attributes:
		 * 
		 * <p>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * 
		 * @attr ref R.styleable#AnimateImageView_animate_changes
		 * @attr ref R.styleable#AnimateImageView_in_animation
		 * @attr ref R.styleable#AnimateImageView_out_animation
		 */
		public static final int[] AnimateImageView = { 0x7f010000, 0x7f010003, 0x7f010006 };
		public static final int AnimateImageView_animate_changes = 0;
		public static final int AnimateImageView_in_animation = 1;
		public static final int AnimateImageView_out_animation = 2;

		public static final int[] AutofitTextView = { 0x7f010007, 0x7f010008, 0x7f010009 };
		public static final int AutofitTextView_minTextSize = 0;
		public static final int AutofitTextView_precision = 1;
		public static final int AutofitTextView_sizeToFit = 2;
		/**
		 * Attributes that can be used with a ChatImageView. <p> Includes the
		 * following attributes: <p> <table border="2" width="85%" align="center"
		 * cellpadding="5"> <colgroup align="left" /> <colgroup align="left" />
		 * <colgroup align="left" />
		 * @attr ref R.styleable#ChatImageView_chatid
		 */
		public static final int[] ChatImageView = { 0x7f01000a };

		public static final int ChatImageView_chatid = 0;

		public static final int[] FlowLayout = { 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014 };
		public static final int FlowLayout_horizontalSpacing = 0;
		public static final int FlowLayout_verticalSpacing = 1;
		public static final int FlowLayout_orientation = 2;
		public static final int FlowLayout_debugDraw = 3;

		public static final int[] FlowLayout_LayoutParams = { 0x7f010015, 0x7f010016, 0x7f010017 };
		public static final int FlowLayout_LayoutParams_layout_newLine = 0;
		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
		public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;

		public static final int[] JazzyViewPager = { 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b };
		public static final int JazzyViewPager_mystyle = 0;
		public static final int JazzyViewPager_fadeEnabled = 1;
		public static final int JazzyViewPager_outlineEnabled = 2;
		public static final int JazzyViewPager_outlineColor = 3;
		/**
		 * Attributes that can be used with a NetworkImageView.
		 * 
		 * <p>
		 * Includes the following attributes:
		 * 
		 * <p>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * 
		 * @attr ref R.styleable#NetworkImageView_default_image
		 * @attr ref R.styleable#NetworkImageView_error_image
		 */
		public static final int[] NetworkImageView = { 0x7f010001, 0x7f010002 };
		public static final int NetworkImageView_default_image = 0;
		public static final int NetworkImageView_error_image = 1;

		/**
		 * Attributes that can be used with a PagerSlidingTabStrip.
		 * 
		 * <p>
		 * Includes the following attributes:
		 * 
		 * <p>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * 
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsDividerColor
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsDividerPadding
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsIndicatorColor
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsIndicatorHeight
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsScrollOffset
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsShouldExpand
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsTabBackground
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsTabPaddingLeftRight
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsTextAllCaps
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsUnderlineColor
		 * @attr ref R.styleable#PagerSlidingTabStrip_pstsUnderlineHeight
		 */
		public static final int[] PagerSlidingTabStrip = { 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
			0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
			0x7f01002e };
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

		/**
		 * Attributes that can be used with a PullToZoomListView.
		 * 
		 * <p>
		 * Includes the following attributes:
		 * 
		 * <p>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * 
		 * @attr ref R.styleable#PullToZoomListView_isHeadParallax
		 * @attr ref R.styleable#PullToZoomListView_listHeadView
		 */
		public static final int[] PullToZoomListView = { 0x7f01004d, 0x7f01004e };
		public static final int PullToZoomListView_listHeadView = 0;
		public static final int PullToZoomListView_isHeadParallax = 1;
		/**
		 * Attributes that can be used with a PullToZoomScrollView.
		 * 
		 * <p>
		 * Includes the following attributes:
		 * 
		 * <p>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * 
		 * @attr ref R.styleable#PullToZoomScrollView_scrollContentView
		 * @attr ref R.styleable#PullToZoomScrollView_scrollHeadView
		 * @attr ref R.styleable#PullToZoomScrollView_scrollZoomView
		 */
		public static final int[] PullToZoomScrollView = { 0x7f01004f, 0x7f010050, 0x7f010051 };
		public static final int PullToZoomScrollView_scrollHeadView = 0;
		public static final int PullToZoomScrollView_scrollContentView = 1;
		public static final int PullToZoomScrollView_scrollZoomView = 2;
		/**
		 * Attributes that can be used with a RoundedImageView.
		 * 
		 * <p>
		 * Includes the following attributes:
		 * 
		 * <p>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * 
		 * @attr ref R.styleable#RoundedImageView_android_scaleType
		 * @attr ref R.styleable#RoundedImageView_border_color
		 * @attr ref R.styleable#RoundedImageView_border_width
		 * @attr ref R.styleable#RoundedImageView_corner_radius
		 * @attr ref R.styleable#RoundedImageView_mutate_background
		 * @attr ref R.styleable#RoundedImageView_oval
		 */
		public static final int[] RoundedImageView = { 0x0101011d, 0x7f010056, 0x7f010057, 0x7f010058,
			0x7f010059, 0x7f01005a };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_corner_radius = 1;
		public static final int RoundedImageView_border_width = 2;
		public static final int RoundedImageView_border_color = 3;
		public static final int RoundedImageView_mutate_background = 4;
		public static final int RoundedImageView_oval = 5;

		/**
		 * Attributes that can be used with a SwitchButton.
		 * 
		 * <p>
		 * Includes the following attributes:
		 * 
		 * <p>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * 
		 * @attr ref R.styleable#SwitchButton_animationVelocity
		 * @attr ref R.styleable#SwitchButton_insetBottom
		 * @attr ref R.styleable#SwitchButton_insetLeft
		 * @attr ref R.styleable#SwitchButton_insetRight
		 * @attr ref R.styleable#SwitchButton_insetTop
		 * @attr ref R.styleable#SwitchButton_measureFactor
		 * @attr ref R.styleable#SwitchButton_offColor
		 * @attr ref R.styleable#SwitchButton_offDrawable
		 * @attr ref R.styleable#SwitchButton_onColor
		 * @attr ref R.styleable#SwitchButton_onDrawable
		 * @attr ref R.styleable#SwitchButton_radius
		 * @attr ref R.styleable#SwitchButton_thumbColor
		 * @attr ref R.styleable#SwitchButton_thumbDrawable
		 * @attr ref R.styleable#SwitchButton_thumbPressedColor
		 * @attr ref R.styleable#SwitchButton_thumb_height
		 * @attr ref R.styleable#SwitchButton_thumb_margin
		 * @attr ref R.styleable#SwitchButton_thumb_marginBottom
		 * @attr ref R.styleable#SwitchButton_thumb_marginLeft
		 * @attr ref R.styleable#SwitchButton_thumb_marginRight
		 * @attr ref R.styleable#SwitchButton_thumb_marginTop
		 * @attr ref R.styleable#SwitchButton_thumb_width
		 */
		public static final int[] SwitchButton = { 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062,
			0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
			0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c,
			0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
			0x7f010072 };
		public static final int SwitchButton_onDrawable = 0;
		public static final int SwitchButton_offDrawable = 1;
		public static final int SwitchButton_thumbDrawable = 2;
		public static final int SwitchButton_thumb_margin = 3;
		public static final int SwitchButton_thumb_marginTop = 4;
		public static final int SwitchButton_thumb_marginBottom = 5;
		public static final int SwitchButton_thumb_marginLeft = 6;
		public static final int SwitchButton_thumb_marginRight = 7;
		public static final int SwitchButton_thumb_height = 9;
		public static final int SwitchButton_thumb_width = 8;
		public static final int SwitchButton_onColor = 10;
		public static final int SwitchButton_offColor = 11;
		public static final int SwitchButton_thumbColor = 12;
		public static final int SwitchButton_thumbPressedColor = 13;
		public static final int SwitchButton_animationVelocity = 14;
		public static final int SwitchButton_radius = 15;
		public static final int SwitchButton_measureFactor = 16;
		public static final int SwitchButton_insetLeft = 17;
		public static final int SwitchButton_insetRight = 18;
		public static final int SwitchButton_insetTop = 19;
		public static final int SwitchButton_insetBottom = 20;
	}
}
