/*
 * Shows the detail of one withdrawal record passed as a Parcelable "withdraw" extra: amount,
 * target card, creation time, and a state line whose title, content and color depend on the state
 * code. The extra is removed right after it is read. When it is missing, every view keeps its
 * layout content.
 */
package com.telrazo.dd.wallet.frg;

import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.bean.Withdraw;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_tixian_detail)
public class TixianDetailFrg extends BaseFragment {

    private Withdraw withdraw;
    @ViewById(R.id.tvTixianMoney)
    TextView tvTixianMoney;
    @ViewById(R.id.tvState)
    TextView tvState;
    @ViewById(R.id.tvTixianTo)
    TextView tvTixianTo;
    @ViewById(R.id.tvTixianTime)
    TextView tvTixianTime;
    @ViewById(R.id.tvTitle1)
    TextView tvTitle1;
    @ViewById(R.id.tvContent)
    TextView tvContent;

    public static TixianDetailFrg build() {
        return new TixianDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        initView();
        initData();
        initlisteners();
    }

    private void initView() {
        withdraw = (Withdraw) getBaseActivity().getIntent().getParcelableExtra("withdraw");
        // After removal, later reads of "withdraw" from this intent give null, and initData then
        // fills nothing.
        getBaseActivity().getIntent().removeExtra("withdraw");
    }

    private void initData() {
        if (withdraw != null) {
            tvState.setText(withdraw.statesjbdesc);
            // Codes 1 and 3 both show updatedate but under different titles, and code 2 shows memo
            // as the reason. Any other code keeps the layout's title, content and color.
            switch (withdraw.statesjb) {
                case 1:
                    tvTitle1.setText("预计到账时间");
                    tvContent.setText(TimeStamp.newInstanceHaomiao(withdraw.updatedate).toStringIgnoreSecond());
                    // Colors are ARGB ints with full alpha; code 3 uses a lighter grey than codes
                    // 1 and 2.
                    tvState.setTextColor(0xff727272);
                    break;
                case 2:
                    tvTitle1.setText("失败原因");
                    tvContent.setText(withdraw.memo);
                    tvState.setTextColor(0xff727272);
                    break;
                case 3:
                    tvTitle1.setText("到账时间");
                    tvContent.setText(TimeStamp.newInstanceHaomiao(withdraw.updatedate).toStringIgnoreSecond());
                    tvState.setTextColor(0xffa3a3a3);
                    break;
            }
            // The amount is formatted by Wallet.format1 and prefixed with a full-width yuan sign.
            tvTixianMoney.setText("￥" + Wallet.format1(withdraw.money) + "");
            // Like the completion screen, only the last four card digits are shown, so bankcardNum
            // needs at least four characters.
            tvTixianTo.setText(withdraw.bankcard.bankName + "(" +withdraw.bankcard.bankcardNum.substring(withdraw.bankcard.bankcardNum.length()-4) +")");
            tvTixianTime.setText(TimeStamp.newInstanceHaomiao(withdraw.createdate).toStringIgnoreSecond());

        }
    }

    private void initlisteners() {
    }
}
