/*
 * Shows, creates or edits a star rating with text and photos for one order's target, all inside
 * one screen. afterView reads the target code, comment type and order code from the activity
 * intent, embeds AddImageFrg and queries any existing comment, whose response goes to setData to
 * lock the form or leave it editable; a "修改" title event unlocks a locked one. submit checks the
 * grade and text and splits the picked images into network URLs and local files. Local files are
 * compressed on a background thread, zipped, uploaded, and the returned URL feeds createComment or
 * updateComment. Fields such as pathList, netImageUrl, zipFile and commentCode carry state between
 * these steps, so submit has to run before either upload method.
 */
package com.telrazo.dd.me.frg;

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
 * @Description: 发布评论
 */
@EFragment(R.layout.frg_write_comment_to_group)
public class WriteCommentToGroupFrg extends BaseFragment {
    /**
     * Shows the running count as "length/140", refreshed by the text watcher in afterView.
     */
    @ViewById(R.id.limitCount)
    TextView limitText;
    @ViewById(R.id.editText)
    EditText editText;
    @ViewById(R.id.submit)
    TextView submitText;
    @ViewById(R.id.ratingView)
    CustomizeRatingView ratingView;
    @ViewById(R.id.addImageLayout)
    FrameLayout addImageLayout;
    @ViewById(R.id.commentLayout)
    RelativeLayout commentLayout;
    /**
     * 添加图片
     */
    AddImageFrg addImageFrg;
    /**
     * 最大的上传图片数量
     */
    public int maxImageCount = 4;

    /**
     * Maximum length of the trimmed comment text; both the text watcher and setData cut the text
     * down to this many characters.
     */
    public static final int LIMITCOUNT = 140;
    /**
     * Images currently held by AddImageFrg, re-read from getImagePathList at every submit.
     */
    List<ImageBean> urls;
    /**
     * The beans of urls whose isLocal is true, cleared at each submit and handed to proessImage
     * for compression.
     */
    List<ImageBean> dealedUrlList;
    /**
     * Paths of the compressed copies made by proessImage; they are zipped for upload and deleted
     * after the server accepts the comment.
     */
    List<String> pathList;

    /**
     * 处理过的网络的url
     */
    String netImageUrl;
    /**
     * One loading dialog shared by the query, the zip upload and the create/update requests; the
     * success and error listeners dismiss it.
     */
    LoadingDialog dialog;
    /**
     * 评论对象的code，可能是团队或司机
     */
    String toCode;
    /**
     * 发表评论的人的code，即自己的code
     */
    String fromCode;
    /**
     * 评论内容对应的订单的code，都是string类型
     */
    String commentitscode;
    /**
     * 当前是否为可编辑状态，已有评论时为false，点击修改后变为true
     */
    boolean isEdit = true;
    /**
     * 评论的主键
     */
    String commentCode;
    /**
     * 附加图片的url列表
     */
    List<String> imageList;


    /**
     * Read from the "commentType" intent extra (0 when absent) and sent as commenttype only when
     * creating a comment.
     */
    int commentType;
    int isSkind;
    /**
     * The comment last returned by commentQuery, or null when the order has none.
     */
    Comment comment;

    /**
     * @param myGroup 司机给的车队评论时需要传
     */
    public static WriteCommentToGroupFrg build(MyGroup myGroup) {
        // The underscore subclass is instantiated so that the @ViewById fields and the @AfterViews
        // method take effect.
        WriteCommentToGroupFrg frg = new WriteCommentToGroupFrg_();
        Bundle bundle = new Bundle();
        // The group is put in the arguments bundle under the key "myGroup".
        bundle.putParcelable("myGroup", myGroup);
        frg.setArguments(bundle);
        return frg;
    }
    /**
     * Variant with no arguments bundle; the fragment then relies only on the activity intent
     * extras read in afterView.
     */
    public static WriteCommentToGroupFrg build() {
        return new WriteCommentToGroupFrg_();
    }

    @AfterViews
    public void afterView() {
        // Created first because commentQuery at the end of this method shows it.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载评价中...");

        urls = new ArrayList<>();
        pathList = new ArrayList<>();
        dealedUrlList = new ArrayList<>();
        // The file name uses the current time in milliseconds, so each instance gets its own
        // archive path under the ixlebex folder of external storage; both upload methods reuse
        // this one zipFile.
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);

        // Stars are 25 dp square with a 5 dp gap, converted to pixels for the current screen
        // density.
        ratingView.setCommentMode(true);
        ratingView.setClick(true);
        ratingView.setDefalutWidth(DimenTool.dip2px(getActivity(), 25f));
        ratingView.setDefalutHeight(DimenTool.dip2px(getActivity(), 25f));
        ratingView.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5f));
        /**
         * 被评论的目标,对象，可能来是司机
         */
        toCode = getActivity().getIntent().getStringExtra("toCode");
        // Missing extras give 0 for the int values and null for the strings.
        commentType = getActivity().getIntent().getIntExtra("commentType", 0);
        /**
         * 评论内容，所属的订单的wuliuCode
         */
        commentitscode = getActivity().getIntent().getStringExtra("commentitscode");
        isSkind = getActivity().getIntent().getIntExtra("isSkind", 0);

        // The image picker allows up to maxImageCount (4) images; commit() schedules the replace
        // transaction instead of running it immediately.
        addImageFrg = AddImageFrg.build("图片", maxImageCount);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.addImageLayout, addImageFrg);
        ft.commit();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The limit applies to the trimmed text, so leading and trailing spaces are not
                // counted. Pasting 150 characters replaces the field with the first 140 and moves
                // the cursor to the end. That setText fires this callback again, which now sees
                // 140 and updates the counter.
                String content = editText.getText().toString().trim();
                if (content.length() <= LIMITCOUNT) {
                    limitText.setText(content.length() + "/" + LIMITCOUNT);
                } else {
                    editText.setText(content.substring(0, LIMITCOUNT));
                    editText.setSelection(LIMITCOUNT);
                    toastInfo("您输入的字数已超过上限");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 默认取车队的code，提交时再按用户类型确定
        fromCode = UserDB.getDDcompany(getActivity()).group.groupCode;

        // 查询单个订单的评价
        commentQuery(commentitscode);
    }

    /**
     * 当数据不为空表示之前已经添加过评论，如果是空就开始这次评论
     * @param comment
     */
    public void setData(Comment comment) {
        // 评价存在
        if (comment != null && !TextUtils.isEmpty(comment.commentCode)) {
            /** 评价之后是不可以编辑的，只有点击修改之后可以编辑点击保存后调用修改评论接口 */
            isEdit = false;
            // Keeping commentCode makes submit and proessImage choose the update path instead of
            // create.
            this.comment = comment;
            commentCode = comment.commentCode;
            // The stored grade selects the star index shown.
            ratingView.setIndex(comment.grade);
            // Stored text longer than 140 characters is cut to the first 140 so the display
            // matches the input limit, with the cursor at the end.
            if (comment.wordContent != null) {
                if (comment.wordContent.length() <= LIMITCOUNT) {
                    editText.setText(comment.wordContent);
                    editText.setSelection(comment.wordContent.length());
                } else {
                    editText.setText(comment.wordContent.substring(0, LIMITCOUNT));
                    editText.setSelection(LIMITCOUNT);
                }
            }
            /** 编辑内容的可用状态 */
            editText.setEnabled(false);
            editText.setClickable(false);
            /** 不可编辑状态下不能改变星级 */
            ratingView.setClick(false);
            // The same list object as comment.images, so the empty-entry removal below also
            // changes the loaded comment; titleEvent reads its size later.
            imageList = comment.images;
            // 保存后的图片长按无反应
            addImageFrg.setLongClickEnable(false);
            if (imageList != null && imageList.size() > 0) {
                /* 网络图片地址转为ImageBean，isLocal为false表示直接加载网络图片 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addImageLayout.setVisibility(View.VISIBLE);
                        // 如果已经有了添加按钮,就要在添加前将其移除，之后直接添加好这样就不会重复添加
                        if (addImageFrg.getImageFlow().getChildCount() > 0) {
                            addImageFrg.getImageFlow().removeViewAt(addImageFrg.getImageFlow().getChildCount() - 1);
                        }
                        //清除掉图片地址是空字符串的数据
                        for (int i = 0; i < imageList.size(); i++) {
                            if (TextUtils.isEmpty(imageList.get(i))) {
                                imageList.remove(i);
                                i--;
                            }
                        }
                        // Each remaining URL becomes a bean with isLocal false, which submit later
                        // puts into netImageUrl rather than uploading again.
                        for (int i = 0; i < imageList.size(); i++) {
                            ImageBean image = new ImageBean();
                            //直接加载网络图片
                            image.isLocal = false;
                            image.url = imageList.get(i);
                            addImageFrg.showImage(image);
                        }
                        // Read-only display: no add slot and no delete markers.
                        addImageFrg.setShowAddImage(false);
                        addImageFrg.hideDeleteImage();
                    }
                }, 300);
            } else {
                // A saved comment without images hides the whole image area.
                addImageLayout.setVisibility(View.GONE);
            }
            /** 不可编辑 */
            submitText.setVisibility(View.GONE);
        } else {
            // 可编辑状态下的默认
            isEdit = true;
            /** 编辑内容的可用状态 */
            editText.setEnabled(true);
            editText.setClickable(true);
            /** 可以改变星级 */
            ratingView.setClick(true);
            /** 可以编辑提交 */
            submitText.setVisibility(View.VISIBLE);
            // "提交" marks a first submission; titleEvent uses "保存" for editing an existing one.
            submitText.setText("提交");
            /** 可以添加照片 */
            addImageLayout.setVisibility(View.VISIBLE);
            addImageFrg.setLongClickEnable(true);
            // 图片未满时添加一个空位
            if (imageList != null && imageList.size() < maxImageCount) {
                // When no comment was loaded, imageList has never been assigned and is still null,
                // so this branch does not add a slot.
                addImageFrg.addEmptyImage();
            }
        }
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton eventButton) {
        // Only the title button named "修改" is handled; any other name is ignored.
        if (eventButton.name.equals("修改")) {
            /** 编辑内容的可用状态 */
            editText.setEnabled(true);
            editText.setClickable(true);
            /** 可以改变星级 */
            ratingView.setClick(true);
            /** 可以编辑提交 */
            submitText.setVisibility(View.VISIBLE);
            // The button label switches to "保存" because commentCode is set and submit will take
            // the update path.
            submitText.setText("保存");
            addImageLayout.setVisibility(View.VISIBLE);
            addImageFrg.setLongClickEnable(true);
            // 加载编辑状态下加一张点击能添加图片，长按能够出现删除按钮
            if (imageList != null && imageList.size() < maxImageCount && !isEdit) {
                addImageFrg.addEmptyImage();
            }
            addImageFrg.showDeleteImage();
            isEdit = true;
        }
    }

    /**
     * 提交评价，网络图片的url拼接成逗号隔开的字符串，本地图片需先压缩上传
     */
    @Click(R.id.submit)
    public void submit() {
        // A score of 0 means no star was chosen, and submit stops with a toast.
        int grade = ratingView.getScore();
        if (grade <= 0) {
            toastInfo("请选择评价星级");
        } else {
            // Text made only of whitespace trims to "" and is rejected.
            final String wordcontent = editText.getText().toString().trim();
            if (wordcontent.equals("")) {
                toastInfo("评价内容不能为空");
            } else {
                // Drivers comment as themselves (userCode); every other user type comments as the
                // company group.
                if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
                    fromCode = getUserInfo().userCode;
                } else {
                    fromCode = UserDB.getDDcompany(getActivity()).group.groupCode;
                }

                dialog.setMessage("提交评价中...");
                dialog.show();

                urls = addImageFrg.getImagePathList();
                dealedUrlList.clear();

                netImageUrl = "";
                // Splits the images by isLocal. For [net A, local B, net C], netImageUrl becomes
                // "A,C," and dealedUrlList holds [B].
                for (int i = 0; i < urls.size(); i++) {
                     /*
                    isLocal属性为true的是本地图片需要先压缩，网络图片的url拼接到netImageUrl
                    */
                    if (urls.get(i).isLocal) {
                        dealedUrlList.add(urls.get(i));
                    } else {
                        netImageUrl += urls.get(i).url + ",";
                    }
                }
                // Drops the trailing comma, so "A,C," becomes "A,C"; an empty string is left
                // unchanged.
                if (netImageUrl.endsWith(",") && netImageUrl.length() >= 1) {
                    netImageUrl = netImageUrl.substring(0, netImageUrl.length() - 1);
                }
                /** 本地图片不为空，先判断本地图片上传模块 */
                if (dealedUrlList != null && dealedUrlList.size() > 0) {
                    // 一个是对原图片集合压缩然后保存到新的pathList集合
                    proessImage(dealedUrlList);
                } else {
                    // 不存在评价主键就是首次评价新增评价，存在就是已经评过修改评价
                    if (commentCode == null || commentCode.equals("")) {
                        createComment(toCode, commentType, grade, wordcontent, null);
                    } else {
                        updateComment(commentCode, grade, wordcontent, netImageUrl);
                    }
                }
            }
        }
    }

    /**
     * 对图片进行压缩
     * @param imageBeanList
     */
    @Background
    public void proessImage(List<ImageBean> imageBeanList) {
        // Runs on a worker thread. pathList is replaced by a new list holding one compressed copy
        // per local bean, and BitmapUtil.getNewFile receives the bean's index i.
        pathList = new ArrayList<>();
        for (int i = 0; i < imageBeanList.size(); i++) {
            // 只要不是本地图片都无需重新定义
            if (imageBeanList.get(i).isLocal) {
                String newpath = BitmapUtil.getNewFile(getActivity(), imageBeanList.get(i).path, i);
                pathList.add(newpath);
            }
        }

        // 压缩在后台线程完成，回到主线程继续上传
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int grade = ratingView.getScore();
                String wordcontent = editText.getText().toString().trim();
                if (commentCode != null && !commentCode.equals("")) {
                    updateCommentUploadImage(commentCode, grade, wordcontent);
                } else {
                    createCommentUploadImage(toCode, commentType, grade, wordcontent, pathList);
                }
            }
        });
    }

    /**
     * 查询单个订单的评论
     */
    public void commentQuery(final String orderNumber) {
        // Shown here and dismissed by either the success or the error listener.
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;

        // Volley calls getParams when it builds the request body, so the session and order number
        // are read at that moment rather than when the request is created.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // itskind 1 queries by order, and ordernumber carries the commentitscode from the
                // intent.
                GetCommentCondition condition = new GetCommentCondition();
                //1订单2货源查询评论
                condition.itskind = 1;
                //传订单的主键或者是货源的主键
                condition.ordernumber = orderNumber;
                condition.session = getUserInfo().sessionID;

                // System parameters (method name, version, app code) are merged with the condition
                // fields, and sign runs last so that the signature covers every parameter in the
                // map.
                Map<String, String> sourceParams = getSysParams("comment.querybyits", "1.0", HttpTool.APP_CODE);

                Map<String, String> conditionMap = condition.getValueMap(condition);
                sourceParams.putAll(conditionMap);
                sign(sourceParams, HttpTool.APP_SECRET);
                return sourceParams;
            }
        };
        queue.add(request);
    }

    /**
     * Request condition whose public fields are turned into parameters by getValueMap.
     */
    public class GetCommentCondition extends BaseRequestCondition {
        // 1订单 2货源查询评论
        public int itskind;
        /**
         * 传订单的主键或者是货源的主键
         */
        public String ordernumber;
    }

    /**
     * Shared by the query, create and update requests. It dismisses the dialog and shows the raw
     * Volley error only when MyApp.isDevelop is set; otherwise it shows the same fixed message for
     * all three.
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
     * Handles the query. On success, the first entry of the list goes to setData and locks the
     * form; an empty or missing list calls setData(null), which leaves the form editable. On
     * failure it only refreshes the session when isValidateSession is true.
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
     * Gson fills list from the response; the comment shown is its first entry.
     */
    public class GetCommentResult extends RopResult {

        List<Comment> list;
    }
    /**
     * Created once in afterView; deleted before each zip attempt and again after a successful
     * create or update.
     */
    public File zipFile;
    String zipFilePath;
    /**
     * Zips the compressed images in pathList, uploads the archive, and then creates the comment
     * with the returned image URL.
     */
    public void createCommentUploadImage(final String toCode, final int commentType, final int grade, final String wordcontent, List<String> pathList) {
        dialog.show();
        // A zip left from an earlier attempt is deleted first, so the archive is always built
        // from the current selection. A file that does not exist reports length 0.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        if (zipFile.length() <= 0) {
            if (pathList != null) {
                if (pathList.size() > 0) {
                    List<File> listFiles = new ArrayList<>();
                    for (String p : pathList) {
                        listFiles.add(new File(p));
                    }

                    try {
                        ZipUtil.zipFiles(listFiles, zipFile);
                        // The limit is 20 × 1024 × 1024 = 20,971,520 bytes; an archive of that
                        // size or larger dismisses the dialog and aborts with a toast.
                        if (zipFile.length() < (1024 * 1024 * 20)) {
                            // 记录压缩好的文件路径
                            zipFilePath = zipFile.getPath();
                        } else {
                            dialog.dismiss();
                            toastInfo("您选择的文件过大请适当的删除某些图片");
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        toastInfo("图片压缩失败");
                        return;
                    }

                }
            }
        }
        // Uploads the archive as type "zip" under the user's code. A null URL in the callback
        // counts as a failure, and a trailing comma on the URL is removed before createComment.
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "zip", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
        fileUpload.upload(getActivity(), zipFile, true, new FileUpload.FileUploadListener() {
            @Override
            public void success(String url) {
                if (url != null) {
                    String imageUrl = url;
                    if (imageUrl.endsWith(",")) {
                        imageUrl = imageUrl.substring(0, imageUrl.length() - 1);
                    }
                    createComment(toCode, commentType, grade, wordcontent, imageUrl);
                } else {
                    dialog.dismiss();
                    toastInfo("上传图片异常！");
                }
            }
        });
    }

    /**
     * 新增评价
     *
     * @param commentType 评价类型
     * @param grade       评分
     * @param wordcontent 文字评论
     */
    public void createComment(final String toCode, final int commentType, final int grade, final String wordcontent, final String imageUrl) {
        // Sends "comment.create". getParams reads the commentitscode field at send time; the other
        // values come from the final parameters.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest createRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener4(), RequestErrorListener(), ClientInfo.build(getActivity())) {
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

                Map<String, String> sourceParams = getSysParams("comment.create", "1.0", HttpTool.APP_CODE);

                Map<String, String> conditionMap = condition.getValueMap(condition);
                sourceParams.putAll(conditionMap);
                sign(sourceParams, HttpTool.APP_SECRET);
                return sourceParams;
            }
        };
        queue.add(createRequest);
    }

    /**
     * Request body for "comment.create"; itskind 1 ties the comment to the order given in
     * commentitscode.
     */
    public class CreateCommentCondition extends BaseRequestCondition {
        /**
         * 被评论的目标标识
         */
        public String targetcode;
        /**
         * 评论类型
         */
        public int commenttype;
        /**
         * 评价分数
         */
        public int grade;
        /**
         * 文字评价
         */
        public String wordcontent;
        /**
         * 评价图，多张图用逗号分隔
         */
        public String images;
        /**
         * 1订单2货源查询评论
         */
        public int itskind;
        /**
         * 传订单的主键或者是货源的主键
         */
        public String commentitscode;
    }

    /**
     * Shared by create and update. When isNull() is true the response is dropped before the dialog
     * or activity is touched.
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

                        // The zip and the compressed copies are deleted only after the server
                        // reports success. When no local images
                        // were chosen, pathList is still the empty list from afterView, and this
                        // loop does nothing.
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        // A null path is skipped, and a path whose file is already gone is left
                        // alone.
                        for (int i = 0; i < pathList.size(); i++) {
                            // 如果路为空就不需要删除
                            if (pathList.get(i) != null) {
                                File deleteFile = new File(pathList.get(i) );
                                if (deleteFile.exists()) {
                                    deleteFile.delete();
                                }
                            }
                        }

                        // Result code 119 reaches the starting activity's onActivityResult, and
                        // finish closes this screen.
                        getActivity().setResult(119);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (result.needToast()) {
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
     * Same zip-and-upload sequence as createCommentUploadImage, but it merges the new URL with the
     * kept network URLs and updates the existing comment.
     */
    public void updateCommentUploadImage(final String commentCode, final int grade, final String wordcontent) {
        dialog.show();
        // A zip left from an earlier attempt is deleted first, so the archive is always built
        // from the current selection.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        if (zipFile.length() <= 0) {
            if (pathList != null) {
                if (pathList.size() > 0) {
                    List<File> listFiles = new ArrayList<>();
                    for (String p : pathList) {
                        listFiles.add(new File(p));
                    }
                    try {
                        ZipUtil.zipFiles(listFiles, zipFile);
                        if (zipFile.length() < (1024 * 1024 * 20)) {
                            // 记录压缩好的文件路径
                            zipFilePath = zipFile.getPath();
                        } else {
                            dialog.dismiss();
                            toastInfo("您选择的文件过大请适当的删除某些图片");
                            return;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        toastInfo("图片压缩失败");
                        return;
                    }
                }
            }
        }
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "zip", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
        fileUpload.upload(getActivity(), zipFile, true, new FileUpload.FileUploadListener() {
            @Override
            public void success(String url) {
                if (url != null) {
                    String imageUrl = url;
                    // Appends the uploaded URL to the kept ones. With netImageUrl "A,C" and an
                    // upload returning "Z" the result is "A,C,Z"; an empty netImageUrl gives just
                    // "Z".
                    netImageUrl = TextUtils.isEmpty(netImageUrl) ? imageUrl : netImageUrl + "," + imageUrl;
                    if (netImageUrl.endsWith(",") && netImageUrl.length() >= 1) {
                        netImageUrl = netImageUrl.substring(0, netImageUrl.length() - 1);
                    }
                    updateComment(commentCode, grade, wordcontent, netImageUrl);
                } else {
                    dialog.dismiss();
                    toastInfo("上传图片异常！");
                }
            }
        });
    }

    /**
     * 修改评价
     *
     * @param commentCode 评价主键
     * @param grade       评分
     * @param wordcontent 文字评论
     */
    public void updateComment(final String commentCode, final int grade, final String wordcontent, final String imageUrl) {
        // Sends "comment.update" with the comment key, grade, text and image string; unlike create
        // it carries no target or order code.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;

        RopStringRequest updateRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener4(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                UpdateCommentCondition condition = new UpdateCommentCondition();

                condition.commentcode = commentCode;
                condition.grade = grade;
                condition.wordcontent = wordcontent;
                condition.images = imageUrl;
                condition.session = getUserInfo().sessionID;

                Map<String, String> sourceParams = getSysParams("comment.update", "1.0", HttpTool.APP_CODE);

                Map<String, String> conditionMap = condition.getValueMap(condition);
                sourceParams.putAll(conditionMap);
                sign(sourceParams, HttpTool.APP_SECRET);
                return sourceParams;
            }
        };
        queue.add(updateRequest);
    }

    /**
     * Request body for "comment.update"; images holds every URL to keep, separated by commas.
     */
    public class UpdateCommentCondition extends BaseRequestCondition {
        /**
         * 评价主键
         */
        public String commentcode;
        /**
         * 评价分数
         */
        public int grade;
        /**
         * 文字评价
         */
        public String wordcontent;
        /**
         * 图片，逗号相隔
         */
        public String images;
    }

    /**
     * Carries one edit flag, set through the constructor.
     */
    public class TitleEvent {
        public boolean isEdit;

        public TitleEvent(boolean b) {
            this.isEdit = b;
        }
    }
}
