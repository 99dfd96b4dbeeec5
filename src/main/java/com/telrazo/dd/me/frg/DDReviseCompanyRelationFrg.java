/*
 * Edits either a contact phone number or a contact name, depending on the tag passed to build.
 * afterView reads the tag and the current value from the arguments, then sets the input type,
 * length limit and side-button icon for that mode. The title bar's save button checks the trimmed
 * text against the rule for the mode and then sends it through setCondition and reviseReqeust. The
 * overridden callbacks return the value to the hosting activity on success, or show toasts on
 * failure. In phone mode the side button opens the contacts picker and the picked number fills the
 * field; in name mode it clears the field.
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
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.main.activity.DDReviseRelationPhoneActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_revise_relation)
public class DDReviseCompanyRelationFrg extends DDBaseReviseRequestFrg {

	@ViewById(R.id.editText)
	EditText editText;
	@ViewById(R.id.oprate)
	ImageView oprateImgae;

	String tag;
	String content;
	String phone;

	public static DDReviseCompanyRelationFrg build(String tag, String content){
		DDReviseCompanyRelationFrg frg = new DDReviseCompanyRelationFrg_();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		bundle.putString("content", content);
		frg.setArguments(bundle);
		return frg;
	}

	@Subscribe
	public void titleBtnEvent(TitleFragment.TitleButton event){
		// The analytics event is counted for any title button, before the button name is checked.
		MobclickAgent.onEventValue(getActivity(), "06010401", null, 1);
		if(event.name.equals("保存")){

			String content = editText.getText().toString().trim();
			if(content.equals("")){
				toastInfo("您还没有填写修改信息");

			}
			else {

				// Phone numbers must be 11 to 13 characters long, so a 10- or 14-character entry
				// gets a toast and no request. Any other tag is treated as a name and limited to 7
				// characters, the same limit the input filter sets in afterView.
				if(tag.equals(DDReviseRelationPhoneActivity.TAG)){
					if(content.length()<11||content.length()>13){
						toastInfo("联系电话位数不正确");
						return;
					}
				}else {
					if(content.length()>7){
						toastInfo("联系人姓名长度不能超过7位");
						return;
					}
				}

				setCondition(tag, content);
				reviseReqeust();

			}

		}
	}

	
	@AfterViews
	public void afterView() {
		tag = getArguments().getString("tag");
		content = getArguments().getString("content");

		// With a null tag neither mode is set up, and the field and icon keep their layout
		// defaults.
		if(tag!=null){

			if(tag.equals(DDReviseRelationPhoneActivity.TAG)){
				// Phone mode brings up a phone keypad and shows the address-book icon, matching
				// the picker that oprate starts for this tag.
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				oprateImgae.setImageResource(R.drawable.address_book_image);
			}else
			{
				// Name mode caps input at 7 characters and shows a delete icon, since oprate
				// clears the field for this tag.
				editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				oprateImgae.setImageResource(R.drawable.delete);

				
			}
		}

		if(content!=null){
			editText.setText(content);
		}


	}

	@Click(R.id.oprate)
	public void oprate(){
		if(tag!=null){

			// As in afterView, the phone tag selects the contacts picker. onActivityResult checks
			// for the same request code, 110.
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

		if (requestCode == 110 && resultCode == Activity.RESULT_OK && null != data) {
			// 获取联系人信息
			ContentResolver contentResolver = getActivity().getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = null;
			Cursor cur2 = null;
			// A failed query, such as one without permission to read contacts, ends in a toast
			// instead of a crash. Both cursors are closed in every case.
			try {
				cursor= contentResolver.query(contactData, null, null,
						null, null);
				cursor.moveToFirst();
				// 获取ID
				String id = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// Phone rows are matched on the picked contact's ID. Each row overwrites the
				// field, so with several numbers the last one read stays.
				cur2 = contentResolver
						.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
								+ " = " + id, null, null);
				while (cur2.moveToNext()) {
					phone = cur2
							.getString(cur2
									.getColumnIndex(Phone.NUMBER));
					editText.setText(phone);
				}
			} catch (Exception e) {
				toastInfo("获取联系人异常，请检查是否对司机宝开启了读取联系人权限。");
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (cur2 != null) {
					cur2.close();
				}
			}
		}
	}

	@Override
	public void reviseOk() {
		Intent intent = new Intent();
		intent.putExtra("value", editText.getText().toString().trim());
		intent.putExtra("tag", tag);
		// Result code 119 sends the trimmed text under "value" and the tag under "tag" back to the
		// calling activity before it is finished.
		getActivity().setResult(119,intent);
		getActivity().finish();
	}

	@Override
	public void reviseError(String infor) {
		toastInfo(infor);
	}

	@Override
	public void jsonError() {
		// The JSON parse error is shown only in develop builds.
		if(MyApp.isDevelop){
			toastInfo("修改联系人或者联系电话json解析错误");
		}
	}

	@Override
	public void requestError(String errorInfor) {
		// Develop builds see the raw error text, while other builds get a generic try-again-later
		// message.
		if(MyApp.isDevelop){
			toastInfo("修改联系方式:"+errorInfor);

		}else{
			toastInfo("网络状态不佳请稍后重试");
		}
	}
}
