/*
 * Drives a company certification form with four text fields, three fixed image slots (business
 * licence, ID card front, ID card back) and up to four optional extra images. Each image is picked
 * from the album or camera, uploaded in the background, and tracked both as a local path and as
 * the remote URL the upload returns. On start, a certification record from the hosting activity's
 * intent picks a read-only status display through its certifyState and updateState; with no
 * record, a blank editable form is shown. Title-bar and picker-popup bus events toggle editing and
 * launch image capture, onActivityResult routes each result by imageType into a slot and starts
 * uploadFile, and submit sends a signed company.certify request once every required upload has
 * finished.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.telrazo.dd.bean.GroupCertify;
import com.telrazo.dd.item.AuthImageItem;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

//集团认证
@EFragment(R.layout.frg_group_auth_new)
public class DDGroupAuthNewFrg extends BaseFragment {
    /**
     * Read from the hosting activity's intent in afterView and sent unchanged as the companyCode
     * parameter of the submit request.
     */
    String companyCode;

    //editText元素
    @ViewById(R.id.cmyName)
    EditText cmyNameEdit;
    @ViewById(R.id.registerNumber)
    EditText registerNumberEdit;
    @ViewById(R.id.idCard)
    EditText idCardEdit;
    @ViewById(R.id.representPerson)
    EditText representPersonEdit;

    //认证图片
    String authPath, idPathFront, idPathBack, currentOtherImage;
    /**
     * Remote URLs returned by uploadFile for the three fixed slots. Each stays null while its
     * upload is pending or after it failed, and submit refuses to send until all three are
     * non-empty; setData fills them from the record so an untouched stored image counts as already
     * uploaded.
     */
    String uploadedAuthPath, uploadedIdPathFront, uploadedIdPathBack;
    /**
     * Paths of the extra images in display order; its size is also the index of the trailing empty
     * "点击上传" slot in otherInfoLayout whenever fewer than maxImageCount images are present.
     */
    List<String> otherImageList;
    /**
     * Keyed by position in otherImageList, not by path, so deleting an entry must shift later keys
     * down (see the delete listener in addOtherImage); submit reads keys 0 to size-1 to build the
     * comma-joined list.
     */
    SparseArray<String> uploadedOtherImageMap;//其他图片的上传数据

    @ViewById(R.id.yingYeZhiZhaoLayout)
    FrameLayout yingYeZhiZhaoLayout;
    @ViewById(R.id.personLayout)
    FrameLayout personLayout;
    @ViewById(R.id.personLayout2)
    FrameLayout personLayout2;
    @ViewById(R.id.otherInfoLayout)
    FlowLayout otherInfoLayout;

    /**
     * Shown by the "修改" title button and hidden again on "取消" when there are no extra images.
     */
    @ViewById(R.id.otherInfo)
    TextView otherInfoText;//此处用于可编辑时显示（编辑前隐藏）

    /**
     * 根据状态显示
     */
    @ViewById(R.id.hintLayout)
    LinearLayout hintLayout;
    @ViewById(R.id.reason)
    TextView reasonText;
    @ViewById(R.id.stateImage)
    ImageView stateImage;
    @ViewById(R.id.stateContent)
    TextView stateContentText;

    /**
     * Holds the submit button; visible only while a new or reopened form can be sent.
     */
    @ViewById(R.id.buttomLayout)
    LinearLayout buttomLayout;//提交按钮外层框

    /**
     * Existing certification record passed by the hosting activity; null means no record exists
     * and the form starts editable.
     */
    GroupCertify certify;
    /**
     * Gate checked by every slot click handler and by onActivityResult before switching an item
     * into edit mode; it must be kept in step with setEditable.
     */
    boolean isEditable;

    /**
     * Created lazily on the first showPop call and reused afterwards.
     */
    PopupWindow photoPop;

    //本地图片路径及压缩后的图片路径
    public File zipFile;
    String zipFilePath;

    LoadingDialog loadingDialog;

    /**
     * Which slot the next picked image belongs to: 1 licence, 2 ID front, 3 ID back, 4 extra
     * image. It is set by the slot click handlers before showPop and read in onActivityResult, and
     * it is also passed to uploadFile as its type.
     */
    int imageType;

    public static DDGroupAuthNewFrg build() {
        return new DDGroupAuthNewFrg_();
    }

    /**
     * Runs after the views are injected. The fixed slots and the first empty extra slot must be
     * added before setData, which reads getChildAt(0) of each slot layout, and
     * uploadedOtherImageMap must exist before setData puts the stored extra URLs into it. Each
     * certifyState branch then locks the form and picks the status banner.
     */
    @AfterViews
    public void afterView() {
        otherImageList = new ArrayList<>();
        certify = getActivity().getIntent().getParcelableExtra("certifyData");
        companyCode = getActivity().getIntent().getStringExtra("companyCode");

        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("提交中...");

        addImageItem();

        uploadedOtherImageMap = new SparseArray<>(4);
        otherImageList = new ArrayList<>();

        otherInfoLayout.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 10));

        // States 2 and 6 show the under-review icon with the text "submitted for review, expected
        // within 24 hours".
        if (certify != null && (certify.certifyState == 2 || certify.certifyState == 6)) {

            isEditable = false;
            setEditable(false);

            buttomLayout.setVisibility(View.GONE);
            stateImage.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
            stateContentText.setText("已提交审核，预计审核时间24小时");
            hintLayout.setVisibility(View.VISIBLE);

            setData();

        } else if (certify != null && (certify.certifyState == 3 || certify.certifyState == 5 || certify.certifyState == 7)) {

            isEditable = false;
            setEditable(false);

            buttomLayout.setVisibility(View.GONE);

            hintLayout.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(certify.memo)) {
                reasonText.setVisibility(View.GONE);
            } else {
                reasonText.setVisibility(View.VISIBLE);
                reasonText.setText("原因：" + certify.memo);
            }

            stateImage.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
            stateContentText.setText("认证审核未通过");

            setData();
        } else if (certify != null && certify.certifyState == 4) {

            isEditable = false;
            setEditable(false);

            buttomLayout.setVisibility(View.GONE);

            hintLayout.setVisibility(View.GONE);

            if (certify.updateState == 2) {

                hintLayout.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.ico_qiyerenzheng_shenghe);
                stateContentText.setText("更新中");

            } else if (certify.updateState == 3) {
                hintLayout.setVisibility(View.VISIBLE);

                stateImage.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
                stateContentText.setText("更新未通过");
                if (TextUtils.isEmpty(certify.updateStateMemo)) {
                    stateContentText.setText("更新未通过");
                } else {
                    stateContentText.setText("更新未通过，原因：" + certify.updateStateMemo);
                }
            } else {
                hintLayout.setVisibility(View.GONE);
                reasonText.setVisibility(View.GONE);
            }

            setData();

        } else if (certify != null && (certify.certifyState == 1 || certify.certifyState == 8)) {
            isEditable = false;
            setEditable(false);

            buttomLayout.setVisibility(View.GONE);

            hintLayout.setVisibility(View.GONE);

            setData();


        } else if (certify == null) {
            isEditable = true;
            setEditable(true);
            buttomLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
        }

    }

    //设置是否可编辑
    public void setEditable(boolean isEdit) {
        // Toggles the four text fields and puts each image item into or out of edit mode. A fixed
        // slot is switched only when it holds a path, so empty slots keep their hint state.
        if (isEdit) {
            cmyNameEdit.setEnabled(true);
            registerNumberEdit.setEnabled(true);
            idCardEdit.setEnabled(true);
            representPersonEdit.setEnabled(true);

            if (!TextUtils.isEmpty(authPath))
                ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).setModel(true);
            if (!TextUtils.isEmpty(idPathFront))
                ((AuthImageItem) personLayout.getChildAt(0)).setModel(true);
            if (!TextUtils.isEmpty(idPathBack))
                ((AuthImageItem) personLayout2.getChildAt(0)).setModel(true);

            // Skips the trailing empty extra slot, which exists only while the list holds fewer
            // than maxImageCount images. Example: 2 images plus the empty slot give 3 children, so
            // count is 2; with 4 images there is no empty slot and all 4 children are switched.
            int count;
            if (otherImageList.size() == maxImageCount) {
                count = otherInfoLayout.getChildCount();
            } else {
                count = otherInfoLayout.getChildCount() - 1;
            }

            for (int i = 0; i < count; i++) {
                ((AuthImageItem) otherInfoLayout.getChildAt(i)).setModel(true);
            }

        } else {//不可编辑
            cmyNameEdit.setEnabled(false);
            registerNumberEdit.setEnabled(false);
            representPersonEdit.setEnabled(false);
            idCardEdit.setEnabled(false);


            if (!TextUtils.isEmpty(authPath))
                ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).setModel(false);
            if (!TextUtils.isEmpty(idPathFront))
                ((AuthImageItem) personLayout.getChildAt(0)).setModel(false);
            if (!TextUtils.isEmpty(idPathBack))
                ((AuthImageItem) personLayout2.getChildAt(0)).setModel(false);

            int count;
            if (otherImageList.size() == maxImageCount) {
                count = otherInfoLayout.getChildCount();
            } else {
                count = otherInfoLayout.getChildCount() - 1;
            }

            for (int i = 0; i < count; i++) {
                ((AuthImageItem) otherInfoLayout.getChildAt(i)).setModel(false);
            }
        }
    }

    /**
     * Copies the record into the form. Stored image URLs become both the local and the uploaded
     * paths, so submit accepts them without re-uploading, and each extra URL gets its own item and
     * its map entry at the same index.
     */
    public void setData() {
        if (certify != null) {
            String companyName = certify.companyName;
            if (!TextUtils.isEmpty(companyName))
                cmyNameEdit.setText(companyName);

            String yyzCode = certify.yyzCode;
            if (!TextUtils.isEmpty(yyzCode))
                registerNumberEdit.setText(yyzCode);

            String linker = certify.linker;
            if (!TextUtils.isEmpty(linker))
                representPersonEdit.setText(linker);

            String idCode = certify.idCode;
            if (!TextUtils.isEmpty(idCode))
                idCardEdit.setText(idCode);

            authPath = certify.yyzUrl;
            idPathFront = certify.sfzUrl;
            idPathBack = certify.sfzUrlBack;
            // Replaces the list with the record's own list instance, so later adds and removes in
            // this class act on that object.
            otherImageList = certify.otherUrl;

            uploadedAuthPath = authPath;
            uploadedIdPathFront = idPathFront;
            uploadedIdPathBack = idPathBack;

            ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).setImage(authPath);
            ((AuthImageItem) personLayout.getChildAt(0)).setImage(idPathFront);
            ((AuthImageItem) personLayout2.getChildAt(0)).setImage(idPathBack);

            // With no stored extra images the section is hidden and emptied, including the empty
            // slot from addImageItem, and the list is reset so later size checks never meet null.
            if (otherImageList == null || otherImageList.size() <= 0) {
                otherInfoText.setVisibility(View.GONE);
                otherInfoLayout.setVisibility(View.GONE);
                otherInfoLayout.removeAllViews();
                otherImageList = new ArrayList<>();
            } else {
                // Clears the empty slot added by addImageItem before rebuilding, so the children
                // match the list one to one with no trailing empty slot; titleBtn adds one back
                // when editing starts.
                otherInfoLayout.removeAllViews();
                for (int i = 0; i < otherImageList.size(); i++) {
                    addOtherImage(otherImageList.get(i));
                    uploadedOtherImageMap.put(i, otherImageList.get(i));
                }
            }
        }
    }

    /**
     * Builds the three fixed image items, one per slot layout, each wired so that deleting clears
     * both its local and its uploaded path and "send again" re-uploads the current local path with
     * the slot's type. It ends by adding the first empty extra slot.
     */
    public void addImageItem() {
        AuthImageItem imageItem = AuthImageItem.build(getActivity());
        imageItem.setHintText("营业执照");
        imageItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                authPath = null;
                uploadedAuthPath = null;
            }
        });

        imageItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                uploadFile(authPath, 1, 0);
            }
        });
        yingYeZhiZhaoLayout.addView(imageItem);

        imageItem = AuthImageItem.build(getActivity());
        imageItem.setHintText("身份证正面");
        imageItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                idPathFront = null;
                uploadedIdPathFront = null;
            }
        });
        imageItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                uploadFile(idPathFront, 2, 0);
            }
        });
        personLayout.addView(imageItem);

        imageItem = AuthImageItem.build(getActivity());
        imageItem.setHintText("身份证背面");
        imageItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                idPathBack = null;
                uploadedIdPathBack = null;
            }
        });
        imageItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                uploadFile(idPathBack, 3, 0);
            }
        });

        personLayout2.addView(imageItem);

        addOtherImage("");
    }

    /**
     * Cap on extra images. Several places compare the list size against it to decide whether a
     * trailing empty slot should exist.
     */
    public int maxImageCount = 4;//其他图片最多张数

    /**
     * Adds one extra-image item to otherInfoLayout; an empty url makes it the trailing slot that
     * opens the picker, and a non-empty url shows that image.
     */
    public void addOtherImage(final String url) {

        final AuthImageItem imageItem = AuthImageItem.build(getActivity());

        if (!TextUtils.isEmpty(url)) {
            imageItem.setImage(url);
        }

        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty item sitting at index otherImageList.size() opens the picker, so
                // a filled item, or an empty one in any other position, ignores taps.
                if (isEditable && TextUtils.isEmpty(url) && otherInfoLayout.indexOfChild(imageItem) == otherImageList.size()) {
                    imageType = 4;
                    showPop(v);
                }
            }
        });

        // Deletion by path: the image's position is found in the list, and the uploaded URLs after
        // it are shifted down one key so the map stays aligned with the list. Example: keys 0,1,2
        // with index 0 deleted give map[0]=old[1] and map[1]=old[2], and key 2 is removed. A list
        // that drops from 4 to 3 had no empty slot, so one is appended.
        imageItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {

                if (otherImageList.contains(url)) {

                    int index = otherImageList.indexOf(url);
                    for (int i = index; i < otherImageList.size() - 1; i++) {
                        String next = uploadedOtherImageMap.get(i + 1);
                        if (next != null) {
                            uploadedOtherImageMap.put(i, next);
                        } else {
                            uploadedOtherImageMap.remove(i);
                        }
                    }
                    uploadedOtherImageMap.remove(otherImageList.size() - 1);
                    otherInfoLayout.removeView(imageItem);
                    otherImageList.remove(url);

                    if (otherImageList.size() == maxImageCount - 1) {
                        addOtherImage("");
                    }
                }
            }
        });

        // Re-uploads an extra image under its current list index, so the returned URL lands at the
        // right map key.
        imageItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                if (otherImageList.contains(url)) {
                    uploadFile(url, 4, otherImageList.indexOf(url));
                }
            }
        });

        imageItem.setHintText("点击上传");
        otherInfoLayout.addView(imageItem);
    }

    /**
     * The fixed slots open the picker only when editable and still empty; a filled slot has to be
     * cleared through the item's delete listener first. The soft keyboard is closed so it does not
     * stay over the popup.
     */
    @Click(R.id.yingYeZhiZhaoLayout)
    public void yingYeZhiZhaoLayout(View view) {

        if (softKeyIsOpen()) {
            closeSoftKey();
        }

        if (isEditable) {
            imageType = 1;
            if (TextUtils.isEmpty(authPath))
                showPop(view);
        }
    }

    /**
     * Same flow as the licence slot, targeting the ID card front (imageType 2).
     */
    @Click(R.id.personLayout)
    public void personLayout(View view) {

        if (softKeyIsOpen()) {
            closeSoftKey();
        }

        if (isEditable) {
            imageType = 2;
            if (TextUtils.isEmpty(idPathFront))
                showPop(view);
        }
    }

    /**
     * Same flow as the licence slot, targeting the ID card back (imageType 3).
     */
    @Click(R.id.personLayout2)
    public void personLayout2(View view) {

        if (softKeyIsOpen()) {
            closeSoftKey();
        }

        if (isEditable) {
            imageType = 3;
            if (TextUtils.isEmpty(idPathBack))
                showPop(view);
        }
    }

    //打开照片选择
    public void showPop(View view) {
        // Shows the full-screen picker popup and dims the background to half alpha; the dismiss
        // listener restores full alpha. The transparent background drawable together with
        // focusable lets a touch outside the content or the back key dismiss the popup.
        if (photoPop == null) {
            photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            backgroundAlpha(0.5f);
            photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });

            ColorDrawable dw = new ColorDrawable(0x00000000);
            photoPop.setBackgroundDrawable(dw);
            photoPop.setFocusable(true);
            photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
            photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    //选择照片与拍照
    @Subscribe
    public void popEvent(PublishThemePop.PopOprateEvent event) {

        // Receives the picker popup's choice over the Otto bus. Type 1 starts the camera activity
        // with request 111, type 2 starts the album limited to one image with request 110, and any
        // other type just closes the popup. The popup itself is closed in onActivityResult.
        if (event.type == 1) {//拍照

            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            startActivityForResult(intent, 111);

        } else if (event.type == 2) {//选择照片

            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("imageCount", 0);
            intent.putExtra("maxCount", 1);
            startActivityForResult(intent, 110);

        } else if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
    }

    //点击右按钮
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton btn) {

        // "修改" (modify) makes the form editable; for the listed states it also shows the submit
        // bar and adds a trailing empty extra slot when below the cap. States 2 and 6 are not in
        // the list, so their submit bar stays hidden.
        if (btn.name.equals("修改")) {
            otherInfoText.setVisibility(View.VISIBLE);
            otherInfoLayout.setVisibility(View.VISIBLE);

            if (certify != null && (certify.certifyState == 8
                    || certify.certifyState == 3
                    || certify.certifyState == 5
                    || certify.certifyState == 7
                    || certify.certifyState == 4
                    || certify.certifyState == 1)) {
                buttomLayout.setVisibility(View.VISIBLE);
                if (otherImageList != null && otherImageList.size() < maxImageCount) {
                    addOtherImage("");
                }
            }

            isEditable = true;

            setEditable(true);

        } else if (btn.name.equals("取消")) {

            // "取消" (cancel) reverses the modify step: the form locks, the submit bar hides for the
            // same states, and the trailing empty slot is removed.
            isEditable = false;

            setEditable(false);

            if (certify != null && (certify.certifyState == 8
                    || certify.certifyState == 3
                    || certify.certifyState == 5
                    || certify.certifyState == 7
                    || certify.certifyState == 4
                    || certify.certifyState == 1)) {
                buttomLayout.setVisibility(View.GONE);
            }

            // With no extra images the only child is the empty slot, so the whole section is
            // hidden and that child removed; otherwise a child count above the list size means the
            // last child is the empty slot.
            if (otherImageList == null || otherImageList.size() <= 0) {
                otherInfoText.setVisibility(View.GONE);
                otherInfoLayout.setVisibility(View.GONE);
                if (otherInfoLayout.getChildCount() > 0) {
                    otherInfoLayout.removeViewAt(otherInfoLayout.getChildCount() - 1);
                }
            } else if (otherImageList != null && otherInfoLayout.getChildCount() > otherImageList.size()) {
                otherInfoLayout.removeViewAt(otherInfoLayout.getChildCount() - 1);
            }
        }
    }

    /**
     * Album results (request 110) need resultCode 110 and a non-empty pathList; camera results
     * (request 111) only need data with a "url" extra. Either path is passed through
     * BitmapUtil.getFileByName and the returned path is stored in the slot chosen by imageType.
     * The item is shown in upload-progress mode and the upload starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }

        if (requestCode == 110 && resultCode == 110 && data != null) {

            List<String> urlList = data.getStringArrayListExtra("pathList");
            if (urlList == null || urlList.size() == 0) {
                return;
            }
            if (imageType == 1) {

                authPath = BitmapUtil.getFileByName(getActivity(), urlList.get(0), 70);
                ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).setImage(authPath, true);//设置上传进度
                if (isEditable) {
                    ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).setModel(true);
                }
                uploadFile(authPath, imageType, 0);

            } else if (imageType == 2) {

                idPathFront = BitmapUtil.getFileByName(getActivity(), urlList.get(0), 70);
                ((AuthImageItem) personLayout.getChildAt(0)).setImage(idPathFront, true);
                if (isEditable) {
                    ((AuthImageItem) personLayout.getChildAt(0)).setModel(true);
                }
                uploadFile(idPathFront, imageType, 0);

            } else if (imageType == 3) {

                idPathBack = BitmapUtil.getFileByName(getActivity(), urlList.get(0), 70);
                ((AuthImageItem) personLayout2.getChildAt(0)).setImage(idPathBack, true);
                if (isEditable) {
                    ((AuthImageItem) personLayout2.getChildAt(0)).setModel(true);
                }
                uploadFile(idPathBack, imageType, 0);

            } else if (imageType == 4) {

                // The image goes into the empty slot at index otherImageList.size() before the
                // list grows, then uploads under its new index size-1. Example: with 1 image, the
                // slot at index 1 is filled, the list becomes 2, the upload uses index 1, and a
                // new empty slot is added at index 2 because 2 is below 4.
                currentOtherImage = BitmapUtil.getFileByName(getActivity(), urlList.get(0), 70);
                ((AuthImageItem) otherInfoLayout.getChildAt(otherImageList.size())).setImage(currentOtherImage, true);
                if (isEditable) {
                    ((AuthImageItem) otherInfoLayout.getChildAt(otherImageList.size())).setModel(true);
                }
                otherImageList.add(currentOtherImage);
                uploadFile(currentOtherImage, imageType, otherImageList.size() - 1);

                if (otherImageList.size() < maxImageCount) {
                    addOtherImage("");
                }
            }
        }

        // Same routing as the album branch, but with the path taken from the camera activity's
        // "url" extra.
        if (requestCode == 111 && data != null) {
            String url = data.getStringExtra("url");
            if (imageType == 1) {
                authPath = BitmapUtil.getFileByName(getActivity(), url, 70);
                ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).setImage(authPath, true);
                if (isEditable) {
                    ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).setModel(true);
                }
                uploadFile(authPath, imageType, 0);

            } else if (imageType == 2) {
                idPathFront = BitmapUtil.getFileByName(getActivity(), url, 70);
                ((AuthImageItem) personLayout.getChildAt(0)).setImage(idPathFront, true);
                if (isEditable) {
                    ((AuthImageItem) personLayout.getChildAt(0)).setModel(true);
                }
                uploadFile(idPathFront, imageType, 0);

            } else if (imageType == 3) {
                idPathBack = BitmapUtil.getFileByName(getActivity(), url, 70);
                ((AuthImageItem) personLayout2.getChildAt(0)).setImage(idPathBack, true);
                if (isEditable) {
                    ((AuthImageItem) personLayout2.getChildAt(0)).setModel(true);
                }
                uploadFile(idPathBack, imageType, 0);

            } else if (imageType == 4) {

                currentOtherImage = BitmapUtil.getFileByName(getActivity(), url, 70);
                ((AuthImageItem) otherInfoLayout.getChildAt(otherImageList.size())).setImage(currentOtherImage, true);
                if (isEditable) {
                    ((AuthImageItem) otherInfoLayout.getChildAt(otherImageList.size())).setModel(true);
                }
                otherImageList.add(currentOtherImage);
                uploadFile(currentOtherImage, imageType, otherImageList.size() - 1);

                if (otherImageList.size() < maxImageCount) {
                    addOtherImage("");
                }
            }
        }
    }

    /**
     * Runs on a background thread through AndroidAnnotations. A missing file is skipped with no
     * callback, so the slot keeps no uploaded URL. A non-null URL from the upload is stored in the
     * uploaded field or map key that matches type and index, and the item is marked finished; a
     * null URL marks the item failed and shows a toast.
     */
    @Background
    public void uploadFile(String filePath, final int type, final int index) {

        File file = new File(filePath);
        if (file.exists()) {
            FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_URL, HttpTool.File_UP_PORT);
            fileUpload.upload(getActivity(), file, false, new FileUpload.FileUploadListener() {
                @Override
                public void success(String url) {
                    if (url != null) {
                        switch (type) {
                            case 1:
                                uploadedAuthPath = url;
                                ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).uploadFinish();
                                break;
                            case 2:
                                uploadedIdPathFront = url;
                                ((AuthImageItem) personLayout.getChildAt(0)).uploadFinish();
                                break;
                            case 3:
                                uploadedIdPathBack = url;
                                ((AuthImageItem) personLayout2.getChildAt(0)).uploadFinish();
                                break;
                            case 4:
                                uploadedOtherImageMap.put(index, url);
                                // The bounds check covers an extra item removed while its upload
                                // was still running.
                                if (otherInfoLayout.getChildCount() > index) {
                                    ((AuthImageItem) otherInfoLayout.getChildAt(index)).uploadFinish();
                                }
                                break;
                        }
                    } else {
                        switch (type) {
                            case 1:
                                ((AuthImageItem) yingYeZhiZhaoLayout.getChildAt(0)).uploadFail();
                                break;
                            case 2:
                                ((AuthImageItem) personLayout.getChildAt(0)).uploadFail();
                                break;
                            case 3:
                                ((AuthImageItem) personLayout2.getChildAt(0)).uploadFail();
                                break;
                            case 4:
                                if (otherInfoLayout.getChildCount() > index) {
                                    ((AuthImageItem) otherInfoLayout.getChildAt(index)).uploadFail();
                                }
                                break;
                        }
                        toastInfo("上传图片异常！");
                    }
                }
            });
        }
    }

    /**
     * Validates in a fixed order: the four trimmed text fields, then for each fixed image first
     * its local path ("please upload") and then its uploaded URL ("still uploading, submit
     * later"). Only the first failing check is reported, and extra images are optional.
     */
    @Click(R.id.submit)
    public void submit() {

        String cmyName = cmyNameEdit.getText().toString().trim();
        String companyLicenseCode = registerNumberEdit.getText().toString().trim();
        String companyManName = representPersonEdit.getText().toString().trim();
        String companyManIdcard = idCardEdit.getText().toString().trim();

        if (TextUtils.isEmpty(cmyName)) {
            toastInfo("请输入企业名称");
        } else if (TextUtils.isEmpty(companyLicenseCode)) {
            toastInfo("请输入营业执照注册号");
        } else if (TextUtils.isEmpty(companyManName)) {
            toastInfo("请输入法定代表人姓名");
        } else if (TextUtils.isEmpty(companyManIdcard)) {
            toastInfo("请输入法人身份证号码");
        } else if (TextUtils.isEmpty(authPath)) {
            toastInfo("请上传营业执照");
        } else if (TextUtils.isEmpty(uploadedAuthPath)) {
            toastInfo("营业执照正在上传请稍后提交");
        } else if (TextUtils.isEmpty(idPathFront)) {
            toastInfo("请上传身份证正面照");
        } else if (TextUtils.isEmpty(uploadedIdPathFront)) {
            toastInfo("身份证正面照正在上传请稍后提交");
        } else if (TextUtils.isEmpty(idPathBack)) {
            toastInfo("请上传身份证背面照");
        } else if (TextUtils.isEmpty(uploadedIdPathBack)) {
            toastInfo("身份证背面照正在上传请稍后提交");
        } else {

            loadingDialog.show();

            // Joins uploaded extra URLs in key order and skips empty keys. Example: keys 0 "a" and
            // 1 "b" give "a,b," and the trailing comma is trimmed to "a,b"; with no extras the
            // result stays empty.
            StringBuffer otherImages = new StringBuffer();
            for (int i = 0; i < uploadedOtherImageMap.size(); i++) {
                if (!TextUtils.isEmpty(uploadedOtherImageMap.get(i))) {
                    otherImages.append(uploadedOtherImageMap.get(i) + ",");
                }
            }
            String otherImage = otherImages.toString();
            if (!TextUtils.isEmpty(otherImage) && otherImage.lastIndexOf(",") == otherImage.length() - 1) {
                otherImage = otherImage.substring(0, otherImage.length() - 1);
            }
            submitRequest(companyCode, companyLicenseCode, uploadedAuthPath, companyManIdcard, uploadedIdPathFront, uploadedIdPathBack, companyManName, cmyName, otherImage);
        }
    }

    /**
     * Queues a POST to HttpTool.OTHER_URL. The parameters are assembled in getParams when Volley
     * sends the request: the system parameters for method "company.certify" version "1.0" are
     * merged with the condition's field map, then signed with the app secret, so the signature
     * covers every field.
     */
    public void submitRequest(final String companyCode, final String companyLicenseCode, final String companyLicenseImage,
                              final String companyManIdcard, final String companyManImage, final String companyManImageBack,
                              final String companyManName, final String companyName, final String companyOtherImage) {

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SubmitCondition condition = new SubmitCondition();
                condition.session = getUserInfo().sessionID;
                condition.companyCode = companyCode;
                condition.companyLicenseCode = companyLicenseCode;
                condition.companyLicenseImage = companyLicenseImage;
                condition.companyManIdcard = companyManIdcard;
                condition.companyManImage = companyManImage;
                condition.companyManImageBack = companyManImageBack;
                condition.companyManName = companyManName;
                condition.companyName = companyName;
                condition.companyOtherImage = companyOtherImage;

                Map<String, String> map = getSysParams("company.certify", "1.0", HttpTool.APP_CODE);
                Map<String, String> map1 = condition.getValueMap(condition);
                map.putAll(map1);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the fragment lets the queue's tag-based cancelAll drop this request.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Request body for the certification call, turned into a parameter map by getValueMap. The
     * image fields carry the remote URLs returned by uploads, not local paths.
     */
    public class SubmitCondition extends BaseRequestCondition {
        public String companyCode;
        public String companyLicenseCode;//营业执照注册号
        public String companyLicenseImage;//营业执照照片地址
        public String companyManIdcard;//法人身份证号码
        public String companyManImage;//法人身份证正面照片地址
        public String companyManImageBack;//法人身份证背面照片地址
        public String companyManName;//法定人代表人
        public String companyName;//企业名称
        public String companyOtherImage;//其他条码照
    }

    /**
     * Always dismisses the loading dialog first. On success the screen switches to the read-only
     * under-review display ("更新中" for records in state 4), drops the trailing empty extra slot,
     * posts SubmitSuccessEvent on the bus and sets activity result 120 with isRefresh true. An
     * invalid session is handed to SessionHelper with the original request; malformed JSON is only
     * logged.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(response, RopResult.class);

                    if (ropResult.isSuccess()) {
                        toastInfo("已提交");

                        reasonText.setVisibility(View.GONE);
                        hintLayout.setVisibility(View.VISIBLE);
                        stateImage.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);

                        if (certify != null && certify.certifyState == 4) {
                            stateContentText.setText("更新中");
                        } else {
                            stateContentText.setText("已提交审核，预计审核时间24小时");
                        }

                        isEditable = false;

                        setEditable(false);

                        buttomLayout.setVisibility(View.GONE);
                        // The empty slot is the last child only when there are more children than
                        // images; the count above 1 keeps the single child of an image-free
                        // section.
                        if (otherInfoLayout.getChildCount() > 1 && otherInfoLayout.getChildCount() > otherImageList.size()) {
                            otherInfoLayout.removeViewAt(otherInfoLayout.getChildCount() - 1);
                        }

                        getBus().post(new SubmitSuccessEvent());

                        Intent intent = new Intent();
                        intent.putExtra("isRefresh", true);
                        getActivity().setResult(120, intent);

                    } else if (ropResult.isValidateSession()) {//无效的session
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (ropResult.needToast()) {
                        toastInfo(ropResult.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Dismisses the loading dialog and shows the raw Volley error in development builds, or a
     * generic "poor network, try again later" message otherwise.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    //提交成功接收通知
    public class SubmitSuccessEvent {
    }

}
