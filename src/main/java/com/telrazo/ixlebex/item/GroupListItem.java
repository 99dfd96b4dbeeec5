package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.telrazo.dd.bean.DDLookCmy;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.GroupFrg;
import com.telrazo.ixlebex.group.frg.SearchGroupContentFrg;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Row for a group in several lists. Each update overload fills a different set of views, so a
 * recycled row keeps whatever the chosen overload does not set.
 */
@EViewGroup(R.layout.item_group_item)
public class GroupListItem extends LinearLayout {

	@ViewById(R.id.logo)
	ImageView logoImageView;

	@ViewById(R.id.time)
	TextView timeText;

	@ViewById(R.id.groupName)
	TextView groupNameText;

	@ViewById(R.id.info)
	TextView infoText;

	@ViewById(R.id.count)
	TextView countText;

	@ViewById(R.id.auth)
	ImageView authImage;

	@ViewById(R.id.status)
	TextView statuText;
	
	@ViewById(R.id.checkb)
	CheckBox checkB;

	@ViewById(R.id.notReciveMsg)
	ImageView notReciveMsgImage;

	/**
	 * Sent with GoToGroupDetailEvent. Only update(tag, myGroup, position) sets it; otherwise it
	 * keeps its last value, 0 on a new row.
	 */
	int position;
	boolean isNew;
	
	public class GoToGroupDetailEvent {
		public int position;

		public GoToGroupDetailEvent(int position) {
			this.position = position;
		}
	}

	public GroupListItem(Context context) {
		super(context);
	}

	public static GroupListItem build(Context context) {
		return GroupListItem_.build(context);
	}

	@AfterViews
	public void afterView() {
	}

	/**
	 * Binds a DDLookCmy entry and returns untouched when it or its groupInfo is null. Time and
	 * count are always hidden here.
	 */
	public void update(DDLookCmy dd) {

		if (dd == null || dd.groupInfo == null) {
			return;
		}

		setBackgroundResource(R.drawable.list_selector);

		countText.setVisibility(View.GONE);

		String groupLogoUrl = dd.groupInfo.groupLogoURL;

		if (groupLogoUrl != null && !groupLogoUrl.equals("")) {
			ImageLoader imageLoader = BaseVolley.getImageLoader(getContext());
			ImageListener imageListener = ImageLoader.getImageListener(logoImageView, R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
			// Decoding is capped at 57dp per side. This overload uses Rop.getUrl; the others use
			// Rop.getSmallUrl.
			imageLoader.get(Rop.getUrl(getContext(), groupLogoUrl), imageListener, DimenTool.dip2px(getContext(), 57), DimenTool.dip2px(getContext(), 57));
		} else {
			logoImageView.setImageResource(R.drawable.dispatch_logo);
		}

		String groupName = dd.groupInfo.groupName;

		if (groupName != null && !groupName.equals("")) {
			groupNameText.setText(groupName);
		} else {
			// Placeholder "company name" when the group has none.
			groupNameText.setText("企业名称");
		}

		timeText.setVisibility(View.GONE);

		String groupDesc = dd.groupInfo.groupDesc;

		if (groupDesc != null && !groupDesc.equals("")) {
			infoText.setText(groupDesc);
		} else {
			infoText.setText("");
		}

		boolean auth = dd.groupInfo.certified;
		if (auth) {
			authImage.setVisibility(View.VISIBLE);
		} else {
			authImage.setVisibility(View.GONE);
		}

		// The name colour marks the read flag; both values are opaque ARGB.
		boolean isRead = dd.read;
		if (isRead) {
			groupNameText.setTextColor(0xffe36b46);
		} else {
			groupNameText.setTextColor(0xff636365);
		}

	}

	/**
	 * Binds a MyGroup for a list with optional checkboxes. A null myGroup or group leaves the row
	 * unchanged.
	 */
	public void update(MyGroup myGroup, boolean isShowCheckb) {

		if (myGroup == null || myGroup.group == null) {
			return;
		}

		if(isShowCheckb) {
			checkB.setVisibility(View.VISIBLE);
		} else {
			checkB.setVisibility(View.GONE);
		}
		
		setBackgroundResource(R.drawable.list_selector);

		countText.setVisibility(View.GONE);

		String groupLogoUrl = myGroup.group.groupLogoURL;

		if (groupLogoUrl != null && !groupLogoUrl.equals("")) {
			ImageLoader imageLoader = BaseVolley.getImageLoader(getContext());
			ImageListener imageListener = ImageLoader.getImageListener(logoImageView, R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
			imageLoader.get(Rop.getSmallUrl(getContext(), groupLogoUrl), imageListener, DimenTool.dip2px(getContext(), 57), DimenTool.dip2px(getContext(), 57));
		} else {
			logoImageView.setImageResource(R.drawable.dispatch_logo);
		}

		String groupName = myGroup.group.groupName;

		if (groupName != null && !groupName.equals("")) {
			groupNameText.setText(groupName);
		} else {
			groupNameText.setText("企业名称");
		}

		timeText.setVisibility(View.GONE);

		String groupDesc = myGroup.group.groupDesc;

		if (groupDesc != null && !groupDesc.equals("")) {
			infoText.setText(groupDesc);
		} else {
			infoText.setText("");
		}

		boolean auth = myGroup.group.certified;
		if (auth) {
			authImage.setVisibility(View.VISIBLE);
		} else {
			authImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Stores the position for the detail event before binding.
	 */
	public void update(String tag, MyGroup myGroup, int position) {
		this.position = position;
		update(tag, myGroup);
	}

	/**
	 * tag and myGroup must be non-null. update(tag, group) runs first, and the count, background
	 * and info text set afterwards replace what it set.
	 */
	public void update(String tag, MyGroup myGroup) {

		update(tag, myGroup.group);

		int relation = myGroup.relation;
		String lastMsg = myGroup.lastMessage;
		isNew = myGroup.isNew;
		boolean isRevice = myGroup.isReviceMessage;

		// Relation codes: -1 no status; 2 or 34 joined; 11 or 30 applying; 12 invited; 31 other
		// side applied; -100 removed (hidden); anything else unknown (hidden).
		notReciveMsgImage.setVisibility(View.GONE);
		if (relation != -1) { // 不等于 -1 就有状态
			statuText.setVisibility(View.VISIBLE);
			if (relation == 2 || relation == 34) {
				statuText.setText("已加入");
				statuText.setVisibility(View.VISIBLE);
				statuText.setBackground(null);
				statuText.setTextColor(getResources().getColor(R.color.gray_one));
				// The muted-messages icon is shown only for joined groups; other relations keep it
				// hidden.
				if (isRevice) {
					notReciveMsgImage.setVisibility(View.GONE);
				} else {
					notReciveMsgImage.setVisibility(View.VISIBLE);
				}
			} else if (relation == 11 || relation == 30) {
				statuText.setVisibility(View.VISIBLE);
				statuText.setText("申请中");
				statuText.setBackgroundResource(R.drawable.status_apply);
				statuText.setTextColor(getResources().getColor(R.color.theme_color));
			} else if (relation == 12) {
				statuText.setText("被邀请");
				statuText.setBackgroundResource(R.drawable.status_applyed);
				statuText.setTextColor(Color.parseColor("#e7402f"));
				statuText.setVisibility(View.VISIBLE);
			} else if (relation == 31) {
				statuText.setTextColor(Color.parseColor("#e7402f"));
				statuText.setText("对方申请");
				statuText.setBackgroundResource(R.drawable.status_applyed);
				statuText.setVisibility(View.VISIBLE);
			} else if (relation == -100) {
				statuText.setText("被移除");
				statuText.setVisibility(View.GONE);
			} else {
				statuText.setText("未知");
				statuText.setVisibility(View.GONE);
			}
		} else {
			authImage.setVisibility(View.GONE);
			statuText.setVisibility(View.GONE);
		}

		// This runs after the relation block, so GroupFrg rows never show a status.
		if (tag.equals(GroupFrg.tag)) { // GroupFrg 列表不显示状态
			statuText.setVisibility(View.GONE);
		}

		// The time is stored in milliseconds and passed to TimeStamp in seconds; 0 hides the time.
		long lastMsgTime = myGroup.lastMessageTime;
		if (lastMsgTime != 0) {
			timeText.setVisibility(View.VISIBLE);
			TimeStamp timeStamp = new TimeStamp(lastMsgTime / 1000);
			timeText.setText(timeStamp.toStringBySimple());
		} else {
			timeText.setVisibility(View.GONE);
		}

		// certified decides the badge last, so it also overrides the -1 branch above.
		boolean auth = myGroup.group.certified;
		if (auth) {
			authImage.setVisibility(View.VISIBLE);
		} else {
			authImage.setVisibility(View.GONE);
		}

		String groupDesc = myGroup.group.groupDesc;

		// Info text prefers the last message, then the description, then empty.
		if (lastMsg != null && !lastMsg.equals("")) {
			infoText.setText(lastMsg);
		} else {
			if (groupDesc != null && !groupDesc.equals("")) {
				infoText.setText(groupDesc);
			} else {
				infoText.setText("");
			}
		}

		if (myGroup.count > 0) {
			countText.setVisibility(View.VISIBLE);
			countText.setText(myGroup.count + "");
		} else {
			countText.setVisibility(View.GONE);
		}

		// Pinned groups use their own selector. Set last, it replaces the one from update(tag,
		// group).
		if (myGroup.isZhiDing) {
			setBackgroundResource(R.drawable.top_group_selector);
		} else {
			setBackgroundResource(R.drawable.list_selector);
		}
	}

	/**
	 * With a null group, only the background is reset. The count becomes visible except in search
	 * results and is never hidden here.
	 */
	public void update(String tag, Group group) {

		setBackgroundResource(R.drawable.list_selector);

		if (group != null) {
			// 搜索企业不显示消息数量
			if (!tag.equals(SearchGroupContentFrg.tag)) {
				countText.setVisibility(View.VISIBLE);
			}

			String groupName = group.groupName;

			if (groupName != null && !groupName.equals("")) {
				groupNameText.setText(groupName);
			} else {
				groupNameText.setText("");
			}

			String groupLogoUrl = group.groupLogoURL;

			if (groupLogoUrl != null && !groupLogoUrl.equals("")) {
				ImageLoader imageLoader = BaseVolley.getImageLoader(getContext());
				ImageListener imageListener = ImageLoader.getImageListener(logoImageView, R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
				imageLoader.get(Rop.getSmallUrl(getContext(), groupLogoUrl), imageListener, DimenTool.dip2px(getContext(), 57), DimenTool.dip2px(getContext(), 57));
			} else {
				logoImageView.setImageResource(R.drawable.dispatch_logo);
			}
		}
	}

	@Click(R.id.rootLayout)
	public void goToDetail() {
		BusProvider.getInstance().post(new GoToGroupDetailEvent(position));
	}
}
