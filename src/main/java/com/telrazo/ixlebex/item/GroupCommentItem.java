package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.GroupComment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.main.activity.ReplyCommentActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * List row for one comment: grade, time, text, thumbnails and at most one reply. build() returns
 * the subclass that has already inflated and bound the layout.
 */
@EViewGroup(R.layout.item_group_comment)
public class GroupCommentItem extends LinearLayout {

	@ViewById(R.id.time)
	TextView timeText;

	@ViewById(R.id.revise)
	TextView reviseText;
	
	@ViewById(R.id.replyImageLayout)
	LinearLayout replyImageLayout;
	
	@ViewById(R.id.line2)
	TextView lineText2;

	@ViewById(R.id.ratingBar)
	CustomizeRatingView ratingView;

	@ViewById(R.id.myReplyLayout)
	LinearLayout myReplyLayout;
	
	@ViewById(R.id.commentImageLayout)
	LinearLayout commentImageLayout;
	
	@ViewById(R.id.replayOprateLayout)
	LinearLayout replayOprateLayout;
	
	Fragment frg;

	Comment.Reply reply;

	@ViewById(R.id.replyContent)
	TextView replyContentText;

	@ViewById(R.id.content)
	TextView contentText;

	@ViewById(R.id.reply)
	TextView replyText; 

	
	Comment comment;
	String targetCode;
	boolean isShowReply;
	
	List<String> replyImageList;
	List<String> commentImageList;
	
	LoadingDialog loadDialog;

	public GroupCommentItem(Context context) {
		super(context);
	}

	public static GroupCommentItem build(Context context) {
		return GroupCommentItem_.build(context);
	}

	/**
	 * Runs once the layout views are bound. The rating bar shows five fixed 15dp stars spaced 5dp
	 * apart, and taps are disabled so it only displays a grade.
	 */
	@AfterViews
	public void afterView() {

		loadDialog = new LoadingDialog(getContext());
		
		ratingView.setHorizontalDimen(DimenTool.dip2px(getContext(), 5));
		ratingView.setClick(false);
		ratingView.setCount(5);
		ratingView.setDefalutHeight(DimenTool.dip2px(getContext(), 15));
		ratingView.setDefalutWidth(DimenTool.dip2px(getContext(), 15));

	}

	/**
	 * Binds a GroupComment. Only grade, time and text are set; image and reply areas are not
	 * touched here.
	 */
	public void update(GroupComment comment) {

		ratingView.setIndex(comment.grade);

		// time is divided by 1000, so it is read as milliseconds and TimeStamp receives seconds:
		// 1500000000000 becomes 1500000000. Zero shows a fixed placeholder.
		if (comment.time != 0) {
			TimeStamp timeStamp = new TimeStamp(comment.time / 1000);
			timeText.setText(timeStamp.toStringBySimple());
		} else {
			timeText.setText("00:00:00");
		}

		if (comment.wordDiscuss != null && !comment.wordDiscuss.equals("")) {
			contentText.setText(comment.wordDiscuss);
		} else {
			contentText.setText("");
		}
	}

	/**
	 * Keeps frg, comment, targetCode and isShowReply in fields. The reply and revise taps and the
	 * image click handlers use them after this returns.
	 */
	public void update(Fragment frg, Comment comment, boolean isShowReply, String targetCode) {

		this.frg = frg;
		this.comment = comment;
		this.targetCode = targetCode;
		this.isShowReply = isShowReply;

		ratingView.setIndex(comment.grade);

		if (comment.commentTime != 0) {
			TimeStamp timeStamp = new TimeStamp(comment.commentTime / 1000);
			timeText.setText(timeStamp.toStringBySimple());
		} else {
			timeText.setText("00:00:00");
		}

		String commentContent = comment.wordContent;
		if (commentContent != null && !commentContent.equals("")) {
			contentText.setText(commentContent);
		} else {
			contentText.setText("");
		}
		
		// Thumbnails are rebuilt on every bind, so removeAllViews stops a recycled row from
		// stacking old images. A null or empty list hides the area.
		commentImageList = comment.images;
		if(commentImageList != null && commentImageList.size() > 0) {
			commentImageLayout.removeAllViews();
			commentImageLayout.setVisibility(View.VISIBLE);
			// Five thumbnails share the width minus 30dp. If 30dp is 90px on a 1080px screen, each
			// is (1080 - 90) / 5 = 198px square.
			final int itemWidth = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 30)) / 5;
 			for(int i = 0; i < commentImageList.size(); i++) {
				
				final ImageView imageView = new ImageView(getContext());
				LinearLayout.LayoutParams imageViewLayoutParam = new LinearLayout.LayoutParams(itemWidth, itemWidth);
				imageViewLayoutParam.setMargins(0, 0, DimenTool.dip2px(getContext(), 5), 0);
				// A blank entry shows the failure image without a request. A max size of 0, 0
				// tells Volley not to scale the download down.
				if(!TextUtils.isEmpty(commentImageList.get(i))) {
					ImageLoader loader = BaseVolley.getImageLoader(getContext());
					String url = Rop.getUrl(getContext(), commentImageList.get(i));
					ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.image_loading, R.drawable.image_fail);
					loader.get(url, listener, 0, 0);
				} else {
					imageView.setImageResource(R.drawable.image_fail);
				}
				imageView.setLayoutParams(imageViewLayoutParam);
				// The tag holds the image's position so the viewer opens on the tapped picture.
				imageView.setTag(i);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// The list is read from the field at click time, so it follows the latest
						// bind. The cast below holds because the list is created as an ArrayList.
						List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
						for(int i = 0; i < commentImageList.size(); i++) {
							ImageBean bean = new ImageBean();
							bean.isLocal = false;
							bean.url = commentImageList.get(i);
							bean.index = i;
							
							imageBeanList.add(bean);
						}
						
						Intent intent = PhotoViewActivity.intentBuilder(getContext());
						intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
						intent.putExtra("index", (Integer) imageView.getTag());
						
						getContext().startActivity(intent);
					}
				});
				commentImageLayout.addView(imageView);
			}
		} else {
			commentImageLayout.setVisibility(View.GONE);
		}

		// A null or empty reply map means no reply. The reply button shows only when isShowReply is set,
		// and reply views are hidden and emptied.
		Map<String, Comment.Reply> replyMap = comment.replys;
		if (replyMap == null || replyMap.isEmpty()) {

			if (isShowReply) {
				replayOprateLayout.setVisibility(View.VISIBLE);
			} else {
				replayOprateLayout.setVisibility(View.GONE);
			}

			myReplyLayout.setVisibility(View.GONE);
			
			if(replyImageLayout.getChildCount() > 0) {
				replyImageLayout.removeAllViews();
			}
			replyImageLayout.setVisibility(View.GONE);
		} else {

			// With a reply present, the reply button hides and the edit control follows
			// isShowReply.
			myReplyLayout.setVisibility(View.VISIBLE);
			replayOprateLayout.setVisibility(View.GONE);

			if (isShowReply) {
				reviseText.setVisibility(View.VISIBLE);
			} else {
				reviseText.setVisibility(View.GONE);
			}

			// only the first reply is shown
			Iterator<String> iterator = replyMap.keySet().iterator();
			if (iterator.hasNext()) {
				reply = replyMap.get(iterator.next());
			}

			if (!TextUtils.isEmpty(reply.wordContent)) {
				replyContentText.setText(reply.wordContent);
			} else {
				replyContentText.setText("");
			}

			replyImageList = reply.replyImages;

			if (replyImageList != null && replyImageList.size() > 0) {
				replyImageLayout.removeAllViews();
				replyImageLayout.setVisibility(View.VISIBLE);
				// Reply thumbnails leave 60dp instead of 30dp. If 60dp is 180px on a 1080px
				// screen, each is (1080 - 180) / 5 = 180px square.
				final int itemWidth = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 60)) / 5;
	 			for(int i = 0; i < replyImageList.size(); i++) {
					
					final ImageView imageView = new ImageView(getContext());
					LinearLayout.LayoutParams imageViewLayoutParam = new LinearLayout.LayoutParams(itemWidth, itemWidth);
					imageViewLayoutParam.setMargins(0, 0, DimenTool.dip2px(getContext(), 5), 0);
					if(!TextUtils.isEmpty(replyImageList.get(i))) {
						ImageLoader loader = BaseVolley.getImageLoader(getContext());
						String url = Rop.getUrl(getContext(), replyImageList.get(i));
						ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.image_loading, R.drawable.image_fail);
						loader.get(url, listener, 0, 0);
					} else {
						imageView.setImageResource(R.drawable.image_fail);
					}
					imageView.setLayoutParams(imageViewLayoutParam);
					imageView.setTag(i);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
							for(int i = 0; i < replyImageList.size(); i++) {
								ImageBean bean = new ImageBean();
								bean.isLocal = false;
								bean.url = replyImageList.get(i);
								bean.index = i;
								
								imageBeanList.add(bean);
							}
							
							Intent intent = PhotoViewActivity.intentBuilder(getContext());
							intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
							intent.putExtra("index", (Integer) imageView.getTag());
							
							getContext().startActivity(intent);
						}
					});
					replyImageLayout.addView(imageView);
				}
			} else {
				replyImageLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both taps open ReplyCommentActivity with request code 110, and the isReply extra tells a new
	 * reply from an edit. frg must be set by the four-argument update first.
	 */
	@Click(R.id.reply)
	public void reply() {

		Intent intent = ReplyCommentActivity.intentBuilder(getContext());
		intent.putExtra("isReply", true);
		intent.putExtra("comment", comment);
		frg.startActivityForResult(intent, 110);
	}

	@Click(R.id.revise)
	public void revise() {

		Intent intent = ReplyCommentActivity.intentBuilder(getContext());
		intent.putExtra("isReply", false);
		intent.putExtra("comment", comment);
		frg.startActivityForResult(intent, 110);
	}

	/**
	 * Carries a reply's text together with its reply code.
	 */
	public class UpdateItemEvent {
		public String replyWordContent;
		public String commentReplyCode;

		public UpdateItemEvent(String replyWordContent, String commentReplyCode) {
			this.replyWordContent = replyWordContent;
			this.commentReplyCode = commentReplyCode;
		}
	}
}
