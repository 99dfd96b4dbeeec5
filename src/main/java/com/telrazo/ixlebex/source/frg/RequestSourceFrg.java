/*
 * Shows a pull-to-refresh list of recommended goods (TuijianGoods) and lets the user open, forward
 * or share each one. Items arrive one at a time through an Otto subscription, which prepends them
 * to the shared list field and creates the adapter on first use. Tapping a row first checks the
 * cached user's identity-card flag: if it fails, a dialog chain asks for the login password; if it
 * passes, the row is marked read in the local database and a detail screen opens. The share
 * buttons set currentGoods before the popup appears, and the WeChat, QQ and SMS handlers all read
 * that field to build their message.
 */
package com.telrazo.ixlebex.source.frg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.TuijianGoodsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.RequestSourceCardActivity;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.dd.source.frg.SourceDetailFrg;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_request_source)
public class RequestSourceFrg extends BaseFragment {
    /**
     * Returns the generated RequestSourceFrg_ subclass, which does the layout inflation and view
     * binding, so callers must use this instead of constructing RequestSourceFrg directly.
     */
    public static RequestSourceFrg buildd() {
        return new RequestSourceFrg_();
    }

    /**
     * Injected pull-to-refresh wrapper; its internal ListView puts a header row ahead of the data
     * rows, which is why click positions are shifted by one.
     */
    @ViewById
    public PullToRefreshListView listview;
    /**
     * Handed unchanged to RequestSourceCardActivity by startBianji under the "isOpen" extra.
     */
    public int isOpen = 0;
    /**
     * Newest-first list of received goods, shared by the adapter, the click handler and
     * getListCode; it stays null until the first bus event arrives.
     */
    public List<TuijianGoods> list;
    /**
     * Created lazily by addTuijianGoods, so it can still be null when a row click tries to refresh
     * it.
     */
    public MyAdapter adapter;

    @AfterViews
    public void afterView() {
        // Creates and registers the WeChat API once per view creation; shareWXevent rebuilds it
        // only if this field is somehow null.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Captured once as final, so the identity check in the click listener uses the state read
        // here, while the password dialog below fetches a fresh copy.
        final UserInfo userInfo = getUserInfo();
        NotificationManager mNotifyMgr = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // 取消对应的通知
        mNotifyMgr.cancel(8196);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Users whose identity card has not passed are stopped here and never reach the
                // detail screen or the read-marking below.
                if (!userInfo.idCardIsPass) {
                    TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    dialog.setTitle("认证未通过");
                    dialog.setMessage("您的身份认证未通过，暂时不能享受求货服务，请去设置身份认证");
                    dialog.setNegativeBtn("返回", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // Leaving the dialog through the negative button closes the whole host
                            // activity, not just the dialog.
                            RequestSourceFrg.this.getActivity().finish();

                        }
                    });
                    //去设置
                    dialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // The password prompt only verifies the user: a match merely dismisses
                            // it and opens nothing else.
                            final EditDialog editDialog = new EditDialog(getActivity());
                            editDialog.setTitle("安全验证");
                            editDialog.setHint("请输入您的登录密码");
                            editDialog.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            editDialog.setJudgeData(true);
                            editDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    String content = editDialog.getText();
                                    // An empty entry is rejected with a toast before any
                                    // comparison, so the dialog stays open for another try.
                                    if ("".equals(content)) {
                                        toastInfo("登录密码不能为空");
                                    } else {
                                        UserInfo userInfo = getUserInfo();
                                        // Plain string comparison against the pwd kept in the
                                        // locally cached UserInfo; no network call is involved.
                                        if (content.equals(userInfo.pwd)) {
                                            editDialog.dismiss();

                                        } else {
                                            toastInfo("登录密码不正确");
                                        }
                                    }
                                }
                            });
                            editDialog.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {

                                }
                            });
                            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    editDialog.setMessage2("");
                                }
                            });
                            editDialog.show();
                        }
                    });
                    dialog.show();

                } else {
                    // Converts the adapter position to a list index because of the header row,
                    // e.g. tapping the first data row gives position 1 and index 0.
                    int index = position - 1;
                    //将接受求购转成已读
                    TuijianGoodsDBHelper.getDaoSession(getActivity()).getTuijianGoodsDao().read(userInfo.userCode, list.get(index).stockcode);
                    // The full stockcode list and the tapped index are sent together, so the
                    // receiving screen gets the item's place within the same newest-first order.
                    Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
                    intent.putExtra("moduletype", SourceDetailFrg.STOCK_RECOMMEND_CHANNEL);
                    intent.putExtra("isFromTalkItem", true);
                    intent.putExtra("isTuijian", true);
                    intent.putExtra("codeList", getListCode());
                    intent.putExtra("index", index);
                    getActivity().startActivity(intent);
                    // Guarded because the adapter exists only after at least one item has arrived;
                    // it redraws rows after the read flag has been written.
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Copies each item's stockcode in list order, so position i of the result matches index i used
     * by the click handler; list must be non-null here.
     */
    public ArrayList<String> getListCode() {
        ArrayList<String> l = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            l.add(list.get(i).stockcode);
        }
        return l;
    }

    /**
     * Otto delivers each posted TuijianGoods here; inserting at index 0 keeps the newest item on
     * top, e.g. receiving A then B shows B above A.
     */
    @Subscribe
    public void addTuijianGoods(final TuijianGoods goods) {
        if (list == null)
            list = new ArrayList<>();
        list.add(0, goods);
        // The first event creates the adapter and attaches it to the list view; later events only
        // ask the existing adapter to redraw.
        if (adapter == null) {
            adapter = new MyAdapter();
            listview.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
        // Set after insertion, so the stored object carries see = true for every later read of the
        // list.
        goods.see = true;
    }

    /**
     * Adapter over the outer list field; getItem and getItemId return fixed placeholders, so every
     * row lookup goes straight to list.get(position).
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // Reports zero rows while no goods have arrived, which keeps getView from touching a
            // null list.
            return list != null ? list.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DDSourceItemNew item;
            // Each row view is tagged with itself when first built, so a recycled convertView's
            // tag is the same DDSourceItemNew and can be reused directly.
            if (convertView != null) {
                item = (DDSourceItemNew) convertView.getTag();
            } else {
                item = DDSourceItemNew.builder(getActivity());
                item.setTag(item);// 进行convertview的复用
            }
            final TuijianGoods bean = list.get(position);
            // The second argument, 4, is passed through to DDSourceItemNew.update unchanged.
            item.update(bean, 4, position);
            TextView shareText = (TextView) item.findViewById(R.id.tv_share_stock);
            TextView sourceForwardText = (TextView) item.findViewById(R.id.tv_send_source);
            // Listeners are set again on every getView call, so a recycled row always acts on its
            // current position rather than the one it was first built for.
            shareText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the tapped item before the popup opens, because each share handler
                    // reads currentGoods rather than receiving the item as a parameter.
                    currentGoods = list.get(position);
                    showPop(v);
                }
            });
            sourceForwardText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = SendSourceAct.intentBuilder(getActivity());
                    // The converted GoodsInfo is flagged as an edit and handed to SendSourceAct
                    // under the "fahuobasebean" key.
                    GoodsInfo bean = list.get(position).toGoodsInfo();
                    bean.isEdit = true;
                    intent.putExtra("fahuobasebean", bean);
                    // Sets result code 400 on the host activity before launching the send screen
                    // with request code 0x204.
                    getActivity().setResult(400);
                    startActivityForResult(intent, 0x204);
                }
            });
            return item;
        }
    }

    /**
     * Shared WeChat client, created in afterView and reused by every WeChat share.
     */
    IWXAPI api;
    /**
     * Built on the first showPop call and reused afterwards; the cancel button, the empty area and
     * every share handler dismiss it if it is showing.
     */
    PopupWindow sharePop;
    /**
     * Item picked through a row's share button; the share handlers do nothing while it is null.
     */
    TuijianGoods currentGoods;

    public void showPop(View v) {
        // Only the first call inflates the view and wires the listeners; later calls just dim the
        // background and show the existing popup again.
        if (sharePop == null) {
            View view = SharePop.build(getActivity(), true);
            TextView cancelText = (TextView) view.findViewById(R.id.cancel);
            View emptyView = view.findViewById(R.id.empty);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePop != null && sharePop.isShowing())
                        sharePop.dismiss();
                }

            });
            emptyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sharePop != null && sharePop.isShowing())
                        sharePop.dismiss();
                }

            });
            LinearLayout wxFriendLayout = (LinearLayout) view.findViewById(R.id.wxFriendLayout);
            LinearLayout wxLayout = (LinearLayout) view.findViewById(R.id.wxLayout);
            LinearLayout qqLayout = (LinearLayout) view.findViewById(R.id.qqLayout);
            RelativeLayout smsLayout = (RelativeLayout) view.findViewById(R.id.smsLayout);
            TextView wxFriendText = (TextView) view.findViewById(R.id.share_weixin_text);
            // The same popup layout is used for other content, so its labels and title are
            // rewritten here for sharing goods.
            wxFriendText.setText("通过微信好友分享");
            TextView wxFriendCriceText = (TextView) view.findViewById(R.id.share_weixin_freind_text);
            wxFriendCriceText.setText("通过微信朋友圈分享");

            TextView qqText = (TextView) view.findViewById(R.id.share_qq_text);
            qqText.setText("通过QQ分享");
            TextView smsText = (TextView) view.findViewById(R.id.share_msg_text);
            smsText.setText("通过短信分享");
            TextView titleText = (TextView) view.findViewById(com.telrazo.push.R.id.title);
            titleText.setText("请选择分享方式");

            wxFriendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Argument 1 posts to the WeChat timeline and 0 to a chat session, as decided
                    // in shareWXevent.
                    shareWXevent(1);
                }

            });
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWXevent(0);
                }
            });
            qqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareQQevent();
                }
            });
            smsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareSmsEvent();
                }
            });
            sharePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background drawable combined with focusability lets taps outside the
            // popup and the back key dismiss it.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            sharePop.setBackgroundDrawable(dw);
            sharePop.setFocusable(true);
            // Dims the host window while the popup is open; the dismiss listener restores full
            // opacity, so each dismissal path also undoes the dimming.
            backgroundAlpha(0.5f);
            sharePop.setFocusable(true);
            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1);
                }
            });
            sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
            sharePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            sharePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    public void shareSmsEvent() {
        // Runs only while this fragment is the visible one and an item has been picked from a
        // share button.
        if (getUserVisibleHint() && currentGoods != null) {

            // The smsto: URI carries no recipient, so the messaging app opens with the body filled
            // in and the user chooses who to send it to.
            Uri smsToUri = Uri.parse("smsto:");
            Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
            // The body combines source-target route and description with a download link that ends
            // in the current user's userCode.
            mIntent.putExtra("sms_body", currentGoods.sourcename + "-" + currentGoods.targetname
                    + "," + currentGoods.stockdesc + "。更多货源请访问司机宝 ，下载安装地址[ http://m.download.example/?u=" + getUserInfo().userCode + "]");
            startActivity(mIntent);
            if (sharePop != null && sharePop.isShowing())
                sharePop.dismiss();
        }
    }

    public void shareWXevent(int type) {
        if (getUserVisibleHint() && currentGoods != null) {
            if (sharePop != null && sharePop.isShowing())
                sharePop.dismiss();
            WXWebpageObject webpage = new WXWebpageObject();
            // The shared web page is the stock share URL with the item's stockcode appended as a
            // query parameter.
            webpage.webpageUrl = Rop.getShareSTOCKURL() + "?stockcode=" + currentGoods.stockcode;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            String temp = currentGoods.sourcename + "-" + currentGoods.targetname;
            msg.title = "货源线路:" + temp;
            // Falls back to the route text when there is no description; text longer than 16
            // characters is cut to its first 15 plus "...", e.g. 20 characters become 18, while
            // exactly 16 stays as is.
            String stockdesc = currentGoods.stockdesc == null ? temp
                    : currentGoods.stockdesc;
            if (stockdesc.length() > 16)
                stockdesc = stockdesc.substring(0, 15) + "...";

            // When cre is set, the fare comes from cost, where 0L shows 面议 and anything else goes
            // through Wallet.format; otherwise the price string is used, with null shown as 面议.
            msg.description = currentGoods.cre ? "运费:"
                    + (currentGoods.cost == 0L ? "面议" : Wallet.format(currentGoods.cost))
                    + "\n备注:"
                    + stockdesc + "\n点击查看更多" : "运费:"
                    + (currentGoods.price == null ? "面议" : currentGoods.price)
                    + "\n备注:"
                    + stockdesc + "\n点击查看更多";

            // The thumbnail is the bundled dd_icon image, converted to bytes through
            // SharePop.bmpToByteArray.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    R.drawable.dd_icon);
            msg.thumbData = SharePop.bmpToByteArray(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so requests sent in
            // different milliseconds get different ids.
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            // Any type other than 0 is sent to the timeline, not only 1.
            if (type == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            if (api == null) {
                api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
            api.sendReq(req);
        }
    }

    public void shareQQevent() {
        if (getUserVisibleHint() && currentGoods != null) {
            Bundle bundle = new Bundle();
            // Builds the same link, title and freight summary as the WeChat share, including the
            // 16-character description cut.
            String targetUrl = Rop.getShareSTOCKURL() + "?stockcode="
                    + currentGoods.stockcode;
            String temp = currentGoods.sourcename + "-" + currentGoods.targetname;
            String title = "货源线路:" + temp;
            String stockdesc = currentGoods.stockdesc == null ? temp
                    : currentGoods.stockdesc;
            if (stockdesc.length() > 16)
                stockdesc = stockdesc.substring(0, 15) + "...";
            String summary = currentGoods.cre ? "运费:"
                    + (currentGoods.cost == 0L ? "面议" : Wallet.format(currentGoods.cost))
                    + "\n备注:"
                    + stockdesc + "\n点击查看更多" : "运费:"
                    + (currentGoods.price == null ? "面议" : currentGoods.price)
                    + "\n备注:"
                    + stockdesc + "\n点击查看更多";
            bundle.putString("targetUrl", targetUrl);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("imageUrl",
                    HttpTool.URL + "app/resources/image/logo.png");
            // A new Tencent instance is created for each QQ share, and the share call gets no
            // result listener, so the outcome is not reported back here.
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            mTencent.shareToQQ(getActivity(), bundle, null);
            // Unlike the WeChat path, the popup is dismissed only after the share call has been
            // made.
            if (sharePop != null && sharePop.isShowing())
                sharePop.dismiss();

        }
    }

    /**
     * Opens the card editor with the current isOpen value and request code 0x1fe.
     */
    public void startBianji() {
        Intent intent = RequestSourceCardActivity.intentBuidlerr(getActivity());
        intent.putExtra("isOpen", isOpen);
        startActivityForResult(intent, 0x1fe);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
