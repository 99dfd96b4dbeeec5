/*
 * Composes a text message to the contacts that the hosting activity's intent carries under
 * "linkManList", prefilling the body from "sms_body". onViewCreated binds the views through
 * findView, builds a comma-joined line of names and a list of distinct phone numbers, then wires
 * two buttons. The publish button asks for confirmation in a dialog and passes the numbers and
 * trimmed text to SendSmsHelperService. The count row reopens the contact picker with the current
 * text and contact list. Both paths finish the activity, so each hop replaces the current screen
 * and the same two extras travel back and forth.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.SmsSelectLinkManActivity;
import com.telrazo.ixlebex.utl.SendSmsHelperService;

import java.util.ArrayList;
import java.util.List;

public class SendSmsFrg extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_send_sms, null);
    }

    TextView linkManContentText;
    TextView publishText;
    List<LinkMan> linkManList;
    List<String> phoneList;
    EditText editText;
    TextView countText;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: editText is used just below and by both click listeners, and every view
        // field stays null until findView assigns it.
        findView(view);
        // Null when the intent lacks the extra; the loop below is then skipped, phoneList stays
        // empty and the count reads zero.
        linkManList = this.getActivity().getIntent().getParcelableArrayListExtra("linkManList");
        String sms_body = getActivity().getIntent().getStringExtra("sms_body");
        if (sms_body != null)
            editText.setText(sms_body);
        // Created even when no contacts arrive, so the count text and the send check can always
        // read its size.
        phoneList = new ArrayList<>();
        if (linkManList != null && linkManList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < linkManList.size(); i++) {
                LinkMan linkMan = linkManList.get(i);
                if (!TextUtils.isEmpty(linkMan.name)) {
                    // A comma goes before every name except the first one added. A contact with no
                    // name adds nothing.
                    if (sb.length() == 0)
                        sb.append(linkMan.name);
                    else
                        sb.append("," + linkMan.name);
                }

                // Only non-empty, not-yet-seen numbers are kept; contacts with numbers A, A and B
                // give phoneList [A, B].
                if (!TextUtils.isEmpty(linkMan.telephone)) {
                    if (!phoneList.contains(linkMan.telephone))
                        phoneList.add(linkMan.telephone);
                }
            }
            linkManContentText.setText(sb.toString());
        }

        // Counts distinct numbers, not contacts: in the A, A, B example this reads 2, and a
        // contact without a telephone adds nothing.
        countText.setText("已选择" + phoneList.size() + "个联系人");

        publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setMessage("发送短信过程中将产生短信费用，是否继续发送短信？");
                dialog.setPositiveBtn("发送", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                       // Checked only after the user has confirmed the dialog, so an empty
                       // recipient list or empty text shows a toast at that point.
                       if (phoneList.size() <= 0){
                           toastInfo("您还没有选择联系人或者选择的联系人没有电话号码");
                       }else {
                           String content = editText.getText().toString().trim();
                           if (TextUtils.isEmpty(content))
                               toastInfo("请编辑短信内容");
                           else {
                               Intent intent = new Intent(getActivity(), SendSmsHelperService.class);
                               // The cast holds because phoneList is created as an ArrayList in
                               // onViewCreated.
                               intent.putStringArrayListExtra("phoneList", (ArrayList<String>)phoneList);
                               intent.putExtra("content", content);
                               getActivity().startService(intent);
                               toastInfo("短信正在发送！");
                               // The activity closes right after the service starts; the sending
                               // is left to the service.
                               getActivity().finish();
                           }
                       }
                    }
                });
                dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmsSelectLinkManActivity.class);
                String content = editText.getText().toString().trim();
                intent.putExtra("sms_body", content);
                // The list goes back unchanged so the picker can preselect the same contacts, and
                // the typed text rides along as "sms_body".
                intent.putParcelableArrayListExtra("linkManList", (ArrayList<? extends Parcelable>) linkManList);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    LinearLayout countLayout;

    /**
     * Assigns every view field used by onViewCreated and its listeners, so it has to run before
     * any of them.
     */
    public void findView(View view){
        linkManContentText = (TextView)view.findViewById(R.id.linkManContent);
        publishText = (TextView)view.findViewById(R.id.publish);
        editText = (EditText)view.findViewById(R.id.editText);
        countText = (TextView)view.findViewById(R.id.countText);
        countLayout = (LinearLayout)view.findViewById(R.id.countLayout);
    }
}
