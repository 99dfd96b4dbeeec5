/*
 * Fetches the comment stored for an order and either shows it read-only or lets the user write one
 * with a star grade, up to 140 characters of text and up to four images. After the views are
 * injected, the order code from the launching intent goes out in a signed comment.querybyits
 * request, and the reply drives setData, which picks read-only or editing mode. A 修改 title button
 * event unlocks a read-only comment. Submit validates the input, separates already-uploaded image
 * URLs from local files and hands local files to a background step. The processed files are
 * zipped, uploaded, and the returned URL feeds a signed comment.create or comment.update request,
 * whose shared reply handler deletes the temporary files and closes the activity on success.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.me.frg.AddImageFrg;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;
import com.telrazo.ixlebex.bean.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 写评论
 */
@EFragment(R.layout.frg_write_comment_to_group)
public class WriteCommentToGroupFrg extends BaseFragment {
    /**
     * Cap on the trimmed comment text, enforced both while typing and when a loaded comment is
     * displayed.
     */
    public static final int LIMITCOUNT = 140;//文字限制
    @ViewById(R.id.ratingView)
    CustomizeRatingView ratingView;
    @ViewById(R.id.editText)
    EditText editText;
    @ViewById(R.id.limitCount)
    TextView limitText;
    @ViewById(R.id.addImageLayout)
    FrameLayout addImageLayout;
    @ViewById(R.id.submit)
    TextView submitText;
    @ViewById(R.id.commentLayout)
    RelativeLayout commentLayout;

    AddImageFrg addImageFrg;
    /**
     * Passed to AddImageFrg as its image limit, and compared with the loaded image count to decide
     * whether an empty add slot is offered.
     */
    public int maxImageCount = 4;
    /**
     * commentitscode comes from the launching intent; it is the order number sent by commentQuery
     * and the commentitscode parameter sent by createComment.
     */
    String fromCode, commentitscode;
    /**
     * Target code from the intent, sent as targetcode when a new comment is created.
     */
    String toCode;
    /**
     * Set only by setData from a loaded comment; a non-empty value makes submit update that
     * comment instead of creating a new one.
     */
    String commentCode;
    /**
     * Read from the intent with a default of 0 and sent as commenttype on creation.
     */
    int commentType;//评论类型
    /**
     * One timestamp-named archive path is fixed per view creation and reused by every submit
     * attempt; each upload method deletes and rebuilds it, and the success handler deletes it.
     */
    public File zipFile;
    String zipFilePath;
    /**
     * Comma-joined URLs of images that are already on the server, rebuilt on every submit; the
     * update upload path appends the newly uploaded archive URL to it.
     */
    String netImageUrl;
    /**
     * Shared progress dialog; the query and upload methods show it, and the listeners dismiss it.
     */
    LoadingDialog dialog;
    /**
     * Snapshot of the image list taken from AddImageFrg at submit time.
     */
    List<ImageBean> urls;
    public class TitleEvent {
        public boolean isEdit;
        public TitleEvent(boolean isEdit){
            this.isEdit = isEdit;
        }
    }

    /**
     * Arguments carry the group under the key "myGroup"; the instance is the
     * AndroidAnnotations-generated subclass WriteCommentToGroupFrg_, which performs the view
     * injection.
     */
    public static WriteCommentToGroupFrg build(MyGroup myGroup) {
        WriteCommentToGroupFrg frg = new WriteCommentToGroupFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("myGroup", myGroup);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Builds the generated subclass without arguments; the fragment then takes its inputs from the
     * activity intent in afterView.
     */
    public static WriteCommentToGroupFrg build() {
        return new WriteCommentToGroupFrg_();
    }

    /**
     * Runs once the annotated views are injected. The lists, dialog and child fragment are created
     * before commentQuery is sent, because its reply calls setData, which uses all of them.
     */
    @AfterViews
    public void afterView() {

        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载评价中...");
        urls = new ArrayList<ImageBean>();
        pathList = new ArrayList<String>();
        dealedUrlList = new ArrayList<ImageBean>();
        // The millisecond timestamp gives each view creation its own archive name under the
        // ixlebex folder of external storage.
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);

        ratingView.setCommentMode(true);
        ratingView.setClick(true);
        // 25 dp for each star and 5 dp between stars, converted to pixels for the current screen
        // density.
        ratingView.setDefalutWidth(DimenTool.dip2px(getActivity(), 25));
        ratingView.setDefalutHeight(DimenTool.dip2px(getActivity(), 25));
        ratingView.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5));
        // Intent extras: missing strings arrive as null, and missing ints default to 0.
        toCode = getActivity().getIntent().getStringExtra("toCode");
        commentType = getActivity().getIntent().getIntExtra("commentType", 0);
        commentitscode = getActivity().getIntent().getStringExtra("commentitscode");
        isSkind = getActivity().getIntent().getIntExtra("isSkind", 0);

        // Child fragment that owns the image grid, limited to maxImageCount images; it is placed
        // into addImageLayout by a transaction committed asynchronously.
        addImageFrg = AddImageFrg.build("图片", maxImageCount);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.addImageLayout, addImageFrg);
        ft.commit();

        // The watcher keeps the counter and the cap in step with the text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counting uses the trimmed text, so surrounding spaces are not counted.
                String content = editText.getText().toString().trim();
                // Example: 12 trimmed characters shows "12/140".
                if (content.length() <= LIMITCOUNT) {
                    limitText.setText(content.length() + "/" + LIMITCOUNT);
                } else {
                    // If a paste brings the trimmed length to 150, the field is reset to the first
                    // 140 trimmed characters. That setText fires onTextChanged again, which now
                    // takes the first branch and shows "140/140". The cursor is then placed at the
                    // end.
                    editText.setText(content.substring(0, LIMITCOUNT));
                    editText.setSelection(LIMITCOUNT);
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Default sender code from the stored company group; submit recomputes it for driver
        // users.
        fromCode = UserDB.getDDcompany(getActivity()).group.groupCode;
        // Sent last, so that an existing comment for this order can switch the screen to read-only
        // mode once the reply arrives.
        commentQuery(commentitscode);

    }

    /**
     * Local images chosen at submit time that still need processing and upload.
     */
    List<ImageBean> dealedUrlList;
    /**
     * True while the form is editable; setData and titleEvent flip it, and titleEvent uses it so
     * an empty image slot is added only once when leaving read-only mode.
     */
    boolean isEdit = true;
    int isSkind;
    /**
     * A comment with a non-empty commentCode is shown read-only and remembered for later updates;
     * null or a code-less comment gives the editable new-comment form.
     */
    public void setData(Comment comment) {
        if (comment != null && !TextUtils.isEmpty(comment.commentCode)) {
            isEdit = false;

            this.comment = comment;
            commentCode = comment.commentCode;
            // Shows the stored grade as the selected star count.
            ratingView.setIndex(comment.grade);

            // Uses the same 140-character cap as the watcher; the setText call also fires the
            // watcher, which refreshes the counter.
            if (comment.wordContent != null){
                if (comment.wordContent.length()<=LIMITCOUNT){
                    editText.setText(comment.wordContent);
                    editText.setSelection(comment.wordContent.length());
                }else {
                    editText.setText(comment.wordContent.substring(0, LIMITCOUNT));
                    editText.setSelection(LIMITCOUNT);
                }
            }

            //不可编辑
            editText.setEnabled(false);
            editText.setClickable(false);
            ratingView.setClick(false);

            // Remote image URLs of the loaded comment; titleEvent reads their count later as well.
            imageList = comment.images;
            addImageFrg.setLongClickEnable(false);
            if (imageList != null && imageList.size() > 0) {
                // The image grid belongs to the child fragment committed in afterView, so filling
                // it is posted 300 ms later on this thread's looper instead of running
                // immediately.
                new Handler().postDelayed(new Runnable(){

                    public void run() {
                        addImageLayout.setVisibility(View.VISIBLE);
                        // Drops the grid's last child before the comment's remote images are
                        // appended.
                        if (addImageFrg.getImageFlow().getChildCount() > 0) {
                            addImageFrg.getImageFlow().removeViewAt(addImageFrg.getImageFlow().getChildCount() - 1);
                        }

                        // Each URL is wrapped as a non-local ImageBean, so a later submit puts it
                        // into netImageUrl instead of uploading it again.
                        for (int i = 0; i < imageList.size(); i++) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.isLocal = false;
                            imageBean.url = imageList.get(i);
                            addImageFrg.showImage(imageBean);
                        }
                        addImageFrg.setShowAddImage(false);
                        addImageFrg.hideDeleteImage();
                    }
                }, 300);
            } else {
                // A comment without images hides the image section entirely.
                addImageLayout.setVisibility(View.GONE);
            }

            // In read-only mode the submit button is hidden; only titleEvent brings it back,
            // labelled 保存.
            submitText.setVisibility(View.GONE);
        } else {
            // New-comment mode. On this path imageList is normally still null, so the empty-slot
            // branch below does not run here.
            isEdit = true;
            editText.setEnabled(true);
            editText.setClickable(true);
            ratingView.setClick(true);

            submitText.setVisibility(View.VISIBLE);
            submitText.setText("提交");

            addImageLayout.setVisibility(View.VISIBLE);

            addImageFrg.setLongClickEnable(true);
            if (imageList != null && imageList.size() < maxImageCount) {
                addImageFrg.addEmptyImage();
            }
        }
    }

    /**
     * Remote image URLs of the loaded comment; null until setData receives one.
     */
    List<String> imageList;
    Comment comment;

    /**
     * Otto delivers title button presses here, and only the 修改 button reacts. It turns read-only
     * mode into editing mode with a 保存 submit label. Example: a loaded comment with 3 images gets
     * one empty slot because 3 < 4; with 4 images it gets none. Setting isEdit at the end stops
     * repeated presses from adding more slots.
     */
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton btn) {
        if (btn.name.equals("修改")){
            editText.setEnabled(true);
            editText.setClickable(true);
            ratingView.setClick(true);
            submitText.setVisibility(View.VISIBLE);
            submitText.setText("保存");
            addImageLayout.setVisibility(View.VISIBLE);
            addImageFrg.setLongClickEnable(true);
            if (imageList != null && imageList.size() < maxImageCount&&!isEdit) {
                addImageFrg.addEmptyImage();
            }
            addImageFrg.showDeleteImage();
            isEdit = true;
        }
    }

    /**
     * Checks that a grade is chosen, then that the text is not blank, toasting and stopping at the
     * first failure. It then splits the images and either starts background processing of the
     * local files or posts the comment directly.
     */
    @Click(R.id.submit)
    public void submit() {
        int grade = ratingView.getScore();
        if (grade <= 0) {
            toastInfo("请选择评价星级");
            return;
        }

        String wordcontent = editText.getText().toString().trim();
        if (wordcontent.equals("")) {
            toastInfo("评价内容不能为空");
            return;
        }
        // Drivers comment under their own user code; all other user types use the company group
        // code.
        if (getUserInfo().userType==UserInfo.USERTYPE_DRIVER){
            fromCode = getUserInfo().userCode;
        }else {
            fromCode = UserDB.getDDcompany(getActivity()).group.groupCode;
        }

        // The dialog is shown only by the upload methods; the direct create and update calls below
        // post without showing it.
        dialog.setMessage2("提交评价中...");
        urls = addImageFrg.getImagePathList();
        dealedUrlList.clear();
        netImageUrl = "";
        // Example: [remote A, local L1, remote B] gives dealedUrlList [L1] and netImageUrl "A,B,"
        // before the trailing comma is trimmed to "A,B".
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).isLocal){
                dealedUrlList.add(urls.get(i));
            }else {
                netImageUrl +=urls.get(i).url+",";
            }
        }
        if (netImageUrl.endsWith(",") && netImageUrl.length() >= 1) {
            netImageUrl = netImageUrl.substring(0, netImageUrl.length() - 1);
        }
        // Any local image sends the request through proessImage and the zip upload; otherwise the
        // request goes out now with null for images.
        if (dealedUrlList != null && dealedUrlList.size() > 0){
            proessImage(dealedUrlList);
        }else {
            // A non-empty commentCode, which exists only after setData loaded a comment, selects
            // the update request.
            if (commentCode != null && !commentCode.equals("")) {
                updateComment(commentCode, grade, wordcontent, null);
            } else {
                createComment(toCode, commentType, grade, wordcontent, null);
            }
        }
    }

    @Background
    public void proessImage(List<ImageBean> imageBeanList) {
        // A new list each time, so the success handler deletes only the files made in this round.
        pathList = new ArrayList<String>();
        for (int i =0; i< imageBeanList.size(); i++) {
            if (imageBeanList.get(i).isLocal){
                // The index i goes to BitmapUtil along with the source path and context, and the
                // returned path is what gets zipped.
                String newpath = BitmapUtil.getNewFile(getActivity(), imageBeanList.get(i).path, i);
                pathList.add(newpath);
            }
        }
        // Views, the dialog and the Volley calls are touched only on the main thread, hence the
        // post to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                int grade = ratingView.getScore();
                String wordcontent = editText.getText().toString().trim();
                if (commentCode != null && !commentCode.equals("")) {
                    // The update variant reads the pathList field itself; the create variant
                    // receives the same list as an argument.
                    updateCommentUploadImage(commentCode,grade,wordcontent);
                } else {
                    createCommentUploadImage(toCode, commentType, grade, wordcontent,pathList);
                }

            }
        });
    }
    /**
     * Shows the dialog and posts a comment.querybyits request with itskind 1 and the given order
     * number. The reply goes to RequestOkListener and failures to RequestErrorListener.
     */
    public void commentQuery(final String orderNumber) {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                GetCommentCondition condition = new GetCommentCondition();
                condition.itskind = 1;
                condition.ordernumber = orderNumber;
                condition.session = getUserInfo().sessionID;

                Map<String, String> map = getSysParams("comment.querybyits", "1.0", HttpTool.APP_CODE);
                Map<String, String> map1 = condition.getValueMap(condition);
                map.putAll(map1);
                // Signing comes after the merge, so the signature covers both the system
                // parameters and the condition fields.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }
    /**
     * Shared by the query, create and update requests. It dismisses the dialog and toasts the raw
     * error in develop builds, otherwise a fixed message about failing to fetch the comment.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳获取评价失败");
                }
            }
        };
    }

    /**
     * Parses the query reply. On success the first listed comment goes to setData, and an empty
     * list gives setData(null), the new-comment form. When the reply reports an invalid session,
     * the request is handed to SessionHelper. A JSON error toasts only in develop builds and
     * leaves the screen unchanged.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                dialog.dismiss();
                try {
                    GetCommentResult result = new Gson().fromJson(response, GetCommentResult.class);
                    if (result.isSuccess()) {
                        if (result.list != null && result.list.size() > 0) {
                            comment = result.list.get(0);
                            setData(comment);
                        } else {
                            setData(null);
                        }
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        }

                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("获取评价json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Shows the dialog, zips the given image files afresh, and uploads the
     * archive. The returned URL is then used to create the comment.
     */
    public void createCommentUploadImage(final String toCode, final int commentType, final int grade, final String wordcontent,List<String> pathList) {
        dialog.show();
        //压缩图片
        // A zip left from an earlier attempt is deleted first, so the archive is always built
        // from the current selection.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // After a successful delete, length() reports 0 for the missing file, so the archive is
        // rebuilt from pathList.
        if (zipFile.length() <= 0) {
            if (pathList != null&&pathList.size()>0) {
                List<File> listFiles = new ArrayList<>();
                for (String p : pathList) {
                    listFiles.add(new File(p));
                }
                try {
                    ZipUtil.zipFiles(listFiles, zipFile);
                    // 20971520 bytes is 20 × 1024 × 1024, i.e. 20 MiB. An archive at or above that
                    // size stops the submit with a toast and nothing is uploaded.
                    if (zipFile.length() >= 20971520) {
                        dialog.dismiss();
                        toastInfo("您选择的文件过大请适当的删除某些图片");
                        return;
                    }
                    zipFilePath = zipFile.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    toastInfo("图片压缩失败");
                    return;
                }
            }
        }
        // The archive is uploaded as type "zip" under the user's code to the configured host and
        // port. A null URL in the callback dismisses the dialog and toasts.
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "zip", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
        fileUpload.upload(getActivity(), zipFile, true, new FileUpload.FileUploadListener() {

            @Override
            public void success(String url) {
                if (null != url){
                    String imageUrl;
                    imageUrl = url;
                    // Every comma is stripped from the returned URL, because the images parameter
                    // is a comma-separated list; for example "x," becomes "x".
                    imageUrl = imageUrl.replace(",", "");
                    createComment(toCode, commentType, grade, wordcontent, imageUrl);
                }else {
                    dialog.dismiss();
                    toastInfo("上传图片异常！");
                }
            }
        });

    }

    /**
     * Parameters for comment.create; getValueMap turns the public fields into the request map.
     */
    public class CreateCommentCondition extends BaseRequestCondition {
        public String targetcode;
        public int commenttype;
        public int grade;
        public int itskind;
        public String wordcontent;
        public String images;
        public String commentitscode;
    }

    /**
     * Posts a signed comment.create request with itskind fixed at 1 and the intent's
     * commentitscode. imageUrl is null when there were no local images. The reply is handled by
     * RequestOkListener4.
     */
    public void createComment(final String toCode, final int commentType, final int grade, final String wordcontent,final String imageUrl) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener4(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                CreateCommentCondition condition = new CreateCommentCondition();
                condition.commentitscode = commentitscode;
                condition.commenttype = commentType;
                condition.grade = grade;
                condition.images = imageUrl;
                condition.itskind = 1;
                condition.targetcode = toCode;
                condition.wordcontent = wordcontent;
                condition.session = getUserInfo().sessionID;

                Map<String, String> map = getSysParams("comment.create", "1.0", HttpTool.APP_CODE);
                Map<String, String> map1 = condition.getValueMap(condition);
                map.putAll(map1);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }
    /**
     * Shared reply handler for create and update. If isNull() reports true it returns at once,
     * without dismissing the dialog. On success it deletes the archive and each processed file,
     * then finishes the activity. Otherwise it refreshes the session, or toasts the server message
     * when needToast allows it.
     */
    private StringRequest.MyListener<String> RequestOkListener4() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        // pathList starts as an empty list in afterView, so on a submit without
                        // local images this loop deletes nothing.
                        for (int i = 0 ; i < pathList.size();i++){
                            if (pathList.get(i)!=null) {
                                File file = new File(pathList.get(i));
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        getActivity().finish();
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("评价json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * 查询评价条件
     */
    public class GetCommentCondition extends BaseRequestCondition {
        public String ordernumber;
        public int itskind;
    }

    /**
     * Gson fills list from the reply; only its first element is used by RequestOkListener.
     */
    public class GetCommentResult extends RopResult {
        List<Comment> list;

    }
    /**
     * Paths of the processed image files from proessImage; the success handler deletes them.
     */
    List<String> pathList;//图片路径
    /**
     * Zips and uploads exactly as the create variant does, but on success it keeps the comment's
     * remote images. Example: with netImageUrl "A,B" and an uploaded URL "Z," it strips the comma
     * to "Z" and sends "A,B,Z"; with an empty netImageUrl it sends "Z".
     */
    public void updateCommentUploadImage(final String commentCode, final int grade, final String wordcontent) {
        dialog.show();
        //压缩图片
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // Same rebuild rule as the create variant: once the stale archive is deleted, its length
        // reads 0.
        if (zipFile.length() <= 0) {
            if (pathList != null&&pathList.size()>0) {
                List<File> listFiles = new ArrayList<File>();
                for (String p : pathList) {
                    listFiles.add(new File(p));
                }
                try {
                    ZipUtil.zipFiles(listFiles, zipFile);
                    if (zipFile.length() >= 20971520) {
                        dialog.dismiss();
                        toastInfo("您选择的文件过大请适当的删除某些图片");
                        return;
                    }
                    zipFilePath = zipFile.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    toastInfo("图片压缩失败");
                    return;
                }
            }
        }
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "zip", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
        fileUpload.upload(getActivity(), zipFile, true, new FileUpload.FileUploadListener() {

            @Override
            public void success(String url) {
                if (null != url){
                    String imageUrl;
                    imageUrl = url;
                    imageUrl = imageUrl.replace(",", "");
                    // netImageUrl is the field set by the latest submit, so this join combines
                    // that submit's remote images with the new archive URL.
                    netImageUrl = TextUtils.isEmpty(netImageUrl) ? imageUrl : netImageUrl + "," + imageUrl;
                    if (netImageUrl.endsWith(",") && netImageUrl.length() >= 1) {
                        netImageUrl = netImageUrl.substring(0, netImageUrl.length() - 1);
                    }
                    updateComment(commentCode, grade, wordcontent, netImageUrl);
                }else {
                    dialog.dismiss();
                    toastInfo("上传图片异常！");
                }
            }
        });

    }

    /**
     * Parameters for comment.update; unlike creation there is no target, type or itskind, only the
     * comment code and the edited values.
     */
    public class UpdateCommentCondition extends BaseRequestCondition {
        public String commentcode;
        public int grade;
        public String wordcontent;
        public String images;
    }

    /**
     * Posts a signed comment.update request for the loaded comment code. It shares
     * RequestOkListener4, so a successful update also removes the temporary files and closes the
     * activity.
     */
    public void updateComment(final String commentCode, final int grade, final String wordcontent,final String imageUrl) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener4(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                UpdateCommentCondition condition = new UpdateCommentCondition();
                condition.commentcode = commentCode;
                condition.grade = grade;
                condition.wordcontent = wordcontent;
                condition.images = imageUrl;
                condition.session = getUserInfo().sessionID;

                Map<String, String> map = getSysParams("comment.update", "1.0", HttpTool.APP_CODE);
                Map<String, String> map1 = condition.getValueMap(condition);
                map.putAll(map1);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }
}
