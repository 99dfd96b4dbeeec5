/*
 * Edits or creates one contact (Linkers) from the name and phone fields and returns it to the
 * calling activity as a RESULT_OK intent, or shows a toast and stays open when input is invalid.
 */
package com.telrazo.dd.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Linkers;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_modify_yewuyuan)
public class DDAddYeWuYuanFrg extends BaseFragment {


    @ViewById(R.id.save)
    TextView save;

    @ViewById(R.id.editNameText)
    EditText edit_name;

    @ViewById(R.id.editTelText)
    EditText edit_tel;

    boolean isNew;
    Linkers linker;

    public static DDAddYeWuYuanFrg build() {
        return new DDAddYeWuYuanFrg_();
    }

    @AfterViews
    public void afterView() {
        // A "linker" extra prefills the fields; "new" tells whether this is a new contact.
        linker = getActivity().getIntent().getParcelableExtra("linker");
        isNew = getActivity().getIntent().getBooleanExtra("new", false);
        if (linker != null) {
            edit_name.setText(linker.name);
            edit_tel.setText(linker.tel);
        }
        edit_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edit_tel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Click(R.id.save)
    public void save() {
        // Names may contain only ASCII letters, digits and CJK ideographs, e.g. "张三1" passes and
        // "a b" fails.
        String matchStr = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";
        if (edit_name.getText() != null && !edit_name.getText().toString().trim().equals("")) {
            if (!edit_name.getText().toString().trim().matches(matchStr)) {
                toastInfo("姓名不能包含特殊字符");
                return;
            }
        } else {
            toastInfo("姓名不能为空");
            return;
        }
        if (edit_tel.getText() != null && !edit_tel.getText().toString().trim().equals("")) {
            // Accepts 11 digits, or a 7–8 digit number with an optional 3–4 digit area code and
            // dash and an optional 1–4 digit extension after a dash, e.g. "010-12345678-123".
            String telMatchStr = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
            if (!edit_tel.getText().toString().trim().matches(telMatchStr)) {
                toastInfo("请输入正确的手机号");
                return;
            }
        } else {
            toastInfo("电话不能为空");
            return;
        }
        // In edit mode a linker extra is required; saving unchanged untrimmed text is refused.
        if(!isNew){
            if(linker.name.equals(edit_name.getText().toString()) && linker.tel.equals(edit_tel.getText().toString())){
                toastInfo("联系人未修改，请点击返回退出编辑页面");
                return;
            }
        }
        if (linker == null) {
            linker = new Linkers();
        }
        linker.name = edit_name.getText().toString();
        linker.tel = edit_tel.getText().toString();
        Intent it = new Intent();
        it.putExtra("linker", linker);
        it.putExtra("new", isNew);
        // The same linker object, or a new one, is returned under "linker" along with the "new"
        // flag.
        getActivity().setResult(Activity.RESULT_OK, it);
        getActivity().finish();
    }
}
