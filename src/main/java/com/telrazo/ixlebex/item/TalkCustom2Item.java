/*
 * Shows a chat card with a coloured heading and a list of key/value rows built from the message's
 * JSON content. update(Message) parses the JSON and passes the result to update(Custom2). That
 * method clears and refills the row container and sets a click that opens the web detail page for
 * logged-in users. getRow builds each row view in code.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.bean.Custom2;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Row;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_talk_custom2)
public class TalkCustom2Item extends LinearLayout {

	@ViewById
	TextView title;
	@ViewById(R.id.infolayout)
	LinearLayout infoLayout;
	public TalkCustom2Item(Context context) {
		super(context);
	}
	public static TalkCustom2Item build(Context context) {
		return TalkCustom2Item_.build(context);
	}
	
	@AfterViews
	public void afterView(){
	}
	
	public void update(Message message) {
		if (message.content == null || message.content.equals("")) {
			
		} else {
			// Malformed JSON blanks the title, drops old rows and clears the click, so the card
			// does not keep a previous message's data.
			try {
				Custom2 info = new Gson().fromJson(message.content, Custom2.class);
				update(info);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				title.setText("");
				infoLayout.removeAllViews();
				setOnClickListener(null);
			}
		}
	}
	
	public void update(final Custom2 custom) {
		title.setText(custom.head);
		// Rows are cleared first; otherwise each rebinding would append to the last set.
		infoLayout.removeAllViews();
		int headColor = custom.getColor();
		// When getColor returns -1 the heading takes the theme colour; any other value is used as
		// the colour itself.
		if (headColor == -1) {
			title.setTextColor(getResources().getColor(R.color.theme_color));
		} else {
			title.setTextColor(headColor);
		}
		// custom.rows must be non-null; each row becomes one view, in list order.
		for (int i = 0; i < custom.rows.size(); i++) {
			infoLayout.addView(getRow(custom.rows.get(i)));
		}

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				UserInfo info = UserDB.getUserInfo(getContext());
				if (info != null) {
					if (custom.url == null || custom.url.equals("")) {
					} else {
						Intent intent = WebActivity.intentBuilder(getContext());
						// Unlike the single-text card, this one also passes a page title extra.
						intent.putExtra("title", "项目详情");
						// Same session rule as the other cards: the xcsession parameter is added
						// only for own hosts, with & or ? depending on whether a query is already
						// present.
						if (!HttpTool.isOwnHost(custom.url)) {
							intent.putExtra("url", custom.url);
						} else if (custom.url.contains("?")) {
							intent.putExtra("url", custom.url + "&xcsession=" + info.sessionID);
						} else {
							intent.putExtra("url", custom.url + "?xcsession=" + info.sessionID);
						}
						getContext().startActivity(intent);
					}

				} else {
					ToastUtl.showToast("请先登录", getContext(), R.drawable.toast_background);
				}
			}
		});
	}

	/**
	 * Builds one row, with the key on the left and the value aligned to the parent's right edge,
	 * both at 14sp. Both use the row colour, or when it is -1, grey for the key and a darker grey
	 * for the value.
	 */
	public View getRow(Row row) {
		RelativeLayout layout = new RelativeLayout(getContext());
		TextView keyTextView = new TextView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		keyTextView.setLayoutParams(lp);
		keyTextView.setTextSize(14);
		keyTextView.setText(row.key);
		int color = row.getColor();
		if (color == -1) {
			keyTextView.setTextColor(Color.parseColor("#747474"));
		} else {
			keyTextView.setTextColor(color);
		}
		layout.addView(keyTextView);

		TextView valueTextView = new TextView(getContext());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		valueTextView.setLayoutParams(lp1);
		valueTextView.setTextSize(14);
		valueTextView.setText(row.value);
		if (color == -1) {
			valueTextView.setTextColor(Color.parseColor("#2f2f2f"));
		} else {
			valueTextView.setTextColor(color);
		}
		layout.addView(valueTextView);

		// The padding is 0dp left, 5dp top and bottom and 10dp right, converted to pixels so rows
		// keep their spacing on any density.
		layout.setPadding(DimenTool.dip2px(getContext(), 0), DimenTool.dip2px(getContext(), 5),
				DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 5));
		return layout;
	}
}
