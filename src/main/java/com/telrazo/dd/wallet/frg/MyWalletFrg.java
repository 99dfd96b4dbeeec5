/*
 * Shows the signed-in account's wallet: balance, frozen amount and credit line, plus entry rows
 * for recharge, withdrawal, bank cards, invoices, account period and balance reminders. Each
 * onResume shows a loading dialog that cannot be cancelled and starts GetWalletService. The result
 * comes back as a WalletEvent to reciceWallet, which stores it in the wallet field, fills the
 * amount texts and calls initConfig to show or hide rows. Most click handlers do nothing until
 * that field is set, and they send users without a payment password to showInitPwdDialog.
 */
package com.telrazo.dd.wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.main.activity.AccountPeriodMgrActivity;
import com.telrazo.dd.main.activity.DDCompanyDetailActivity;
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.dd.wallet.activity.ApplyCreditActivity;
import com.telrazo.dd.wallet.activity.BalanceRemindActivity;
import com.telrazo.dd.wallet.activity.BankCardActivity;
import com.telrazo.dd.wallet.activity.CheckPayActivity;
import com.telrazo.dd.wallet.activity.CreditActivity;
import com.telrazo.dd.wallet.activity.IdentityActivity;
import com.telrazo.dd.wallet.activity.MyWalletActivity;
import com.telrazo.dd.wallet.activity.RechargeActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.dd.wallet.activity.TaxBillOrdersListActivity;
import com.telrazo.dd.wallet.activity.TiXianActivity;
import com.telrazo.dd.wallet.activity.WalletLogActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is declared here, but the view lookups and click wiring happen in MyWalletFrg_, so
 * instances should come from build() or that subclass's builder.
 */
@EFragment(R.layout.frg_my_wallet)
public class MyWalletFrg extends BaseFragment {

    @ViewById(R.id.jine)
    TextView jineText;

    @ViewById
    TextView totalMoneyText;

    @ViewById
    RelativeLayout accountPeriodLayout;

    /**
     * Null until the first successful WalletEvent, and replaced on each later one; a failed
     * refresh keeps the previous value.
     */
    Wallet wallet;
    @ViewById
    RelativeLayout rlRecharge, rlTixian;

    @ViewById
    TextView line;

    @ViewById
    RelativeLayout rlFapiao;

    @ViewById
    TextView creditText;

    @ViewById(R.id.rl_balance_remind)
    RelativeLayout rlBalanceRemind;

    @ViewById
    View rlBankCard;

    @ViewById
    ImageView ivFrozenMoneyNote;

    @ViewById
    TextView tvMoneyFrozen;

    @ViewById
    View creditRow;

    /**
     * Returns the subclass, because that is where the annotated views are looked up and the click
     * handlers attached.
     */
    public static MyWalletFrg build() {
        return new MyWalletFrg_();
    }

    /**
     * Runs after views are bound; only member accounts (USERTYPE_DDMEM) are adjusted here, so
     * other user types keep the layout's default visibility.
     */
    @AfterViews
    public void afterView() {
        UserInfo userInfo = getUserInfo();
        if (userInfo.userType == UserInfo.USERTYPE_DDMEM) {
            if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0011")) {
                rlBankCard.setVisibility(View.VISIBLE);
            } else {
                rlBankCard.setVisibility(View.GONE);
            }

            if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0009")) {
                rlTixian.setVisibility(View.VISIBLE);
            } else {
                rlTixian.setVisibility(View.GONE);
            }
            // The divider needs both permissions; for example, a member holding SJB_P_0009 but not
            // SJB_P_0008 sees the withdrawal row without the line.
            if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0008")
                    && UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0009")) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据接口返回的值判断流程
     */
    private void initConfig(boolean isTaxCom, boolean canLaterPay, long money) {//isTaxCom:判断是否是小规模  canLaterPay:判断是否开通记账
        // When isTaxCom is false, both the invoice and account-period rows are hidden whatever
        // canLaterPay or the user type says.
        if (isTaxCom) {

            if (canLaterPay) {
                accountPeriodLayout.setVisibility(View.VISIBLE);
            } else {//账期管理
                accountPeriodLayout.setVisibility(View.GONE);
            }

            // Group accounts always get the invoice row in this branch; other user types need the
            // SJB_P_0012 permission.
            if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
                rlFapiao.setVisibility(View.VISIBLE);
            } else {
                if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0012")) {
                    rlFapiao.setVisibility(View.VISIBLE);
                } else {
                    rlFapiao.setVisibility(View.GONE);
                }
            }

        } else {//大规模企业发票隐藏
            rlFapiao.setVisibility(View.GONE);
            accountPeriodLayout.setVisibility(View.GONE);
        }
        // Written on both branches; reciceWallet passes wallet.laterBal here, shown with the "可用"
        // prefix after Wallet.format.
        totalMoneyText.setText("可用" + Wallet.format(money));
    }

    @Click
    void security() {
        // The analytics event is sent before the wallet check, so taps are counted even while data
        // is still loading.
        MobclickAgent.onEventValue(getActivity(), "060208", null, 1);
        // Needs a loaded wallet because the security screen receives it as the "wallet" extra.
        if (wallet != null) {
            Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
            intent.putExtra("wallet", wallet);
            startActivity(intent);
        }
    }

    @Click(R.id.ivFrozenMoneyNote)
    void frozenMoneyNote() {
        final MyCustomDialog oneBtnDialog = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(),
                "冻结金额", "混合支付时已计划但未支付的金额会被冻结，直至支付成功。若取消支付，金额会解冻并恢复为账户余额。",
                "我知道了");
        // The dialog is shown only if the factory returned one.
        if (oneBtnDialog != null) {
            oneBtnDialog.show();
        }
    }

    @Click
    void creditRow() {
        MobclickAgent.onEventValue(getActivity(), "060205", null, 1);

        if (wallet != null) {
            // A null accountCredit is the same state reciceWallet shows as "未开通"; it opens the
            // application screen without the wallet, while an existing credit line opens the
            // detail screen with it.
            if (wallet.accountCredit != null) {
                Intent intent = new Intent(CreditActivity.intentBuilder(getActivity()));
                intent.putExtra("wallet", wallet);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ApplyCreditActivity.intentBuilder(getActivity()));
                startActivity(intent);
            }
        }
    }

    @Click
    void yueRow() {
        MobclickAgent.onEventValue(getActivity(), "060201", null, 1);

        if (wallet != null) {
            // A wallet whose isFirst() is true blocks the log behind the password prompt;
            // otherwise the log also needs SJB_P_0010, and without it the tap does nothing.
            if (wallet.isFirst()) {
                showInitPwdDialog();
            } else {
                if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0010")) {
                    Intent intent = new Intent(WalletLogActivity.intentBuilder(getActivity()));
                    startActivity(intent);
                }
            }
        }

    }

    @Click(R.id.rlRecharge)
    void recharge() {
        MobclickAgent.onEventValue(getActivity(), "060202", null, 1);

        if (wallet != null) {
            // Group accounts are gated on wallet.isFirst() and member accounts on
            // UserInfo.memberPayPassword; both reach the same RechargeActivity launch with
            // accountId and wallet, and any other user type gets no response.
            if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
                if (wallet.isFirst()) {
                    showInitPwdDialog();
                } else {
                    Intent intent = RechargeActivity.intentBuilder(getActivity());
                    intent.putExtra("accountId", wallet.account.accountId);
                    intent.putExtra("wallet", wallet);
                    startActivity(intent);
                }
            } else if (getUserInfo().userType == UserInfo.USERTYPE_DDMEM) {
                if (!getUserInfo().memberPayPassword) {
                    showInitPwdDialog();
                } else {
                    Intent intent = RechargeActivity.intentBuilder(getActivity());
                    intent.putExtra("accountId", wallet.account.accountId);
                    intent.putExtra("wallet", wallet);
                    startActivity(intent);
                }
            }
        }
    }

    @Click(R.id.rlTixian)
    void tixian() {
        MobclickAgent.onEventValue(getActivity(), "060203", null, 1);
        if (wallet != null) {
            // Same password gating as recharge; withdrawal also needs at least one bank card, and
            // a null or empty list opens the bind-card dialog instead.
            if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
                if (wallet.isFirst()) {
                    showInitPwdDialog();
                } else if (wallet.bankcards != null && wallet.bankcards.size() > 0) {
                    Intent mIntent = TiXianActivity.intentBuilder(getBaseActivity());
                    // Only the first card in the list (index 0) and the account balance are handed
                    // to the withdrawal screen.
                    mIntent.putExtra("firstbankcard", wallet.bankcards.get(0));
                    mIntent.putExtra("balance", wallet.account.blance);
                    // Stores MyWalletActivity's class name in the app-wide static MyApp.className
                    // before launching; showInitBindCardDialog stores the same value.
                    MyApp.className = MyWalletActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
                    startActivity(mIntent);
                } else {
                    showInitBindCardDialog();
                }
            } else if (getUserInfo().userType == UserInfo.USERTYPE_DDMEM) {
                if (!getUserInfo().memberPayPassword) {
                    showInitPwdDialog();
                } else if (wallet.bankcards != null && wallet.bankcards.size() > 0) {
                    Intent mIntent = TiXianActivity.intentBuilder(getBaseActivity());
                    mIntent.putExtra("firstbankcard", wallet.bankcards.get(0));
                    mIntent.putExtra("balance", wallet.account.blance);
                    MyApp.className = MyWalletActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
                    startActivity(mIntent);
                } else {
                    showInitBindCardDialog();
                }
            }
        }
    }

    @Click(R.id.accountPeriodLayout)
    public void accountPeriodLayout() {
        MobclickAgent.onEventValue(getActivity(), "060204", null, 1);
        // No wallet check, so this opens even before the first refresh completes.
        startActivity(AccountPeriodMgrActivity.intentBuilder(getActivity()));
    }

    @Click(R.id.rlBankCard)
    void toBankCard() {
        MobclickAgent.onEventValue(getActivity(), "060207", null, 1);
        if (wallet != null) {
            // Only wallet.isFirst() is checked here, with no user-type split as in recharge and
            // withdrawal.
            if (wallet.isFirst()) {
                showInitPwdDialog();
            } else {
                Intent intent = new Intent(BankCardActivity.intentBuilder(getActivity()));
                startActivity(intent);
            }
        }
    }

    @Click(R.id.rlFapiao)
    void fapiao() {
        MobclickAgent.onEventValue(getActivity(), "060209", null, 1);
        if (wallet != null) {
            if (wallet.isFirst()) {
                showInitPwdDialog();
            } else {
                Intent intent = new Intent(TaxBillOrdersListActivity.intentBuilder(getActivity()));
                startActivity(intent);
            }
        }

    }

    /**
     * Positive button starts IdentityActivity in SetPwdActivity.INIT_MODE at step 1 and records
     * MyWalletActivity's class name in MyApp.pwdCallbackClassName; the negative button only
     * dismisses.
     */
    public void showInitPwdDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("你还未设置支付密码，不能进行下一步操作，现在去设置吧！");
        dialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
                MyApp.pwdCallbackClassName = MyWalletActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
                intent.putExtra("mode", SetPwdActivity.INIT_MODE);
                intent.putExtra("step", 1);
                startActivity(intent);
            }
        });
        dialog.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Every path here finishes the host activity: the positive button after opening
     * DDCompanyDetailActivity, the negative button, and the dismiss listener.
     */
    public void showInitRenzhengDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("实名认证");
        dialog.setMessage("使用此功能需要先通过个人实名认证");

        dialog.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
                startActivity(intent);
                getBaseActivity().finish();
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {
                getBaseActivity().finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                getBaseActivity().finish();
            }
        });
        dialog.show();
    }

    public void showInitBindCardDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("使用提现功能需要添加一张支持提现的储蓄卡");

        dialog.setPositiveBtn("添加储蓄卡", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // Group accounts go straight to CheckPayActivity; members need SJB_P_0011,
                // otherwise they only get a toast and nothing opens.
                if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
                    MyApp.className = MyWalletActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
                    Intent intent = CheckPayActivity.intentBuilder(getActivity());
                    startActivity(intent);
                } else if (getUserInfo().userType == UserInfo.USERTYPE_DDMEM) {
                    if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0011")) {
                        MyApp.className = MyWalletActivity.intentBuilder(getBaseActivity()).getComponent().getClassName();
                        Intent intent = CheckPayActivity.intentBuilder(getActivity());
                        startActivity(intent);
                    } else {
                        toastInfo("您没有银行卡管理功能的权限！");
                    }
                }
            }
        });
        // The negative listener has an empty body.
        dialog.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown before the service starts and dismissed in reciceWallet, so every return to the
        // fragment triggers a fresh fetch behind a dialog that stays until an event arrives.
        showLoadingDialog();
        Intent intent = new Intent(getActivity(), GetWalletService.class);
        getActivity().startService(intent);
    }

    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent event) {
        // Events with needCreate set leave the wallet and texts untouched; a failed refresh keeps
        // the old wallet and only shows a toast.
        if (!event.needCreate) {
            if (event.isSuccess) {
                wallet = event.wallet;
                jineText.setText(wallet.formatBlance());
                tvMoneyFrozen.setText(Wallet.format1(wallet.account.moneyfrozen));

                if (wallet.accountCredit != null) {
                    creditText.setText("可用余额" + Wallet.format(wallet.accountCredit.currentAVLLimits));
                } else {
                    creditText.setText("未开通");
                }
                // Maps isCompany to isTaxCom, flag to canLaterPay, and laterBal to the amount
                // shown in totalMoneyText.
                initConfig(wallet.isCompany, wallet.flag, wallet.laterBal);
            } else {
                toastInfo("刷新余额失败");
            }
        }
        // Runs for every event, including needCreate ones, so the loading dialog from onResume is
        // always closed.
        dismissLoadingDialog();
    }

    /**
     * Created lazily on the first onResume and reused afterwards.
     */
    private LoadingDialog mLoadingDialog;

    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            // Not cancellable by back or outside touch, so only dismissLoadingDialog closes it.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Guarded so a call before any show, or a second call, does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Click(R.id.rl_balance_remind)
    public void setBalanceRemind() {
        MobclickAgent.onEventValue(getActivity(), "060206", null, 1);
        // No wallet check; the reminder screen opens at any time.
        startActivity(BalanceRemindActivity.intentBuilder(getActivity()));
    }
}
