package com.ixlebex.amap;

/**
 * Wrapper class for R file
 */
public final class R {
    public static final class attr {
        /**
         * Whether or not to animate view changes done through {@link 
com.ixlebex.amap.AnimateView#setImageBitmapAnimate(Bitmap)} and {@link 
com.ixlebex.amap.AnimateView#setImageDrawableAnimate(Drawable)}
         * <p>Must be a boolean value, either "<code>true</code>" or 
"<code>false</code>".
         * @attr ref com.ixlebex.amap.R.styleable#AnimateImageView_animate_changes
         */
        public static final int animate_changes=0x7f010000;
        /**
         * The Animation to use to animate the new drawable when changing via
         * {@link com.ixlebex.amap.AnimateImageView#setImageDrawableAnimate
         * (Drawable)} and {@link com.ixlebex.amap.AnimateImageView#
setImageBitmapAnimate(Bitmap)}
         * @attr ref com.ixlebex.amap.R.styleable#AnimateImageView_in_animation
         */
        public static final int in_animation=0x7f010003;
        /**
         * The Animation to use to animate the previous drawable before
         * {@link com.ixlebex.amap.AnimateImageView#setImageDrawableAnimate
         * (Drawable)} and {@link com.ixlebex.amap.AnimateImageView#
setImageBitmapAnimate(Bitmap)} set
         * @attr ref com.ixlebex.amap.R.styleable#AnimateImageView_out_animation
         */
        public static final int out_animation=0x7f010006;
        /**
         * the default bitmap to show if the initial bitmap is loading
         *
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or "
<code>#<i>aarrggbb</i></code>".
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or "
<code>#<i>aarrggbb</i></code>".
         * @attr ref com.ixlebex.amap.R.styleable#NetworkImageView_default_image
         */
        public static final int default_image=0x7f010001;
        /**
         * the default error bitmap to show if the requested URL can not be 
loaded
         * @attr ref com.ixlebex.amap.R.styleable#NetworkImageView_error_image
         */
        public static final int error_image=0x7f010002;
        public static final int minTextSize=0x7f010007;
        public static final int precision=0x7f010008;
        public static final int sizeToFit=0x7f010009;
        public static final int chatid=0x7f01000a;
        public static final int orientation=0x7f010013;
        /**
         * <p>Must be a dimension value, which is a floating point number 
appended with a
         * unit such as "<code>14.5sp</code>".
         * Available units are: px (pixels), dp (density-independent pixels), 
sp
         * (scaled pixels based on preferred font size), in (inches), and mm
         * (millimeters).</p>
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>")
         * containing a value of this type.
         * @attr ref com.ixlebex.amap.R.styleable#FlowLayout_horizontalSpacing
         */
        public static final int horizontalSpacing=0x7f010011;
        /**
         * <p>Must be a dimension value, which is a floating point number 
appended with a
         * unit such as "<code>14.5sp</code>".
         * Available units are: px (pixels), dp (density-independent pixels), 
sp
         * (scaled pixels based on preferred font size), in (inches), and mm
         * (millimeters).</p>
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>")
         * containing a value of this type.
         * @attr ref com.ixlebex.amap.R.styleable#FlowLayout_verticalSpacing
         */
        public static final int verticalSpacing=0x7f010012;
        /**
         * A boolean property that debugging information such as layout 
boundaries
         * will be rendered when rendering the layout.
         * @attr ref com.ixlebex.amap.R.styleable#FlowLayout_debugDraw
         */
        public static final int debugDraw=0x7f010014;
        /**
         * A boolean property that the attached view requires a new line before
         * it will be layed out.
         * @attr ref com.ixlebex.amap.R.styleable#FlowLayout_LayoutParams_layout_newLine
         */
        public static final int layout_newLine=0x7f010015;
        /**
         * <p>Must be a dimension value, which is a floating point number 
appended with a
         * unit such as "<code>14.5sp</code>".
         * Available units are: px (pixels), dp (density-independent pixels), 
sp
         * (scaled pixels based on preferred font size), in (inches), and mm
         * (millimeters).</p>
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>")
         * containing a value of this type.
         * @attr ref com.ixlebex.amap.R.styleable#FlowLayout_LayoutParams_layout_horizontalSpacing
         */
        public static final int layout_horizontalSpacing=0x7f010016;
        /**
         * <p>Must be a dimension value, which is a floating point number 
appended with a
         * unit such as "<code>14.5sp</code>".
         * Available units are: px (pixels), dp (density-independent pixels), 
sp
         * (scaled pixels based on preferred font size), in (inches), and mm
         * (millimeters).</p>
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>")
         * containing a value of this type.
         * @attr ref com.ixlebex.amap.R.styleable#FlowLayout_LayoutParams_layout_verticalSpacing
         */
        public static final int layout_verticalSpacing=0x7f010017;
        public static final int mystyle=0x7f010018;
        public static final int fadeEnabled=0x7f010019;
        public static final int outlineEnabled=0x7f01001a;
        public static final int outlineColor=0x7f01001b;
        public static final int pstsIndicatorColor=0x7f010024;
        public static final int pstsUnderlineColor=0x7f010025;
        public static final int pstsDividerColor=0x7f010026;
        public static final int pstsIndicatorHeight=0x7f010027;
        public static final int pstsUnderlineHeight=0x7f010028;
        public static final int pstsDividerPadding=0x7f010029;
        public static final int pstsTabPaddingLeftRight=0x7f01002a;
        public static final int pstsScrollOffset=0x7f01002b;
        public static final int pstsTabBackground=0x7f01002c;
        public static final int pstsShouldExpand=0x7f01002d;
        public static final int pstsTextAllCaps=0x7f01002e;
        public static final int onDrawable=0x7f01005e;
        public static final int offDrawable=0x7f01005f;
        public static final int thumbDrawable=0x7f010060;
        /**
         * 拇指边距（同时设置上下左右边距）
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_thumb_margin
         */
        public static final int thumb_margin=0x7f010061;
        /**
         * 拇指上下左右边距
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_thumb_marginTop
         */
        public static final int thumb_marginTop=0x7f010062;
        /**
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_thumb_marginBottom
         */
        public static final int thumb_marginBottom=0x7f010063;
        /**
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_thumb_marginLeft
         */
        public static final int thumb_marginLeft=0x7f010064;
        /**
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_thumb_marginRight
         */
        public static final int thumb_marginRight=0x7f010065;
        public static final int thumb_width=0x7f010066;
        public static final int thumb_height=0x7f010067;
        /**
         * 开启区域背景颜色<br>
         * 取值：
         * <ul>
         *     <li>ARGB 色值</li>
         *     <li>RGB 色值</li>
         * </ul>
         *
         * <br>
         * <br>
         *
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in 
the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>".
         * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or "
<code>#<i>aarrggbb</i></code>".
         * <p>May also be a reference to another resource, in the form "
<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_onColor
         */
        public static final int onColor=0x7f010068;
        /**
         * 关闭区域背景颜色<br>
         * 取值：
         * <ul>
         *     <li>ARGB 色值</li>
         *     <li>RGB 色值</li>
         * </ul>
         *
         * <br>
         * <br>
         *
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in 
the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>".
         * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or "
<code>#<i>aarrggbb</i></code>".
         * <p>May also be a reference to another resource, in the form "
<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_offColor
         */
        public static final int offColor=0x7f010069;
        /**
         * 拇指颜色<br>
         * 取值：
         * <ul>
         *     <li>ARGB 色值</li>
         *     <li>RGB 色值</li>
         * </ul>
         *
         * <br>
         * <br>
         *
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in 
the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>".
         * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or "
<code>#<i>aarrggbb</i></code>".
         * <p>May also be a reference to another resource, in the form "
<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_thumbColor
         */
        public static final int thumbColor=0x7f01006a;
        /**
         * 按下拇指后颜色<br>
         * 取值：
         * <ul>
         *     <li>ARGB 色值</li>
         *     <li>RGB 色值</li>
         * </ul>
         *
         * <br>
         * <br>
         *
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in 
the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>".
         * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or "
<code>#<i>aarrggbb</i></code>".
         * <p>May also be a reference to another resource, in the form "
<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_thumbPressedColor
         */
        public static final int thumbPressedColor=0x7f01006b;
        /**
         * 拖动时的平均速度<br>
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_animationVelocity
         */
        public static final int animationVelocity=0x7f01006c;
        /**
         * 拇指半径，越大越接近矩形<br>
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_radius
         */
        public static final int radius=0x7f01006d;
        /**
         * 测量因子<br>
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_measureFactor
         */
        public static final int measureFactor=0x7f01006e;
        /**
         * 区域往左平移实现拇指在左边<br>
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_insetLeft
         */
        public static final int insetLeft=0x7f01006f;
        /**
         * 区域往右平移实现拇指在右边<br>
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_insetRight
         */
        public static final int insetRight=0x7f010070;
        /**
         * 区域往上平移<br>
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_insetTop
         */
        public static final int insetTop=0x7f010071;
        /**
         * 区域往下平移<br>
         * @attr ref com.ixlebex.amap.R.styleable#SwitchButton_insetBottom
         */
        public static final int insetBottom=0x7f010072;
        /**
         * A corner radius for all corners of the image.
         *
         * <p>Must be a dimension value, which is a floating point number 
appended with a
         * unit such as "<code>14.5sp</code>".
         * Available units are: px (pixels), dp (density-independent pixels), 
sp
         * (scaled pixels based on preferred font size), in (inches), and mm
         * (millimeters).</p>
         * <p>This may also be a reference to a resource (in the form "
<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>")
         * containing a value of this type.
         * @attr ref com.ixlebex.amap.R.styleable#RoundedImageView_corner_radius
         */
        public static final int corner_radius=0x7f010056;
        /**
         * A border width in dps.
         *
         * <p>Must be a dimension value, which is a floating point number 
appended with a
         * unit such as "<code>14.5sp</code>".
         * Available units are: px (pixels), dp (density-independent pixels), 
sp
         * (scaled pixels based on preferred font size), in (inches), and mm
         * (millimeters).</p>
         * <p>This may also be a reference to a resource (in the form "
<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>")
         * containing a value of this type.
         * @attr ref com.ixlebex.amap.R.styleable#RoundedImageView_border_width
         */
        public static final int border_width=0x7f010057;
        /**
         * A drawable to use as the border of the view.
         *
         * <p>May be a reference to another resource, in the form "
<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute 
in the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>".
         * @attr ref com.ixlebex.amap.R.styleable#RoundedImageView_border_color
         */
        public static final int border_color=0x7f010058;
        /**
         * Set this to true if you want the ImageView to mutate the drawable 
before setting the color filter.
         * @attr ref com.ixlebex.amap.R.styleable#RoundedImageView_mutate_background
         */
        public static final int mutate_background=0x7f010059;
        /**
         * Whether the drawable should be drawn in an oval.
         * @attr ref com.ixlebex.amap.R.styleable#RoundedImageView_oval
         */
        public static final int oval=0x7f01005a;
        /**
         * <p>Must be a dimension value, which is a floating point number 
appended with a
         * unit such as "<code>14.5sp</code>".
         * Available units are: px (pixels), dp (density-independent pixels), 
sp
         * (scaled pixels based on preferred font size), in (inches), and mm
         * (millimeters).</p>
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form "<code>?[<i>package</i>:][<i>type</i>:]
<i>name</i></code>")
         * containing a value of this type.
         * @attr ref com.ixlebex.amap.R.styleable#PullToZoomListView_listHeadView
         */
        public static final int listHeadView=0x7f01004d;
        /**
         * @attr ref com.ixlebex.amap.R.styleable#PullToZoomListView_isHeadParallax
         */
        public static final int isHeadParallax=0x7f01004e;
        /**
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         * @attr ref com.ixlebex.amap.R.styleable#PullToZoomScrollView_scrollHeadView
         */
        public static final int scrollHeadView=0x7f01004f;
        /**
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         * @attr ref com.ixlebex.amap.R.styleable#PullToZoomScrollView_scrollContentView
         */
        public static final int scrollContentView=0x7f010050;
        /**
         * Scale of the image
         * <p>Must be a reference to another resource, in the form "<code>
@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         * @attr ref com.ixlebex.amap.R.styleable#PullToZoomScrollView_scrollZoomView
         */
        public static final int scrollZoomView=0x7f010051;
    }
    public static final class string {
        public static final int action_settings=0x7f06001c;
        public static final int app_name=0x7f06001f;
        public static final int hello_world=0x7f060050;
        public static final int no_internet=0x7f060081;
        public static final int generic_error=0x7f06004d;
        public static final int generic_server_down=0x7f06004e;
        public static final int no_network_connection_toast=0x7f060082;
    }
    public static final class drawable {
        public static final int amap_car=0x7f020040;
        public static final int amap_dispatch_logo=0x7f020045;
        public static final int amap_driver=0x7f020046;
        public static final int amap_point=0x7f020048;
        public static final int amap_route_map_endpoint_normal=0x7f020049;
        public static final int amap_route_map_startpoint_normal=0x7f02004b;
        public static final int location_marker=0x7f0203ba;
        public static final int amap_dingwei=0x7f020041;
        public static final int amap_dingwei_nop_bg=0x7f020042;
        public static final int amap_dingwei_p_bg=0x7f020043;
        public static final int amap_dingwei_selector=0x7f020044;
        public static final int car_number_clear_btn_selector=0x7f02010a;
        public static final int car_number_delete=0x7f02010b;
        public static final int ic_launcher=0x7f020296;
        public static final int amap_bg_kuang=0x7f02003c;
        public static final int amap_btn_nopress=0x7f02003d;
        public static final int amap_btn_press=0x7f02003e;
        public static final int amap_btn_selector=0x7f02003f;
        public static final int background_standard_white=0x7f0200a1;
        public static final int amap_duigou_selected=0x7f020047;
        public static final int lib_dialog_backgroud=0x7f020381;
        public static final int lib_dialog_two_left_btn_normal=0x7f020382;
        public static final int lib_dialog_two_left_btn_press=0x7f020383;
        public static final int lib_dialog_two_left_btn_selector=0x7f020384;
        public static final int lib_dialog_two_right_btn_normal=0x7f020385;
        public static final int lib_dialog_two_right_btn_press=0x7f020386;
        public static final int lib_dialog_two_right_btn_selector=0x7f020387;
        public static final int lib_gray_rect=0x7f020388;
        public static final int lib_toast_background=0x7f020389;
        public static final int lib_white_rect=0x7f02038a;
        public static final int lib_white_to_gray_selector=0x7f02038b;
        public static final int amap_zhuanwan=0x7f02004f;
        public static final int background_standard_orange=0x7f02009e;
        public static final int maopao_bg=0x7f020458;
        public static final int me_tou_xiang=0x7f020467;
        public static final int btn_adress_local=0x7f0200cc;
        public static final int amap_touxiang_bg=0x7f02004d;
        public static final int wheel_bg=0x7f0206d0;
        public static final int title_btn_selector=0x7f02068e;
        public static final int back=0x7f02008d;
        public static final int md_back_off=0x7f02045c;
        public static final int md_back_on=0x7f02045d;
        public static final int md_switch_thumb_disable=0x7f02045e;
        public static final int md_switch_thumb_off_normal=0x7f02045f;
        public static final int md_switch_thumb_off_pressed=0x7f020460;
        public static final int md_switch_thumb_on_normal=0x7f020461;
        public static final int md_switch_thumb_on_pressed=0x7f020462;
        public static final int md_thumb=0x7f020463;
        public static final int lib_car_number_clear_normal=0x7f02037e;
        public static final int lib_car_number_clear_pressed=0x7f02037f;
        public static final int lib_car_number_background=0x7f02037d;
        public static final int lib_car_number_input_kuang=0x7f020380;
        public static final int icon_light_save=0x7f020344;
        public static final int icon_dark_edit=0x7f020334;
        public static final int icon_light_refresh=0x7f020343;
        public static final int icon_dark_refresh=0x7f020338;
        public static final int start=0x7f020633;
        public static final int end=0x7f020221;
        public static final int icon_light_info=0x7f020341;
        public static final int icon_dark_info=0x7f020336;
        public static final int selector_undobutton=0x7f0205aa;
        public static final int icon_dark_save=0x7f020339;
        public static final int icon_light_edit=0x7f02033f;
        public static final int icon_light_undo=0x7f020346;
        public static final int icon_dark_undo=0x7f02033b;
        public static final int background_standard_green=0x7f02009d;
        public static final int shape_kitkat_undobarfocused=0x7f0205d5;
        public static final int background_standard_black=0x7f02009a;
        public static final int icon_dark_share=0x7f02033a;
        public static final int icon_light_share=0x7f020345;
        public static final int background_standard_blue=0x7f02009b;
        public static final int icon_light_redo=0x7f020342;
        public static final int icon_dark_redo=0x7f020337;
        public static final int background_standard_red=0x7f0200a0;
        public static final int car_num_head_select=0x7f020108;
        public static final int car_num_background=0x7f020105;
        public static final int lib_car_num_kuang=0x7f02037c;
        public static final int background_kitkat_red=0x7f020098;
        public static final int background_standard_purple=0x7f02009f;
        public static final int background_kitkat_purple=0x7f020097;
        public static final int background_kitkat_orange=0x7f020096;
        public static final int background_tab=0x7f0200a2;
        public static final int background_kitkat_white=0x7f020099;
        public static final int background_kitkat_blue=0x7f020093;
        public static final int selector_kitkat_square_undobutton=0x7f0205a7;
        public static final int background_standard_gray=0x7f02009c;
        public static final int background_kitkat_green=0x7f020095;
        public static final int shape_kitkat_square_undobarselected=0x7f0205d4;
        public static final int shape_kitkat_square_undobarfocused=0x7f0205d3;
        public static final int background_kitkat_black=0x7f020092;
        public static final int background_kitkat_gray=0x7f020094;
        public static final int selector_kitkat_undobutton=0x7f0205a8;
        public static final int shape_kitkat_undobarselected=0x7f0205d6;
        public static final int shape_undobarfocused=0x7f0205d7;
        public static final int shape_undobarselected=0x7f0205d8;
        public static final int amap_route_map_endpoint_pressed=0x7f02004a;
        public static final int amap_route_map_startpoint_pressed=0x7f02004c;
        public static final int amap_view_selector=0x7f02004e;
        public static final int car_number_kuang=0x7f02010c;
        public static final int com_ixlebex_amp_custom_info_bubble=0x7f02014d;
        public static final int icon_dark_exit=0x7f020335;
        public static final int icon_light_exit=0x7f020340;
        public static final int wheel_val=0x7f0206d2;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07001f;
        public static final int activity_vertical_margin=0x7f070021;
        public static final int buttontoast_hover=0x7f070022;
        public static final int buttontoast_x_padding=0x7f070020;
        public static final int cardtoast_margin=0x7f070023;
        public static final int photo_crop_stroke_width=0x7f070051;
        public static final int photo_crop_width=0x7f070052;
        public static final int photo_preview_size=0x7f070053;
        public static final int toast_hover=0x7f070060;
    }
    public static final class raw {
        public static final int client=0x7f050003;
        public static final int server=0x7f050009;
        public static final int ixlebex_client=0x7f05000a;
        public static final int ixlebex_client_test=0x7f05000b;
        public static final int ixlebex_server=0x7f05000c;
        public static final int ixlebex_server_test=0x7f05000d;
    }
    public static final class array {
        public static final int jazzy_effects=0x7f090004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        /**
         * Application theme.
         All customizations that are NOT specific to a particular API-level can 
go here.
         */
        public static final int AppTheme=0x7f080012;
        public static final int DefaultRootLayout=0x7f080006;
        public static final int DefaultText=0x7f080007;
        public static final int Lib_ListDialog=0x7f080014;
        public static final int MD=0x7f080017;
        public static final int SuperActivityToast_Button_Button=0x7f080008;
        public static final int SuperActivityToast_Button_Divider=0x7f080009;
        public static final int SuperActivityToast_Button_RootLayout=0x7f08000a;
        public static final int SuperActivityToast_Button_TextView=0x7f08000b;
        public static final int SuperActivityToast_ProgressHorizontal_ProgressBar=0x7f08000c;
        public static final int SuperActivityToast_ProgressHorizontal_RootLayout=0x7f08000d;
        public static final int SuperActivityToast_ProgressHorizontal_TextView=0x7f08000e;
        public static final int SuperActivityToast_Progress_ProgressBar=0x7f08000f;
        public static final int SuperActivityToast_Progress_TextView=0x7f080010;
        public static final int SuperCardToast_Button_RootLayout=0x7f080011;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a AnimateImageView.
         * @attr description
         * @see #AnimateImageView_animate_changes com.ixlebex.amap.R.attr#animate_changes
         * @see #AnimateImageView_in_animation com.ixlebex.amap.R.attr#in_animation
         * @see #AnimateImageView_out_animation com.ixlebex.amap.R.attr#out_animation
         */
        public static final int[] AnimateImageView = {
            0x7f010000, 0x7f010003, 0x7f010006
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#animate_changes}
         * attribute's value can be found in the {@link #AnimateImageView} 
array.
         * @attr name com.ixlebex.amap.R.attr#animate_changes
         */
        public static final int AnimateImageView_animate_changes = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#in_animation}
         * attribute's value can be found in the {@link #AnimateImageView} 
array.
         * @attr name com.ixlebex.amap.R.attr#in_animation
         */
        public static final int AnimateImageView_in_animation = 1;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#out_animation}
         * attribute's value can be found in the {@link #AnimateImageView} 
array.
         * @attr name com.ixlebex.amap.R.attr#out_animation
         */
        public static final int AnimateImageView_out_animation = 2;
        /**
         * Attributes that can be used with a AutofitTextView.
         * @attr description
         * @see #AutofitTextView_minTextSize com.ixlebex.amap.R.attr#minTextSize
         * @see #AutofitTextView_precision com.ixlebex.amap.R.attr#precision
         * @see #AutofitTextView_sizeToFit com.ixlebex.amap.R.attr#sizeToFit
         */
        public static final int[] AutofitTextView = {
            0x7f010007, 0x7f010008, 0x7f010009
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#minTextSize}
         * attribute's value can be found in the {@link #AutofitTextView} 
array.
         * @attr name com.ixlebex.amap.R.attr#minTextSize
         */
        public static final int AutofitTextView_minTextSize = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#precision}
         * attribute's value can be found in the {@link #AutofitTextView} 
array.
         * @attr name com.ixlebex.amap.R.attr#precision
         */
        public static final int AutofitTextView_precision = 1;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#sizeToFit}
         * attribute's value can be found in the {@link #AutofitTextView} 
array.
         * @attr name com.ixlebex.amap.R.attr#sizeToFit
         */
        public static final int AutofitTextView_sizeToFit = 2;
        /**
         * Attributes that can be used with a ChatImageView.
         * @attr description
         * @see #ChatImageView_chatid com.ixlebex.amap.R.attr#chatid
         */
        public static final int[] ChatImageView = {
            0x7f01000a
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#chatid}
         * attribute's value can be found in the {@link #ChatImageView} array.
         * @attr name com.ixlebex.amap.R.attr#chatid
         */
        public static final int ChatImageView_chatid = 0;
        /**
         * Attributes that can be used with a FlowLayout.
         * @attr description
         * @see #FlowLayout_debugDraw com.ixlebex.amap.R.attr#debugDraw
         * @see #FlowLayout_horizontalSpacing com.ixlebex.amap.R.attr#horizontalSpacing
         * @see #FlowLayout_orientation com.ixlebex.amap.R.attr#orientation
         * @see #FlowLayout_verticalSpacing com.ixlebex.amap.R.attr#verticalSpacing
         */
        public static final int[] FlowLayout = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#debugDraw}
         * attribute's value can be found in the {@link #FlowLayout} array.
         * @attr name com.ixlebex.amap.R.attr#debugDraw
         */
        public static final int FlowLayout_debugDraw = 3;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#horizontalSpacing}
         * attribute's value can be found in the {@link #FlowLayout} array.
         * @attr name com.ixlebex.amap.R.attr#horizontalSpacing
         */
        public static final int FlowLayout_horizontalSpacing = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#orientation}
         * attribute's value can be found in the {@link #FlowLayout} array.
         * @attr name com.ixlebex.amap.R.attr#orientation
         */
        public static final int FlowLayout_orientation = 2;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#verticalSpacing}
         * attribute's value can be found in the {@link #FlowLayout} array.
         * @attr name com.ixlebex.amap.R.attr#verticalSpacing
         */
        public static final int FlowLayout_verticalSpacing = 1;
        /**
         * These are the layout parameters available for widgets to give 
instructions
         * to the FlowLayout.
         * @attr description
         * @see #FlowLayout_LayoutParams_layout_horizontalSpacing 
com.ixlebex.amap.R.attr#layout_horizontalSpacing
         * @see #FlowLayout_LayoutParams_layout_newLine 
com.ixlebex.amap.R.attr#layout_newLine
         * @see #FlowLayout_LayoutParams_layout_verticalSpacing 
com.ixlebex.amap.R.attr#layout_verticalSpacing
         */
        public static final int[] FlowLayout_LayoutParams = {
            0x7f010015, 0x7f010016, 0x7f010017
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#layout_horizontalSpacing}
         * attribute's value can be found in the {@link #FlowLayout_LayoutParams}
         * array.
         * @attr name com.ixlebex.amap.R.attr#layout_horizontalSpacing
         */
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#layout_newLine}
         * attribute's value can be found in the {@link #FlowLayout_LayoutParams}
         * array.
         * @attr name com.ixlebex.amap.R.attr#layout_newLine
         */
        public static final int FlowLayout_LayoutParams_layout_newLine = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#layout_verticalSpacing}
         * attribute's value can be found in the {@link #FlowLayout_LayoutParams}
         * array.
         * @attr name com.ixlebex.amap.R.attr#layout_verticalSpacing
         */
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        /**
         * Attributes that can be used with a JazzyViewPager.
         * @attr description
         * @see #JazzyViewPager_fadeEnabled com.ixlebex.amap.R.attr#fadeEnabled
         * @see #JazzyViewPager_mystyle com.ixlebex.amap.R.attr#mystyle
         * @see #JazzyViewPager_outlineColor com.ixlebex.amap.R.attr#outlineColor
         * @see #JazzyViewPager_outlineEnabled com.ixlebex.amap.R.attr#outlineEnabled
         */
        public static final int[] JazzyViewPager = {
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#fadeEnabled}
         * attribute's value can be found in the {@link #JazzyViewPager} array.
         * @attr name com.ixlebex.amap.R.attr#fadeEnabled
         */
        public static final int JazzyViewPager_fadeEnabled = 1;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#mystyle}
         * attribute's value can be found in the {@link #JazzyViewPager} array.
         * @attr name com.ixlebex.amap.R.attr#mystyle
         */
        public static final int JazzyViewPager_mystyle = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#outlineColor}
         * attribute's value can be found in the {@link #JazzyViewPager} array.
         * @attr name com.ixlebex.amap.R.attr#outlineColor
         */
        public static final int JazzyViewPager_outlineColor = 3;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#outlineEnabled}
         * attribute's value can be found in the {@link #JazzyViewPager} array.
         * @attr name com.ixlebex.amap.R.attr#outlineEnabled
         */
        public static final int JazzyViewPager_outlineEnabled = 2;
        /**
         * 默认显示图片的id，无默认图片
         * 错误显示图片的id，无默认图片
         * Attributes that can be used with a NetworkImageView.
         * @attr description
         * @see #NetworkImageView_default_image 
com.ixlebex.amap.R.attr#default_image
         * @see #NetworkImageView_error_image com.ixlebex.amap.R.attr#error_image
         */
        public static final int[] NetworkImageView = {
            0x7f010001, 0x7f010002
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#default_image}
         * attribute's value can be found in the {@link #NetworkImageView} array.
         * @attr name com.ixlebex.amap.R.attr#default_image
         */
        public static final int NetworkImageView_default_image = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#error_image}
         * attribute's value can be found in the {@link #NetworkImageView} array.
         * @attr name com.ixlebex.amap.R.attr#error_image
         */
        public static final int NetworkImageView_error_image = 1;
        /**
         * Attributes that can be used with a PagerSlidingTabStrip.
         * @attr description
         * @see #PagerSlidingTabStrip_pstsDividerColor com.ixlebex.amap.R.attr#pstsDividerColor
         * @see #PagerSlidingTabStrip_pstsDividerPadding com.ixlebex.amap.R.attr#pstsDividerPadding
         * @see #PagerSlidingTabStrip_pstsIndicatorColor com.ixlebex.amap.R.attr#pstsIndicatorColor
         * @see #PagerSlidingTabStrip_pstsIndicatorHeight com.ixlebex.amap.R.attr#pstsIndicatorHeight
         * @see #PagerSlidingTabStrip_pstsScrollOffset com.ixlebex.amap.R.attr#pstsScrollOffset
         * @see #PagerSlidingTabStrip_pstsShouldExpand com.ixlebex.amap.R.attr#pstsShouldExpand
         * @see #PagerSlidingTabStrip_pstsTabBackground com.ixlebex.amap.R.attr#pstsTabBackground
         * @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight com.ixlebex.amap.R.attr#pstsTabPaddingLeftRight
         * @see #PagerSlidingTabStrip_pstsTextAllCaps com.ixlebex.amap.R.attr#pstsTextAllCaps
         * @see #PagerSlidingTabStrip_pstsUnderlineColor com.ixlebex.amap.R.attr#pstsUnderlineColor
         * @see #PagerSlidingTabStrip_pstsUnderlineHeight com.ixlebex.amap.R.attr#pstsUnderlineHeight
         */
        public static final int[] PagerSlidingTabStrip = {
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 
0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsDividerColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsDividerColor
         */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsDividerPadding}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsDividerPadding
         */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsIndicatorColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsIndicatorColor
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsIndicatorHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsIndicatorHeight
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsScrollOffset}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsScrollOffset
         */
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsShouldExpand}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsShouldExpand
         */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsTabBackground}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsTabBackground
         */
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsTabPaddingLeftRight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsTabPaddingLeftRight
         */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsTextAllCaps}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsTextAllCaps
         */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsUnderlineColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsUnderlineColor
         */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#pstsUnderlineHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} 
array.
         * @attr name com.ixlebex.amap.R.attr#pstsUnderlineHeight
         */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        /**
         * Attributes that can be used with a PullToZoomListView.
         * @attr description
         * @see #PullToZoomListView_isHeadParallax 
com.ixlebex.amap.R.attr#isHeadParallax
         * @see #PullToZoomListView_listHeadView 
com.ixlebex.amap.R.attr#listHeadView
         */
        public static final int[] PullToZoomListView = {
            0x7f01004d, 0x7f01004e
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#isHeadParallax}
         * attribute's value can be found in the {@link #PullToZoomListView} 
array.
         * @attr name com.ixlebex.amap.R.attr#isHeadParallax
         */
        public static final int PullToZoomListView_isHeadParallax = 1;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#listHeadView}
         * attribute's value can be found in the {@link #PullToZoomListView} 
array.
         * @attr name com.ixlebex.amap.R.attr#listHeadView
         */
        public static final int PullToZoomListView_listHeadView = 0;
        /**
         * Attributes that can be used with a PullToZoomScrollView.
         * @attr description
         * @see #PullToZoomScrollView_scrollContentView 
com.ixlebex.amap.R.attr#scrollContentView
         * @see #PullToZoomScrollView_scrollHeadView 
com.ixlebex.amap.R.attr#scrollHeadView
         * @see #PullToZoomScrollView_scrollZoomView 
com.ixlebex.amap.R.attr#scrollZoomView
         */
        public static final int[] PullToZoomScrollView = {
            0x7f01004f, 0x7f010050, 0x7f010051
        };
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#scrollContentView}
         * attribute's value can be found in the {@link #PullToZoomScrollView} 
array.
         * @attr name com.ixlebex.amap.R.attr#scrollContentView
         */
        public static final int PullToZoomScrollView_scrollContentView = 1;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#scrollHeadView}
         * attribute's value can be found in the {@link #PullToZoomScrollView} 
array.
         * @attr name com.ixlebex.amap.R.attr#scrollHeadView
         */
        public static final int PullToZoomScrollView_scrollHeadView = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#scrollZoomView}
         * attribute's value can be found in the {@link #PullToZoomScrollView} 
array.
         * @attr name com.ixlebex.amap.R.attr#scrollZoomView
         */
        public static final int PullToZoomScrollView_scrollZoomView = 2;
        /**
         * Attributes that can be used with a RoundedImageView.
         * @attr description
         * @see #RoundedImageView_android_scaleType 
android.R.attr#scaleType
         * @see #RoundedImageView_border_color com.ixlebex.amap.R.attr#border_color
         * @see #RoundedImageView_border_width com.ixlebex.amap.R.attr#border_width
         * @see #RoundedImageView_corner_radius com.ixlebex.amap.R.attr#corner_radius
         * @see #RoundedImageView_mutate_background com.ixlebex.amap.R.attr#mutate_background
         * @see #RoundedImageView_oval com.ixlebex.amap.R.attr#oval
         */
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a
        };
        /**
         * The ScaleType.
         *
         * <p>This may be a reference to another resource, in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme 
attribute in the
         * form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".</p>
         * @attr name android:scaleType
         */
        public static final int RoundedImageView_android_scaleType = 0;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#border_color}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.ixlebex.amap.R.attr#border_color
         */
        public static final int RoundedImageView_border_color = 3;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#border_width}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.ixlebex.amap.R.attr#border_width
         */
        public static final int RoundedImageView_border_width = 2;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#corner_radius}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.ixlebex.amap.R.attr#corner_radius
         */
        public static final int RoundedImageView_corner_radius = 1;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#mutate_background}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.ixlebex.amap.R.attr#mutate_background
         */
        public static final int RoundedImageView_mutate_background = 4;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#oval}
         * attribute's value can be found in the {@link #RoundedImageView} array.
         * @attr name com.ixlebex.amap.R.attr#oval
         */
        public static final int RoundedImageView_oval = 5;
        /**
         * Attributes that can be used with a SwitchButton.
         * @attr description
         * @see #SwitchButton_animationVelocity 
com.ixlebex.amap.R.attr#animationVelocity
         * @see #SwitchButton_insetBottom com.ixlebex.amap.R.attr#insetBottom
         * @see #SwitchButton_insetLeft com.ixlebex.amap.R.attr#insetLeft
         * @see #SwitchButton_insetRight com.ixlebex.amap.R.attr#insetRight
         * @see #SwitchButton_insetTop com.ixlebex.amap.R.attr#insetTop
         * @see #SwitchButton_measureFactor com.ixlebex.amap.R.attr#measureFactor
         * @see #SwitchButton_offColor com.ixlebex.amap.R.attr#offColor
         * @see #SwitchButton_offDrawable com.ixlebex.amap.R.attr#offDrawable
         * @see #SwitchButton_onColor com.ixlebex.amap.R.attr#onColor
         * @see #SwitchButton_onDrawable com.ixlebex.amap.R.attr#onDrawable
         * @see #SwitchButton_radius com.ixlebex.amap.R.attr#radius
         * @see #SwitchButton_thumbColor com.ixlebex.amap.R.attr#thumbColor
         * @see #SwitchButton_thumbDrawable 
com.ixlebex.amap.R.attr#thumbDrawable
         * @see #SwitchButton_thumbPressedColor 
com.ixlebex.amap.R.attr#thumbPressedColor
         * @see #SwitchButton_thumb_height com.ixlebex.amap.R.attr#thumb_height
         * @see #SwitchButton_thumb_margin com.ixlebex.amap.R.attr#thumb_margin
         * @see #SwitchButton_thumb_marginBottom 
com.ixlebex.amap.R.attr#thumb_marginBottom
         * @see #SwitchButton_thumb_marginLeft 
com.ixlebex.amap.R.attr#thumb_marginLeft
         * @see #SwitchButton_thumb_marginRight 
com.ixlebex.amap.R.attr#thumb_marginRight
         * @see #SwitchButton_thumb_marginTop 
com.ixlebex.amap.R.attr#thumb_marginTop
         * @see #SwitchButton_thumb_width com.ixlebex.amap.R.attr#thumb_width
         */
        public static final int[] SwitchButton = {
            0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 
0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 
            0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c, 
0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 
            0x7f010072
        };
        /**
         * 拖动时的平均速度<br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#animationVelocity}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#animationVelocity
         */
        public static final int SwitchButton_animationVelocity = 14;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#insetBottom}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#insetBottom
         */
        public static final int SwitchButton_insetBottom = 20;
        /**
         * 区域往左平移实现拇指在左边<br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#insetLeft}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#insetLeft
         */
        public static final int SwitchButton_insetLeft = 17;
        /**
         * 区域往右平移实现拇指在右边<br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#insetRight}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#insetRight
         */
        public static final int SwitchButton_insetRight = 18;
        /**
         * 区域往上平移<br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#insetTop}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#insetTop
         */
        public static final int SwitchButton_insetTop = 19;
        /**
         * 测量因子<br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#measureFactor}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#measureFactor
         */
        public static final int SwitchButton_measureFactor = 16;
        /**
         * 关闭区域背景颜色<br>
         * 取值：
         * <ul>
         *     <li>ARGB 色值</li>
         *     <li>RGB 色值</li>
         * </ul>
         *
         * <br>
         * <br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#offColor}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#offColor
         */
        public static final int SwitchButton_offColor = 11;
        /**
         * @attr name com.ixlebex.amap.R.attr#offDrawable
         */
        public static final int SwitchButton_offDrawable = 1;
        /**
         * 开启区域背景颜色<br>
         * 取值：
         * <ul>
         *     <li>ARGB 色值</li>
         *     <li>RGB 色值</li>
         * </ul>
         *
         * <br>
         * <br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#onColor}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#onColor
         */
        public static final int SwitchButton_onColor = 10;
        /**
         * @attr name com.ixlebex.amap.R.attr#onDrawable
         */
        public static final int SwitchButton_onDrawable = 0;
        /**
         * 拇指半径，越大越接近矩形<br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#radius}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#radius
         */
        public static final int SwitchButton_radius = 15;
        /**
         * 拇指颜色<br>
         * 取值：
         * <ul>
         *     <li>ARGB 色值</li>
         *     <li>RGB 色值</li>
         * </ul>
         *
         * <br>
         * <br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumbColor}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumbColor
         */
        public static final int SwitchButton_thumbColor = 12;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumbDrawable}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumbDrawable
         */
        public static final int SwitchButton_thumbDrawable = 2;
        /**
         * 按下拇指后颜色<br>
         * 取值：
         * <ul>
         *     <li>ARGB 色值</li>
         *     <li>RGB 色值</li>
         * </ul>
         *
         * <br>
         * <br>
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumbPressedColor}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumbPressedColor
         */
        public static final int SwitchButton_thumbPressedColor = 13;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumb_height}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumb_height
         */
        public static final int SwitchButton_thumb_height = 9;
        /**
         * 拇指边距（同时设置上下左右边距）
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumb_margin}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumb_margin
         */
        public static final int SwitchButton_thumb_margin = 3;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumb_marginBottom}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumb_marginBottom
         */
        public static final int SwitchButton_thumb_marginBottom = 5;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumb_marginLeft}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumb_marginLeft
         */
        public static final int SwitchButton_thumb_marginLeft = 6;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumb_marginRight}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumb_marginRight
         */
        public static final int SwitchButton_thumb_marginRight = 7;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumb_marginTop}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumb_marginTop
         */
        public static final int SwitchButton_thumb_marginTop = 4;
        /**
         * <p>This symbol is the offset where the {@link 
com.ixlebex.amap.R.attr#thumb_width}
         * attribute's value can be found in the {@link #SwitchButton} array.
         * @attr name com.ixlebex.amap.R.attr#thumb_width
         */
        public static final int SwitchButton_thumb_width = 8;
    }
    public static final class id {
        public static final int parent=0x7f0b06a0;
        public static final int stack=0x7f0b0031;
        public static final int horizontal=0x7f0b0028;
        public static final int cubein=0x7f0b002b;
        public static final int rotatedown=0x7f0b002f;
        public static final int text7=0x7f0b0515;
        public static final int rotateup=0x7f0b0030;
        public static final int fliphorizontal=0x7f0b002d;
        public static final int carNumber=0x7f0b029b;
        public static final int text5=0x7f0b03c8;
        public static final int zoomin=0x7f0b0034;
        public static final int cubeout=0x7f0b002c;
        public static final int text6=0x7f0b03c9;
        public static final int standard=0x7f0b0032;
        public static final int flipvertical=0x7f0b002e;
        public static final int accordion=0x7f0b002a;
        public static final int text1=0x7f0b0228;
        public static final int progress_bar=0x7f0b0918;
        public static final int text2=0x7f0b0234;
        public static final int card_container=0x7f0b01b3;
        public static final int button=0x7f0b03d2;
        public static final int divider=0x7f0b09a3;
        public static final int action_settings=0x7f0b0a07;
        public static final int zoomout=0x7f0b0035;
        public static final int text3=0x7f0b0236;
        public static final int message_textview=0x7f0b09a2;
        public static final int tablet=0x7f0b0033;
        public static final int vertical=0x7f0b0029;

        public static final int text4=0x7f0b03c7;

        public static final int leftBtn=0x7f0b00f7;
        public static final int rightBtn=0x7f0b00f9;

        public static final int nameTV=0x7f0b0123;
        public static final int title=0x7f0b0085;
        public static final int img=0x7f0b0122;
        public static final int snippet=0x7f0b014d;
        public static final int yici=0x7f0b0121;
        public static final int zongshi=0x7f0b0120;
        public static final int map=0x7f0b00e1;
        public static final int list=0x7f0b0117;
        public static final int duigou=0x7f0b0124;
        public static final int daohangTV=0x7f0b0128;
        public static final int back=0x7f0b00b7;
        public static final int touxiang=0x7f0b012a;
        public static final int goNavRL=0x7f0b0127;
        public static final int dingweiRL=0x7f0b042b;
        public static final int emptyTV=0x7f0b011f;
        public static final int title2=0x7f0b0125;
        public static final int title3=0x7f0b0126;
        public static final int root_layout=0x7f0b0675;
        public static final int close=0x7f0b095a;
        public static final int clear2=0x7f0b095b;
        public static final int clear=0x7f0b014f;
        public static final int bigParentLL=0x7f0b0959;
        public static final int badge=0x7f0b0129;
    }
    public static final class layout {
        public static final int frg_amap=0x7f0300f9;
        public static final int amap_choice_navi_view=0x7f030044;
        public static final int lib_dialog_list=0x7f03023c;
        public static final int amap_view_touxiang_info_window=0x7f030048;
        public static final int amap_item_choicenav=0x7f030045;
        public static final int custom_info_window=0x7f030055;
        public static final int custom_info_contents=0x7f030054;
        public static final int amap_ixlebex_main=0x7f030046;
        public static final int amap_view_info_window=0x7f030047;
        public static final int dummy_layout=0x7f0300e8;
        public static final int pop_car_num=0x7f03026d;
        public static final int supertoast=0x7f030290;
        public static final int superactivitytoast_progresshorizontal=0x7f03028b;
        public static final int superactivitytoast_progresscircle=0x7f03028a;
        public static final int superactivitytoast_button=0x7f030289;
        public static final int supercardtoast_progresshorizontal=0x7f03028f;
        public static final int supercardtoast_progresscircle=0x7f03028e;
        public static final int supercardtoast_button=0x7f03028d;
        public static final int supercardtoast=0x7f03028c;
    }
    public static final class color {
        public static final int amap_gray=0x7f0a0002;
        public static final int amap_white=0x7f0a0003;
        public static final int appColor=0x7f0a0005;
        public static final int background_tab_pressed=0x7f0a000a;
        public static final int black=0x7f0a000c;
        public static final int dark_gray=0x7f0a0026;
        public static final int light_gray=0x7f0a0046;
        public static final int photo_crop_dim_color=0x7f0a0065;
        public static final int photo_crop_dim_color2=0x7f0a0066;
        public static final int photo_crop_highlight_color=0x7f0a0067;
        public static final int solid_black=0x7f0a0082;
        public static final int title_btn_selector_back=0x7f0a008c;
        public static final int white=0x7f0a009c;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
}
