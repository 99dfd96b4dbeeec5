/*
 * Lets the user compose a notification (title, body, optional link, phone number and up to nine
 * pictures) and send it to recipients picked in a separate selection screen. Recipient code lists
 * come first from the host activity's intent and later from the selection screen's result. Each
 * list is flattened into a comma-separated string on the shared SendTongZhiParm. Pictures are
 * tracked both in the urls list and as cells in a FlowLayout, and the tag of each cell equals its
 * position in urls. Tapping the title button validates the input, then prepares image files on a
 * background thread, then zips them on the main thread and hands parm to MessageSendHelper.
 */
package com.telrazo.dd.tongzhi.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.event.BackEvent;
import com.telrazo.dd.main.activity.DDSelectSijiActivity;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.SendTongZhiParm;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.group.frg.MessageSendHelper;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.frg_send_tongzhi_new)
public class SendTongZhiNewFrg extends BaseFragment {


    public static SendTongZhiNewFrg build() {
        return new SendTongZhiNewFrg_();

    }

    /**
     * Trimmed link text, captured in sendEvent after validation and read again in sendImage, so
     * sendImage relies on sendEvent having run first.
     */
    private String linkString;

    public class Tag {
        public int index;

        public Tag(int index) {
            this.index = index;
        }
    }


    @ViewById(R.id.selectText)
    TextView selectText;
    @ViewById(R.id.countText)
    TextView countText;
    @ViewById(R.id.imageLayout)
    FlowLayout imageFlow;
    @ViewById(R.id.neirongET)
    EditText neirongET;
    @ViewById(R.id.tongzhiTitle)
    EditText tongzhiTitle;
    @ViewById(R.id.link)
    EditText linkEdit;
    @ViewById(R.id.phoneED)
    EditText phoneED;
    /**
     * These recipient lists are sent back to the selection screen so it can show the earlier
     * picks, and they are replaced whenever that screen returns a result.
     */
    private List<String> rosterCodes;

    private List<String> userCodes;
    private List<String> cmycodeList_fromsend;
    private List<String> groupRosterCodeList;


    /**
     * Side length in pixels of each square picture cell, computed once in afterview.
     */
    private int imageWidth;
    private PopupWindow photoPop;
    /**
     * Picture beans in display order; showImage and the delete button keep each image cell's tag
     * equal to its index here.
     */
    private List<ImageBean> urls;

    private File zipFile;
    /**
     * Next tag to give a new image cell; it is incremented per added picture and decremented per
     * deletion, so it follows urls.size().
     */
    int index = 0;

    /**
     * The timestamp is fixed when the fragment is created, so repeated sends from the same
     * fragment write to the same zip path.
     */
    private final String zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
    LoadingDialog dialog;
    /**
     * Dismisses the loading dialog, then on what == 0 reports success, returns result code 110
     * with isRefresh=true and finishes; the null/detached check avoids using a missing activity.
     */
    private Handler handler = new Handler() {
@Override
    public void handleMessage(Message msg) {
dialog.dismiss();
        if (msg.what == 0) {
            if (getActivity() == null || isDetached()) {

            } else {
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


    @AfterViews
    void afterview() {
        // Four cells per row: the screen width minus DimenTool's conversion of 20, divided by 4;
        // e.g. a 1080 px screen with a 60 px margin gives (1080 - 60) / 4 = 255 px cells.
        imageWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 20)) / 4;
        parm = new SendTongZhiParm();
        userCodes = getActivity().getIntent().getStringArrayListExtra("userCodeList");
        rosterCodes = getActivity().getIntent().getStringArrayListExtra("rosterCodeList");
        if (userCodes != null) {

            // List.toString() gives "[u1, u2]"; removing the brackets and spaces leaves "u1,u2",
            // and an empty list becomes "".
            parm.userCodes = userCodes.toString().replace("[", "").replace("]", "").replace(" ", "");
        }
        if (rosterCodes != null) {
            parm.groupRosters = rosterCodes.toString().replace("[", "").replace("]", "").replace(" ", "");
        }
        // A missing extra counts as false for both "send to all" flags.
        parm.isToAllUser = getActivity().getIntent().getBooleanExtra("isToAll", false);
        parm.isToAllGroup = getActivity().getIntent().getBooleanExtra("isToAllGroup", false);
        cmycodeList_fromsend = getActivity().getIntent().getStringArrayListExtra("groupHolderCodes");
        groupRosterCodeList = getActivity().getIntent().getStringArrayListExtra("group2GroupRosters");
        if (cmycodeList_fromsend != null) {
            parm.groupHolderCodes = cmycodeList_fromsend.toString().replace("[", "").replace("]", "").replace(" ", "");
        }
        if (groupRosterCodeList != null) {
            parm.group2GroupRosters = groupRosterCodeList.toString().replace("[", "").replace("]", "").replace(" ", "");
        }
        String descripte = getActivity().getIntent().getStringExtra("descripte");
        if (!TextUtils.isEmpty(descripte)) {
            selectText.setText(descripte);
        }
        neirongET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past 1200 characters the text is cut back to the first 1200 and the cursor is
                // moved to the end; setText fires this watcher again, but the length is then 1200,
                // so it does not loop.
                if (neirongET.getText().toString().length() > 1200) {
                    String text = neirongET.getText().toString().substring(0, 1200);
                    neirongET.setText(text);
                    neirongET.setSelection(text.length());
                    toastInfo("字数已达上限");

                }
                // The counter is refreshed after every edit, including the truncation above.
                countText.setText(neirongET.getText().toString().length() + "/1200");

            }
        });


        // The dialog cannot be cancelled by the user, so it stays up until the code dismisses it,
        // either in sendImage's error paths, in the handler or in the result subscriber.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("处理中.....");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        urls = new ArrayList<>();
        zipFile = new File(zipFilePath);

        //设置为12位的过滤器
        phoneED.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // Places the initial "add picture" cell, which is kept as the last child of the flow.
        addEmptyImage();
    }

    /**
     * Closes the keyboard, then opens the recipient picker with the current selections; request
     * code 314 is matched in onActivityResult together with result code 303.
     */
    @Click(R.id.selectText)
    void selectSiji() {
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        Intent intent = DDSelectSijiActivity.intentBuilder(getActivity());
        intent.putStringArrayListExtra("usercodeList_fromsend", (ArrayList<String>) userCodes);
        intent.putStringArrayListExtra("rosterCodeList", (ArrayList<String>) rosterCodes);
        intent.putStringArrayListExtra("cmycodeList_fromsend", (ArrayList<String>) cmycodeList_fromsend);
        intent.putStringArrayListExtra("groupRosterCodeList", (ArrayList<String>) groupRosterCodeList);
        startActivityForResult(intent, 314);

    }

    /**
     * The keyboard and the photo popup are closed before any result is handled, whatever the
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        // Album result: the trailing add cell is removed first, so the new pictures are appended
        // after the existing ones, and then it is added back to stay last. An add cell exists only
        // while there are fewer than nine pictures, so the removed child is always that cell.
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> urlList = data.getStringArrayListExtra("pathList");
            if (imageFlow.getChildCount() >= 1) {
                imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
            }
            for (int i = 0; i < urlList.size(); i++) {
                String url = urlList.get(i);
                // Null or empty paths from the album are skipped.
                if (url != null && !url.equals("")) {
                    ImageBean imageSource = new ImageBean();
                    imageSource.path = url;
                    imageSource.isLocal = true;
                    showImage(imageSource);
                }
            }
            addEmptyImage();

        }

        // Camera result: accepted whatever the result code, as long as data is present, and
        // handled with the same remove-add-cell, append, re-add sequence.
        if (requestCode == 111 && data != null) {
            if (imageFlow.getChildCount() >= 1) {
                imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
            }
            ImageBean imageSource = new ImageBean();
            String url = data.getStringExtra("url");
            imageSource.path = url;
            imageSource.isLocal = true;
            showImage(imageSource);
            addEmptyImage();
        }


        // New selection from the picker. When a returned list is null, the matching parm string
        // keeps its earlier value, while the field itself becomes null.
        if (requestCode == 314 && resultCode == 303 && data != null) {
            userCodes = data.getStringArrayListExtra("userCodeList");
            rosterCodes = data.getStringArrayListExtra("rosterCodeList");
            if (userCodes != null) {
                parm.userCodes = userCodes.toString().replace("[", "").replace("]", "").replace(" ", "");
            }
            if (rosterCodes != null) {
                parm.groupRosters = rosterCodes.toString().replace("[", "").replace("]", "").replace(" ", "");
            }
            parm.isToAllUser = data.getBooleanExtra("isToAll", false);
            parm.isToAllGroup = data.getBooleanExtra("isToAllGroup",false);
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
                selectText.setText(descripte);
            }
        }
    }

    /**
     * Adds the add-picture cell only while the flow has fewer than nine children. With nine
     * pictures there is therefore no add cell. Its inner square is centred and 10 units smaller
     * than the cell.
     */
    public void addEmptyImage() {
        if (imageFlow.getChildCount() < 9) {
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
            final RelativeLayout layout = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            final LinearLayout addImageLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.add_image_default, null);
            addImageLayout.setLayoutParams(params2);
            addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (softKeyIsOpen()) {
                        closeSoftKey();
                    }
                    // The popup is built on the first tap and reused afterwards. Each showing dims
                    // the window to 0.5, and dismissing it restores full opacity.
                    if (photoPop == null) {
                        photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams.MATCH_PARENT);
                        backgroundAlpha(0.5f);
                        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                        // A transparent ColorDrawable gives the focusable popup a background
                        // without a visible colour.
                        ColorDrawable dw = new ColorDrawable(0);
                        photoPop.setBackgroundDrawable(dw);
                        photoPop.setFocusable(true);
                        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                        photoPop.showAtLocation(addImageLayout, Gravity.CENTER, 0, 0);
                    } else {
                        backgroundAlpha(0.5f);
                        photoPop.showAtLocation(addImageLayout, Gravity.CENTER, 0, 0);
                    }


                }
            });
            layout.addView(addImageLayout);

            imageFlow.addView(layout, imageFlow.getChildCount(), params);

        }

    }

    /**
     * Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque),
     * which the photo popup uses as its dimming effect.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Subscribe
    public void backEvent(BackEvent event) {
    }

    /**
     * Otto result event: it always closes the dialog; only status 0 sets result 312 and finishes
     * the activity.
     */
    @Subscribe
    public void result(Result event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (event.resultStatus == 0) {
            getActivity().setResult(312);
            getActivity().finish();
        }
    }


    @Subscribe
    public void popOprateEvent(PublishThemePop.PopOprateEvent event) {
        // Type 1 is the camera, refused once nine or more pictures are held. Type 2 is the album,
        // which is told the current count through imageCount. Any other type just closes the
        // popup.
        if (event.type == 1) {
            if (urls != null && urls.size() > 8) {
                toastInfo("您选择的图片已超过上限");
            } else {
                Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
                startActivityForResult(intent, 111);
            }
        } else if (event.type == 2) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("imageCount", urls.size());
            startActivityForResult(intent, 110);
        } else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }
    /**
     * Filled with recipients in afterview, updated by picker results and completed with content in
     * sendImage.
     */
    SendTongZhiParm parm;

    @Subscribe
    public void sendEvent(TitleFragment.TitleButton btn) {
        // The analytics event is recorded before validation, so it counts every tap, including
        // rejected ones.
        MobclickAgent.onEventValue(getActivity(), "04040101", null,
                1);
        String title=  tongzhiTitle.getText().toString().trim();
        // Checks run in order and the first failure returns with a toast. The trimmed title must
        // hold 1 to 30 characters, the body must not be blank, and a non-empty link must match
        // Patterns.WEB_URL. Only then is the dialog shown and processing started.
        if(title.equals("")){
            toastInfo("标题不能为空!");
            return;
        }
        if(title.length()>30){
            toastInfo("标题长度不能超过30字!");
            return;
        }
        if (neirongET.getText().toString().trim().equals("")) {
            toastInfo("内容不能为空!");
            return;
        }
        linkString=linkEdit.getText().toString().trim();
        if(!linkString.equals("")&&!Patterns.WEB_URL.matcher(linkString).matches()){
            ToastUtl.showToast("链接格式有误", getActivity(), Toast.LENGTH_SHORT);
            return;
        }
        dialog.show();
        proessImage(urls);
    }
    /**
     * Written by proessImage on a background thread and read by sendImage after it is posted to
     * the main thread.
     */
    List<String> uploadPathList;

    @Background
    public void proessImage(List<ImageBean> imageSourceList) {
        uploadPathList = new ArrayList<>();
        for (int i = 0; i < imageSourceList.size(); i++) {
            if (imageSourceList.get(i).isLocal) {
                String newpath = BitmapUtil.getNewFile(getActivity(), imageSourceList.get(i).path, i);
                uploadPathList.add(newpath);
            } else {
                uploadPathList.add(imageSourceList.get(i).path);
            }

        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendImage();

            }
        });
    }

    public void showImage(final ImageBean imageBean) {
        final String url;
        // Local beans are shown from path, and remote ones from url through Rop.getUrl, with
        // loading and failure placeholders; an empty remote url shows the failure image directly.
        if (imageBean.isLocal) {
            url = imageBean.path;
        } else {
            url = imageBean.url;
        }
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        final RelativeLayout layout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageBean.isLocal)
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, image, imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        else if (!TextUtils.isEmpty(url)) {
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), url),
                    ImageLoader.getImageListener(image, R.drawable.image_loading,
                            R.drawable.image_fail), imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        } else {
            image.setImageResource(R.drawable.image_fail);
        }
        // The tag is the picture's position in urls, since index equals urls.size() before the add
        // below.
        layout.setTag(index);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets copies of all beans, each with its own position, and opens at
                // this cell's current tag, which deletions keep up to date.
                List<ImageBean> imageBeanList = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.isLocal = urls.get(i).isLocal;
                    imageBean.path = urls.get(i).path;
                    imageBean.url = urls.get(i).url;
                    imageBean.index = i;
                    imageBeanList.add(imageBean);
                }
                Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
                intent.putExtra("index", (int) layout.getTag());
                startActivity(intent);
            }
        });
        image.setLayoutParams(params2);
        layout.setLayoutParams(params);
        layout.addView(image);
        imageFlow.addView(layout, imageFlow.getChildCount());

        // Incrementing index together with urls.add keeps the next tag equal to the next position.
        index++;
        urls.add(imageBean);
        // The new layout holds only the image at this point, so the delete button is added to
        // every new cell.
        if (layout.getChildCount() <= 1) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            final ImageView imageView = new ImageView(getActivity());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a picture shifts every later image cell's tag down by one so the
                    // tags stay equal to urls positions. With nine pictures every child is an
                    // image; otherwise the last child is the add cell, which the loop skips.
                    // Example: tags 0,1,2 plus the add cell, and deleting tag 0 relabels children
                    // 1 and 2 to 0 and 1.
                    int tag = (int) layout.getTag();
                    if (urls.size() >= 9) {
                        if (!(imageFlow.getChildCount() < tag + 2) && tag <= 8) {
                            for (int i = tag + 1; i < imageFlow.getChildCount(); i++) {
                                int currentIndex = (int) imageFlow.getChildAt(i).getTag() - 1;
                                imageFlow.getChildAt(i).setTag(currentIndex);
                            }
                        }
                    } else {
                        if (!(imageFlow.getChildCount() <= tag + 2) && tag <= 8) {
                            for (int i = tag + 1; i < imageFlow.getChildCount() - 1; i++) {
                                int currentIndex = (int) imageFlow.getChildAt(i).getTag() - 1;
                                imageFlow.getChildAt(i).setTag(currentIndex);
                            }
                        }

                    }
                    urls.remove(tag);
                    index--;
                    imageFlow.removeView(layout);
                    // When the children no longer outnumber the pictures, no add cell is left (the
                    // flow was full); e.g. nine pictures minus one leaves 8 children and 8 urls,
                    // so the add cell is restored.
                    if (imageFlow.getChildCount() <= urls.size()) {
                        addEmptyImage();
                    }


                }
            });
            imageView.setImageResource(R.drawable.btn_delete_pic);
            imageView.setLayoutParams(param);
            layout.addView(imageView);
        }
    }

    /**
     * Zips every prepared file into zipFile and rejects archives of 20971520 bytes (20 × 1024 ×
     * 1024) or more.
     */
    public void sendImage() {
        List<File> listFiles = new ArrayList<>();
        for (String p : uploadPathList) {
            listFiles.add(new File(p));
        }
        try {
            ZipUtil.zipFiles(listFiles, zipFile);
            if (zipFile.length() >= 20971520) {
                dialog.dismiss();
                toastInfo("您选择的文件过大请适当的删除某些图片");
                return;
            }
        } catch (IOException e) {
            // On IOException with images selected the send is stopped and the failure toast shown.
            e.printStackTrace();
            // An IOException only stops the send when pictures were chosen; with no pictures it
            // continues, since the archive is not attached.
            if (urls != null && !urls.isEmpty()) {
                dialog.dismiss();
                toastInfo("失败");
                return;
            }
        }
        String path = zipFile.getAbsolutePath();
        // With no pictures parm.path is null, so no archive accompanies the message.
        if (urls == null || urls.isEmpty()) {
            parm.path = null;
        } else {
            parm.path= path;
        }
        parm.title=tongzhiTitle.getText().toString().trim();
        String neirong= neirongET.getText().toString().trim();
        // When a link is given but the body is empty, the content falls back to the fixed text
        // "链接".
        if(TextUtils.isEmpty(linkString)) {
            parm.content = neirongET.getText().toString().trim();
        }
        else {
            if (TextUtils.isEmpty(neirong))
                parm.content = "链接";
            else
                parm.content = neirongET.getText().toString().trim();
        }
        parm.phone = phoneED.getText().toString().trim();
        parm.linkUrl = linkString;
        // Hands the completed parm to MessageSendHelper using the current user's info.
        new MessageSendHelper(getActivity(),getUserInfo()).sendTongZhiMessage(parm);
    }


}
