/*
 * Lets the user pick a bank card from a list in a bottom sheet, or go and add a new card. The
 * inner CardAdapter shows the card list passed in. Tapping a row posts an ItemEvent with that card
 * and passwordAlias to the shared BusProvider bus, then closes the dialog. The new-card button
 * checks a stored permission when userType is 3, records the caller's activity class in
 * MyApp.className and opens CheckPayActivity. Use setData followed by notifyData to refresh a list
 * that is already showing.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.wallet.activity.CheckPayActivity;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.util.List;

public class BottomListDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public BottomListDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    /**
     * Used only for its component's class name in onClick. It must be set, with an explicit
     * component, before the new-card button is tapped.
     */
    private Intent intent;
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    private CardAdapter adapter = null;
    private List<BankCard> data = null;
    private TextView tvNewCard, tvCancel;
    private ListView lvCard;
    /**
     * Stays 0 unless the constructor taking an int is used; only the value 3 triggers the
     * permission check.
     */
    private int userType;
    /**
     * Copied into every ItemEvent; null unless the constructor taking a String was used.
     */
    private String passwordAlias;
    public BottomListDialog(Context context, List<BankCard> list) {
        super(context);
        this.context = context;
        this.data = list;
    }


    public BottomListDialog(Context context,List<BankCard> list, int userType) {
        super(context);
        this.context = context;
        this.data = list;
        this.userType = userType;
    }

    public BottomListDialog(Context context,List<BankCard> list, String passwordAlias) {
        super(context);
        this.context = context;
        this.data = list;
        this.passwordAlias = passwordAlias;
    }

    protected BottomListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the height is set, so the window keeps its default width while the height wraps the
        // list.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initview();
        initData();
        initlisteners();
    }

    private void initview() {
        lvCard = (ListView) findViewById(R.id.lvCard);
        tvNewCard = (TextView) findViewById(R.id.tvNewCard);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
    }

    private void initlisteners() {
        tvCancel.setOnClickListener(this);
        tvNewCard.setOnClickListener(this);
        lvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position i indexes data directly, so data must still match what the
                // adapter last drew.
                BusProvider.getInstance().post(new ItemEvent(data.get(i)));
                dismiss();
            }
        });
    }

    private void initData() {
        adapter = new CardAdapter();
        lvCard.setAdapter(adapter);
    }

    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNewCard:
                // The dialog closes first, so a failed permission check leaves it dismissed with
                // only the toast showing.
                dismiss();
                if (userType == 3) {
                    boolean hasUserPermission = UserPermissionDBHelper.hasUserPermission(context, "SJB_P_0011");
                    if (!hasUserPermission) {
                        ToastUtl.showToast("您没有银行卡管理功能的权限", context, R.drawable.toast_background);
                        return;
                    }
                }
                // Stores the calling screen's class name in a shared static field before
                // CheckPayActivity is started.
                MyApp.className = intent.getComponent().getClassName();
                Intent mIntent= CheckPayActivity.intentBuilder(getContext());
                context.startActivity(mIntent);
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    /**
     * Only swaps the list reference; call notifyData afterwards so a list that is showing redraws.
     */
    public void setData(List<BankCard> data) {
        this.data = data;
    }

    public class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated only when none is passed in, and its
            // TextView is cached in the view's tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_bankname_check, null);
                viewHolder.tvBankName = (TextView) view.findViewById(R.id.tvCardName);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The label is the bank name plus the last four characters of the card number, for
            // example bankName "X" with "6222001234" gives "X(1234)". The number must have at
            // least four characters.
            viewHolder.tvBankName.setText(data.get(i).bankName + "(" + data.get(i).bankcardNum.substring(data.get(i).bankcardNum.length() - 4) + ")");
            return view;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvBankName;
        }
    }

    /**
     * Reads the outer dialog's passwordAlias when the event is built, so subscribers get the alias
     * in place at the moment the row was tapped.
     */
    public class ItemEvent {
        public BankCard bankCard;
        public String alias;

        public ItemEvent(BankCard bankCard) {
            this.bankCard = bankCard;
            this.alias = passwordAlias;
        }
    }
}
