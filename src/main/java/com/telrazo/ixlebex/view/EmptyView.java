/*
 * A placeholder view for empty content: an image, a hint, an operation text and a send button,
 * laid out from view_empty. The annotated fields are filled only once the layout is inflated and
 * bound, which build does through EmptyView_ before returning, so the setters below expect an
 * instance that came from build. Clicking the send button posts a SendSourceOnEmptyEvent on the
 * shared bus carrying the type last passed to setBusType.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_empty)
public class EmptyView extends LinearLayout {

    @ViewById(R.id.emptyImage)
    ImageView imageView;
    @ViewById(R.id.emptyHint)
    TextView hintText;
    @ViewById(R.id.emptyOprate)
    TextView oprateText;
    @ViewById(R.id.tv_send_source)
    TextView tvSendSource;
    @ViewById(R.id.parentLayout)
    LinearLayout parentLayout;
    public EmptyView(Context context) {
        super(context);
    }

    public static EmptyView build(Context context) {
        return EmptyView_.build(context);
    }

    public void setImage(int id) {
        imageView.setImageResource(id);
    }

    public void setHint(String hint) {
        hintText.setText(hint);
    }

    public void setOprate(String oprate) {
        oprateText.setText(oprate);
    }

    public void setSendSourceBtnVisibility(boolean isShow) {
        tvSendSource.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setSendBtnText(String text) {
        // Unlike the other setters this one tolerates an unbound button and ignores null or empty
        // text, so the current label is kept.
        if (tvSendSource != null && !TextUtils.isEmpty(text)) {
            tvSendSource.setText(text);
        }
    }

    /**
     * Stays 0 until setBusType is called; it is read at click time, so a later setBusType changes
     * what the next click reports.
     */
    int type;
    public void setBusType(int type) {
        this.type = type;
    }

    /**
     * Non-static inner class, so every event holds a reference to the EmptyView that posted it.
     */
    public class SendSourceOnEmptyEvent {
        public int type;
    }

    @Click(R.id.tv_send_source)
    public void sendSource() {
        SendSourceOnEmptyEvent event =new SendSourceOnEmptyEvent();
        event.type = type;
        BusProvider.getInstance().post(event);
    }

    public void setTextSize(int unit,int textSize){
            // Only the hint text is resized; unit is one of the TypedValue complex units, such as
            // sp.
            hintText.setTextSize(unit,textSize);
    }
    public void setParentBackground(int id){
            parentLayout.setBackgroundResource(id);
    }
    public void setParentGravity(int gravity){
        parentLayout.setGravity(gravity);
    }
}
