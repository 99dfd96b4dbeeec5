/*
 * Searches for a phone number from a fragment screen. `search` validates the field, starts
 * `GetAddressBookService` with the number and shows a loading dialog. The service's answer arrives
 * as an Otto `LinkManEvent` in `refresh`, which opens the driver list activity for drivers first,
 * then groups, or else offers an SMS invitation. A result code of 321 from that activity is passed
 * on to the host activity.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDAddressBookDriverListActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.sevice.GetAddressBookService;
import com.telrazo.ixlebex.utl.RegisterCheck;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.dd_frg_searchtel)
public class DDSearchTelFrg extends BaseFragment {

    @ViewById(R.id.tel)
    EditText tel;

    public static DDSearchTelFrg build() {
        return new DDSearchTelFrg_();
    }

    @AfterViews
    public void afterView() {
        userInfo = getUserInfo();
        // The title fragment goes into the title container through the child fragment manager,
        // using `replace` rather than `add`.
        getChildFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("搜索电话号码", true)).commit();
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("搜索中，请稍后...");
        // Caps input at 11 characters, so a twelfth typed digit is rejected.
        tel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    private UserInfo userInfo;

    @Click(R.id.search)
    void search() {
        if (RegisterCheck.isPhone(tel.getText().toString())) {
            Intent intent = new Intent(getActivity(), GetAddressBookService.class);
            intent.putExtra("tel", tel.getText().toString());
            getActivity().startService(intent);
            dialog.show();
        } else {
            toastInfo("请输入正确的手机格式");
        }
    }

    /**
     * Created in `afterView`, shown by `search` and dismissed in `refresh`.
     */
    LoadingDialog dialog;

    @Subscribe
    public void refresh(GetAddressBookService.LinkManEvent event) {
        // The loading dialog closes whatever the search returned.
        if (dialog != null)
            dialog.dismiss();
        // Drivers take priority: when the driver list is non-empty, any groups in the same event
        // are ignored.
        if (event.dirverList != null && event.dirverList.size() > 0) {
            Intent intent = DDAddressBookDriverListActivity.intentBuilder(getActivity());
            // Each driver's `user` is replaced in place by a fresh `UserInfo` holding only
            // `userName`, `userLogo` and `userCode`, so any other user fields are not carried into
            // the parcel.
            for (int i = 0; i < event.dirverList.size(); i++) {
                UserInfo info = new UserInfo();
                info.userName = event.dirverList.get(i).user.userName;
                info.userLogo = event.dirverList.get(i).user.userLogo;
                info.userCode = event.dirverList.get(i).user.userCode;
                event.dirverList.get(i).user = info;
            }
            // The cast requires the event's list to be an `ArrayList` whose elements are
            // `Parcelable`.
            intent.putParcelableArrayListExtra("driverList", (ArrayList<? extends Parcelable>) event.dirverList);
            intent.putExtra("isSearch", true);
            intent.putExtra("isDriver", true);
            // `onActivityResult` reacts to result code 321 and does not check this request code of
            // 521.
            startActivityForResult(intent, 521);
        } else if (event.groupList != null && event.groupList.size() > 0) {
            Intent intent = DDAddressBookDriverListActivity.intentBuilder(getActivity());
            intent.putParcelableArrayListExtra("groupList", (ArrayList<? extends Parcelable>) event.groupList);
            intent.putExtra("isSearch", true);
            startActivityForResult(intent, 521);
        } else {
            // This local dialog shadows the loading dialog field.
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("该用户不存在");
            SpannableString string = new SpannableString("号码(" + tel.getText().toString() + ")还不是司机宝用户！邀请他加入司机宝，便于以后更好的合作与沟通!");
            // The company record is read once here, and the final reference is used by the invite
            // button's listener for the SMS text.
            final DDCompany cmpy = UserDB.getDDcompany(getBaseActivity());
            // The prefix before the number is three characters, so index 2 is the opening bracket.
            // For an 11-digit number the span covers 2 to 15 (end exclusive), colouring the
            // bracket, the digits and the closing bracket.
            string.setSpan(new ForegroundColorSpan(0xFF18C621), 2, 4 + tel.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setMessage(string);
            dialog.setPositiveBtn(
                    "短信邀请",
                    new TwoBtnDialog.OnBtnClickLisenner() {

                        @Override
                        public void OnBtnClick(
                                DialogInterface dialog) {
                            // The `smsto` URI addresses whatever number is in the field when the
                            // button is pressed.
                            Uri smsToUri = Uri.parse("smsto:" + tel.getText().toString());
                            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            mIntent.putExtra("sms_body", getString(R.string.smsContent3, cmpy.cmpny.companyName, cmpy.cmpny.linkMan));
                            startActivity(mIntent);
                        }
                    });
            dialog.setNegativeBtn("忽略", new TwoBtnDialog.OnBtnClickLisenner() {

                @Override
                public void OnBtnClick(
                        DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 321 is forwarded to the host activity as its own result, whichever request
        // produced it.
        if (resultCode == 321)
            getActivity().setResult(321);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
