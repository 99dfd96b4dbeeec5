/*
 * A panel of two action labels plus cancel areas. Each tap is posted on the event bus as a
 * PopOprateEvent: type 1 for takePhoto, type 2 for choiceFromPhone, and type 3 for cancel or the
 * empty area. Label texts can be set before or after the views are bound. setBtnText and
 * setBtnText2 store the text and apply it at once if the view exists, and afterView applies the
 * stored text or falls back to the default labels.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_publish_theme)
public class PublishThemePop extends LinearLayout {
    @ViewById(R.id.empty)
    View emptyView;
    @ViewById(R.id.cancel)
    TextView cancelText;
    @ViewById(R.id.takePhoto)
    TextView takePhotoText;
    @ViewById(R.id.choiceFromPhone)
    TextView phoneText;

    /**
     * Custom texts for the takePhoto and choiceFromPhone labels; null or empty means the default
     * label is kept.
     */
    String content1;
    String content2;

    public PublishThemePop(Context context) {
        super(context);
    }

    public static PublishThemePop builder(Context context) {
        return PublishThemePop_.build(context);
    }

    @AfterViews
    public void afterView(){
        // Runs after binding, so text set before the views existed is applied here.
        if(!TextUtils.isEmpty(content1)){
            takePhotoText.setText(content1);
        }else{
            takePhotoText.setText("拍照");
        }
        if(!TextUtils.isEmpty(content2)){
            phoneText.setText(content2);
        }else{
            phoneText.setText("从手机相册选择");
        }
    }
    @Click(R.id.empty)
    public void empty(){
        // Tapping the empty area counts the same as cancel.
        PopOprateEvent event = new PopOprateEvent();
        event.type = 3;
        BusProvider.getInstance().post(event);
    }
    @Click(R.id.cancel)
    public void cancel(){
        PopOprateEvent event = new PopOprateEvent();
        event.type = 3;
        BusProvider.getInstance().post(event);
    }
    @Click(R.id.takePhoto)
    public void takePhoto(){
        PopOprateEvent event = new PopOprateEvent();
        event.type = 1;
        BusProvider.getInstance().post(event);
    }
    @Click(R.id.choiceFromPhone)
    public void phone(){
        PopOprateEvent event = new PopOprateEvent();
        event.type = 2;
        BusProvider.getInstance().post(event);
    }

    public void setBtnText(String content){
        this.content1 = content;
        // Before binding the view is null, so the text is only stored and afterView applies it.
        if(takePhotoText!=null){
            takePhotoText.setText(content1);
        }
    }
    public void setBtnText2(String content){
        this.content2 = content;
        if(phoneText!=null){
            phoneText.setText(content2);
        }
    }

    /**
     * type is 1, 2 or 3, as set by the click handlers above.
     */
    public class PopOprateEvent{
        public int type;
    }
}
