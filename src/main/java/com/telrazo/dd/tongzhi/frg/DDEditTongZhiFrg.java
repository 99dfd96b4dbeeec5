/*
 * Screen for composing and sending a notice with a title, a body limited to 1200 characters, an
 * optional link taken from pasted text, an optional phone number, chosen recipients and up to nine
 * images shown as tiles in a FlowLayout. Images come from a popup whose choice arrives as an Otto
 * event and starts a camera or album activity; the results go through showImage and addEmptyImage.
 * Sending validates the fields, then proessImage builds upload paths on a background thread and
 * posts sendImage to the main looper. sendImage zips the files, fills the shared SendTongZhiParm
 * and passes it to MessageSendHelper. The list urls, the counter index and each tile's Tag must
 * stay in step: image i in urls is child i of imageFlow, followed by an "add" tile while there are
 * fewer than nine children.
 */
package com.telrazo.dd.tongzhi.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.event.BackEvent;
import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.dd.main.activity.DDSelectSijiActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.ImageSource;
import com.telrazo.ixlebex.bean.SendTongZhiParm;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.group.frg.MessageSendHelper;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

/**
 * 编辑页面
 * <p/>
 */
@EFragment(R.layout.dd_frg_edit_tongzhi)
public class DDEditTongZhiFrg extends BaseFragment {
    @ViewById(R.id.tongzhiTitle)
    EditText tongzhiTitle;
    @ViewById(R.id.xianzhiTV)
    TextView xianzhiTV;
    @ViewById(R.id.neirongET)
    EditText neirongET;
    @ViewById(R.id.xianzhiTV2)
    TextView xianzhiTV2;
    @ViewById(R.id.selectsijiTV)
    TextView selectsijiTV;

    @ViewById(R.id.phoneED)
    EditText phoneED;

    @ViewById(R.id.linkIMG)
    View linkIMG;
    @ViewById(R.id.delLinkIMG)
    View delLinkIMG;

    /**
     * Request object shared by all steps: afterview creates it with isToAllUser true, recipient
     * results in onActivityResult update it, and sendImage fills in the remaining fields just
     * before sending.
     */
    SendTongZhiParm parm;
    /**
     * Number of image tiles added so far. showImage stores the current value in the new tile's Tag
     * and then increments it; the delete badge decrements it.
     */
    int index = 0;
    @ViewById(R.id.imageLayout)
    FlowLayout imageFlow;
    /**
     * Images currently shown, in tile order; a tile's Tag index is its position in this list.
     */
    private List<ImageSource> urls;
    /**
     * Recipient lists returned by the selection activity; selectSiji sends them back to
     * DDSelectSijiActivity the next time it opens, and each may still be null.
     */
    private List<String> userCodes, rosterCodes, cmycodeList_fromsend, groupRosterCodeList;
    /**
     * Set by the body input filter when the inserted text starts with "http". It is null until
     * then and deleteLink sets it to "". Whether it is empty decides both the validation in send
     * and the content in sendImage.
     */
    private String linkString;
    private File zipFile;

    /**
     * The path is computed once per fragment instance from the external storage directory and the
     * creation time in milliseconds, so every send from this instance writes the same zip file.
     */
    private final String zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
    List<String> uploadPathList;
    /**
     * One third of the flow width, set by calculateImageWidthEvent; it stays 0 until that event
     * arrives, so tiles built earlier get zero-sized layout params.
     */
    private int imageWidth;
    private PopupWindow photoPop;
    LoadingDialog dialog;

    /**
     * msg.what 0 is success: the activity finishes with result code 110 and an isRefresh extra,
     * but only while the fragment is still attached. Any other value only shows a failure toast.
     * The loading dialog is dismissed in both cases.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            if (msg.what == 0) {
                if (getActivity() != null && !isDetached()) {
                    toastInfo("成功");
                    Intent intent = new Intent();
                    intent.putExtra("isRefresh", true);
                    getActivity().setResult(110, intent);
                    getActivity().finish();
                }
            } else {
                toastInfo("失败");
            }
        }
    };

    public static DDEditTongZhiFrg build() {
        return new DDEditTongZhiFrg_();
    }

    /**
     * Runs after view injection. It sets the defaults used by send and sendImage: sending to all
     * users, a non-cancelable loading dialog, an empty image list and the zip target file.
     */
    @AfterViews
    void afterview() {
        parm = new SendTongZhiParm();
        parm.isToAllUser = true;
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("处理中.....");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        urls = new ArrayList<>();
        zipFile = new File(zipFilePath);
        // Twelve characters is the longest phone length that send accepts.
        phoneED.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        tongzhiTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only displays the title length against 20; nothing in this watcher
                // shortens the title.
                xianzhiTV.setText(tongzhiTitle.getText().toString().length() + "/20");
            }
        });

        neirongET.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String contentAdd = source.toString();
                if (contentAdd.startsWith("http")) {
                    source = "";
                    linkString = contentAdd;
                    linkIMG.setVisibility(View.VISIBLE);
                    toastInfo("系统检测到一个链接");
                }
                return source;
            }
        }});
        neirongET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the body back to its first 1200 characters. setText fires this watcher
                // again, but the second pass sees exactly 1200 characters and does not truncate
                // again. setSelection moves the cursor to the end of the shortened text.
                if (neirongET.getText().toString().length() > 1200) {
                    String text = neirongET.getText().toString().substring(0, 1200);
                    neirongET.setText(text);
                    neirongET.setSelection(text.length());
                    toastInfo("字数已达上限");
                }
                xianzhiTV2.setText(neirongET.getText().toString().length() + "/1200");
            }
        });
    }


    /**
     * Sets linkString to "" rather than null. send and sendImage check it with TextUtils.isEmpty,
     * so after this the notice is treated as having no link.
     */
    @Click(R.id.delLinkIMG)
    public void deleteLink() {
        linkIMG.setVisibility(View.GONE);
        delLinkIMG.setVisibility(View.GONE);
        linkString = "";
    }

    /**
     * 点击链接
     */
    @Click(R.id.linkIMG)
    void linkClick() {
        // Opens the link in WebActivity whenever linkString is non-null.
        if (linkString != null) {
            Intent intent = WebActivity.intentBuilder(getActivity());
            intent.putExtra("url", linkString);
            intent.putExtra("title", "链接");
            startActivity(intent);
        }
    }

    /**
     * 长按链接
     */
    @LongClick(R.id.linkIMG)
    void linkLongClick() {
        // A long press on the link icon reveals the button that removes the link.
        if (linkString != null) {
            delLinkIMG.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送
     */
    @Click(R.id.send)
    void send() {
        // The keyboard is closed before validation so that toasts and the dialog are not hidden
        // behind it.
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        // Without a link, both the title and the body are required. With a link, only the title is
        // required, because sendImage supplies placeholder content when the body is empty.
        if (TextUtils.isEmpty(linkString)) {  // 没有链接
            if (neirongET.getText().toString().trim().equals("") || tongzhiTitle.getText().toString().trim().equals("")) {
                toastInfo("请填写必填内容!");
                return;
            }
        } else {
            if (tongzhiTitle.getText().toString().trim().equals("")) {
                toastInfo("请填写通知标题!");
                return;
            }
        }

        String phone = phoneED.getText().toString().trim();
        // Accepts a phone of 0, 11 or 12 characters that is made only of digits. An empty field
        // passes, while a 10-digit entry or one containing a dash is rejected.
        if ((phone.length() == 11 || phone.length() == 12 || phone.length() == 0) && isNumeric(phone)) {
            dialog.show();
            // The dialog stays visible while proessImage runs in the background. sendImage, the
            // handler or the result subscriber dismisses it.
            proessImage(urls);
        } else {
            toastInfo("电话号码格式不对!");
        }
    }

    /**
     * The pattern must match the whole string, so any space, sign or letter makes the result
     * false. A string with no characters matches the star and returns true.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 点击选择司机
     */
    @Click(R.id.selectsiji)
    void selectSiji() {
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        // Passes the current selections, which may be null, to the selection screen. isToAll is
        // derived from whether the label still shows the all-drivers text that the 305 branch
        // sets.
        Intent intent = DDSelectSijiActivity.intentBuilder(getActivity());
        intent.putStringArrayListExtra("usercodeList_fromsend", (ArrayList<String>) userCodes);
        intent.putStringArrayListExtra("rosterCodeList", (ArrayList<String>) rosterCodes);
        intent.putStringArrayListExtra("cmycodeList_fromsend", (ArrayList<String>) cmycodeList_fromsend);
        intent.putStringArrayListExtra("groupRosterCodeList", (ArrayList<String>) groupRosterCodeList);
        if (selectsijiTV.getText().toString().trim().equals("车队中的所有司机")) {
            intent.putExtra("isToAll", true);
        } else {
            intent.putExtra("isToAll", false);
        }
        // The request code 314 is matched in onActivityResult with result code 303 or 305.
        startActivityForResult(intent, 314);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the keyboard and the image-source popup first, whichever result arrives.
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        if (requestCode == 110 && resultCode == 110) {
            // 从相册返回
            if (data != null) {
                List<String> urlList = data.getStringArrayListExtra("pathList");
                // Removes the trailing add tile before appending the album images, then re-adds
                // it. For example, 2 images plus the add tile make 3 children; removing the tile
                // leaves 2, three album images make 5, and addEmptyImage brings the count to 6.
                if (imageFlow.getChildCount() >= 1) {
                    imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
                }
                for (int i = 0; i < urlList.size(); i++) {
                    String url = urlList.get(i);
                    if (url != null && !url.equals("")) {
                        ImageSource imageSource = new ImageSource();
                        imageSource.path = url;
                        imageSource.isAlbum = true;
                        showImage(imageSource);
                    }
                }
                addEmptyImage();
            }
        }

        if (requestCode == 111) {
            //  从拍照返回
            if (data != null) {
                // The camera result replaces the add tile in the same way as the album result, but
                // for a single path read from the url extra.
                if (imageFlow.getChildCount() > 0) {
                    imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
                }
                ImageSource imageSource = new ImageSource();
                String url = data.getStringExtra("url");
                imageSource.path = url;
                imageSource.isAlbum = false;
                showImage(imageSource);
                addEmptyImage();
            }
        }
        if (requestCode == 314 && resultCode == 303) {
            if (data != null) {
                userCodes = data.getStringArrayListExtra("userCodeList");
                rosterCodes = data.getStringArrayListExtra("rosterCodeList");
                if (userCodes != null) {
                    // ArrayList.toString gives "[a, b]"; removing the brackets and spaces turns it
                    // into "a,b" for the request. Each field is overwritten only when its list
                    // arrived non-null, so earlier values otherwise remain.
                    parm.userCodes = userCodes.toString().replace("[", "").replace("]", "").replace(" ", "");
                }
                if (rosterCodes != null) {
                    parm.groupRosters = rosterCodes.toString().replace("[", "").replace("]", "").replace(" ", "");
                }
                // Both flags default to false when the selection screen does not send them.
                parm.isToAllUser = data.getBooleanExtra("isToAll", false);
                parm.isToAllGroup = data.getBooleanExtra("isToAllGroup", false);
                cmycodeList_fromsend = data.getStringArrayListExtra("groupHolderCodes");
                groupRosterCodeList = data.getStringArrayListExtra("group2GroupRosters");

                if (cmycodeList_fromsend != null) {
                    parm.groupHolderCodes = cmycodeList_fromsend.toString().replace("[", "").replace("]", "").replace(" ", "");
                }
                if (groupRosterCodeList != null) {
                    parm.group2GroupRosters = groupRosterCodeList.toString().replace("[", "").replace("]", "").replace(" ", "");
                }
                String descripte = data.getStringExtra("descripte");
                if (!TextUtils.isEmpty(descripte)) {
                    selectsijiTV.setText(descripte);
                }
            }
        }
        // Result 305 selects individual users only. It clears rosterCodes, turns off send-to-all
        // and sets the label from the counts; for example, 3 users give the "3 drivers" text, and
        // an empty list gives the all-drivers text.
        if (requestCode == 314 && resultCode == 305) {
            if (data != null) {
                userCodes = data.getStringArrayListExtra("userCodeList");
                rosterCodes = null;
                parm.userCodes = userCodes.toString().replace("[", "").replace("]", "").replace(" ", "");
                parm.isToAllUser = false;
                int groupSize = 0, userSize = 0;
                if (userCodes != null) {
                    userSize = userCodes.size();
                }
                if (groupSize != 0 && userSize != 0) {
                    selectsijiTV.setText("已选择" + groupSize + "个车组 " + userSize + "个司机");
                }
                if (groupSize != 0 && userSize == 0) {
                    selectsijiTV.setText("已选择" + groupSize + "个车组 ");
                }
                if (groupSize == 0 && userSize != 0) {
                    selectsijiTV.setText("已选择" + userSize + "个司机 ");
                }
                if (groupSize == 0 && userSize == 0) {
                    selectsijiTV.setText("车队中的所有司机");
                }
            }
        }
    }

    /**
     * 点击内容
     */
    @Click(R.id.neirong)
    void neirong() {
        // Tapping the body area focuses the field and puts the cursor after its last character.
        neirongET.requestFocus();
        neirongET.setSelection(neirongET.length());
    }

    /**
     * Adds the trailing add tile only while there are fewer than nine children. The tile has no
     * Tag, which is how the delete logic and backEvent tell it apart from image tiles. The image
     * is 10dp smaller than its cell and centered in it.
     */
    public void addEmptyImage() {
        if (imageFlow.getChildCount() < 9) {
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
            RelativeLayout layout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            final ImageView image = new ImageView(getActivity());
            image.setImageResource(R.drawable.add_image);
            image.setLayoutParams(params2);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示弹框
                    photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);  //调用弹框
                    // The window is dimmed to half opacity while the popup is open, and the
                    // dismiss listener restores full opacity.
                    backgroundAlpha(0.5f);   //背景变暗
                    photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);   //背景回复
                        }
                    });
                    // 设置背景
                    ColorDrawable dw = new ColorDrawable(0);
                    photoPop.setBackgroundDrawable(dw);
                    photoPop.setFocusable(true);
                    photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    // Shows the popup centered in the window that contains the tapped tile.
                    // PublishThemePop reports the user's choice through popOprateEvent.
                    photoPop.showAtLocation(image, Gravity.CENTER, 0, 0);
                    if (softKeyIsOpen()) {
                        closeSoftKey();
                    }
                }
            });
            layout.addView(image);
            imageFlow.addView(layout, params);
        }
    }

    // 背景变暗
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the opacity of the whole activity window: 0.5 dims it and 1 restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Subscribe
    public void calculateImageWidthEvent(CalculateImageWidthEvent event) {
        // Each cell is one third of the flow width; for example, a 900px flow gives 300px cells
        // holding images of 300px minus 10dp. The add tile is added only when there is no tile
        // beyond the images, so repeated events do not create duplicates.
        imageWidth = imageFlow.getWidth() / 3;
        if (imageFlow.getChildCount() <= urls.size()) {
            addEmptyImage();
        }
    }

    @Subscribe
    public void backEvent(BackEvent event) {
        // count collects image tiles that have no delete badge. hasAdd is true when there is a
        // trailing add tile, which the loop then skips.
        int count = 0;  // 数量
        boolean hasAdd = false;
        if (urls.size() < imageFlow.getChildCount()) {
            hasAdd = true;
        }
        for (int i = 0; i < imageFlow.getChildCount(); ++i) {
            if (hasAdd && i == imageFlow.getChildCount() - 1) {
                continue;
            }
            RelativeLayout layout = (RelativeLayout) imageFlow.getChildAt(i);
            // Child 1 of a tile is the delete badge added by the long-press handler; removing it
            // returns the tile to normal.
            if (layout.getChildCount() > 1) {
                layout.removeViewAt(1);
            } else {
                count++;
            }
        }
        // A back press first hides the link delete button. Otherwise it finishes only when no tile
        // had a badge: with 2 badged images, the first back press removes the badges (count 0 of
        // 2), and the second press finishes.
        if (delLinkIMG.getVisibility() == View.VISIBLE) {
            delLinkIMG.setVisibility(View.GONE);
        } else {
            if (count == urls.size()) {
                getActivity().finish();
            }
        }
    }


    /**
     * 成功还这里
     *
     * @param event
     */
    @Subscribe
    public void result(Result event) {
        // Dismisses the loading dialog if it is showing. Only status 0 closes the screen, with
        // result code 312; any other status leaves the user on the editor.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        if (event.resultStatus == 0) {
            getActivity().setResult(312);
            getActivity().finish();
        }
    }

    /**
     * 点击弹框按钮事件
     *
     * @param event
     */
    @Subscribe
    public void popOprateEvent(PublishThemePop.PopOprateEvent event) {

        if (event.type == 1) {  // 拍照
            // The camera is refused once 9 images are present, because a size above 8 means the
            // grid is full.
            if (urls != null && urls.size() > 8) {
                toastInfo("您选择的图片已超过上限");
            } else {
                Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
                startActivityForResult(intent, 111);
            }

        } else if (event.type == 2) {  // 相册
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            // The album screen receives the current image count instead of a limit check here.
            intent.putExtra("imageCount", urls.size());
            startActivityForResult(intent, 110);
        } else {  // 取消
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }


    @Background
    public void proessImage(final List<ImageSource> imageSourceList) {
        // Album images are passed through BitmapUtil.getNewFile with their position, and the
        // returned path is uploaded; camera paths are used as they are. The order matches urls.
        // The result is posted to the main looper because sendImage reads the EditTexts and shows
        // toasts.
        uploadPathList = new ArrayList<>();
        for (int i = 0; i < imageSourceList.size(); ++i) {
            if (imageSourceList.get(i).isAlbum) {
                String newpath = BitmapUtil.getNewFile(getActivity(), imageSourceList.get(i).path, i);
                uploadPathList.add(newpath);
            } else {
                uploadPathList.add(imageSourceList.get(i).path);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sendImage();
            }
        });
    }

    public void showImage(ImageSource imageSource) {
        String url = imageSource.path;
        File file = new File(url);
        // A path with no file behind it is ignored, so urls and the image tiles grow only
        // together.
        if (file.exists()) {
            urls.add(imageSource);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
            final RelativeLayout layout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            final ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the file through the BaseVolley SD loader, scaled to the image's size of the
            // cell minus 10dp.
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, image, imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
            final Tag tag = new Tag(index);
            layout.setTag(tag);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the viewer list from urls at click time and opens it at this tile's
                    // current Tag index. Because the Tag is read at click time, the position stays
                    // correct after earlier tiles are deleted.
                    List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
                    for (int i = 0; i < urls.size(); ++i) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.isLocal = true;
                        imageBean.path = urls.get(i).path;
                        imageBean.index = i;
                        imageBeanList.add(imageBean);
                    }
                    Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                    intent.putParcelableArrayListExtra("imageBean", (ArrayList<ImageBean>) imageBeanList);
                    intent.putExtra("index", ((Tag) layout.getTag()).index);
                    startActivity(intent);
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Any long press puts a delete badge on every image tile that lacks one. count
                    // leaves out the trailing add tile when it exists.
                    int count;
                    if (imageFlow.getChildCount() > 0) {
                        if (urls.size() < imageFlow.getChildCount()) {
                            count = urls.size();
                        } else {
                            count = imageFlow.getChildCount();
                        }
                        for (int i = 0; i < count; ++i) {
                            final RelativeLayout childeLayout = (RelativeLayout) imageFlow.getChildAt(i);
                            if (childeLayout.getChildCount() <= 1) {
                                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                final ImageView imageView = new ImageView(getActivity());
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // tag is this tile's position in urls. Every later image
                                        // tile's Tag is shifted down by one. When 9 images fill
                                        // the grid there is no add tile, so the shift runs to the
                                        // last child; otherwise it stops before the add tile. For
                                        // example, with 4 images plus the add tile, deleting tag 1
                                        // renumbers tags 2 and 3 to 1 and 2.
                                        int tag = ((Tag) childeLayout.getTag()).index;
                                        if (urls.size() >= 9) {
                                            if (imageFlow.getChildCount() >= tag + 2) {
                                                if (tag <= 8) {
                                                    for (int i = tag + 1; i < imageFlow.getChildCount(); ++i) {
                                                        Tag tags = new Tag(((Tag) imageFlow.getChildAt(i).getTag()).index - 1);
                                                        imageFlow.getChildAt(i).setTag(tags);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (imageFlow.getChildCount() > tag + 2) {
                                                if (tag <= 8) {
                                                    for (int i = tag + 1; i < imageFlow.getChildCount() - 1; ++i) {
                                                        Tag tags = new Tag(((Tag) imageFlow.getChildAt(i).getTag()).index - 1);
                                                        imageFlow.getChildAt(i).setTag(tags);
                                                    }
                                                }
                                            }
                                        }
                                        // This is the int overload of remove, so it removes by
                                        // position, not by object.
                                        urls.remove(tag);
                                        index--;
                                        imageFlow.removeView(childeLayout);
                                        // Restores the add tile when the removal leaves none; for
                                        // example, deleting one of nine leaves 8 children for 8
                                        // images, so a tile is added.
                                        if (imageFlow.getChildCount() <= urls.size()) {
                                            addEmptyImage();
                                        }
                                    }
                                });
                                imageView.setImageResource(R.drawable.liuyan_delete);
                                imageView.setLayoutParams(param);
                                childeLayout.addView(imageView);
                            }
                        }
                    }
                    return true;
                }
            });
            image.setLayoutParams(params2);
            layout.setLayoutParams(params);
            layout.addView(image);
            imageFlow.addView(layout);
            index++;
        }
    }

    /**
     * Holds a tile's current position in urls; the delete handler keeps it in step as tiles are
     * removed.
     */
    public class Tag {
        public int index;

        public Tag(int index) {
            this.index = index;
        }
    }


    public void sendImage() {
        List<File> listFiles = new ArrayList<>();
        for (String p : uploadPathList) {
            listFiles.add(new File(p));
        }
        try {
            // Compresses every prepared image into the single zip file. Archives of 20 MiB or more
            // ((10*2)*1024*1024 = 20,971,520 bytes) stop the send so the user can remove images.
            ZipUtil.zipFiles(listFiles, zipFile);
            if (zipFile.length() >= (10 * 2) * 1024 * 1024) {
                toastInfo("您选择的文件过大请适当的删除某些图片");
                dialog.dismiss();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (urls != null && !urls.isEmpty()) {
                dialog.dismiss();
                toastInfo("失败");
                return;
            }
        }
        String path = zipFile.getAbsolutePath();
        if (urls != null && !urls.isEmpty()) {
            parm.path = path;
        } else {
            parm.path = null;
        }
        parm.title = tongzhiTitle.getText().toString().trim();

        String neirong = neirongET.getText().toString().trim();
        // With a link and an empty body, the content becomes the fixed link placeholder, so the
        // request is never sent with empty content.
        if (TextUtils.isEmpty(linkString)) {  //没有链接
            parm.content = neirongET.getText().toString().trim();
        } else {
            if (TextUtils.isEmpty(neirong)) {
                parm.content = "链接";
            } else {
                parm.content = neirongET.getText().toString().trim();
            }
        }

        parm.phone = phoneED.getText().toString().trim();
        parm.linkUrl = linkString;
        // Hands the completed parm, together with the current user's info, to MessageSendHelper
        // for sending.
        new MessageSendHelper(getActivity(), getUserInfo()).sendTongZhiMessage(parm);
    }
}
