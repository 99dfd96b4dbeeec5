/*
 * A configurable dialog whose title bar, content row and bottom buttons are each chosen by a style
 * integer, with texts, images and colours held in fields until the dialog is created. Callers fill
 * those fields through the setters or through initData with a MyCustomDialogBuilder before the
 * dialog is shown. onCreate inflates the layout, sizes the window, looks up the views and then
 * runs initTitle, initContent and initBottom to apply the stored fields. After that,
 * initBottomListener wires the buttons, and each button calls its optional listener and then
 * dismisses the dialog. An image is loaded from a URL through the Volley ImageLoader when a path
 * is set, and otherwise from a drawable resource; an explicit colour overrides a colour resource.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

/**
 * 包含多种情况的自定义对话框
 *
 */
public class MyCustomDialog extends Dialog{
	/**
	 * Kept for resource lookups and for obtaining the Volley image loader in the init methods.
	 */
	private Context context;
	/**标题样式  0 图标+标题文字 1 无标题栏 2 左侧图标+标题文字 */
	public static final int M_TITLE_DEFAULT=0;
	/**
	 * Hides the whole title bar (rlTitle).
	 */
	public static final int M_TITLE_STYLE1=1;
	/**
	 * Shows the title bar with the left icon (ivTitleIcon) instead of the centre image (ivTitle).
	 */
	public static final int M_TITLE_STYLE2=2;
    /**
     * Any value other than 0, 1 or 2 reaches the default branch of initTitle and hides the title
     * bar.
     */
    private int titleStyle=M_TITLE_DEFAULT;//标题样式
    
	/**内容样式 0默认  1 左侧图标 +内容文字*/
	public static final int M_CONTENT_DEFAULT=0;
	public static final int M_CONTENT_STYLE1=1;
	/**
	 * Hides the whole content container llContent, text included.
	 */
	public static final int M_CONTENT_STYLE2=2;
	/**
	 * Values outside 0 to 2 are treated like M_CONTENT_DEFAULT: no left image, text visible.
	 */
	private int contentStyle=M_CONTENT_DEFAULT;//内容样式
	
	/**按钮默认显示默认 两个属性0,只显示一个按键1,可能两个都显示2*/
	public static final int M_BOTTOMBTN_DEFAULT=0;
	public static final int M_BOTTOMBTN_STYLE1=1;  //只显示中间按钮
	/**
	 * Values other than 0 and 1 make initBottom show both button rows.
	 */
	private int bottomStyle=M_BOTTOMBTN_DEFAULT;
    
    /**显示参数*/
    private String title = "";
	private CharSequence content = "";
	/**
	 * A null or empty label is replaced by the same default text in initBottomBtn, so initData
	 * passing a null builder label still yields this text.
	 */
	private String positiveContent = "确定";
	private String negativeContent = "取消";
    private String oneBtnContent="知道了";
    
    /**
     * For each image slot a non-empty path wins over the resource id, and a resource id of 0 means
     * no image is set.
     */
    private String titleIconPath;
    private int titleIconRes;//标题左侧Icon
    private String titleImagePath;
    private int titleImageRes;//标题中心Icon
    private int contentImageRes;
    private String contentImagePath;
    
    private boolean isCancleable = true;//点击屏幕返回键时时间是否可以消失
    private boolean isCancleOutside = true;//点击窗口外侧是否可以消失
    /**
     * -1 marks "no colour resource"; the two Integer fields below are null until setContentColor
     * or setTitleColor is called.
     */
    private int contentColorRes=-1;
    private int titleColorRes=-1;
    //直接指定的色值，优先于颜色资源
    private Integer contentColor;
    private Integer titleColor;
    
    /**可见UI控件*/
	TextView tvTitle;
    ImageView ivTitleIcon;
    ImageView ivTitle;
 	ImageView ivContentLeftImage;
	TextView tvContent; 
    TextView rightBtn;
    TextView oneBtn;
	TextView leftBtn;
    RelativeLayout rlTitle;
    LinearLayout llTwoBottomBtn;
    LinearLayout llOneBottomBtn;
    LinearLayout llContent;
    
	/**
	 * Any of these may be null; the click handlers dismiss the dialog either way.
	 */
	OnBtnClickLisenner leftBtnListener;
	OnBtnClickLisenner rightBtnListener;
	OnBtnClickLisenner oneBtnListener;
	/**
	 * Spannable message saved when setSpannableMessage is called before the views exist;
	 * initContent then puts it in place of content.
	 */
	SpannableString string;
	
	/**
	 * The cancel flags keep their default true, and onCreate applies them.
	 */
	protected MyCustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * onCreate later calls setCancelable with the isCancleable field, which is still true here, so
	 * the cancelable value passed to super is replaced once the dialog is created.
	 */
	protected MyCustomDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	/**
	 * The flags are only stored here; onCreate applies them after the window exists.
	 */
	protected MyCustomDialog(Context context, boolean isCancleable,
			boolean isCancleOutside) {
	    this(context, R.style.ListDialog);
		this.context=context;
		this.isCancleable = isCancleable;
		this.isCancleOutside = isCancleOutside;
	}
	/**
	 * Uses the ListDialog theme and the default flags, so back press and outside touches both
	 * cancel.
	 */
	protected MyCustomDialog(Context context) {
		this(context, R.style.ListDialog);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mycustom);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is four fifths of the screen width. Multiplying before dividing keeps integer
		// precision: 1080 px gives 1080*4/5 = 864 px.
		params.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
		window.setAttributes(params);
		
		// Applied here because the constructor only stores the flags.
		setCancelable(isCancleable);
		setCanceledOnTouchOutside(isCancleOutside);

		// Views must be bound before the init methods below, which dereference them.
		tvTitle=(TextView) findViewById(R.id.tvCenterTitle);
		ivTitleIcon=(ImageView) findViewById(R.id.ivTitleIcon);
		ivTitle=(ImageView) findViewById(R.id.ivCenterTitle);
		ivContentLeftImage=(ImageView) findViewById(R.id.ivContentLeftImage);
		tvContent=(TextView) findViewById(R.id.tvContent);
		rightBtn=(TextView) findViewById(R.id.tvSureBtn);
		oneBtn=(TextView) findViewById(R.id.tvOneBtn);
		leftBtn=(TextView) findViewById(R.id.tvCancelBtn);
		rlTitle=(RelativeLayout) findViewById(R.id.rlTitle);
		llTwoBottomBtn=(LinearLayout) findViewById(R.id.llTwoBottomBtn);
		llOneBottomBtn=(LinearLayout) findViewById(R.id.llOneBottomBtn);
		llContent=(LinearLayout) findViewById(R.id.llContent);
		
		//初始化隐藏内容
		initTitle();
		initContent();
		initBottom();
		
		// Runs after the labels are set; only the buttons in the visible row can be tapped.
		initBottomListener();
	}
	
    /**
     * 标题初始化
     */
	public void initTitle(){
		// Reads titleStyle, image fields and colour fields, so any change to them takes effect
		// only when this method runs (onCreate calls it once).
		switch (titleStyle){
		case M_TITLE_DEFAULT:
			rlTitle.setVisibility(View.VISIBLE);
			
			//加载图片
			if(!TextUtils.isEmpty(titleImagePath)){
				// The placeholder drawable is shown while loading and on error, and the request
				// asks for a bitmap of at most 40 dp by 40 dp.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivTitle,
						R.drawable.none_bank_icon, R.drawable.none_bank_icon);
				BaseVolley.getImageLoader(context).get(
						titleImagePath, listener,
						 DimenTool
								.dip2px(context, 40), DimenTool
								.dip2px(context, 40));
			}else if(titleImageRes!=0){
			   // The resource is used only when no path was given.
			   ivTitle.setImageResource(titleImageRes);
			}
			// The explicit colour is checked first, so it overrides any colour resource.
			if(titleColor!=null){
				tvTitle.setTextColor(titleColor);
			}else if(titleColorRes!= -1){
				tvTitle.setTextColor(context.getResources().getColor(titleColorRes));
			}
			tvTitle.setText(title);
			break;
		case M_TITLE_STYLE1:
			rlTitle.setVisibility(View.GONE);
			break;
		case M_TITLE_STYLE2:
			// This branch fills ivTitleIcon only; ivTitle keeps whatever the layout gives it.
			rlTitle.setVisibility(View.VISIBLE);
			
			//加载图片
			if(!TextUtils.isEmpty(titleIconPath)){
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivTitleIcon,
						R.drawable.none_bank_icon, R.drawable.none_bank_icon);
				BaseVolley.getImageLoader(context).get(
						titleIconPath, listener,
						 DimenTool
								.dip2px(context, 40), DimenTool
								.dip2px(context, 40));
			}else if(titleIconRes!=0){
				ivTitleIcon.setImageResource(titleIconRes);
			}
			if(titleColor!=null){
				tvTitle.setTextColor(titleColor);
			}else if(titleColorRes!= -1){
				tvTitle.setTextColor(context.getResources().getColor(titleColorRes));
			}
			tvTitle.setText(title);
			
			break;
		// Unknown styles hide the title bar, like M_TITLE_STYLE1.
		default:
			rlTitle.setVisibility(View.GONE);
			break;

		}
	}
	/**
	 * 内容初始化
	 */
	public void initContent(){
		// The switch only sets child visibility; the container's visibility is set once after it
		// for every style.
		switch (contentStyle){
		case M_CONTENT_DEFAULT:
			ivContentLeftImage.setVisibility(View.GONE);
			tvContent.setVisibility(View.VISIBLE);
			break;
		case M_CONTENT_STYLE1:
			ivContentLeftImage.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.VISIBLE);
			break;
		case M_CONTENT_STYLE2:
			llContent.setVisibility(View.GONE);
			break;
		default:
			ivContentLeftImage.setVisibility(View.GONE);
			tvContent.setVisibility(View.VISIBLE);
			break;
		}
		// Recomputed for all styles, so llContent is visible for every value except
		// M_CONTENT_STYLE2.
		llContent.setVisibility(contentStyle==M_CONTENT_STYLE2?View.GONE:View.VISIBLE);
		//加载图片
		if(!TextUtils.isEmpty(contentImagePath)){
			// The image is requested even when the style hides ivContentLeftImage, so a path set
			// with the default style costs a load that is never seen.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivContentLeftImage,
					R.drawable.none_bank_icon, R.drawable.none_bank_icon);
			BaseVolley.getImageLoader(context).get(
					contentImagePath, listener,
					 DimenTool
							.dip2px(context, 40), DimenTool
							.dip2px(context, 40));
		}else if(contentImageRes!=0){
			ivContentLeftImage.setImageResource(contentImageRes);
		}
		if(contentColor!=null){
			tvContent.setTextColor(contentColor);
		}else if(contentColorRes!= -1){
			tvContent.setTextColor(context.getResources().getColor(contentColorRes));
		}
		 // Plain content is set first, then replaced below if a spannable message is pending.
		 tvContent.setText(content);
		// Clearing and appending makes the spannable text replace content instead of being added
		// after it.
		if(string!=null){
			tvContent.setText("");
			tvContent.append(string);
		}
	}
	/**
	 * 底部初始化
	 */
	public void initBottom() {
		// Picks which button row is visible; the labels are filled by initBottomBtn for all three
		// buttons whatever row shows.
		switch (bottomStyle){
		case M_BOTTOMBTN_DEFAULT:
			llTwoBottomBtn.setVisibility(View.VISIBLE);
			llOneBottomBtn.setVisibility(View.GONE);
			break;
		case M_BOTTOMBTN_STYLE1:
			llTwoBottomBtn.setVisibility(View.GONE);
			llOneBottomBtn.setVisibility(View.VISIBLE);
			break;
		// Unknown styles show both the two-button row and the one-button row.
		default:
			llTwoBottomBtn.setVisibility(View.VISIBLE);
			llOneBottomBtn.setVisibility(View.VISIBLE);
			break;
		}
		initBottomBtn();
	}
	public  void initBottomBtn(){
		// TextUtils.isEmpty is true for null and "", so either value falls back to the default
		// label.
		if (TextUtils.isEmpty(positiveContent)) {
			rightBtn.setText("确定");
		} else {
			rightBtn.setText(positiveContent);
		}
		if (TextUtils.isEmpty(negativeContent)) {
			leftBtn.setText("取消");
		} else {
			leftBtn.setText(negativeContent);
		}
		
		if (TextUtils.isEmpty(oneBtnContent)) {
			oneBtn.setText("知道了");
		} else {
			oneBtn.setText(oneBtnContent);
		}
	}
	
	
	/**
	 * Each handler calls its listener before dismiss, so the callback runs while the dialog is
	 * still showing.
	 */
	private void initBottomListener(){
		leftBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(leftBtnListener!=null){
					leftBtnListener.OnBtnClick(MyCustomDialog.this);
				}
				dismiss();
			}
		});
		rightBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(rightBtnListener!=null){
					rightBtnListener.OnBtnClick(MyCustomDialog.this);
				}
				dismiss();
			}
		});
		
		oneBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(oneBtnListener!=null){
					oneBtnListener.OnBtnClick(MyCustomDialog.this);
				}
				dismiss();
			}
		});
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Only stores the text; once onCreate has run, the view changes only if initContent is called
	 * again.
	 */
	public void setMessage(CharSequence content) {
		this.content = content;
	}
	/**
	 * After onCreate the text is written to the view at once; before it, the span is kept in the
	 * string field for initContent.
	 */
	public void setSpannableMessage(SpannableString string) {
		if (null != tvContent) {
			tvContent.setText("");
			tvContent.append(string);
		}else{
			this.string=string;
		}
	}
	/**
	 * Sets label and listener together; a null or empty label shows the default text.
	 */
	public void setPositiveBtn(String positive, OnBtnClickLisenner listener) {
		positiveContent = positive;
		rightBtnListener=listener;
		
	}
	public void setNegativeBtn(String negative, OnBtnClickLisenner listener) {
		negativeContent = negative;
		leftBtnListener=listener;
	}
	
	public void setOneBtn(String oneBtnContent, OnBtnClickLisenner listener) {
		this.oneBtnContent = oneBtnContent;
		oneBtnListener=listener;
	}
	
	/**
	 * Changes only the listener and keeps the current label.
	 */
	public void setPositiveBtn(OnBtnClickLisenner listener) {
		rightBtnListener=listener;
		
	}
	public void setNegativeBtn(OnBtnClickLisenner listener) {
		leftBtnListener=listener;
	}
	
	public void setOneBtn(OnBtnClickLisenner listener) {
		oneBtnListener=listener;
	}
	
	/**
	 * Do not pass -1, which is the "unset" marker that initContent and initTitle check for.
	 */
	public void setContentColorRes(int contentColorRes) {
		this.contentColorRes = contentColorRes;
	}
    public void setTitleColorRes(int titleColorRes) {
    	this.titleColorRes = titleColorRes;
    }
	/**
	 * 色值例如:#bf245b
	 * @param contentColor
	 */
	public void setContentColor(String contentColor) {
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, so a bad
		// value fails here rather than at display time.
		this.contentColor=Color.parseColor(contentColor);
	}
	public void setTitleColor(String titleColor) {
    	this.titleColor=Color.parseColor(titleColor);
    }

	/**
	 * Receives the dialog as its DialogInterface; the dialog dismisses itself right after the
	 * callback returns.
	 */
	public interface OnBtnClickLisenner {
		public void OnBtnClick(DialogInterface dialog);
	}

	/**
	 * Copies every builder field, overwriting earlier setter calls for these fields, including
	 * with null. Colours, spannable text, listeners and cancel flags are not touched. Call it
	 * before the dialog is shown, since the values are applied only by the init methods in
	 * onCreate.
	 */
	public void initData(MyCustomDialogBuilder builder){
		// 设置参数
		title = builder.bTitle;
		content = builder.bContent;
		titleIconPath = builder.bTitleIconpath;
		titleIconRes = builder.bTitleIconRes;
		titleImagePath = builder.bCenterTitleImagepath;
		titleImageRes = builder.bCenterTitleImageRes;
		contentImagePath = builder.bCenterContentImagepath;
		contentImageRes = builder.bCenterContentImageRes;
		positiveContent = builder.rightbtnContent;
		negativeContent = builder.leftbtnContent;
        oneBtnContent=builder.onebtnContent;
        //样式选择
        titleStyle=builder.bTitleStyle;
        contentStyle=builder.bContentStyle;
        bottomStyle=builder.bBottomStyle;
	}
	/**
	 * Only collects values; it never creates a dialog, and its fields are read directly by
	 * MyCustomDialog.initData.
	 */
	public static class MyCustomDialogBuilder {
		// 显示参数
		private String bTitle;
		private String bContent;
		private String bTitleIconpath;
		/**
		 * 0 means no resource, matching the checks in initTitle.
		 */
		private int bTitleIconRes = 0;// 标题左侧Icon
		private String bCenterTitleImagepath;
		private int bCenterTitleImageRes = 0;// 标题中心Icon
		private int bCenterContentImageRes = 0;
		private String bCenterContentImagepath;
		private String leftbtnContent;
		private String rightbtnContent;
		private String onebtnContent;
		/**标题样式*/
	    private int bTitleStyle=M_TITLE_DEFAULT;
		   
		/**内容样式*/
		private int bContentStyle=M_CONTENT_DEFAULT;
		
		/**按钮默认显示默认 两个属性0,只显示一个按键1,可能两个都显示2*/
		private int bBottomStyle=M_BOTTOMBTN_DEFAULT;

		public MyCustomDialogBuilder setTitle(String title) {
			bTitle = title;
			return this;
		}

		public MyCustomDialogBuilder setContent(String content) {
			bContent = content;
			return this;
		}

		public MyCustomDialogBuilder setTitleIconPath(String titleIconPath) {
			this.bTitleIconpath = titleIconPath;
			return this;
		}

		public MyCustomDialogBuilder setTitleIconRes(int titleIconRes) {
			this.bTitleIconRes = titleIconRes;
			return this;
		}

		public MyCustomDialogBuilder setCenterTitleImagePath(
				String centerTitleImagePath) {
			this.bCenterTitleImagepath = centerTitleImagePath;
			return this;
		}

		public MyCustomDialogBuilder setCenterTitleImageRes(
				int centerTitleImageRes) {
			this.bCenterTitleImageRes = centerTitleImageRes;
			return this;
		}
		
		public MyCustomDialogBuilder setCenterContentImagePath(
				String centerContentImagePath) {
			this.bCenterContentImagepath = centerContentImagePath;
			return this;
		}

		public MyCustomDialogBuilder setCenterContentImageRes(
				int centerContentImageRes) {
			this.bCenterContentImageRes = centerContentImageRes;
			return this;
		}
		

		public MyCustomDialogBuilder setLeftBtnContent(String leftbtnContent) {
			this.leftbtnContent = leftbtnContent;
			return this;
		}
		

		public MyCustomDialogBuilder setRightBtnContent(String rightbtnContent) {
			this.rightbtnContent = rightbtnContent;
			return this;
		}

		public MyCustomDialogBuilder setOneBtnContent(String onebtnContent) {
			this.onebtnContent = onebtnContent;
			return this;
		}
		
		public MyCustomDialogBuilder setTitleStyle(int titleStyle) {
			this.bTitleStyle = titleStyle;
			return this;
		}
		
		public MyCustomDialogBuilder setContentStyle(int contentStyle) {
			this.bContentStyle = contentStyle;
			return this;
		}
		
		public MyCustomDialogBuilder setBottomStyle(int bottomStyle) {
			this.bBottomStyle = bottomStyle;
			return this;
		}

		/**
		 * Returns the same builder instance; nothing is copied or validated.
		 */
		public MyCustomDialogBuilder build() {

			return MyCustomDialogBuilder.this;
		}

	}

}
