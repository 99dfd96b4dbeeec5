/*
 * Shows a chat time divider: update(Message) copies the message's content into the single
 * TextView, while update(String) leaves the view unchanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_time_talk)
public class TalkTimeItem extends LinearLayout {

    @ViewById(R.id.text)
    TextView textView;

    public TalkTimeItem(Context context) {
        super(context);
    }

    public static TalkTimeItem build(Context context) {
        return TalkTimeItem_.build(context);
    }

    @AfterViews
    void afterView() {

    }

    public void update(String type) {
    }

    /**
     * msg must be non-null; its content is shown as-is, with no formatting.
     */
    public void update(Message msg) {
        textView.setText(msg.content);
    }
}
