/*
 * Shows an image in a crop view fixed to a square, then saves the user's crop as a timestamped
 * JPEG and sends it through the inherited revise request. The image URL comes from the arguments
 * set by build and is loaded at screen size. On upload, the file is read back, merged as
 * extension@Base64 and stored with setCondition under TAG before reviseReqeust runs. The callbacks
 * return the file path to the activity with result code 112, show toasts, or dismiss the loading
 * dialog. The file field links the click handler to doLoginOK and reviseOk.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.FileIOUtils;
import com.telrazo.volley.BaseVolley;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DDImageOprateFrg extends DDBaseReviseRequestFrg {
    /**
     * Key under which the merged upload data is passed to setCondition.
     */
    public static final String TAG = "DDImageOprateFrg";
    CropImageView imageView;

    /**
     * Separates the file extension from the Base64 payload in getMergeData.
     */
    public static final char SPERATOR = '@';
    /**
     * Set on each upload click; read later by doLoginOK and reviseOk.
     */
    File file;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent container.
        return inflater.inflate(R.layout.com_ixlebex_takephoto_frg_oprate_image, null);
    }
    String url;
    Button uploadBtn;
    Button sureBtn;
    LoadingDialog dialog;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the arguments written by build; a null or empty url skips image loading below.
        url=getArguments().getString("url");
        imageView=(CropImageView)view.findViewById(R.id.CropImageView);
        uploadBtn=(Button)view.findViewById(R.id.upload);
        dialog=new LoadingDialog(getActivity());
        dialog.setMessage("上传中请稍后。。。。。");
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap=imageView.getCroppedImage();
                // Each click builds a new timestamped path; two clicks within the same second
                // resolve to the same name.
                file=getPhotoPath();
                saveBitmap(bitmap,file);
                // saveBitmap deletes the file after an IOException, so this check stops the
                // upload.
                if (!file.exists()) {
                    return;
                }
                byte[]fileBase64= FileIOUtils.toBytes(file);
                // Holds the text after the last dot, i.e. the extension. The name from
                // getPhotoFilename ends in ".jpg", so this gives "jpg".
                String fileName=file.getName().substring(file.getName().lastIndexOf('.')+1);
                // For example, "jpg@" followed by the Base64 text of the JPEG bytes.
                String s=getMergeData(fileName, fileBase64);
                setCondition(TAG, s);
                reviseReqeust();
            }
        });
        if(url!=null&&!url.equals(""))
        {
            // The bitmap is requested at the screen's pixel width and height.
            Bitmap bitmap= BaseVolley.getSDImageLoader(getActivity()).getBitmap(getActivity(), url, DimenTool.getWidthPx(getActivity()), DimenTool.getHeightPx(getActivity()));
            imageView.setImageBitmap(bitmap);
        }
        // Equal ratio values with a fixed ratio keep the crop box square.
        imageView.setAspectRatio(10, 10);
        imageView.setGuidelines(0);
        imageView.setFixedAspectRatio(true);
    }

    public void saveBitmap(Bitmap bm, File f) {
        // Starts as null so the catch block closes the stream only if it was opened.
        BufferedOutputStream bos = null;
        try {

            bos = new BufferedOutputStream(new FileOutputStream(f));
            // Quality 100. On an IOException the file is deleted, and the caller then skips the
            // upload.
            bm.compress(Bitmap.CompressFormat.JPEG,100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            f.delete();
        }
    }
    protected File getPhotoPath() {
        File directory = getPhotoDirectory();
        // The result of mkdirs is ignored; an existing directory is fine.
        directory.mkdirs();
        return new File(directory, getPhotoFilename());
    }
    protected File getPhotoDirectory(){
        // Uses an "ixlebex" folder on external storage when it is mounted, and otherwise under the
        // activity's cache directory.
        String sdStatus = Environment.getExternalStorageState();
        boolean sdCardExist = sdStatus.equals(android.os.Environment.MEDIA_MOUNTED);
        if(!sdCardExist){
            return new File(getActivity().getCacheDir()+ "/" + "ixlebex");

        }
        return new File(Environment.getExternalStorageDirectory() + "/"+ "ixlebex");
    }
    protected String getPhotoFilename() {
        // Locale.US keeps the digits ASCII on any device. The pattern gives 15 characters with
        // one-second resolution, then ".jpg".
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date();
        return dateFormater.format(date) + ".jpg";
    }

    /**
     * Stores url under "url", the key that onViewCreated reads.
     */
    public static   DDImageOprateFrg build(String url)
    {
        DDImageOprateFrg frg=new DDImageOprateFrg();
        Bundle bundle=new Bundle();
        bundle.putString("url",url);
        frg.setArguments(bundle);
        return frg;
    }
    public void uploadImage(final File file)
    {
        // Only shows the loading dialog; it is called from doLoginOK.
        dialog.show();
    }
    public String getMergeData(String filename,byte[]filedata)
    {
        // Base64.DEFAULT inserts line breaks in long output, so the payload is multi-line.
        return filename+SPERATOR+Base64.encodeToString(filedata, Base64.DEFAULT);
    }

    @Override
    protected void doLoginOK(UserInfo  userInfo, String tag) {
        super.doLoginOK(userInfo, tag);
        // Runs after the parent has handled the login.
        uploadImage(file);
    }

    @Override
    public void reviseOk() {
        Intent intent=new Intent();
        // Returns the saved crop's path under "url" with result code 112, then finishes the
        // activity.
        intent.putExtra("url", file.getPath());
        getActivity().setResult(112,intent);
        getActivity().finish();
    }

    @Override
    public void reviseError(String info) {
        toastInfo(info);
    }
    @Override
    public void jsonError() {
        if (MyApp.isDevelop)
            toastInfo("上传logo json解析错误");
    }
    @Override
    public void requestError(String info) {

        // Of the callbacks shown, only this one dismisses the dialog. Develop mode shows the raw
        // error info; otherwise a generic message appears.
        dialog.dismiss();
        if (MyApp.isDevelop)
            toastInfo("上传logo:"+info);
        else
            toastInfo("网络状态不佳请稍后重试");
    }
    /**
     * Request condition with company profile fields, a coordinate pair and type, and string fields
     * for logo and certifyfile.
     */
    public static class  UploadLogoCondition extends BaseRequestCondition
    {
        public int needconfirm;
        public String certifymemo;
        public String linkMan;
        public byte geoType;
        public double lat;
        public double lon;
        public String companyScope;
        public String companyDesc;
        public String companyAddr;
        public String companyPhone;
        public String companyName;
        public  String certifyfile;
        public String logo;

    }

}
