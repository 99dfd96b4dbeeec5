/*
 * Edits a company name. The fragment is built with a tag and the current value as arguments, and
 * shows that value in the text field once views are bound. When the title bar's save button is
 * pressed, it sends the trimmed text through setCondition and reviseReqeust. Its overridden
 * callbacks report the outcome: on success the new value goes back to the hosting activity, which
 * is then closed, and failures are shown as toasts. The side button clears the field, or for the
 * relation-phone tag opens the contacts picker and writes the picked contact's number into the
 * field.
 */
package com.telrazo.dd.me.frg;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.main.activity.DDReviseCompanyNameActivity;
import com.telrazo.dd.main.activity.DDReviseRelationPhoneActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_revise_relation)
public class DDReviseCompanyNameFrg extends DDBaseReviseRequestFrg {

	@ViewById(R.id.editText)
	EditText editText;

	@ViewById(R.id.oprate)
	ImageView oprateImgae;

	String tag;
	String content;
	String phone;

	/**
	 * The tag and value are stored in a Bundle so afterView can read them back. The generated
	 * underscore subclass is created because it is the one that binds the annotated views.
	 */
	public static DDReviseCompanyNameFrg build(String tag,String content){
		DDReviseCompanyNameFrg frg = new DDReviseCompanyNameFrg_();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		bundle.putString("content", content);
		frg.setArguments(bundle);
		return frg;
	}

	@Subscribe
	public void titleBtnEvent(TitleFragment.TitleButton event){
		// Only the save button acts here. A blank or whitespace-only entry is stopped with a
		// toast, and no request is sent.
		if(event.name.equals("保存")){
			String content = editText.getText().toString().trim();
			if(content.equals("")){
				toastInfo("您还没有填写公司名称");
			}
			else{

				// The tag and the trimmed text are set as the request's condition before the
				// request is sent.
				setCondition(tag, content);
				reviseReqeust();

			}
		}
	}

	@AfterViews
	public void afterView() {
		tag = getArguments().getString("tag");
		content = getArguments().getString("content");
		if(tag!=null&&tag.equals(DDReviseCompanyNameActivity.TAG)){

		}
		if(content!=null){
			editText.setText(content);
		}
	}

	@Click(R.id.oprate)
	public void oprate(){
		if(tag!=null){

			if(tag.equals(DDReviseRelationPhoneActivity.TAG)){

				startActivityForResult(new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI), 110);
			}else
			{
				editText.setText("");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 110 is the one oprate uses, so only results from that contact pick are
		// handled.
		if (requestCode == 110 && resultCode == Activity.RESULT_OK && null != data) {
			// 获取联系人信息
			ContentResolver contentResolver = getActivity().getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = contentResolver.query(contactData, null, null,
					null, null);
			cursor.moveToFirst();
			// 获取ID
			String id = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			cursor.close();
			// Phone rows are matched on the picked contact's ID. Each row overwrites the field, so
			// a contact with two numbers ends up showing the second one.
			Cursor cur2 = contentResolver
					.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
							+ " = " + id, null, null);
			while (cur2.moveToNext()) {
				phone = cur2
						.getString(cur2
								.getColumnIndex(Phone.NUMBER));
				editText.setText(phone);
			}
			cur2.close();


		}
	}

	@Override
	public void reviseOk() {
		Intent intent = new Intent();
		intent.putExtra("value", editText.getText().toString().trim());
		intent.putExtra("tag", tag);
		// Result code 119 carries the trimmed text under "value" and the tag under "tag" back to
		// the activity that started this one.
		getActivity().setResult(119,intent);
		getActivity().finish();
	}

	@Override
	public void reviseError(String infor) {
		toastInfo(infor);
	}

	@Override
	public void jsonError() {
		// Parse failures are shown only in develop builds; in other builds they show nothing.
		if(MyApp.isDevelop){
			toastInfo("修改公司名称解析错误");
		}
	}

	@Override
	public void requestError(String errorInfor) {
		// Develop builds see the raw error text, while other builds get a generic try-again-later
		// message.
		if(MyApp.isDevelop){
			toastInfo("修改公司名称:"+errorInfor);
		}else{
			toastInfo("网络状态不佳请稍后重试");
		}
	}
}
