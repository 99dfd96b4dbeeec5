package com.ixlebex.lib;

public final class R {
    public static final class attr {
        public static final int minTextSize = 0x7f010007;
        public static final int animate_changes = 0x7f010000;
        public static final int in_animation = 0x7f010003;
        public static final int out_animation = 0x7f010006;
        public static final int sizeToFit = 0x7f010009;
        public static final int precision = 0x7f010008;
        public static final int chatid = 0x7f01000a;
        public static final int verticalSpacing = 0x7f010012;
        public static final int horizontalSpacing = 0x7f010011;
        public static final int orientation = 0x7f010013;
        public static final int debugDraw = 0x7f010014;
        public static final int layout_newLine = 0x7f010015;
        public static final int layout_horizontalSpacing = 0x7f010016;
        public static final int layout_verticalSpacing = 0x7f010017;
        public static final int mystyle = 0x7f010018;
        public static final int fadeEnabled = 0x7f010019;
        public static final int outlineEnabled = 0x7f01001a;
        public static final int outlineColor = 0x7f01001b;
        public static final int default_image = 0x7f010001;
        public static final int error_image = 0x7f010002;
        public static final int pstsIndicatorColor = 0x7f010024;
        public static final int pstsUnderlineColor = 0x7f010025;
        public static final int pstsDividerColor = 0x7f010026;
        public static final int pstsIndicatorHeight = 0x7f010027;
        public static final int pstsUnderlineHeight = 0x7f010028;
        public static final int pstsDividerPadding = 0x7f010029;
        public static final int pstsTabPaddingLeftRight = 0x7f01002a;
        public static final int pstsScrollOffset = 0x7f01002b;
        public static final int pstsTabBackground = 0x7f01002c;
        public static final int pstsShouldExpand = 0x7f01002d;
        public static final int pstsTextAllCaps = 0x7f01002e;
        public static final int scrollHeadView = 0x7f01004f;
        public static final int scrollContentView = 0x7f010050;
        public static final int scrollZoomView = 0x7f010051;
        public static final int listHeadView = 0x7f01004d;
        public static final int isHeadParallax = 0x7f01004e;
        public static final int oval = 0x7f01005a;
        public static final int mutate_background = 0x7f010059;
        public static final int corner_radius = 0x7f010056;
        public static final int border_width = 0x7f010057;
        public static final int border_color = 0x7f010058;
        public static final int onDrawable = 0x7f01005e;
        public static final int offDrawable = 0x7f01005f;
        public static final int thumbDrawable = 0x7f010060;
        public static final int thumb_margin = 0x7f010061;
        public static final int thumb_marginTop = 0x7f010062;
        public static final int thumb_marginBottom = 0x7f010063;
        public static final int thumb_marginLeft = 0x7f010064;
        public static final int thumb_marginRight = 0x7f010065;
        public static final int thumb_width = 0x7f010066;
        public static final int thumb_height = 0x7f010067;
        public static final int onColor = 0x7f010068;
        public static final int offColor = 0x7f010069;
        public static final int thumbColor = 0x7f01006a;
        public static final int thumbPressedColor = 0x7f01006b;
        public static final int animationVelocity = 0x7f01006c;
        public static final int radius = 0x7f01006d;
        public static final int measureFactor = 0x7f01006e;
        public static final int insetLeft = 0x7f01006f;
        public static final int insetRight = 0x7f010070;
        public static final int insetTop = 0x7f010071;
        public static final int insetBottom = 0x7f010072;
    }

    public static final class color {
        public static final int black = 0x7f0a000c;
        public static final int solid_black = 0x7f0a0082;
        public static final int dark_gray = 0x7f0a0026;
        public static final int light_gray = 0x7f0a0046;
        public static final int background_tab_pressed = 0x7f0a000a;
        public static final int photo_crop_dim_color = 0x7f0a0065;
        public static final int photo_crop_dim_color2 = 0x7f0a0066;
        public static final int photo_crop_highlight_color = 0x7f0a0067;
        public static final int white = 0x7f0a009c;
    }

    public static final class string {
        public static final int hello_world = 0x7f060050;
        public static final int app_name = 0x7f06001f;
        public static final int action_settings = 0x7f06001c;
        public static final int generic_server_down = 0x7f06004e;
        public static final int no_internet = 0x7f060081;
        public static final int no_network_connection_toast = 0x7f060082;
        public static final int generic_error = 0x7f06004d;
    }

    public static final class dimen {
        public static final int activity_vertical_margin = 0x7f070021;
        public static final int activity_horizontal_margin = 0x7f07001f;
        public static final int buttontoast_x_padding = 0x7f070020;
        public static final int buttontoast_hover = 0x7f070022;
        public static final int cardtoast_margin = 0x7f070023;
        public static final int photo_crop_stroke_width = 0x7f070051;
        public static final int photo_crop_width = 0x7f070052;
        public static final int photo_preview_size = 0x7f070053;
        public static final int toast_hover = 0x7f070060;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f020296;
        public static final int car_number_delete = 0x7f02010b;
        public static final int wheel_bg = 0x7f0206d0;
        public static final int wheel_val = 0x7f0206d2;
        public static final int car_num_background = 0x7f020105;
        public static final int car_num_head_select = 0x7f020108;
        public static final int car_number_clear_btn_selector = 0x7f02010a;
        public static final int car_number_kuang = 0x7f02010c;
        public static final int lib_car_number_background = 0x7f02037d;
        public static final int lib_car_num_kuang = 0x7f02037c;
        public static final int lib_car_number_input_kuang = 0x7f020380;
        public static final int lib_dialog_backgroud = 0x7f020381;
        public static final int lib_dialog_two_left_btn_selector = 0x7f020384;
        public static final int lib_dialog_two_right_btn_selector = 0x7f020387;
        public static final int lib_gray_rect = 0x7f020388;
        public static final int lib_toast_background = 0x7f020389;
        public static final int lib_white_rect = 0x7f02038a;
        public static final int lib_white_to_gray_selector = 0x7f02038b;
        public static final int lib_dialog_two_left_btn_normal = 0x7f020382;
        public static final int lib_dialog_two_left_btn_press = 0x7f020383;
        public static final int lib_dialog_two_right_btn_normal = 0x7f020385;
        public static final int lib_dialog_two_right_btn_press = 0x7f020386;
        public static final int lib_car_number_clear_normal = 0x7f02037e;
        public static final int lib_car_number_clear_pressed = 0x7f02037f;
        public static final int shape_undobarfocused = 0x7f0205d7;
        public static final int shape_undobarselected = 0x7f0205d8;
        public static final int selector_undobutton = 0x7f0205aa;
        public static final int selector_kitkat_square_undobutton = 0x7f0205a7;
        public static final int background_standard_black = 0x7f02009a;
        public static final int background_standard_blue = 0x7f02009b;
        public static final int background_standard_gray = 0x7f02009c;
        public static final int background_standard_green = 0x7f02009d;
        public static final int background_standard_orange = 0x7f02009e;
        public static final int background_standard_purple = 0x7f02009f;
        public static final int background_standard_red = 0x7f0200a0;
        public static final int background_standard_white = 0x7f0200a1;
        public static final int background_kitkat_black = 0x7f020092;
        public static final int background_kitkat_blue = 0x7f020093;
        public static final int background_kitkat_gray = 0x7f020094;
        public static final int background_kitkat_green = 0x7f020095;
        public static final int background_kitkat_orange = 0x7f020096;
        public static final int background_kitkat_purple = 0x7f020097;
        public static final int background_kitkat_red = 0x7f020098;
        public static final int background_kitkat_white = 0x7f020099;
        public static final int background_tab = 0x7f0200a2;
        public static final int selector_kitkat_undobutton = 0x7f0205a8;
        public static final int shape_kitkat_square_undobarfocused = 0x7f0205d3;
        public static final int shape_kitkat_square_undobarselected = 0x7f0205d4;
        public static final int shape_kitkat_undobarfocused = 0x7f0205d5;
        public static final int shape_kitkat_undobarselected = 0x7f0205d6;
        public static final int icon_dark_edit = 0x7f020334;
        public static final int icon_dark_redo = 0x7f020337;
        public static final int icon_dark_save = 0x7f020339;
        public static final int icon_light_edit = 0x7f02033f;
        public static final int icon_light_redo = 0x7f020342;
        public static final int icon_light_save = 0x7f020344;
        public static final int icon_light_info = 0x7f020341;
        public static final int icon_dark_info = 0x7f020336;
        public static final int icon_light_refresh = 0x7f020343;
        public static final int icon_dark_refresh = 0x7f020338;
        public static final int icon_light_exit = 0x7f020340;
        public static final int icon_light_share = 0x7f020345;
        public static final int icon_dark_exit = 0x7f020335;
        public static final int icon_dark_share = 0x7f02033a;
        public static final int md_thumb = 0x7f020463;
        public static final int icon_light_undo = 0x7f020346;
        public static final int icon_dark_undo = 0x7f02033b;
        public static final int md_back_off = 0x7f02045c;
        public static final int md_switch_thumb_disable = 0x7f02045e;
        public static final int md_switch_thumb_off_normal = 0x7f02045f;
        public static final int md_switch_thumb_off_pressed = 0x7f020460;
        public static final int md_switch_thumb_on_normal = 0x7f020461;
        public static final int md_switch_thumb_on_pressed = 0x7f020462;
        public static final int md_back_on = 0x7f02045d;
    }

    public static final class array {
        public static final int jazzy_effects = 0x7f090004;
    }

    public static final class layout {
        public static final int pop_car_num = 0x7f03026d;
        public static final int dummy_layout = 0x7f0300e8;
        public static final int supercardtoast_button = 0x7f03028d;
        public static final int supercardtoast_progresshorizontal = 0x7f03028f;
        public static final int supercardtoast_progresscircle = 0x7f03028e;
        public static final int superactivitytoast_progresshorizontal = 0x7f03028b;
        public static final int superactivitytoast_progresscircle = 0x7f03028a;
        public static final int superactivitytoast_button = 0x7f030289;
        public static final int supercardtoast = 0x7f03028c;
        public static final int supertoast = 0x7f030290;
        public static final int lib_dialog_list = 0x7f03023c;
    }

    public static final class menu {
        public static final int main = 0x7f0d0000;
    }

    public static final class raw {
        public static final int server = 0x7f050009;
        public static final int client = 0x7f050003;
        public static final int ixlebex_client = 0x7f05000a;
        public static final int ixlebex_client_test = 0x7f05000b;
        public static final int ixlebex_server = 0x7f05000c;
        public static final int ixlebex_server_test = 0x7f05000d;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int SuperActivityToast_Button_Button = 0x7f080008;
        public static final int SuperActivityToast_Button_RootLayout = 0x7f08000a;
        public static final int SuperActivityToast_Button_TextView = 0x7f08000b;
        public static final int SuperActivityToast_Progress_TextView = 0x7f080010;
        public static final int SuperActivityToast_Progress_ProgressBar = 0x7f08000f;
        public static final int SuperActivityToast_ProgressHorizontal_ProgressBar = 0x7f08000c;
        public static final int SuperActivityToast_ProgressHorizontal_RootLayout = 0x7f08000d;
        public static final int SuperActivityToast_ProgressHorizontal_TextView = 0x7f08000e;
        public static final int SuperActivityToast_Button_Divider = 0x7f080009;
        public static final int SuperCardToast_Button_RootLayout = 0x7f080011;
        public static final int DefaultRootLayout = 0x7f080006;
        public static final int DefaultText = 0x7f080007;
        public static final int AppTheme = 0x7f080012;
        public static final int Lib_ListDialog = 0x7f080014;
        public static final int MD = 0x7f080017;
    }

    public static final class styleable {
        public static final int[] AnimateImageView = { 0x7f010000, 0x7f010003, 0x7f010006 };
        public static final int[] RoundedImageView = { android.R.attr.scaleType, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a };
        public static final int RoundedImageView_mutate_background = 4;
        public static final int RoundedImageView_oval = 5;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int[] PullToZoomListView = { 0x7f01004d, 0x7f01004e };
        public static final int PullToZoomListView_listHeadView = 0;
        public static final int PullToZoomListView_isHeadParallax = 1;
        public static final int SwitchButton_thumbDrawable = 2;
        public static final int[] NetworkImageView = { 0x7f010001, 0x7f010002 };
        public static final int NetworkImageView_default_image = 0;
        public static final int NetworkImageView_error_image = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PullToZoomScrollView_scrollContentView = 1;
        public static final int[] FlowLayout_LayoutParams = { 0x7f010015, 0x7f010016, 0x7f010017 };
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int[] SwitchButton = { 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072 };
        public static final int[] ChatImageView = { 0x7f01000a };
        public static final int ChatImageView_chatid = 0;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int[] PullToZoomScrollView = { 0x7f01004f, 0x7f010050, 0x7f010051 };
        public static final int RoundedImageView_border_width = 2;
        public static final int SwitchButton_thumb_margin = 3;
        public static final int SwitchButton_thumb_marginTop = 4;
        public static final int SwitchButton_thumb_marginBottom = 5;
        public static final int SwitchButton_thumb_marginLeft = 6;
        public static final int SwitchButton_thumb_marginRight = 7;
        public static final int AnimateImageView_out_animation = 2;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int[] PagerSlidingTabStrip = { 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e };
        public static final int FlowLayout_LayoutParams_layout_newLine = 0;
        public static final int PullToZoomScrollView_scrollHeadView = 0;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static final int SwitchButton_offColor = 11;
        public static final int[] AutofitTextView = { 0x7f010007, 0x7f010008, 0x7f010009 };
        public static final int[] FlowLayout = { 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014 };
        public static final int AutofitTextView_precision = 1;
        public static final int SwitchButton_thumbColor = 12;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PullToZoomScrollView_scrollZoomView = 2;
        public static final int[] JazzyViewPager = { 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b };
        public static final int RoundedImageView_border_color = 3;
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int SwitchButton_thumb_width = 8;
        public static final int JazzyViewPager_fadeEnabled = 1;
        public static final int SwitchButton_offDrawable = 1;
        public static final int FlowLayout_debugDraw = 3;
        public static final int AnimateImageView_in_animation = 1;
        public static final int AutofitTextView_sizeToFit = 2;
        public static final int SwitchButton_onDrawable = 0;
        public static final int SwitchButton_thumb_height = 9;
        public static final int SwitchButton_onColor = 10;
        public static final int JazzyViewPager_mystyle = 0;
        public static final int AnimateImageView_animate_changes = 0;
        public static final int AutofitTextView_minTextSize = 0;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int SwitchButton_radius = 15;
        public static final int SwitchButton_insetTop = 19;
        public static final int FlowLayout_orientation = 2;
        public static final int SwitchButton_insetLeft = 17;
        public static final int SwitchButton_measureFactor = 16;
        public static final int SwitchButton_insetBottom = 20;
        public static final int SwitchButton_insetRight = 18;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int SwitchButton_animationVelocity = 14;
    }

    public static final class id {
        public static final int accordion = 0x7f0b002a;
        public static final int action_settings = 0x7f0b0a07;
        public static final int bigParentLL = 0x7f0b0959;
        public static final int button = 0x7f0b03d2;
        public static final int carNumber = 0x7f0b029b;
        public static final int card_container = 0x7f0b01b3;
        public static final int clear = 0x7f0b014f;
        public static final int clear2 = 0x7f0b095b;
        public static final int close = 0x7f0b095a;
        public static final int cubein = 0x7f0b002b;
        public static final int cubeout = 0x7f0b002c;
        public static final int divider = 0x7f0b09a3;
        public static final int fliphorizontal = 0x7f0b002d;
        public static final int flipvertical = 0x7f0b002e;
        public static final int horizontal = 0x7f0b0028;
        public static final int leftBtn = 0x7f0b00f7;
        public static final int list = 0x7f0b0117;
        public static final int message_textview = 0x7f0b09a2;
        public static final int parent = 0x7f0b06a0;
        public static final int progress_bar = 0x7f0b0918;
        public static final int rightBtn = 0x7f0b00f9;
        public static final int root_layout = 0x7f0b0675;
        public static final int rotatedown = 0x7f0b002f;
        public static final int rotateup = 0x7f0b0030;
        public static final int stack = 0x7f0b0031;
        public static final int standard = 0x7f0b0032;
        public static final int tablet = 0x7f0b0033;
        public static final int text1 = 0x7f0b0228;
        public static final int text2 = 0x7f0b0234;
        public static final int text3 = 0x7f0b0236;
        public static final int text4 = 0x7f0b03c7;
        public static final int text5 = 0x7f0b03c8;
        public static final int text6 = 0x7f0b03c9;
        public static final int text7 = 0x7f0b0515;
        public static final int title = 0x7f0b0085;
        public static final int vertical = 0x7f0b0029;
        public static final int zoomin = 0x7f0b0034;
        public static final int zoomout = 0x7f0b0035;
    }
}
