/*
 * Shows a chat conversation in a ListView, taking the whole history from the overridable getlist
 * and revealing it from the newest end in pages of COUNT messages. initlist runs in the background
 * on every resume. It adds a clickable header that prepends the next older page, and it posts list
 * and adapter updates to the main thread. Event-bus handlers react to taps on message items by
 * opening an action dialog (resend, copy, forward), opening the image viewer, or resending a
 * failed message. The display list is shared by the loader, the handlers and MyAdapter, which
 * picks one of twelve row layouts per message.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.item.TalkAddressItem;
import com.telrazo.ixlebex.item.TalkCustom1Item;
import com.telrazo.ixlebex.item.TalkCustom2Item;
import com.telrazo.ixlebex.item.TalkCustom4Item;
import com.telrazo.ixlebex.item.TalkCustom5Item;
import com.telrazo.ixlebex.item.TalkImageItem;
import com.telrazo.ixlebex.item.TalkItem;
import com.telrazo.ixlebex.item.TalkLocationItem;
import com.telrazo.ixlebex.item.TalkMeImageItem;
import com.telrazo.ixlebex.item.TalkMeItem;
import com.telrazo.ixlebex.item.TalkStockItem;
import com.telrazo.ixlebex.item.TalkTimeItem;
import com.telrazo.ixlebex.main.activity.SelectGroupActivity;
import com.telrazo.ixlebex.main.activity.TalkImagesActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 *    聊天界面，通用
 */
@EFragment(R.layout.frg_group_talk)
public class GroupTalkFrg extends BaseFragment {

	@ViewById(R.id.talklist)
	ListView talkListView;

	/**
	 * Passed to Message.addTime when a loaded page is prepared for display in initlist.
	 */
	public static final int GAP = 5;
	// Made here, not in the background initlist, so a message arriving as the screen opens has a list to join.
	List<Message> list = new ArrayList<>();
	/**
	 * Created on the first main-thread update in initlist and set to null in onDestroyView, so
	 * each new view gets a fresh adapter bound to its own ListView.
	 */
	MyAdapter adapter;

	/**
	 * Page size used by initAll and getPage; it must not be zero, because initAll divides by it.
	 */
	public int COUNT = 15;
	int currentIndex = 0;
	/**
	 * page counts the pages getPage has already handed out, and totalPage is size/COUNT + 1. For
	 * example, 40 messages with COUNT 15 give 3 pages.
	 */
	int page = 0;
	int totalPage = 0;

	/**总数据*/
	List<Message> allList;
	/**数据长度*/
	int size;

	/**对方头像*/
	protected String targetLogo;
	/**自己头像*/
	protected String myLogo;

	/**
	 * getPage treats the end of this list as the newest messages. Here it returns null, so allList
	 * stays null, totalPage keeps its old value and no page is shown.
	 */
	protected List<Message> getlist(){
		return null;
	}

	/**
	 * Resets paging so that the next getPage call returns the last COUNT messages. When getlist
	 * returns null, the old size and paging values are left unchanged.
	 */
	public void initAll(){
		allList = getlist();
		if(allList!=null){
			size = allList.size();
			currentIndex = size - 1;
			page = 0;
			totalPage = size/COUNT + 1;
		}
	}
	/** 获取下一页*/
	public List<Message> getPage(boolean all){
		// Worked example with size 40 and COUNT 15. Page 0 gives subList(25,40) and page 1 gives
		// (10,25). Page 2 starts at -5, which is clamped to 0, giving (0,10) and hiding the
		// header. A fourth call returns null. Since page stays below totalPage, the end index
		// never drops below zero.
		if(page < totalPage){
			int size = allList.size();
			currentIndex = size - ((page + 1) * COUNT);
			int startPosition;
			int endPosition;
			startPosition = currentIndex;
			endPosition = currentIndex + COUNT;

			/** 如果初始位置小于0时，从0开始*/
			if (startPosition < 0) {
				startPosition = 0;
				// headView must already exist here; initlist creates it through getHeadText before
				// its first getPage call.
				headView.setVisibility(View.GONE);
			}

			page ++;
			// With all set and page reset to 0, the start is forced to 0, so the whole history
			// from 0 to size is returned.
			if(all){
				startPosition = 0;
			}
			// subList is a view backed by allList, not a separate copy.
			return allList.subList(startPosition, endPosition);
		}else{
			headView.setVisibility(View.GONE);
			return null;
		}
	}
	/**
	 * Created by getHeadText and hidden by getPage once the oldest page has been given out.
	 */
	TextView headView;
	public TextView getHeadText(){
		// Each call builds a new "history" TextView and replaces headView.
		headView = new TextView(getActivity());
		headView.setText("历史消息");
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headView.setGravity(Gravity.CENTER_HORIZONTAL);
		headView.setTextColor(getResources().getColor(com.ixlebex.amap.R.color.appColor));
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Message> tempList = getPage(false);

				if(tempList!=null){
					list.addAll(0, tempList);
					if(adapter!=null){

						// Turns off transcript mode so the ListView does not jump to the bottom
						// when rows are inserted above the visible ones; onPause sets it back.
						talkListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
						adapter.notifyDataSetChanged();
						// Position 0 is the header, so tempList.size() + 1 is the row that was
						// first before the insert. For example, 15 new rows put the old first
						// message at position 16; the list then scrolls 30dp up so a little of the
						// new page shows.
						talkListView.setSelection(tempList.size() + 1);
						talkListView.scrollBy(0,DimenTool.dip2px(getActivity(),-30));
					}
				}
			}
		});
		return headView;
	}

	/**
	 * Runs off the main thread through AndroidAnnotations; all changes to the list and adapter are
	 * posted to the main looper.
	 */
	@Background
	protected void initlist(){

		if(list==null){
			list = new ArrayList<>();
		}
		// The header is added only once per list view.
		if(talkListView.getHeaderViewsCount()==0){
			talkListView.addHeaderView(getHeadText());
		}

		// page above zero means earlier pages were loaded before this reload, so everything is
		// restored at once rather than only the newest page.
		boolean all = false;
		if(page>0){
			all = true;
		}
		initAll();
		final List<Message> tempList = getPage(all);
		if(all){
			// Marks every page as loaded, so a later header tap gets null and hides the header.
			page = totalPage;
		}

		if(tempList!=null && tempList.size()>0){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {

					if(list==null){
						list = Message.addTime(tempList, GAP);
					}else{
						// The existing list object is cleared and refilled rather than replaced,
						// so the adapter keeps reading the same instance.
						list.clear();
						list.addAll(Message.addTime(tempList, GAP));
					}
					if(adapter==null){
						adapter = new MyAdapter(getUserInfo());
						talkListView.setAdapter(adapter);
						// After the first setAdapter, a second refresh is posted 50 ms later; this
						// handler is created on the main thread.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						},50);

					}else{
						adapter.notifyDataSetChanged();
					}
				}
			});
		}else{
			// With no page to show, the displayed list is emptied and the adapter is created or
			// refreshed.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(list==null){
						list = new ArrayList<>();
					}else{
						list.clear();
					}

					if(adapter==null){
						adapter = new MyAdapter(getUserInfo());
						talkListView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Linear search using equals. It returns -1 for an empty list or no match, and the index
	 * counts rows of list, not the header.
	 */
	public int getPosition(Message message){
		if(list==null || list.size()==0){
			return -1;
		}
		for(int i=0;i<list.size();i++){
			if(message.equals(list.get(i))){
				return i;
			}
		}
		return -1;
	}

	@Subscribe
	public void scrollToBottom(EditFrg.EditStartEvent event){
		// Reacts to EditFrg's EditStartEvent by jumping toward the end of the list; does nothing
		// until an adapter exists.
		if(adapter!=null){
			talkListView.setSelection(130);
			talkListView.setSelection(list.size()-1);
		}
	}

	/**
	 * 返回消息列表中的所有图片
	 */
	public ArrayList<ImageBean> filterImage1() {
		// j numbers only image messages, in list order, so each bean's index equals its position
		// in the returned list.
		int j = 0;
		ArrayList<ImageBean> images = new ArrayList<>();
		for (Message m : list) {
			if (m.type == Message.IMG_TYPE) {
				ImageBean bean = new ImageBean();
				bean.name = m.content;
				bean.time = TimeStamp.newInstanceHaomiao(m.time).toStringByChinese();
				bean.index = j;
				j++;
				// Images still sending or failed point at a local file path; all others carry the
				// remote url.
				if(m.status == Message.STATUS_ING || m.status == Message.STATUS_FAIL){
					bean.path = m.path;
					bean.isLocal = true;
				}else{
					bean.url = m.url;
				}
				images.add(bean);
			}
		}
		return images;
	}

	/**
	 * Compares path or url with ==, which tests reference identity, not string content. It returns
	 * 0 when nothing matches, so the viewer then opens at the first image.
	 */
	public int getPosition(List<ImageBean> images, Message message) {
		for (ImageBean m : images) {
			if(message.status == Message.STATUS_ING || message.status == Message.STATUS_FAIL){
				if(m.path == message.path){
					return m.index;
				}
			}else{
				if(m.url == message.url){
					return m.index;
				}
			}
		}
		return 0;
	}

	@Override
	public void onPause() {
		// clearCount runs in the background through AndroidAnnotations.
		super.onPause();
		clearCount();
		talkListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL); //把模式设置回normal
		//停止播放
		SoundPlayer player = SoundPlayer.newInstace();
		player.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so data from getlist is read again each time the screen
		// returns.
		initlist();
	}

	@AfterViews
	public void afterView(){
		// The addEdit hook runs first. oprateList is prepared for the action dialog, and a
		// transparent selector removes the row press highlight.
		addEdit();
		oprateList = new ArrayList<>();
		talkListView.setSelector(new ColorDrawable(0));
	}

	@Background
	public void clearCount(){

	}

	@Subscribe
	public void addMessage(MessageEvent event){

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter = null;
	}

	/**
	 * Labels of the action dialog. They are rebuilt on each event, and the click listener reads
	 * this shared list at click time.
	 */
	List<String> oprateList;
	@Subscribe
	public void oprateDialogEvent(TalkImageItem.OprateDialogEvent event){
		final Message msg = event.message;
		UserInfo userInfo = getUserInfo();
		if(oprateList!=null){
			oprateList.clear();
		}else{
			oprateList = new ArrayList<>();
		}
		// Options by type and sender: own text gets resend and copy, and own image gets resend.
		// Another user's text gets copy and forward, while another user's image, stock or
		// CUSTOM_TYPE5 message gets forward. Any other combination leaves the list empty, so no
		// dialog appears.
		if(msg.type == Message.TEXT_TYPE && msg.isMe(userInfo.userCode)){
			oprateList.add("重发");
			oprateList.add("复制");
		}
		if(msg.isMe(userInfo.userCode) && msg.type == Message.IMG_TYPE){
			oprateList.add("重发");
		}
		if(msg.type == Message.TEXT_TYPE && !msg.isMe(userInfo.userCode)){
			oprateList.add("复制");
			oprateList.add("转发");
		}
		if(msg.type == Message.IMG_TYPE && !msg.isMe(userInfo.userCode)){
			oprateList.add("转发");
		}
		if(msg.type == Message.STOCK_TYPE&& !msg.isMe(userInfo.userCode)){
			oprateList.add("转发");
		}
		if(msg.type == Message.CUSTOM_TYPE5&& !msg.isMe(userInfo.userCode)){
			oprateList.add("转发");
		}
		if(oprateList!=null && oprateList.size()!=0){
			ListDialog dialog = new ListDialog(getActivity(), R.style.ListDialog);
			dialog.setTitle("操作");
			dialog.setDialog(oprateList, new ListDialog.OnItemClickLisenner() {
				@Override
				public void onItemClick(int pos, DialogInterface dialog) {
					String oprateString = oprateList.get(pos);
					// The action is chosen by comparing label text, so these strings must match
					// the labels added above.
					if(oprateString.equals("重发")){

						//发送失败的要删除原来
						if(msg.status == Message.STATUS_FAIL){
							list.remove(msg);
							MessageDBHelper.getDaoSession(getActivity()).getMessageDao().deleteSingalMessage(msg);
							// If the view has no adapter yet, one is created and bound instead of
							// being notified.
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}else{
								adapter = new MyAdapter(getUserInfo());
								talkListView.setAdapter(adapter);
							}
						}
						// sendMessageNew does nothing in this class.
						sendMessageNew(msg);
					}
					if(oprateString.equals("复制")){
						ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setPrimaryClip(ClipData.newPlainText("text", msg.content));
						toastInfo("内容已复制");
					}
					if(oprateString.equals("转发")){
						transpond(msg);
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Opens SelectGroupActivity with the message under the "message" extra, so Message must be
	 * storable as an Intent extra.
	 */
	protected void transpond(Message message){
		Intent intent = SelectGroupActivity.intentBuilder(getActivity());
		intent.putExtra("message", message);
		startActivity(intent);
	}

	public void addEdit(){}

	public void sendMessageNew(Message message){

	}
	/**
	 * Shows the oprateList labels as TextViews with 10dp padding, using each view as its own tag
	 * when a row is recycled.
	 */
	public class DialogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return oprateList!=null?oprateList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if(convertView==null){
				textView = new TextView(getActivity());
				textView.setPadding(DimenTool.dip2px(getActivity(),10),
						DimenTool.dip2px(getActivity(),10),
						DimenTool.dip2px(getActivity(),10),
						DimenTool.dip2px(getActivity(),10));
				convertView = textView;
				convertView.setTag(textView);
			}else{
				textView = (TextView) convertView.getTag();
			}
			textView.setText(oprateList.get(position));
			return convertView;
		}
	}

	@Subscribe
	public void lookBigImageEvent(TalkImageItem.LookBigImageEvent event){

		Intent intent = TalkImagesActivity.intentBuilder(getActivity());
		ArrayList<ImageBean> images = filterImage1();
		// The viewer receives every image in the chat plus the index of the tapped one.
		int index = getPosition(images, event.message);

		intent.putExtra("imageBean", images);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	@Subscribe
	public void sendAgainEvent(TalkImageItem.SendAgainEvent event){

		Message message = event.message;
		// Unlike the dialog path, the message is removed from the list and the database whatever
		// its status.
		list.remove(message);
		MessageDBHelper.getDaoSession(getActivity()).getMessageDao().deleteSingalMessage(message);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new MyAdapter(getUserInfo());
			talkListView.setAdapter(adapter);
		}
		sendMessageNew(event.message);
	}
	/**
	 * Reads the fragment's list directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter{

		UserInfo userInfo;
		public MyAdapter(UserInfo userInfo){
			this.userInfo = userInfo;
		}
		@Override
		public int getItemViewType(int position) {

			// Type checks run before the sender check, and only messages matching none of them are
			// split by sender. Own image gives 2 and other own messages give 0; another user's
			// image gives 3 and their other messages give 1. All results lie in 0..11, matching
			// getViewTypeCount.
			final Message msg = list.get(position);
			//股票
			if(msg.type == Message.STOCK_TYPE){
				return 4;
			}
			//时间
			if(msg.type == Message.TIME_TYPE){
				return 7;
			}
			//位置
			if(msg.type == Message.LOCATION_TYPE){
				return 5;
			}
			//图文链接
			if(msg.type == Message.CUSTOM_TYPE1){
				return 6;

			}
			if(msg.type == Message.CUSTOM_TYPE2){
				return 8;
			}
			//自定义高亮
			if(msg.type == 4100){
				return 9;
			}
			//地址
			if(msg.type == Message.CUSTOM_TYPE5){
				return 10;
			}
			//名片
			if(msg.type == Message.ADDRESS_TYPE){
				return 11;
			}
			if(list.get(position).isMe(userInfo.userCode)){
				//自己的信息
				return msg.type == Message.IMG_TYPE ? 2 : 0;
			}else{
				//对方的信息
				return msg.type == Message.IMG_TYPE ? 3 : 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 12;
		}

		@Override
		public int getCount() {
			// With a null userInfo no rows are shown, since getItemViewType reads
			// userInfo.userCode.
			return userInfo!=null && list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each branch builds its item on first use and stores the item as its own tag.
			// ListView recycles a convertView only within the same view type, so each cast matches
			// the layout built for that type.
			final Message msg = list.get(position);
			if(getItemViewType(position) == 0){
				TalkMeItem item;
				if(convertView==null){
					item = TalkMeItem.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkMeItem) convertView.getTag();
				}
				item.update(list.get(position),myLogo);
			}else if(getItemViewType(position) == 1){
				TalkItem item;
				if(convertView==null){
					item = TalkItem.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkItem) convertView.getTag();
				}
				item.update(targetLogo,list.get(position));
			}else if(getItemViewType(position) == 2){
				TalkMeImageItem item;
				if(convertView==null){
					item = TalkMeImageItem.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkMeImageItem) convertView.getTag();
				}
				item.update(list.get(position),myLogo);

			}else if(getItemViewType(position) == 3){
				TalkImageItem item;
				if(convertView==null){
					item = TalkImageItem.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkImageItem) convertView.getTag();
				}
				item.update(targetLogo,list.get(position));

			}else if(getItemViewType(position) == 4){
				TalkStockItem item;
				if(convertView==null){
					item = TalkStockItem.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkStockItem) convertView.getTag();
				}
				// Stock, location, CUSTOM_TYPE5 and address rows receive a sender flag plus the
				// matching logo. Plain text and image rows use myLogo for own messages and
				// targetLogo for others.
				if(msg.isMe(getUserInfo().userCode)){
					item.update(msg, true, myLogo , getUserInfo());
				}else{
					item.update(msg, false, targetLogo, getUserInfo());
				}
			}else if(getItemViewType(position) == 5){
				TalkLocationItem item;
				if(convertView==null){
					item = TalkLocationItem.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkLocationItem) convertView.getTag();
				}
				if(msg.isMe(getUserInfo().userCode)){
					item.update(msg, true, myLogo , getUserInfo());
				}else{
					item.update(msg, false, targetLogo, getUserInfo());
				}
			}else if(getItemViewType(position) == 6){
				TalkCustom1Item item;
				if(convertView==null){
					item = TalkCustom1Item.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkCustom1Item) convertView.getTag();
				}
				item.update(list.get(position));
			}else if(getItemViewType(position) == 7){
				TalkTimeItem item;
				if(convertView==null){
					item = TalkTimeItem.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkTimeItem)convertView.getTag();
				}
				item.update(list.get(position));
			}else if(getItemViewType(position) == 8){
				TalkCustom2Item item;
				if(convertView==null){
					item = TalkCustom2Item.build(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkCustom2Item)convertView.getTag();
				}
				item.update(list.get(position));
			}else if(getItemViewType(position) == 9){
				TalkCustom4Item item;
				if(convertView==null){
					item = TalkCustom4Item.builder(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkCustom4Item)convertView.getTag();
				}
				item.update(list.get(position));
			}else if(getItemViewType(position) == 10){
				TalkCustom5Item item;
				if(convertView==null){
					item = TalkCustom5Item.builder(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkCustom5Item)convertView.getTag();
				}
				if(msg.isMe(getUserInfo().userCode)){
					item.update(msg, true, myLogo , getUserInfo());
				}else{
					item.update(msg, false, targetLogo, getUserInfo());
				}
			}else if(getItemViewType(position) == 11){
				TalkAddressItem item;
				if(convertView==null){
					item = TalkAddressItem.builder(getActivity());
					convertView = item;
					convertView.setTag(item);
				}else{
					item = (TalkAddressItem)convertView.getTag();
				}
				if(msg.isMe(getUserInfo().userCode)){
					item.update(msg, true, myLogo , getUserInfo());
				}else{
					item.update(msg, false, targetLogo, getUserInfo());
				}
			}
			return convertView;
		}
	}
}
