/*
 * A screen for writing a new reply to a comment or editing an existing one. afterView reads the
 * comment and the isReply flag from the host activity's intent. It then fills in the read-only
 * rating, the time and the text, and setData picks the comment's first reply to prefill the edit
 * box and the image strip. submit then sends either a create or an update request, both signed and
 * queued through Volley. Each response listener dismisses the dialog, and on success it sets
 * result code 110 and finishes the activity. The state shared across these steps is comment and
 * reply, which setData sets and submit reads.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.event.BackEvent;
import com.telrazo.dd.me.frg.AddImageFrg;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_reply_comment)
public class ReplyCommentFrg extends BaseFragment {

    @ViewById(R.id.content)
    TextView commentContentText;
    @ViewById(R.id.time)
    TextView timeText;
    @ViewById(R.id.ratingBar)
    CustomizeRatingView ratingView;
    @ViewById(R.id.commentLayout)
    RelativeLayout commentLayout;
    @ViewById(R.id.addImageLayout)
    FrameLayout addImageLayout;
    @ViewById(R.id.reply)
    EditText replyEdit;
    @ViewById(R.id.limitCount)
    TextView limitText;

    /**
     * Holds the image URLs of the picked reply, and the delayed runnable in setData reads it.
     */
    List<String> imageList;
    AddImageFrg frg;
    Comment comment;
    Comment.Reply reply;
    boolean isReply;
    List<ImageBean> urls;
    List<String> pathList;
    List<ImageBean> dealedUrlList;
    /**
     * This limit is passed to AddImageFrg and decides whether an empty slot is added. For example,
     * 3 images add a slot and 5 do not.
     */
    public int maxImageCount = 5;
    String netImageUrl;
    /**
     * Named by the current time in milliseconds under an ixlebex folder in external storage. It is
     * deleted on a successful create.
     */
    public File zipFile;
    String zipFilePath;
    LoadingDialog dialog;

    public static ReplyCommentFrg build() {
        return new ReplyCommentFrg_();
    }

    /**
     * Initialize UI components.
     */
    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("提交回复中...");
        // The default is the field's current value, which is false on the first call.
        isReply = getActivity().getIntent().getBooleanExtra("isReply", isReply);
        comment = getActivity().getIntent().getParcelableExtra("comment");
        urls = new ArrayList<>();
        pathList = new ArrayList<>();
        dealedUrlList = new ArrayList<>();
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);
        // Built here but attached only further down, and only when the picked reply has images.
        frg = AddImageFrg.build("图片", maxImageCount);
        replyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The count uses trimmed text, so "  abc " shows "3/140".
                String content = replyEdit.getText().toString().trim();
                if (content.length() <= 140) {
                    limitText.setText(content.length() + "/140");
                } else {
                    // Typing past 140 characters replaces the text with the first 140 characters
                    // of the trimmed text and puts the cursor at the end. That setText runs this
                    // watcher again, which now shows "140/140".
                    replyEdit.setText(content.substring(0, 140));
                    replyEdit.setSelection(140);
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The stars are 15dp, display-only and five in number, and setData sets the grade.
        ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 15.0F), DimenTool.dip2px(getActivity(), 15.0F));
        ratingView.setClick(false);
        ratingView.setCount(5);
        if (comment != null) {
            setData();
        }


        // reply is set only inside setData. The image strip is attached only when isReply is false
        // and the picked reply has at least one image.
        if (isReply || reply == null || reply.replyImages == null || reply.replyImages.size() <= 0) {
            return;
        }


        addImageLayout.setVisibility(View.VISIBLE);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The commit is asynchronous, so frg's views are not ready yet. The runnable in setData
        // works on them 300 ms after it was posted.
        ft.replace(R.id.addImageLayout, frg);
        ft.commit();
        commentLayout.setBackgroundResource(R.drawable.order_cancel_top);
    }

    /**
     * comment != null data is existed.
     */
    public void setData() {
        ratingView.setIndex(comment.grade);
        if (comment.commentTime != 0) {
            // commentTime is in milliseconds and TimeStamp gets seconds, so 1500000 becomes 1500.
            // A value of 0 shows no time at all.
            TimeStamp stamp = new TimeStamp(comment.commentTime / 1000);
            timeText.setText(stamp.toStringBySimple());
        } else {
            timeText.setText("");
        }

        if (comment.wordContent == null || comment.wordContent.equals("")) {
            commentContentText.setText("");
        } else {
            commentContentText.setText(comment.wordContent);
        }

        Map<String, Comment.Reply> map = comment.replys;
        if (map == null) {
            return;
        }
        // Only the first key the map's iterator returns is used, so the map's iteration order
        // decides which reply is edited.
        Iterator<String> iterator = map.keySet().iterator();
        if (iterator.hasNext()) {
            reply = map.get(iterator.next());
        }


        if (reply == null) {
            return;
        }

        // A stored reply longer than 140 characters is cut to 140 before it is shown, the same
        // limit the watcher enforces.
        if (!TextUtils.isEmpty(reply.wordContent)) {
            if (reply.wordContent.length() <= 140) {
                replyEdit.setText(reply.wordContent);
                replyEdit.setSelection(reply.wordContent.length());
            } else {
                replyEdit.setText(reply.wordContent.substring(0, 140));
                replyEdit.setSelection(140);
            }
        }
        imageList = reply.replyImages;
        if (imageList == null || imageList.size() <= 0) {
            return;
        }
        // Uses a Handler on the calling thread, which is the main thread here. The delay leaves
        // time for the add-image fragment committed in afterView to build its views before
        // getImageFlow is used.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Drops the flow's last child view before the network images are appended.
                if (frg.getImageFlow().getChildCount() > 0) {
                    frg.getImageFlow().removeViewAt(frg.getImageFlow().getChildCount() - 1);
                }
                for (int i = 0; i < imageList.size(); i++) {
                    ImageBean imageBean = new ImageBean();
                    // isLocal false marks these entries as remote URLs, not files.
                    imageBean.isLocal = false;
                    imageBean.url = imageList.get(i);
                    frg.showImage(imageBean);
                }

                // The built-in add tile is turned off, and at most one empty slot is appended
                // below while there is room left.
                frg.setShowAddImage(false);

                if (imageList.size() < maxImageCount) {
                    frg.addEmptyImage();
                }
            }
        }, 300);
    }

    @Subscribe
    public void backEvent(BackEvent event) {
        // An Otto subscription to the shared BackEvent type, which closes the host activity.
        getActivity().finish();
    }

    /**
     * 提交回复内容
     */
    @Click(R.id.summit)
    public void submit() {
        // Empty or whitespace-only text is rejected. A comment with no replys map, or no reply
        // picked from it, creates a reply; otherwise the reply picked in setData is updated.
        // imageUrl is always null here.
        String text = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtl.showToast("回复内容不能为空", getActivity(), Toast.LENGTH_SHORT);
        } else {
            // The checks here decide between create and update. The comment and the fatherCode
            // both use comment.commentCode.
            if (comment.replys == null || reply == null) {
                createReply(comment.commentCode, text, null, comment.commentCode);
            } else {
                updateReply(comment.commentCode, text, null, reply.commentReplyCode);
            }
        }
    }

    @Background
    public void proessImage(List<ImageBean> imageBeanList) {
        // Runs on a background thread. Each local image is converted by BitmapUtil.getNewFile
        // using its list index, and the result paths are collected so that a successful create can
        // delete them. Remote entries are skipped.
        pathList = new ArrayList<String>();
        for (int i = 0; i < imageBeanList.size(); i++) {
            if (imageBeanList.get(i).isLocal) {
                String newpath = BitmapUtil.getNewFile(getActivity(), imageBeanList.get(i).path, i);
                pathList.add(newpath);
            }
        }
        // The request is built on the main thread, where replyEdit can be read.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                String wordcontent = replyEdit.getText().toString().trim();
                // Unlike submit, this chooses between create and update only on whether
                // comment.replys is null.
                if (comment.replys == null) {
                    createReply(comment.commentCode, wordcontent, null, comment.commentCode);
                } else {
                    updateReply(comment.commentCode, wordcontent, null, reply.commentReplyCode);
                }

            }
        });

    }


    public void createReply(final String commentCode, final String wordContent, final String imageUrl, final String fatherCode) {
        final RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        // Posts to HttpTool.OTHER_URL. getParams is called by Volley when it builds the body, so
        // it reads the user info at send time.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                CreateReplyConidtion condition = new CreateReplyConidtion();
                condition.commentcode = commentCode;
                condition.fathercode = fatherCode;
                // replycode is the current user's code, not a reply's code.
                condition.replycode = ReplyCommentFrg.this.getUserInfo().userCode;
                condition.replyimages = imageUrl;
                condition.wordcontent = wordContent;
                condition.session = ReplyCommentFrg.this.getUserInfo().sessionID;

                // The system parameters name the method "comment.reply.create" at version "1.0".
                // The condition fields are merged in before sign, so the signature covers every
                // parameter sent.
                Map<String, String> map = getSysParams("comment.reply.create", "1.0", HttpTool.APP_CODE);
                Map<String, String> maps = condition.getValueMap(condition);
                map.putAll(maps);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog may never have been shown, so it is dismissed only if it is showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (MyApp.isDevelop) {
                    // Development builds show the listener's class name and the raw error, and
                    // other builds show a generic network message.
                    ToastUtl.showToast(getClass().getName() + error.toString(), getActivity(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtl.showToast("网络状态不佳请稍后重试", getActivity(), Toast.LENGTH_SHORT);
                }
            }
        };
    }

    /**
     * Handles a create response. An invalid session hands the request to SessionHelper. Any other
     * failure shows the server's message only when needToast says so.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    // A body that is not valid JSON throws JsonSyntaxException, which is handled
                    // below.
                    RopResult result = gson.fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        toastInfo("回复成功！");
                        // 清空路径下的图片
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        for (int i = 0; i < pathList.size(); i++) {
                            if (pathList.get(i) != null) {
                                File file = new File(pathList.get(i));
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        // Result code 110 tells the caller that the reply changed.
                        getActivity().setResult(110);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        ToastUtl.showToast(result.getErrorMsg(), getActivity(), Toast.LENGTH_SHORT);
                    }

                } catch (JsonSyntaxException e) {
                    // A JSON parse failure is shown only in development builds, and it is always
                    // logged.
                    if (MyApp.isDevelop) {
                        ToastUtl.showToast("添加回复json解析失败", getActivity(), Toast.LENGTH_SHORT);
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Same flow as createReply but with method "comment.reply.update". The reply is found by
     * commentReplyCode, and no father or user code is sent.
     */
    public void updateReply(final String commentCode, final String wordContent, final String imageUrl, final String commentReplyCode) {
        final RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                UpdateReplyCondition condition = new UpdateReplyCondition();
                condition.commentcode = commentCode;
                condition.commentreplycode = commentReplyCode;
                condition.replyimages = imageUrl;
                condition.wordcontent = wordContent;
                condition.session = ReplyCommentFrg.this.getUserInfo().sessionID;
                Map<String, String> map = getSysParams("comment.reply.update", "1.0", HttpTool.APP_CODE);
                Map<String, String> maps = condition.getValueMap(condition);
                map.putAll(maps);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Same handling as RequestErrorListener, but used only for update requests.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (MyApp.isDevelop) {
                    ToastUtl.showToast(getClass().getName() + error.toString(), getActivity(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtl.showToast("网络状态不佳请稍后重试", getActivity(), Toast.LENGTH_SHORT);
                }
            }
        };
    }

    /**
     * Handles an update response the same way as RequestOkListener2's create counterpart, except
     * that on success no files are deleted.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    RopResult result = gson.fromJson(response,
                            RopResult.class);
                    if (result.isSuccess()) {
                        toastInfo("修改成功");
                        getActivity().setResult(110);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(
                                request);
                    } else if (result.needToast()) {
                        ToastUtl.showToast(result.getErrorMsg(),
                                getActivity(), Toast.LENGTH_SHORT);
                    }

                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        ToastUtl.showToast("修改回复json解析失败", getActivity(),
                                Toast.LENGTH_SHORT);
                    }
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * The request fields for a create. getValueMap turns them into request parameters.
     */
    public class CreateReplyConidtion extends BaseRequestCondition {
        public String commentcode;
        public String replycode;
        public String replyimages;
        public String wordcontent;
        public String fathercode;
    }

    /**
     * The request fields for an update. It has commentreplycode in place of replycode and
     * fathercode.
     */
    public class UpdateReplyCondition extends BaseRequestCondition {
        public String commentcode;
        public String commentreplycode;
        public String replyimages;
        public String wordcontent;
    }
}
