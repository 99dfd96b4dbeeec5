/*
 * Shows a Loan as a cancelable dialog at four fifths of the screen width. Each Loan.Item becomes a
 * LoanDialogItem row, and the loan's remark and title fill the text views. An optional confirm
 * button is shown when confirm text is set. setLoan and setPositiveBtn have to be called before
 * onCreate, which reads loan and positiveContent once. A confirm tap dismisses the dialog before
 * calling OnBtnClickLisenner.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Loan;
import com.telrazo.dd.wallet.item.LoanDialogItem;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class LoanDialog extends Dialog {
    OnBtnClickLisenner listener1;
    String title;
    String positiveContent;

    public LoanDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    public LoanDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoanDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private Loan loan;

    @Deprecated
    public void setLoan(Loan loan, String title) {
        this.loan = loan;
        this.title = title;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loan);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(params);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        sureText = (TextView) findViewById(R.id.sure);
        loanText = (TextView) findViewById(R.id.loan);
        // The title and list views are looked up with ids from com.telrazo.push.R, while the
        // layout and the other ids come from this module's R.
        titleText = (TextView) findViewById(com.telrazo.push.R.id.title);

        listLayout = (LinearLayout) findViewById(com.telrazo.push.R.id.list);

        if (!TextUtils.isEmpty(positiveContent)) {
            sureText.setText(positiveContent);
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the callback runs after the dialog has started closing.
                    dismiss();
                    if(listener1 != null) {
                        listener1.OnBtnClick();
                    }
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
            sureText.setVisibility(View.GONE);
        }
        writeData(loan);

    }

    /**
     * A null or empty positive text hides the button, and the listener is then never attached.
     */
    public void setPositiveBtn(String positive,OnBtnClickLisenner listener) {
        this.positiveContent = positive;
        this.listener1 = listener;
    }

    TextView titleText;
    TextView sureText;
    TextView loanText;
    LinearLayout listLayout;


    private void writeData(Loan loan) {
        // Rows, remark and title are written only when there is at least one item. With null
        // or zero items, the layout keeps its default content.
        if (loan != null && loan.items != null && loan.items.size() > 0) {
            for (int i = 0; i < loan.items.size(); i++) {
                Loan.Item item = loan.items.get(i);
                LoanDialogItem viewItem = LoanDialogItem.builder(getContext());
                // Each row is added to the layout before it is filled, in the same order as
                // loan.items.
                listLayout.addView(viewItem);
                viewItem.update(item);
            }

            loanText.setText(loan.remark);
            titleText.setText(loan.title);
        }


    }

    public interface OnBtnClickLisenner {
        void OnBtnClick();
    }
}
