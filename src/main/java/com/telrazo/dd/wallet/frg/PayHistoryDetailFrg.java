/*
 * Shows one loan record passed in the launching Intent under "loan" and opens it in a LoanDialog
 * when the confirm button is pressed.
 */
package com.telrazo.dd.wallet.frg;

import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Loan;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoanDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_pay_history_detail)
public class PayHistoryDetailFrg extends BaseFragment {

    @ViewById(R.id.money)
    TextView moneyText;
    @ViewById(R.id.orderNumber)
    TextView orderNumberText;
    @ViewById(R.id.time)
    TextView timeText;
    @ViewById(R.id.memo)
    TextView memoText;
    Loan loan;

    public static PayHistoryDetailFrg build() {
        return new PayHistoryDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        // The Loan is read once here; later clicks reuse this value.
        loan = getActivity().getIntent().getParcelableExtra("loan");
        setData(loan);
    }

    public void setData(Loan loan) {
    }

    LoanDialog dialog;

    @Click(R.id.confirmBtn)
    public void jieJu() {
        // The dialog is built on the first click and kept, so later clicks show the same dialog
        // with the same loan; its close button has an empty handler.
        if (dialog == null) {
            dialog = new LoanDialog(getActivity());
            dialog.setLoan(loan);

            dialog.setPositiveBtn("关闭", new LoanDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick() {

                }
            });
            dialog.show();
        } else {
            dialog.show();
        }
    }
}
