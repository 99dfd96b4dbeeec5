/*
 * Shows one OrderMessage as a row with a formatted time, its content, its title and an unread
 * marker. builder delegates to SystemMessageItem_.build, and update expects the view fields to be
 * set by then.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.OrderMessage;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 系统消息
 * 
 */
@EViewGroup(R.layout.item_system_mesage)
public class SystemMessageItem extends LinearLayout {

	public SystemMessageItem(Context context) {
		super(context);
	}

	@ViewById(R.id.timeText)
	TextView timeText;

	@ViewById(R.id.message)
	TextView messageText;
	@ViewById(R.id.tip)
	View tipView;
	/**
	 * This id comes from the com.telrazo.push resources, not the app's own R.
	 */
	@ViewById(com.telrazo.push.R.id.title)
	TextView titleText;

	public static SystemMessageItem builder(Context context) {
		return SystemMessageItem_.build(context);
	}

	@AfterViews
	void afterView() {
	}

	public void update(OrderMessage orderMessage) {
		// 发布时间转化
		timeText.setText(TimeStamp.newInstanceHaomiao(orderMessage.time)
				.toStringBySimple());
		messageText.setText(orderMessage.getContent());
		titleText.setText(orderMessage.getTitle());

		// Read messages hide the tip marker; unread ones show it.
		if (orderMessage.read) {
			tipView.setVisibility(GONE);
		} else {
			tipView.setVisibility(VISIBLE);
		}
	}

}
