/*
 * Shows an action sheet with three choices: take a photo, pick from the phone's album, or cancel.
 * Each choice posts a PopOprateEvent on the shared BusProvider bus. Subscribers tell the choices
 * apart by type: 1 is take photo, 2 is choose from album and 3 is cancel. A tap on the empty area
 * calls empty(), which does nothing.
 */
package com.ixlebex.ewingswebview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.BusProvider;

public class PublishThemePop extends LinearLayout{
    View emptyView;
    TextView takePhotoText,phoneText,cancelText;
    public PublishThemePop(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ewingweb_pop_publish_theme, this);
        emptyView = view.findViewById(R.id.empty);
        takePhotoText = (TextView) view.findViewById(R.id.takePhoto);
        phoneText  = (TextView) view.findViewById(R.id.choiceFromPhone);
        cancelText = (TextView) view.findViewById(R.id.cancel);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                empty();
            }
        });
        takePhotoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        phoneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phone();
            }
        });
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        afterView();
    }
    public void afterView(){
        // The first two option labels are set in code; the cancel text comes from the layout.
        takePhotoText.setText("拍照");phoneText.setText("从手机相册选择");
    }
    public void empty(){
    }
    public void cancel(){
        PopOprateEvent event = new PopOprateEvent();
        event.type = 3;
        BusProvider.getInstance().post(event);
    }
    public void takePhoto(){
        PopOprateEvent event = new PopOprateEvent();
        event.type = 1;
        BusProvider.getInstance().post(event);
    }
    public void phone(){
        PopOprateEvent event = new PopOprateEvent();
        event.type = 2;
        BusProvider.getInstance().post(event);
    }
    /**
     * As an inner class, each event is tied to the pop that posted it; only type carries meaning
     * for subscribers.
     */
    public class PopOprateEvent {
        public int type;
    }
}
