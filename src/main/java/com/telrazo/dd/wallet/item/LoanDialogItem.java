/*
 * Two-column row for a loan dialog. builder() returns a LoanDialogItem_ with the head and name
 * views bound, and update() writes an item's loankey and loanval into them.
 */
package com.telrazo.dd.wallet.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Loan;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.loan_dialog_item)
public class LoanDialogItem extends LinearLayout {

    @ViewById(R.id.head)
    TextView headText;

    @ViewById(R.id.name)
    TextView nameText;

    public LoanDialogItem(Context context) {
        super(context);
    }

    public static LoanDialogItem builder(Context context) {
        return LoanDialogItem_.build(context);
    }

    /**
     * item must not be null, since its fields are read without a guard.
     */
    public void update(Loan.Item item) {
        headText.setText(item.loankey);
        nameText.setText(item.loanval);
    }
}
