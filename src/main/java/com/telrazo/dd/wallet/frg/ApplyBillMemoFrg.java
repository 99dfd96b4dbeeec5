/*
 * Edits a bill memo and returns it to the caller. afterView prefills the editor from the intent's
 * "memo" extra and keeps its "position". okButton rejects blank input; otherwise it returns the
 * trimmed text with the same position under result code 110, so the caller can match the memo to
 * its entry.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_apply_bill_memo)
public class ApplyBillMemoFrg extends BaseFragment {


    @ViewById(R.id.memoEdit)
    EditText memoEdit;

    public static ApplyBillMemoFrg build(){
        return new ApplyBillMemoFrg_();
    }

    String memo;

    /**
     * Defaults to 0 when the caller passes no position.
     */
    int position;

    @AfterViews
    public void afterView() {
        memo = getActivity().getIntent().getStringExtra("memo");
        position = getActivity().getIntent().getIntExtra("position", 0);
        if (!TextUtils.isEmpty(memo))
            memoEdit.setText(memo);
    }

    @Click({R.id.okButton})
    public void submit() {
        // Trimming makes whitespace-only input count as empty, so it gets the toast and is not
        // returned.
        String content = memoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastInfo("请输入开票备注");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("memo", content);
        intent.putExtra("position", position);
        getActivity().setResult(110, intent);
        getActivity().finish();
    }
}
