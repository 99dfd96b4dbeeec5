/*
 * Shows one payment approval record: the driver's name, its creation time, and an icon and text
 * for the approval result, worded around the administrator name read from the local member
 * database. afterView fills the views from the record passed through build, and
 * changePaymentApprovalState rewrites the state views later. The fragment is on the event bus from
 * attach to detach, so a payment message event can switch the display to rejected.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.db.DDMemInfoDBHelper;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.msg.PayTipProgressor;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_payment_approval_state)
public class PaymentApprovalStateFrg extends BaseFragment {

    @ViewById(R.id.iv_state)
    ImageView ivState;
    @ViewById(R.id.tv_name)
    TextView tvName;
    @ViewById(R.id.tv_state_info)
    TextView tvStateInfo;
    @ViewById(R.id.tv_reason)
    TextView tvReason;
    @ViewById(R.id.tv_time)
    TextView tvTime;
    private String adminName;

    /**
     * Stores the record under the "detail" key, which afterView reads back.
     */
    public static PaymentApprovalStateFrg build(ApprovalRecordCategoryItem detail) {
        PaymentApprovalStateFrg frg = new PaymentApprovalStateFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("detail", detail);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ApprovalRecordCategoryItem item = bundle.getParcelable("detail");
            tvName.setText(item.getDriverName());
            TimeStamp timestamp = new TimeStamp();
            timestamp.setTimestamp(item.getCreateDate());
            tvTime.setText(timestamp.toStringByChineseNoNian());
            // Kept in a field because changePaymentApprovalState builds its texts from it after
            // this method returns.
            adminName = DDMemInfoDBHelper.getDaoSession(getContext()).getDDMemInfoDao().getAdminName();

            // 1 is approved (reason hidden), 2 is rejected (reason shown), 0 or 3 is waiting; any
            // other value leaves the state views as the layout defines them.
            int state = item.getApproveResult();
            if (state == 1) {
                ivState.setImageResource(R.drawable.ico_shenpin_tongyi);
                tvReason.setVisibility(View.GONE);
                tvStateInfo.setText(adminName + "（管理员）已同意");
            } else if (state == 2) {
                ivState.setImageResource(R.drawable.ico_shenpin_bohui);
                tvReason.setText("理由：" + item.getApproveReason());
                tvReason.setVisibility(View.VISIBLE);
                tvStateInfo.setText(adminName + "（管理员）" + "已驳回");
            } else if(state == 3 || state == 0){
                ivState.setImageResource(R.drawable.ico_shenpin_dengdai);
                tvReason.setVisibility(View.GONE);
                tvStateInfo.setText("等待" + adminName + "（管理员）审批");
            }

        }
    }

    /**
     * Handles only 2 (rejected, with the given reason) and 1 (approved); other values change
     * nothing. It needs the bound views and the adminName loaded in afterView.
     */
    public void changePaymentApprovalState(int state, String reason) {
        if (state == 2) {
            ivState.setImageResource(R.drawable.ico_shenpin_bohui);
            tvReason.setText("理由：" + reason);
            tvReason.setVisibility(View.VISIBLE);
            tvStateInfo.setText(adminName + "（管理员）" + "已驳回");
        } else if (state == 1) {
            ivState.setImageResource(R.drawable.ico_shenpin_tongyi);
            tvReason.setVisibility(View.GONE);
            tvStateInfo.setText(adminName + "（管理员）已同意");
        }
    }

    /**
     * Returns false while onAttach and onDetach register and unregister this fragment themselves.
     */
    @Override
    protected boolean isRegisterBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getBus().register(this);
    }

    @Override
    public void onDetach() {
        getBus().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void updateTipOfRejection(PayTipProgressor.PayMessageEvent event) {
        if(getUserInfo().getUserType() == 3) {
            changePaymentApprovalState(2, "");
        }
    }
}
