/*
 * Shows a chat card with a heading, body text and an optional detail link, all parsed from the
 * message's JSON content. Clicking the card opens the web screen for the link, but only when a
 * user is logged in; otherwise a login toast is shown.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.bean.Custom1;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ToastUtl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_talk_custom1)
public class TalkCustom1Item extends LinearLayout {

	@ViewById
	TextView title;
	@ViewById(R.id.info)
	TextView infoTextView;
	@ViewById(R.id.detail)
	TextView detailTextView;
	public TalkCustom1Item(Context context) {
		super(context);
	}
	public static TalkCustom1Item build(Context context) {
		return TalkCustom1Item_.build(context);
	}
	
	@AfterViews
	public void  afterView(){
	}
	public void update(Message message) {
		// Null or empty content leaves the card as it was; Gson parse errors are not caught here.
		if (message.content == null || message.content.equals("")) {
			
		} else {
			final Custom1 info = new Gson().fromJson(message.content, Custom1.class);
			update(info);
		}

	}
	/**
	 * Rebinds the click listener on each call so it uses this card's url. The detail label shows
	 * only when url is non-empty.
	 */
	public void update(final Custom1 custom1) {
		title.setText(custom1.head);
		infoTextView.setText(custom1.body);
		if (custom1.url == null || custom1.url.equals("")) {
			detailTextView.setVisibility(View.GONE);
		} else {
			detailTextView.setVisibility(View.VISIBLE);
		}

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				UserInfo info = UserDB.getUserInfo(getContext());
				if (info != null) {
					// With an empty url, a click by a logged-in user does nothing.
					if (custom1.url == null || custom1.url.equals("")) {
					} else {
						Intent intent = WebActivity.intentBuilder(getContext());
						// The session id is appended only for hosts HttpTool recognises as its
						// own, joined with & when a query exists. A url ending in ?id=1 becomes
						// ...?id=1&xcsession=S, and one without a query gets ?xcsession=S.
						if (!HttpTool.isOwnHost(custom1.url)) {
							intent.putExtra("url", custom1.url);
						} else if (custom1.url.contains("?")) {
							intent.putExtra("url", custom1.url + "&xcsession=" + info.sessionID);
						} else {
							intent.putExtra("url", custom1.url + "?xcsession=" + info.sessionID);
						}
						getContext().startActivity(intent);
					}

				} else {
					ToastUtl.showToast("请先登录", getContext(), R.drawable.toast_background);
				}
			}
		});
	}
	
}
