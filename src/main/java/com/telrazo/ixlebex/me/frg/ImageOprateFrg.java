/*
 * Lets the user crop one image, then either returns the saved file or uploads it as the user's
 * logo. The build methods store the source, the mode and an optional aspect ratio as arguments.
 * onViewCreated reads these, loads the bitmap and configures the cropper. A button tap crops the
 * image, saves it as a JPEG to a timestamped file and then either finishes with result 111 and the
 * path, or calls uploadImage. uploadImage posts JSON carrying the file as type@base64. On status 0
 * the response listener returns the path, and on 20 or 21 it passes the request to SessionHelper.
 * doLoginOK re-uploads the saved file.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.edmodo.cropper.CropImageView;
import com.google.gson.Gson;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.FileIOUtils;
import com.telrazo.volley.BaseVolley;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Create only through the build methods. onViewCreated reads getArguments() without a null check,
 * and reads imageBean, url, isUpload, width and height.
 */
public class ImageOprateFrg extends BaseFragment {
	/**
	 * The last saved crop. The button handler sets it, and the response listener and doLoginOK
	 * later read it.
	 */
	File file;
	Button uploadBtn;
	Button sureBtn;
	CropImageView imageView;
	/**
	 * width and height are the crop aspect ratio. A value of 0 in either one keeps the default
	 * square ratio.
	 */
	int width;
	int height;
	LoadingDialog dialog;

    /**
     * When true, the crop is uploaded; when false, only its local path is returned to the caller.
     */
    public boolean isUpload;

    ImageBean imageBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflates with a null parent, so the layout's root parameters are not applied against the
		// container.
		return inflater.inflate(R.layout.com_ixlebex_takephoto_frg_oprate_image, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        isUpload = getArguments().getBoolean("isUpload", false);
        imageBean = getArguments().getParcelable("imageBean");
        String url = getArguments().getString("url");
        width = getArguments().getInt("width");
        height = getArguments().getInt("height");
		imageView = (CropImageView) view.findViewById(R.id.CropImageView);
        uploadBtn = (Button) view.findViewById(R.id.upload);
        // The button label matches the mode: "确定" (confirm) returns the file, "上传" (upload) sends
        // it.
        if(!isUpload) {
            uploadBtn.setText("确定");
        }else{
            uploadBtn.setText("上传");
        }
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("上传中请稍后...");

        uploadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Crops, then writes the crop to a new timestamped file; saveBitmap deletes the
                // file on failure, which the exists check below relies on.
                Bitmap bitmap = imageView.getCroppedImage();
                file = getPhotoPath();
                saveBitmap(bitmap, file);
                if(!file.exists()) {
                    toastInfo("保存图片失败");
                    return;
                }
                if(isUpload) {
                    uploadImage(file);
                }else{
                    // Result code 111 with the path under "url", the same code and key that
                    // ImageGridFrg.onActivityResult checks for.
                    Intent intent = new Intent();
                    intent.putExtra("url", file.getPath());
                    getActivity().setResult(111, intent);
                    getActivity().finish();
                }
			}
		});


        // Only local images are loaded into the cropper, decoded at screen size: a local
        // imageBean's path, or else the file path given as url.
        if(imageBean != null && imageBean.isLocal) {
            Bitmap bitmap = BaseVolley.getSDImageLoader(getActivity()).getBitmap(getActivity(), imageBean.path, DimenTool.getWidthPx(getActivity()),
                    DimenTool.getHeightPx(getActivity()));
            imageView.setImageBitmap(bitmap);
        } else if (url != null && !url.equals("")) {
            Bitmap bitmap = BaseVolley.getSDImageLoader(getActivity()).getBitmap(getActivity(), url, DimenTool.getWidthPx(getActivity()),
                    DimenTool.getHeightPx(getActivity()));
            imageView.setImageBitmap(bitmap);
        }
        // The ratio starts at 10:10 and is replaced only when both build dimensions are non-zero.
        // For example, 16 and 9 give a 16:9 crop, while 16 and 0 stay square.
        imageView.setAspectRatio(10, 10);
		imageView.setGuidelines(0);
		imageView.setFixedAspectRatio(true);
        if(width != 0 && height != 0) {
            imageView.setAspectRatio(width, height);
        }
	}

    public void saveBitmap(Bitmap bitmap, File file){
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 JPEG. On an IOException the file is deleted, so callers can check that
            // it exists.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * mkdirs' return value is ignored; if the directory cannot be created, the later write fails
	 * and saveBitmap deletes the file.
	 */
	protected File getPhotoPath() {

        File dir = getPhotoDirectory();
		dir.mkdirs();
		return new File(dir, getPhotoFilename());
	}

	protected File getPhotoDirectory() {
		boolean isSDExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Uses external storage when it is mounted, otherwise the app cache dir, both under
		// "ixlebex".
		return isSDExist ? new File(Environment.getExternalStorageDirectory() + "/ixlebex"):new File(getActivity().getCacheDir()+"/ixlebex");
	}

	/**
	 * The name has one-second resolution, so two crops saved within the same second get the same
	 * name and the second overwrites the first. Locale.US keeps the digits ASCII.
	 */
	protected String getPhotoFilename() {
		String ts = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US).format(new Date());
		return ts + ".jpg";
	}

    /**
     * isUpload is absent here, so it reads as false; width and height read as 0, so the crop stays
     * square.
     */
    public static ImageOprateFrg build(String url){
        ImageOprateFrg frg = new ImageOprateFrg();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        frg.setArguments(bundle);
        return frg;
    }

    public static ImageOprateFrg build(String url, boolean isUpload){
        ImageOprateFrg frg = new ImageOprateFrg();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isUpload", isUpload);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Without width and height, both read as 0 and the crop stays square.
     */
    public static ImageOprateFrg build(ImageBean imageBean, boolean isUpload){
        ImageOprateFrg frg = new ImageOprateFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelable("imageBean", imageBean);
        bundle.putBoolean("isUpload", isUpload);
        frg.setArguments(bundle);
        return frg;
    }

    public static ImageOprateFrg build(ImageBean imageBean, boolean isUpload,   int width, int height){
        ImageOprateFrg frg = new ImageOprateFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelable("imageBean", imageBean);
        bundle.putBoolean("isUpload", isUpload);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        frg.setArguments(bundle);
        return frg;
    }




    /**
     * 上传照片到服务器
     */
    public void uploadImage(File file){
        // The dialog is dismissed in both the success and the error listener.
        dialog.show();
        final UserInfo userInfo = getUserInfo();
        byte[] fileData = FileIOUtils.toBytes(file);
        // Takes the text after the last dot, so "jpg" for any name from getPhotoFilename.
        String fileType = file.getName().substring(file.getName().lastIndexOf(".")+1);
        // The base64 payload is built once here, not inside getBody.
        final  String param = getMergeData(fileType, fileData);

        final RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        final String url = HttpTool.URL+"user/info_modify";
        // The body is built in getBody each time the request is sent; the content type is JSON in
        // UTF-8.
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())){
            @Override
            public byte[] getBody() throws AuthFailureError {
                UploadCondition condition = new UploadCondition();
                String userName = userInfo.userName;
                String userNick = userInfo.userNick;

                // A null name or nick is sent as an empty string rather than omitted from the
                // JSON.
                if(userName != null){
                    condition.modifyUserInfo.userName = userInfo.userName;
                }else{
                    condition.modifyUserInfo.userName = "";
                }
                if(userNick != null){
                    condition.modifyUserInfo.userNick = userInfo.userNick;
                }else{
                    condition.modifyUserInfo.userNick = "";
                }
                condition.modifyUserInfo.userLogo = param;
                // updateUserSession reads the session ID from getUserInfo when it is called, not
                // from the userInfo captured when the upload started.
                condition.session = updateUserSession();
                Gson gson = new Gson();
                String json = gson.toJson(condition);
                byte[] con = null;
                try {
                    // UTF-8 is a standard charset, so this catch is not expected to run and the
                    // body is normally non-null.
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = ImageOprateFrg.this.getUserInfo();
                return  userInfo.sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);

    }

    /**
     * On status 0 the saved path is returned as result 111 and the activity finishes. Statuses 20
     * and 21 pass the request to SessionHelper.updateSession. Any other status shows the server's
     * message.
     */
    private StringRequest.MyListener<String> RequestOkListener(){
        return  new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                dialog.dismiss();
                Gson gson = new Gson();
                Result result = gson.fromJson(response, Result.class);
                int resultStatus = result.resultStatus;
                if(resultStatus == 0){
                    Intent intent = new Intent();
                    intent.putExtra("url", file.getPath());
                    getActivity().setResult(111, intent);
                    getActivity().finish();
                }else if (result.resultStatus == 20 || result.resultStatus == 21) {
                    SessionHelper.init(getActivity()).updateSession(request);
                } else{
                    toastInfo(result.message);
                }
            }
        };
    }

    /**
     * In develop mode the toast starts with getClass().getName(), which here names the anonymous
     * listener class, not the fragment.
     */
    private Response.ErrorListener RequestErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if(MyApp.isDevelop){
                    toastInfo(getClass().getName() + error.toString());
                }else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Gson serializes these fields into the request JSON; modifyVehicleInfo has no fields, so it
     * appears as an empty object.
     */
    class UploadCondition extends BaseRequestCondition{
        ModifyUserInfoReqDTO modifyUserInfo = new ModifyUserInfoReqDTO();
        ModifyVehicleInfoDTO modifyVehicleInfo = new ModifyVehicleInfoDTO();
        class ModifyUserInfoReqDTO{
            String userName;
            String userNick;
            String userLogo;
        }

        class ModifyVehicleInfoDTO{

        }
    }

    public static final char SPERATOR = '@';
    /**
     * For example, fileType "jpg" and the bytes {1,2,3} give "jpg@AQID\n". Base64.DEFAULT wraps
     * long output and ends it with a newline.
     */
    public String getMergeData(String fileType, byte[] fileData){
        return fileType +SPERATOR+ Base64.encodeToString(fileData, Base64.DEFAULT);
    }

    @Override
    protected void doLoginOK(UserInfo response, String tag) {
        super.doLoginOK(response, tag);
        uploadImage(file);
    }
}
