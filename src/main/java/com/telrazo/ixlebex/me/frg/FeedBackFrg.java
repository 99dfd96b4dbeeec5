/*
 * Collects a feedback message of at most 140 trimmed characters, a feedback type and up to
 * maxCount (five) images, then submits them in two server calls. Images come back from the camera
 * or album screens through onActivityResult and are shown as tiles in imageFlow, while urls holds
 * their ImageBeans in tile order; a trailing add tile is present while there is room. When the
 * title button event arrives, proessImage prepares file paths off the main thread, sign zips and
 * uploads them, and the upload callback passes the returned url to feedBack, which posts text,
 * type and url as JSON. With no images, feedBack is called directly with an empty url.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.frg_feedback)
public class FeedBackFrg extends BaseFragment {
	@ViewById(R.id.imageLayout)
	FlowLayout imageFlow;
	
	@ViewById(R.id.editText)
	EditText contentEditText;
	
	@ViewById(R.id.countText)
	TextView countText;
	
	@ViewById(R.id.typeText)
	TextView typeText;
	/**
	 * Created on the first type() click and reused afterwards, so the item listener is attached
	 * only once.
	 */
	ListDialog listDialog;
	/**
	 * The selected position, not the label, is what gets sent; type starts at 0, which matches the
	 * first entry if the user never opens the dialog.
	 */
	List<String> typeList;
	
	String content;
	
	/**
	 * Side length in pixels of one image tile; the image inside each tile is drawn 10dp smaller
	 * and centered.
	 */
	int imageWidth;
	
	/**
	 * Camera/album chooser, built on the first add-tile tap and dismissed after a choice or when a
	 * result returns.
	 */
	PopupWindow photoPop;
	
	/**
	 * Limit on the trimmed text length, enforced by the TextWatcher and shown in countText.
	 */
	int countLimit=140;
	
	/**
	 * Shown on submit and dismissed by the error paths in sign and by the request listeners.
	 */
	LoadingDialog dialog;
	
	/**
	 * Maximum number of images and also of children in imageFlow, so the add tile is not shown
	 * once five images exist.
	 */
	public int maxCount=5;
	
	/**
	 * Tag for the next image tile; it rises in showImage and falls on delete, so it stays equal to
	 * urls.size() and each tile's tag is its position in urls.
	 */
	int index;
	
	/**
	 * Position chosen in typeList, sent as the feedback type code.
	 */
	int type;
	
	/**
	 * Temporary zip of the images to upload, named with the time afterView ran, under the ixlebex
	 * folder of external storage.
	 */
	File zipFile;
	
    String zipFilePath;
    
    /**
     * Upload files in the same order as urls, built by proessImage and deleted after a successful
     * upload.
     */
    List<String> pathList;
	
	public static FeedBackFrg build() {
		return new FeedBackFrg_();
	}

	/**
	 * ImageBeans of the shown images in tile order; showImage appends and the delete button
	 * removes by tag.
	 */
	List<ImageBean> urls;
	
	/**
	 * Runs once the views are bound. imageWidth must be computed before addEmptyImage, because the
	 * add tile is sized from it.
	 */
	@AfterViews
	public void afterView() {
		urls = new ArrayList<ImageBean>();
		
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("提交中...");
		dialog.setCanceledOnTouchOutside(false);
		countText.setText("0/" + countLimit);
		
		zipFilePath = Environment.getExternalStorageDirectory() + "/" + "ixlebex" +
                "/" + System.currentTimeMillis() + ".zip";
		zipFile = new File(zipFilePath);
		
		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the trimmed text. At 141 characters the text is replaced with the first
				// 140 and the cursor moved to the end; setText fires this listener again, which
				// then shows 140/140. Leading and trailing spaces are lost by the truncation.
				String content = contentEditText.getText().toString().trim();
				
				if (content.length() > countLimit) {
					toastInfo("您输入的字数已达到上限");
					contentEditText.setText(content.substring(0, countLimit));
					contentEditText.setSelection(countLimit);
				} else {
					countText.setText(content.length() + "/" + countLimit);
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
		
		// Four tiles per row after 20dp of margin; for example, on a 1080-pixel-wide screen where
		// dip2px(20) gives 60, each tile is (1080 - 60) / 4 = 255 pixels.
		imageWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool
				.dip2px(getActivity(), 20)) / 4;
		
		addEmptyImage();
		
		typeList = new ArrayList<String>();
		typeList.add("其他");
		typeList.add("功能故障");
		typeList.add("意见建议");
	}

	@Click(R.id.typeLayout)
	public void type() {
		if (listDialog != null) {
			listDialog.show();
		} else {
			listDialog = new ListDialog(getActivity(), R.style.ListDialog);
			listDialog.setTitle("反馈类型");
			listDialog.setDialog(typeList,
					new ListDialog.OnItemClickLisenner() {
						
						@Override
						public void onItemClick(int pos, DialogInterface dialog) {
							// The position is stored as the type code; the label is only for
							// display.
							type = pos;
							typeText.setText(typeList.get(pos));
						}
					});
			listDialog.show();
		}
	}
	
	/**
	 * Treats the title bar button as submit: empty trimmed text is refused, otherwise the dialog
	 * is shown and images are uploaded first when any exist.
	 */
	@Subscribe
	public void titleEvent(TitleFragment.TitleButton event) {
		String content = contentEditText.getText().toString().trim();
        if (content.equals("")) {
        	toastInfo("还没有输入您的建议！");
            return;
        }
        
        dialog.show();
        
        if (urls != null && urls.size() > 0) {
        	proessImage(urls, content);
        } else {
        	feedBack(content, "");
        }
	}
	
	@Subscribe
	public void popOprateEvent(PublishThemePop.PopOprateEvent event) {
		if (event.type == 1) {
			if (urls != null && urls.size() > (maxCount - 1)) {
				toastInfo("您选择的图片已超过上限");
				return;
			}
			Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
			startActivityForResult(intent, 111);
		} else if (event.type == 2) {
			Intent intent = AlbumActivity.intentBuilder(getActivity());
			intent.putExtra("imageCount", urls.size());
			intent.putExtra("maxCount", maxCount);
			startActivityForResult(intent, 110);
		}
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
	}
	
	@Background
	public void proessImage(List<ImageBean> imageBeanList, final String content) {
		pathList = new ArrayList<String>();
		for (int i = 0; i < imageBeanList.size(); i++) {
			if (imageBeanList.get(i).isLocal) {
				String newpath = BitmapUtil.getFileByName(getActivity(), imageBeanList.get(i).path, 80);
				pathList.add(newpath);
			} else {
				pathList.add(imageBeanList.get(i).path);
			}
		}
		new Handler(Looper
				.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sign(content);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		if (requestCode == 110 && resultCode == 110 && data != null) {
			List<String> urlList = data.getStringArrayListExtra("pathList");
			if (imageFlow.getChildCount() >= 1) {
				imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
			}
			for (int i = 0; i < urlList.size(); i++) {
				String url = urlList.get(i);
				// Empty paths from the album are skipped so no blank tile is created.
				if (url == null || url.equals("")) {
					continue;
				}
				
				ImageBean imageSource = new ImageBean();
				imageSource.path = url;
				imageSource.isLocal = true;
				showImage(imageSource);
			}
			addEmptyImage();
		} 
		if (requestCode == 111 && data != null) {
			if (imageFlow.getChildCount() > 0) {
				imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
			}
			ImageBean imageSource = new ImageBean();
			String url = data.getStringExtra("url");
			imageSource.path = url;
			imageSource.isLocal = true;
			showImage(imageSource);
			addEmptyImage();
		}
	}

	/**
	 * Appends one image tile, records its ImageBean in urls and gives it a delete button. Local
	 * images load from the file path; remote ones load from Rop.getUrl of the bean's url with
	 * loading and failure placeholders, or show the failure image when that url is empty. Callers
	 * remove the add tile first and re-add it after, or the image would land behind it.
	 */
	public void showImage(ImageBean imageBean) {
		final String url;
		if (imageBean.isLocal) {
			url = imageBean.path;
		} else {
			url = imageBean.url;
		}
		FlowLayout.LayoutParams flowParams = new FlowLayout.LayoutParams(imageWidth,imageWidth);
		final RelativeLayout layout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10),imageWidth -DimenTool.dip2px(getActivity(), 10));
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		final ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (imageBean.isLocal) {
			BaseVolley.getSDImageLoader(getActivity()).get(getActivity(),url,image,imageWidth - DimenTool.dip2px(getActivity(), 10),imageWidth - DimenTool.dip2px(getActivity(), 10));
		} else {
			if (!TextUtils.isEmpty(url)) {
				BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), url), ImageLoader.getImageListener(image, R.drawable.image_loading, R.drawable.image_fail),imageWidth - DimenTool.dip2px(getActivity(), 10),imageWidth - DimenTool.dip2px(getActivity(), 10));
			} else {
				image.setImageResource(R.drawable.image_fail);
			}
		}
		// The photo viewer and the delete button both read this tag, so it is renumbered when an
		// earlier tile is deleted.
		layout.setTag(index);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Copies each bean with its position so the viewer gets the current list and opens
				// at this tile.
				List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
				for (int i = 0;i < urls.size();i++) {
					ImageBean imageBean = new ImageBean();
					imageBean.isLocal = urls.get(i).isLocal;
					imageBean.path = urls.get(i).path;
					imageBean.url = urls.get(i).url;
					imageBean.index = i;
					imageBeanList.add(imageBean);
				}
				Intent intent = PhotoViewActivity.intentBuilder(getActivity());
				intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
				intent.putExtra("index", (Integer)layout.getTag());
				startActivity(intent);
			}
		});
		image.setLayoutParams(imageParams);
		
		layout.setLayoutParams(flowParams);
		layout.addView(image);
		imageFlow.addView(layout);
		index++;
		urls.add(imageBean);
		
		//删除按钮
		if (layout.getChildCount() <= 1) {
			RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ImageView imageView = new ImageView(getActivity());
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Later tiles are renumbered before removal. When urls is full there is no add
					// tile, so each child after this one is an image; otherwise the last child is
					// the add tile and is left out. Example: tags 0, 1, 2 plus the add tile;
					// deleting tag 1 changes the tile at position 2 to tag 1.
					int tag = (Integer) layout.getTag();
					//后面图片的下标依次减一
					if (urls.size() >= maxCount) {
						if (imageFlow.getChildCount() >= tag+2 && tag <= maxCount - 1) {
							for (int i = tag + 1;i < imageFlow.getChildCount();i++) {
								int currentIndex = ((Integer)imageFlow.getChildAt(i).getTag()) - 1;
								imageFlow.getChildAt(i).setTag(currentIndex);
							}
						}
					} else {
						if (imageFlow.getChildCount() > tag+2 && tag <= maxCount - 1) {
							for (int i = tag + 1;i < imageFlow.getChildCount() - 1;i++) {
								int currentIndex = ((Integer)imageFlow.getChildAt(i).getTag()) - 1;
								imageFlow.getChildAt(i).setTag(currentIndex);
							}
						}
					}
					urls.remove(tag);
					
					index -= 1;
					imageFlow.removeView(layout);
					// If the list was full no add tile existed; after removal the child count
					// equals urls.size(), for example 4 tiles for 4 images, so the add tile is
					// restored.
					if (imageFlow.getChildCount() <= urls.size()) {
						addEmptyImage();
					}
				}
			});
			imageView.setImageResource(R.drawable.dd_delete_image);
			imageView.setLayoutParams(deleteParams);
			layout.addView(imageView);
		}
	}
	
	/**
	 * Tapping the add tile hides the soft keyboard, dims the window to half and shows the
	 * PublishThemePop chooser centered; dismissing restores full brightness.
	 */
	public void addEmptyImage() {
		if (imageFlow.getChildCount() < maxCount) {
			FlowLayout.LayoutParams flowParams = new FlowLayout.LayoutParams(imageWidth,imageWidth);
			RelativeLayout layout = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10),imageWidth -DimenTool.dip2px(getActivity(), 10));
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			final ImageView image = new ImageView(getActivity());
			image.setImageResource(R.drawable.dd_add_image);
			image.setLayoutParams(imageParams);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (softKeyIsOpen()) {
						closeSoftKey();
					}
					// The popup is built once; later taps only dim and show it again.
					if (photoPop == null) {
						photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						backgroundAlpha(0.5f);
						photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								backgroundAlpha(1.0f);
							}
						});
						//点击框外部区域消失
						ColorDrawable dw = new ColorDrawable(0x00000000);
						photoPop.setBackgroundDrawable(dw);
						photoPop.setFocusable(true);
						photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
						photoPop.showAtLocation(image, Gravity.CENTER, 0, 0);
					} else {
						backgroundAlpha(0.5f);
						photoPop.showAtLocation(image, Gravity.CENTER, 0, 0);
					}
				}
			});
			layout.addView(image);
			imageFlow.addView(layout,flowParams);
		}
	}
	
	/**
	 * Zips pathList once and uploads it. Any earlier zip is deleted first, so it is rebuilt from
	 * the current images.
	 */
	public void sign(String content) {
		// Called on the main thread after proessImage. Deleting first leaves length() at 0, so the
		// zip is rebuilt on each call. The session and app code travel as query parameters.
		String url = HttpTool.URL + "/manager/app_uploadFile";
		if (zipFile.exists()) {
			zipFile.delete();
		}
		if (zipFile.length() <= 0) {
            try {
            	List<File> listFiles = new ArrayList<File>();
            	for (String p : pathList) {
            		listFiles.add(new File(p));
            	}
            	
				ZipUtil.zipFiles(listFiles, zipFile);
				
				// Archives of 20 MiB (20,971,520 bytes) or more are deleted and the submit is
				// abandoned with a toast.
				if(zipFile.length() >= 1024 * 1024 * 20){
	                toastInfo("您选择的文件过大请适当的删除某些图片");
	                zipFile.delete();
	                dialog.dismiss();
	                return;
	            }
	            zipFilePath = zipFile.getPath();
			} catch (IOException e) {
				e.printStackTrace();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				toastInfo("上传图片异常！");
				return;
			} 
        }
		
		url += "?fileReq.session=" + getUserInfo().sessionID;
		url += "&fileReq.appcode=" + HttpTool.APP_CODE;

		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		MultiPartRequest<String> request = new MultiPartRequest<String>(
				Request.Method.POST, url, RequestOkListener(content),RequestErrorListener()){
			
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {

			    String parsed;
			    try {
			        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			    } catch (UnsupportedEncodingException e) {
			        parsed = new String(response.data);
			    }
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return ClientInfo.build(getActivity()).getHeadMap();
			}
		};
		// The file part is attached only when the zip exists and is non-empty.
		if (zipFile.exists() && zipFile.length() > 0) {
			request.addFile("fileReq.file", zipFilePath);
		}
		// 120-second timeout with no retries, so a slow upload is not sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(120 * 1000,0,1.0f));
		request.setTag(this);
		queue.add(request);
	}
	
	/**
	 * Upload failure: closes the dialog and shows the error detail when MyApp.isDevelop is set, a
	 * generic message otherwise.
	 */
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing()) {
                	dialog.dismiss();
                }
				if (MyApp.isDevelop) {
					toastInfo(this.getClass().getName() + error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	@SuppressWarnings("rawtypes")
	private MultiPartRequest.MyListener<String> RequestOkListener(final String content) {
		return new MultiPartRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,MultiPartRequest<String> request) {
				if (isNull()) {
					return;
				}
				if (dialog != null && dialog.isShowing()) {
                	dialog.dismiss();
                }
				try {
					Type type = new TypeToken<Result<UploadImageResult>>() {
					}.getType();
					Result<UploadImageResult> result = new Gson().fromJson(response, type);
					switch (result.resultStatus) {
					case 0:
						if (result.data != null && !TextUtils.isEmpty(result.data.url)) {
							if (zipFile.exists()) {
								zipFile.delete();
							}
							for (int i = 0;i < pathList.size();i++) {
								if (pathList.get(i) != null) {
									File file = new File(pathList.get(i));
									if (file.exists()) {
										file.delete();
									}
								}
							}
							feedBack(content, result.data.url);
						} else {
							toastInfo("上传图片异常！");
						}
						break;
					case 20:
					case 21:
						// 刷新sessionid
						SessionHelper.init(getActivity()).updateSession(request);
						break;
					default:
						toastInfo(result.message);
						break;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					if (MyApp.isDevelop) {
						toastInfo("json格式解析错误");
					}
				}
			}
		};
	}
	
	/**
	 * The JSON body is built from a FeedBackCondition when Volley asks for it, so type and session
	 * are read at send time. imageUrl is empty when no images were attached.
	 */
	public void feedBack(final String commentContent,final String imageUrl) {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URL + "/manager/app_createAppComment";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				requestOkListener(), requestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				byte[] b = null;
				FeedBackCondition condition = new FeedBackCondition();
				condition.commentContent = commentContent;
				condition.type = type;
				condition.url = imageUrl;
				condition.session = getUserInfo().sessionID;
				String json = new Gson().toJson(condition);
				try {
					// UTF-8 support is required of every Java platform, so b is non-null in
					// practice.
					b = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return b;
			}
			
			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}
		};
		request.setTag(this);
		queue.add(request);
	}
	
	public Response.ErrorListener requestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing()) {
                	dialog.dismiss();
                }
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳，请稍后重试");
				}
			}
		};
	}
	
	@SuppressWarnings("rawtypes")
	public Response.Listener requestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request request) {
				super.onResponse(response, request);
				// Stops once the fragment is detached, since the toast and finish need the
				// activity.
				if (getActivity() == null) {
					return;
				}
				if (dialog != null && dialog.isShowing()) {
                	dialog.dismiss();
                }
				try {
					Result result = new Gson().fromJson(response, Result.class);
					switch (result.resultStatus) {
					case 0:
						toastInfo("感谢您的反馈！");
						getActivity().finish();
						break;
					case 20:
					case 21:
						// 刷新sessionid
						SessionHelper.init(getActivity()).updateSession(request);
						break;
					default:
						toastInfo(result.message);
						break;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					if (MyApp.isDevelop) {
						toastInfo(response);
					} else {
						toastInfo("建议反馈失败！");
					}
				}
			}
		};
	}

	/**
	 * Serialized by Gson as the feedback body; the session field assigned in feedBack comes from
	 * BaseRequestCondition.
	 */
	public class FeedBackCondition extends BaseRequestCondition{
		String commentContent;
		String url;
		int type;
	}

	/**
	 * Shape of the data object in the upload reply; its url is forwarded to feedBack.
	 */
	public class UploadImageResult{
		String url;
	}
}
