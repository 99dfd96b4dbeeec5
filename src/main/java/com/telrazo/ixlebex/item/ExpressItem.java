/*
 * Row for one parcel tracking entry built from ExpressInfo. When the info has nodes, update shows
 * the node at pos with its text, time and a state image, folding the text to one line when isPack
 * is set. Without nodes it switches to the memo layout, falling back to a fixed message and
 * showing the arrow only when folded.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.ExpressInfo;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_express)
public class ExpressItem extends LinearLayout {
	public ExpressItem(Context context) {
		super(context);
	}

	public ExpressItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@ViewById(R.id.stateImage)
	ImageView stateImage;

	@ViewById(R.id.state)
	TextView stateText;
	
	@ViewById(R.id.time)
	TextView timeText;
	
	@ViewById(R.id.memo)
	TextView memoText;
	
	@ViewById(R.id.rightArrow)
	ImageView rightArrow;
	
	@ViewById(R.id.layout)
	RelativeLayout linearLayout;
	
	@ViewById(R.id.memoLayout)
	RelativeLayout memoLayout;
	
	
	

	public static ExpressItem build(Context context) {
		return ExpressItem_.build(context);
	}

	/**
	 * pos must be a valid index into obj.nodes whenever nodes is non-empty; a null obj leaves the
	 * row unchanged.
	 */
	public void update(ExpressInfo obj, int pos , boolean isPack) {
		if (obj != null) {
			if(null != obj.nodes && obj.nodes.size() > 0){
				linearLayout.setVisibility(View.VISIBLE);
				memoLayout.setVisibility(View.GONE);
				String content = "";
				String time = "";
				if (obj.nodes != null && obj.nodes.size() > 0) {
					content = obj.nodes.get(pos).context;
					time = obj.nodes.get(pos).time ;
					if (pos == 0) {// 最新的物流节点
						// Only the entry at pos 0 looks at obj.state: value 3 picks express_sign,
						// any other picks expressing, and every later pos uses expressed.
						if(obj.state == 3){
							stateImage.setImageResource(R.drawable.express_sign);
						}else{
							stateImage.setImageResource(R.drawable.expressing);
						}
					} else {// 历史
						stateImage.setImageResource(R.drawable.expressed);
					}
				}
				if (!TextUtils.isEmpty(content)) {
					stateText.setText(content);
					if(isPack){// 折叠时单行显示
						stateText.setSingleLine(true);
						stateText.setEllipsize(TextUtils.TruncateAt.END);
					}else{
						stateText.setSingleLine(false);// 展开时多行显示
					}
				} else {
					// Blank content and time are written as "" so a previous node's text does not
					// linger.
					stateText.setText("");
				}
				if (!TextUtils.isEmpty(time)) {
					timeText.setText(time);
				} else {
					timeText.setText("");
				}
			}else{// 没有物流节点时显示备注
				linearLayout.setVisibility(View.GONE);
				memoLayout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(obj.memo)){
					memoText.setText(obj.memo);
				}else{
					memoText.setText("暂无物流信息");
				}
				if(isPack){// 折叠时显示箭头
					rightArrow.setVisibility(View.VISIBLE);
				}else{// 展开时隐藏箭头
					rightArrow.setVisibility(View.GONE);
				}
			}
		}
	}
}
