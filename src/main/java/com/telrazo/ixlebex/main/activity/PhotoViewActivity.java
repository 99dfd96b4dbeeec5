/*
 * Shows a list of images full-screen and lets the user forward the tapped image as a chat message.
 * afterView reads the image list and starting position from the launching intent, then installs a
 * title fragment and a PhotoViewPagerFrg. When a PhotoTranspondEvent arrives, an image Message is
 * built. Drivers go straight to SelectGroupActivity with the message attached. Other users pick
 * recipients in DDSelectSijiActivity and the message is parked in transpondMessage. When that
 * result returns, onActivityResult fills a TranspondParm and asks for confirmation in a dialog,
 * and transpondMeaase posts it as JSON; the response listener then shows a toast or clears the
 * session.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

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
import com.telrazo.dd.main.activity.DDSelectSijiActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MessageRes;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.EditContentDialog;
import com.telrazo.ixlebex.group.frg.DDTalkFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.PhotoViewPagerFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 图片预览界面
 */
@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_photo_view)
@NoTitle
public class PhotoViewActivity extends BaseActivity {

    /**
     * Returns an intent for the generated PhotoViewActivity_ subclass. afterView reads the "index"
     * and "imageBean" extras, so callers put them on this intent before starting it.
     */
    public static Intent intentBuilder(Context context) {
        return PhotoViewActivity_.intent(context).get();
    }

    /**
     * Runs after the layout is inflated, so the title and content containers exist when the
     * fragments are placed into them.
     */
    @AfterViews
    public void afterView() {
        // Falls back to position 0 when no "index" extra was supplied.
        index = getIntent().getIntExtra("index", 0);
        // Stays null if the intent carries no "imageBean" list, and is handed to the pager as is.
        imageBeanList = getIntent().getParcelableArrayListExtra("imageBean");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("大图", true));
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, PhotoViewPagerFrg.build(imageBeanList, index));
        ft.commit();
    }

    /**
     * 点击图片 传递给用户或者群
     */
    @Subscribe
    public void transpond(PhotoViewPagerFrg.PhotoTranspondEvent event) {
        // Builds the message to forward: type 12288 with a fixed text label and the tapped image's
        // url.
        Message msg = new Message();
        msg.type = 12288;//Type =  12288 为图片
        msg.content = "图片";
        msg.url = event.url;
        UserInfo userInfo = getUserInfo();
        // With no logged-in user info, the event is ignored and no picker opens.
        if (userInfo != null) {
            if (userInfo.userType == UserInfo.USERTYPE_DRIVER) {
                //选择群
                Intent intent = SelectGroupActivity.intentBuilder(getActivity());
                intent.putExtra("message", msg);
                startActivity(intent);
            } else {
                //选择用户
                Intent intent = DDSelectSijiActivity.intentBuilder(getActivity());
                // Request code 314 is what onActivityResult matches on to recognise the recipient
                // picker's reply.
                startActivityForResult(intent, 314);
                // Kept for onActivityResult, which only runs later when the picker returns, so the
                // field is already set by then.
                transpondMessage = msg;
            }
        }
    }

    /**
     * Holds the image message between opening the recipient picker and receiving its result. It is
     * only set on the non-driver path and is never cleared here, so a later result reuses the last
     * message.
     */
    Message transpondMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 314 with result code 303 and non-null data is handled here; every other
        // combination goes to super. If transpondMessage is null, the matching result is silently
        // dropped.
        if (requestCode == 314 && resultCode == 303 && data != null) {
            //向指定人发送消息
            if (transpondMessage != null) {
                // Declared final because the dialog's click listener captures it and fills in
                // attachMessage later.
                final DDTalkFrg.TranspondParm parm = new DDTalkFrg.TranspondParm();
                // Each list extra is null if the picker did not put it in the result; Gson leaves
                // null fields out of the JSON by default.
                parm.userCodes = data.getStringArrayListExtra("userCodeList");
                parm.groupRosters = data.getStringArrayListExtra("rosterCodeList");
                parm.isToAllUser = data.getBooleanExtra("isToAll", false);
                parm.groupHolderCodes = data.getStringArrayListExtra("groupHolderCodes");
                parm.group2GroupRosters = data.getStringArrayListExtra("group2GroupRosters");
                parm.isToAllGroup = data.getBooleanExtra("isToAllGroup", false);
                // Text describing the chosen recipients, shown in the confirmation dialog under
                // its title.
                String descripte = data.getStringExtra("descripte");
                parm.message = transpondMessage.content;
                parm.type = transpondMessage.type;
                // filePath carries the remote image url taken from the event, not a local file.
                parm.filePath = transpondMessage.url;
                final EditContentDialog dialog = new EditContentDialog(getActivity());
                dialog.setTitle("确定发送给");
                dialog.setDescripte(descripte);
                dialog.setHint("说点什么");
                dialog.setPositiveBtn("确定", new EditContentDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog1) {
                        String attachString = dialog.getText();
                        // Extra text is attached only when it is non-empty. For input ""
                        // attachMessage keeps whatever TranspondParm already holds.
                        if (attachString != null && attachString.length() > 0) {
                            parm.attachMessage = attachString;
                        }
                        transpondMeaase(parm);
                    }
                });

                dialog.show();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    List<ImageBean> imageBeanList;
    int index;

    /**
     * 转发给用户或者群
     */
    public void transpondMeaase(final DDTalkFrg.TranspondParm parm) {
        // Posts the forward request to the message service and returns at once; the outcome is
        // handled by the listener built in RequestTranspondListener.
        String url = HttpTool.URL + "/message/msg_transpondMsg";
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, url,
                RequestTranspondListener(),
                new MyErrorListner(getActivity()),
                ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session id is read when Volley builds the body on its network thread, so the
                // request carries the current session.
                parm.session = updateUserSession();
                String json = new Gson().toJson(parm);
                byte[] bytes = null;
                try {
                    // "utf-8" is a charset every Java platform must support, so the catch branch
                    // is not reached in practice.
                    bytes = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                // Declares the same UTF-8 JSON encoding that getBody produces.
                return "application/json;charset=utf-8";
            }


            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        // 5000 ms timeout and 0 retries, so the request is tried exactly once; the 1f backoff
        // multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        // Volley dispatches HIGH requests ahead of queued requests of lower priority.
        request.setPriority(Request.Priority.HIGH);
        queue.add(request);
    }

    private Response.Listener<String> RequestTranspondListener() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The anonymous TypeToken subclass keeps the generic type Result<MessageRes>
                    // at runtime so Gson can parse the nested MessageRes.
                    Result<MessageRes> result = new Gson().fromJson(response, new TypeToken<Result<MessageRes>>() {
                    }.getType());
                    int resultStatus = result.resultStatus;
                    // Status 0 shows a 3000 ms success toast. Statuses 20 and 21 clear the stored
                    // session. Any other status is ignored without feedback.
                    if (resultStatus == 0) {
                        ToastUtl.showToastTime("转发成功", getActivity(), Toast.LENGTH_SHORT, 3000);
                    } else if (resultStatus == 21 || resultStatus == 20) {
                        SessionHelper.init(getActivity()).updateSession(null);
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON only prints the stack trace; the user sees no message.
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                    }
                }
            }
        };
    }

}
