/*
 * A row showing one balance-reminder contact's name and phone, with an optional delete icon; it is
 * created through build. setListener wires taps on the whole row to onClick and taps on the delete
 * icon to onDel.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_balance_remind_notifier)
public class BalanceRemindNotifierItem extends LinearLayout {
    @ViewById(R.id.tv_name)
    TextView tvName;
    @ViewById(R.id.tv_phone)
    TextView tvPhone;
    @ViewById(R.id.iv_del)
    ImageView ivDel;

    public static BalanceRemindNotifierItem build(Context context) {
        return BalanceRemindNotifierItem_.build(context);
    }

    public BalanceRemindNotifierItem(Context context) {
        super(context);
    }

    public BalanceRemindNotifierItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void afterViews() {
    }

    /**
     * del decides, here and in setDelState, whether the delete icon is visible. Hidden means GONE,
     * so the icon takes no space.
     */
    public void update(String name, String phone, boolean del) {
        tvName.setText(name);
        tvPhone.setText(phone);
        ivDel.setVisibility(del ? VISIBLE : GONE);
    }

    public void setDelState(boolean del) {
        ivDel.setVisibility(del ? VISIBLE : GONE);
    }

    public void setListener(final OnOperateListener listener) {
        // Call only after build, since ivDel must already be bound. A null listener leaves any
        // earlier row click handler in place, while the delete icon still gets a handler that does
        // nothing for null.
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                }
            });
        }

        ivDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDel();
                }
            }
        });

    }

    public interface OnOperateListener {
        void onClick();

        void onDel();
    }
}
