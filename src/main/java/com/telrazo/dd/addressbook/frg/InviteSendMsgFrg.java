/*
 * Lets the user edit a message, prefilled with the stored company name, and sends it through a
 * background service when the title button event arrives. afterView must run first, because it
 * copies the target details from the host activity's Intent and creates the loading dialog that
 * the other handlers use. The title handler starts one of two services depending on the toDD
 * extra. The two result subscribers close the dialog; on success they return result code 119 with
 * isRefresh and finish the activity.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.sevice.DDOprateDDService;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_invite_send_msg)
public class InviteSendMsgFrg extends BaseFragment {
    @ViewById(R.id.editText)
    EditText editText;
    /**
     * Copied from the host Intent in afterView and forwarded unchanged to the service; missing
     * ints default to 0.
     */
    int type;
    int oprateType;
    int oldType;
    String userCode;
    DDBigDriver_V2 ddBigDriverDao_v2;
    LoadingDialog dialog;
    String groupCode;
    boolean isToDd;

    public static InviteSendMsgFrg build() {
        return new InviteSendMsgFrg_();
    }


    @AfterViews
    public void afterView() {
        type = getActivity().getIntent().getIntExtra("type", 0);
        oprateType = getActivity().getIntent().getIntExtra("oprateType", 0);
        oldType = getActivity().getIntent().getIntExtra("oldType", 0);
        userCode = getActivity().getIntent().getStringExtra("userCode");
        isToDd = getActivity().getIntent().getBooleanExtra("toDD", false);
        groupCode = getActivity().getIntent().getStringExtra("groupCode");
        ddBigDriverDao_v2 = getActivity().getIntent().getParcelableExtra("DDSpellDriver");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("发送消息中...");
        // The prefill is skipped when no company is stored or its name is empty. Otherwise the
        // cursor is moved to the end of the name.
        DDCompany ddCompany = UserDB.getDDcompany(getBaseActivity());
        if (ddCompany != null && !TextUtils.isEmpty(ddCompany.cmpny.companyName)) {
            editText.setText(ddCompany.cmpny.companyName);
            editText.setSelection(ddCompany.cmpny.companyName.length());
        }
    }


    @Subscribe
    public void titleEvent(TitleFragment.TitleButton event) {
        // The dialog stays up until one of the subscribed result events arrives, since only those
        // handlers dismiss it.
        dialog.show();
        // Leading and trailing spaces are trimmed, and an empty memo is still sent.
        String memo = editText.getText().toString().trim();
        if (isToDd) {//发送群
            Intent intent = new Intent(getActivity(), DDOprateDDService.class);
            intent.putExtra("oprateType", oprateType);
            intent.putExtra("groupCode", groupCode);
            intent.putExtra("memo", memo);
            getActivity().startService(intent);
        } else {
            Intent intent = new Intent(getActivity(), DDOprateDriverService.class);
            intent.putExtra("type", type);
            intent.putExtra("oprateType", oprateType);
            intent.putExtra("oldType", oldType);
            intent.putExtra("userCode", userCode);
            intent.putExtra("memo", memo);
            intent.putExtra("DDSpellDriver", ddBigDriverDao_v2);
            // -200 marks a missing driverPos, so the service receives the extra only when the
            // caller supplied one.
            int extra = getActivity().getIntent().getIntExtra("driverPos", -200);
            if (extra != -200) {
                intent.putExtra("driverPos", extra);
            }
            getActivity().startService(intent);
        }
    }

    @Subscribe
    public void reviceSendEvent(DriverOprateDDService.DriverOprateDDEvent event) {
        dialog.dismiss();
        // On failure only the dialog closes, and the user stays on the screen to send again.
        if (event.isSuceess) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", true);
            getActivity().setResult(119, intent);
            getActivity().finish();
        }
    }

    @Subscribe
    public void reviceSendEvent(DDOprateDriverService.DDOprateDriverEvent event) {
        dialog.dismiss();
        if (event.isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", true);
            // This handler also returns the whole event in the result, which requires the event to
            // be storable as an Intent extra.
            intent.putExtra("event", event);
            getActivity().setResult(119, intent);
            getActivity().finish();
        }
    }
}
