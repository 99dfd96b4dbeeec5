/*
 * Static helpers that return ready-configured dialogs. Each MyCustomDialog method builds it with
 * the ListDialog theme and default cancel flags, then passes a MyCustomDialogBuilder to initData
 * with one fixed mix of title, content and button styles. The caller still attaches listeners and
 * calls show, because nothing is applied to views until the dialog's onCreate. The remaining
 * methods construct other dialog classes, passing their arguments straight to those constructors
 * or setters.
 */
package com.telrazo.ixlebex.dialog;

import android.content.Context;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.MyCustomDialog.MyCustomDialogBuilder;

/**
 * 对话框工厂
 * 
 */
public class MyCustomDialogFactory {
	/**
	 * Throwing keeps the class from being instantiated even through reflection.
	 */
	private MyCustomDialogFactory() {
		throw new AssertionError();
	}
	
	/**
	 * Title bar hidden, the warning drawable shown to the left of the text via M_CONTENT_STYLE1,
	 * and two buttons.
	 */
	public static MyCustomDialog createNotitleDialog(Context context,String content,String leftbtn,String rightbtn){
		MyCustomDialog dialog=new MyCustomDialog(context);
		dialog.initData(new MyCustomDialogBuilder().setContent(content)
				.setLeftBtnContent(leftbtn).setContentStyle(MyCustomDialog.M_CONTENT_STYLE1).setRightBtnContent(rightbtn)
				.setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT).setTitleStyle(MyCustomDialog.M_TITLE_STYLE1)
				.setCenterContentImageRes(R.drawable.dialog_jingshi)
				.build());
		return dialog;
		
	}
	/**
	 * Title text with no images; no image path or resource is set, so ivTitle shows only what the
	 * layout provides.
	 */
	public static MyCustomDialog createDialogWithTitleWord(Context context,String title,String content,String leftbtn,String rightbtn){
		MyCustomDialog dialog=new MyCustomDialog(context);
		dialog.initData(new MyCustomDialogBuilder().setTitle(title).setContent(content)
				.setLeftBtnContent(leftbtn).setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT).setRightBtnContent(rightbtn)
				.setTitleStyle(MyCustomDialog.M_TITLE_DEFAULT)
				.setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
				.build());
		return dialog;
	}
	/**
	 * The title image is loaded from the given path; no title text is set, so the builder's null
	 * title reaches tvTitle.
	 */
	public static MyCustomDialog createDialogWithTitleImage(Context context,String titlepath,String content,String leftbtn,String rightbtn){
		MyCustomDialog dialog=new MyCustomDialog(context);
		dialog.initData(new MyCustomDialogBuilder().setContent(content)
				.setLeftBtnContent(leftbtn).setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT).setCenterTitleImagePath(titlepath).setRightBtnContent(rightbtn)
				.setTitleStyle(MyCustomDialog.M_TITLE_DEFAULT).setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
				.build());
		return dialog;
	}
	/**
	 * Same layout as the path variant, but the centre title image comes from a drawable resource.
	 */
	public static MyCustomDialog createDialogWithTitleImage(Context context,int titleres,String content,String leftbtn,String rightbtn){
		MyCustomDialog dialog=new MyCustomDialog(context);
		dialog.initData(new MyCustomDialogBuilder().setContent(content)
				.setLeftBtnContent(leftbtn).setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT).setCenterTitleImageRes(titleres).setRightBtnContent(rightbtn)
				.setTitleStyle(MyCustomDialog.M_TITLE_DEFAULT).setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
				.build());
		return dialog;
	}
	
	/**
	 * M_BOTTOMBTN_STYLE1 shows only the single button, whose listener is set afterwards with
	 * setOneBtn.
	 */
	public static MyCustomDialog createDialogWithOneBtn(Context context,String title,String content,String oneBtn){
		MyCustomDialog dialog=new MyCustomDialog(context);
		dialog.initData(new MyCustomDialogBuilder().setTitle(title).setContent(content)
				.setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT).setOneBtnContent(oneBtn)
				.setTitleStyle(MyCustomDialog.M_TITLE_DEFAULT).setBottomStyle(MyCustomDialog.M_BOTTOMBTN_STYLE1)
				.build());
		return dialog;
	}
	/**
	 * M_TITLE_STYLE2 routes titleIcon to the left icon slot next to the title text.
	 */
	public static MyCustomDialog createDialogWithOneBtnTitleImage(Context context,String title,String content,int titleIcon,String oneBtn){
		MyCustomDialog dialog=new MyCustomDialog(context);
		dialog.initData(new MyCustomDialogBuilder().setTitle(title).setContent(content).setTitleIconRes(titleIcon)
				.setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT).setOneBtnContent(oneBtn)
				.setTitleStyle(MyCustomDialog.M_TITLE_STYLE2).setBottomStyle(MyCustomDialog.M_BOTTOMBTN_STYLE1)
				.build());
		return dialog;
	}
	
	/**
	 * 仅仅显示中心内容，同时有两个button
	 * @param context
	 * @param content
	 * @param leftbtn
	 * @param rightbtn
	 * @return
	 */
	public static MyCustomDialog createDialogNoContentWithTwoBtn(Context context,String content,String leftbtn,String rightbtn){
		// M_TITLE_STYLE1 hides the title bar, while the content text and both buttons stay
		// visible.
		MyCustomDialog dialog=new MyCustomDialog(context);
		dialog.initData(new MyCustomDialogBuilder().setContent(content)
				.setLeftBtnContent(leftbtn).setRightBtnContent(rightbtn)
				.setContentStyle(MyCustomDialog.M_CONTENT_DEFAULT)
				.setTitleStyle(MyCustomDialog.M_TITLE_STYLE1)
				.setBottomStyle(MyCustomDialog.M_BOTTOMBTN_DEFAULT)
				.build());
		return dialog;
	}
	

	/**
	 * 创建一个等待对话框实例
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            标题栏文字
	 * @param content
	 *            主内容文字
	 * @return
	 */
	public static LoadingDialog createLoadingDialog(Context context,
			String title, String content) {
		// Title and message are passed on through the dialog's own setters.
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(content);
		return dialog;
	}

	/**
	 * 创建一个等待对话框实例
	 * 
	 * @param context
	 *            上下文环境
	 * @return
	 */
	public static LoadingDialog createLoadingDialog(Context context) {
		return new LoadingDialog(context);
	}
	
	/**
	 * 创建一个单个button对话框实例
	 * 
	 * @param context 上下文
	 * @return 
	 */
	public static OneBtnDialog createOneBtnDialog(Context context) {
		return new OneBtnDialog(context);
	}
	/**
	 * The two flags are passed unchanged to the OneBtnDialog constructor, which applies them in
	 * its onCreate.
	 */
	public static OneBtnDialog createOneBtnDialog(Context context,boolean isCancleable,boolean isCancleOutside) {
		return new OneBtnDialog(context, isCancleable, isCancleOutside);
	}

	public static TwoBtnDialog createTwoBtnDialog(Context context) {
		return new TwoBtnDialog(context);
	}
	
	/**
	 * The boolean is passed to TwoBtnDialog unchanged.
	 */
	public static TwoBtnDialog createTwoBtnDialog(Context context,boolean isContentTxtCenter) {
		return new TwoBtnDialog(context, isContentTxtCenter);
	}
	
	public static TwoBtnDialog createTwoBtnDialog(Context context,boolean isCancleable,boolean isCancleOutside) {
		return new TwoBtnDialog(context , isCancleable,  isCancleOutside);
	}
	
	/**
	 * The theme id is passed to TwoBtnDialog unchanged.
	 */
	public static TwoBtnDialog createTwoBtnDialog(Context context,int theme) {
		return new TwoBtnDialog(context , theme);
	}
	
	
	/**
	 * 创建一个编辑内容的Dialog
	 * @param context 上下文
	 * @param title 标题
	 * @return 
	 */
	public static EditDialog createEditDialog(Context context,String title){
		// The title is handed to the dialog's setTitle before returning.
		EditDialog editDialog=new EditDialog(context);
		editDialog.setTitle(title);
		return editDialog;
	}


	/**
	 * 扣款凭证对话框
	 * 
	 * @param context
	 * @return
	 */
	public static KoukuanDialog createKoukuanDialog(Context context,
			int dialogType) {
		// dialogType is passed unchanged to the KoukuanDialog constructor.
		return new KoukuanDialog(context, dialogType);
	}
}
