/*
 * Chat screen for one Talk, built on GroupTalkFrg. It loads the stored messages for the pair,
 * keeps the list in step with MessageEvents from the bus, and puts an EditFrg in place for input.
 * Forwarding a stock message opens the send screen directly. Other messages are stored by
 * transpond while a recipient picker opens. onActivityResult then gathers the recipients, asks for
 * an optional note and posts through transpondMeaase, whose listener reacts to the server status.
 * addEdit assigns talk, and most other methods read it, so addEdit has to run before them.
 */
package com.telrazo.ixlebex.group.frg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDSelectSijiActivity;
import com.telrazo.dd.main.activity.DDTongZhiListActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MessageRes;
import com.telrazo.ixlebex.bean.SendParm;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditContentDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.item.TalkImageItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_group_talk)
public class DDTalkFrg extends GroupTalkFrg {
    /**
     * Reads from the local message store the messages between talk.myCode and talk.targetCode for
     * the logged-in user. talk must already be set.
     */
    protected List<Message> getlist() {
        return MessageDBHelper.getDaoSession(getActivity()).getMessageDao().getList(talk.myCode, talk.targetCode, getUserInfo().userCode);
    }

    /**
     * Creates the generated subclass and passes the Talk as a Parcelable argument, which addEdit
     * reads back.
     */
    public static DDTalkFrg build(Talk talk) {
        DDTalkFrg talkFrg = new DDTalkFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("talk", talk);
        talkFrg.setArguments(bundle);
        return talkFrg;
    }

    Talk talk;

    @AfterViews
    public void afterView() {
        super.afterView();
    }

    public void addEdit() {
        // Takes the partner logo from the Talk, and the own logo from the stored company when one
        // exists. It puts an EditFrg for this talk into editFrame. Then it cancels the
        // notification whose id Message.getID derives from the target code.
        talk = (Talk) getArguments().get("talk");
        targetLogo = talk.targetLogo;
        DDCompany company = UserDB.getDDcompany(getActivity());
        if (company != null) {
            myLogo = company.cmpny.logo;
        }
        getFragmentManager().beginTransaction().replace(R.id.editFrame, EditFrg.build(talk)).commit();
        int tid = Message.getID(talk.targetCode);
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(tid);
    }

    @Background
    public void clearCount() {
        // @Background makes AndroidAnnotations run this off the main thread, so the database write
        // that clears this talk's count does not block the UI.
        TalkDBHelper.getDaoSession(getBaseActivity()).getTalkDao().clearCount(talk);
    }

    //-----重写EB接收-------
    @Subscribe
    public void addMessage1(MessageEvent event) {
        // Only events for this conversation change the list, in either direction. For example,
        // fromCode equal to talk.myCode with toCode equal to talk.targetCode is the user's own
        // sent message, and it matches.
        if ((event.message.fromCode.equals(talk.targetCode) && event.message.toCode.equals(talk.myCode)) ||
                (event.message.fromCode.equals(talk.myCode) && event.message.toCode.equals(talk.targetCode))) {
            // New messages are appended. A remove event also has update set, so the message is
            // only taken out, never added first.
            if (!event.update) {
                list.add(event.message);
            }
            if (event.remove) {
                list.remove(event.message);
            }
            // The adapter is created on the first matching event if none exists yet. Otherwise the
            // list view is told to refresh.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new MyAdapter(getUserInfo());
                talkListView.setAdapter(adapter);
            }
            // Marks the message as seen on the in-memory object and keeps the newest message in
            // view.
            event.message.see = true;
            scrollToBottom(null);
        }
        // Runs for every event, including events for other conversations, and clears this talk's
        // count each time.
        clearCount();
    }

    @Subscribe
    public void scrollToBottom1(EditFrg.EditStartEvent event) {
        // Scrolls to the newest message whenever EditFrg posts its start event.
        scrollToBottom(null);
    }

    //转发
    protected void transpond(Message message) {
        // Stock messages carry a GoodsInfo as JSON. It is reopened in the send screen with the
        // original stock code as its parent, and there is no recipient step.
        if (message.type == Message.STOCK_TYPE) {
            GoodsInfo bean = new Gson().fromJson(message.content, GoodsInfo.class);
            bean.parentStockCode = bean.stockcode;
            Intent intent = SendSourceAct.intentBuilder(getActivity());
            intent.putExtra("fahuobasebean", bean);
            startActivity(intent);
        } else {
            // Other types go to the recipient picker. The message is kept in transpondMessage so
            // that onActivityResult can send it once the picker returns.
            Intent intent = DDSelectSijiActivity.intentBuilder(getActivity());
            startActivityForResult(intent, TONGZHI);
            transpondMessage = message;
        }
    }

    /**
     * Request body for a forward, serialized whole by Gson. The inherited session field is filled
     * in when Volley builds the body. A default Gson leaves null lists out of the JSON.
     */
    public static class TranspondParm extends BaseRequestCondition {
        public String attachMessage;//转发时的评论信息
        public String message;//信息内容
        public int type;//信息类型
        public String filePath;//文件下载路径
        public List<String> userCodes;//要转发的用户
        public List<String> groupRosters;//要转发的群成员
        public List<String> groupHolderCodes;
        public List<String> group2GroupRosters;
        public boolean isToAllUser = false;//是否要发给所有司机
        public boolean isToAllGroup;//是否要发给所有群
    }

    /**
     * Set only for non-stock forwards. A picker result that arrives while this is null is ignored.
     */
    Message transpondMessage;

    //确定转发
    public void transpondMeaase(final TranspondParm parm) {
        // Posts the TranspondParm as UTF-8 JSON to the forward endpoint through the shared Volley
        // queue.
        String url = HttpTool.URL + "/message/msg_transpondMsg";
        RequestQueue reQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestTranspondListener(parm.type),
                new MyErrorListner(getActivity()), ClientInfo.build(getActivity())) {
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session id is read when Volley builds the body, so the current one is sent.
                parm.session = updateUserSession();
                String data = new Gson().toJson(parm);
                // If the UTF-8 encoding failed, the body would stay null and the POST would carry
                // no content.
                byte[] body = null;
                try {
                    body = data.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        // A 5-second timeout with zero retries, so a slow forward is not posted a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setPriority(Request.Priority.HIGH);
        reQueue.add(request);
    }

    private Response.Listener<String> RequestTranspondListener(final int type) {
        return new com.android.volley.Response.Listener<String>() {
            public void onResponse(final String response) {
                // Does nothing when isNull() returns true.
                if (!isNull()) {
                    try {
                        Result<MessageRes> messageResResult = new Gson().fromJson(response, new TypeToken<Result<MessageRes>>() {
                        }.getType());
                        // A null parse result maps to -1 and matches no case. Status 0 shows a
                        // success toast and, for CUSTOM_TYPE5 messages, opens
                        // DDTongZhiListActivity. Statuses 20 and 21 pass null to the session
                        // helper's updateSession. Any other status is ignored.
                        switch (messageResResult == null ? -1 : messageResResult.resultStatus) {
                            case 0:
                                ToastUtl.showToastTime("转发成功", getActivity(), 0, 3000);
                                if (type == Message.CUSTOM_TYPE5) {
                                    startActivity(DDTongZhiListActivity.IntentBuild(getActivity()));
                                }
                                break;
                            case 20:
                            case 21:
                                SessionHelper.init(getActivity()).updateSession(null);
                                break;
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged, and the user sees no message.
                        e.printStackTrace();
                    }
                }
            }
        };


    }

    /**
     * Request code for the recipient picker that transpond starts.
     */
    static final int TONGZHI = 314;

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Handles only a picker result with result code 303 and non-null data. Every other result
        // goes to GroupTalkFrg. A 303 result that arrives with no stored message is dropped
        // without calling super.
        if (requestCode == TONGZHI && resultCode == 303 &&
                data != null) {
            if (transpondMessage != null) {
                final TranspondParm parm = new TranspondParm();
                // Extras that are absent come back as null lists and false flags, so only what the
                // picker filled in is sent.
                parm.userCodes = data.getStringArrayListExtra("userCodeList");
                parm.groupRosters = data.getStringArrayListExtra("rosterCodeList");
                parm.isToAllUser = data.getBooleanExtra("isToAll", false);
                parm.groupHolderCodes = data.getStringArrayListExtra("groupHolderCodes");
                parm.group2GroupRosters = data.getStringArrayListExtra("group2GroupRosters");
                parm.isToAllGroup = data.getBooleanExtra("isToAllGroup", false);
                String descripte = data.getStringExtra("descripte");

                // Content, type and file url are copied from the stored message. The type later
                // decides whether a success opens DDTongZhiListActivity.
                parm.message = transpondMessage.content;
                parm.type = transpondMessage.type;
                parm.filePath = transpondMessage.url;
                final EditContentDialog dialog = new EditContentDialog(getActivity());
                dialog.setTitle("确定发送给");
                dialog.setDescripte(descripte);
                dialog.setHint("说点什么");
                dialog.setPositiveBtn("确定", new EditContentDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface d) {
                        String attachString = dialog.getText();
                        // The note is attached only when it is non-empty. An empty note leaves
                        // attachMessage null, so it is left out of the JSON.
                        if (attachString != null && attachString.length() > 0) {
                            parm.attachMessage = attachString;
                        }
                        // The forward is posted only from this positive-button handler.
                        transpondMeaase(parm);
                    }


                });
                dialog.show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void sendMessageNew(Message message) {
        SendParm parm = new SendParm();
        try {
            // Converting to SendParm fails when the attached file is missing. In that case a toast
            // is shown and nothing is sent.
            parm.messageToParm(message);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toastInfo("文件不存在");
            return;
        }
        // The actual sending is handed to MessageSendHelper for this talk.
        new MessageSendHelper(getActivity(), getUserInfo()).sendMessage(parm, talk);
    }


    //重写接收信息
    @Subscribe
    public void lookBigImageEvent(TalkImageItem.LookBigImageEvent event) {
        // Otto registers only the @Subscribe methods declared on the registered object's own
        // class. Each of these redeclarations forwards to GroupTalkFrg so that its handlers keep
        // receiving events.
        super.lookBigImageEvent(event);
    }


    @Subscribe
    public void oprateDialogEvent(TalkImageItem.OprateDialogEvent event) {
        super.oprateDialogEvent(event);
    }

    @Subscribe
    public void sendAgainEvent(TalkImageItem.SendAgainEvent event) {
        super.sendAgainEvent(event);
    }
}
