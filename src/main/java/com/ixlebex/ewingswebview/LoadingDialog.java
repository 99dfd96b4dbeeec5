/*
 * Shows a modal dialog with a looping animated image and an optional text message. setMessage
 * works before or after the dialog's views exist, because the text is kept in a field and applied
 * in onCreate. The animation is cancelled on dismiss and restarted each time the dialog is shown.
 */
package com.ixlebex.ewingswebview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    ImageView loadImageView;
    TextView contentText;
    Animation animation;
    /**
     * Holds the latest text from setMessage until the views are created.
     */
    String message = "";

    @Deprecated
    public LoadingDialog(Context context) {
        // Applies the LoadingDialog style as the theme.
        this(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadImageView = (ImageView) findViewById(R.id.loadImage);
        contentText = (TextView) findViewById(R.id.content);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_bar_si_ji_bao);
        loadImageView.startAnimation(animation);
        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            contentText.setText(message);
        }
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the animation on dismiss; the show listener starts it again and reloads it
                // if the field is null.
                if(animation != null)
                    animation.cancel();
            }
        });

        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if(animation != null) {
                    loadImageView.startAnimation(animation);
                }
                else {
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_bar_si_ji_bao);
                    loadImageView.startAnimation(animation);
                }
            }
        });
    }

    @Deprecated
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Deprecated
    protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setMessage(String msg) {
        message = msg;
        if (!TextUtils.isEmpty(msg)) {
            // contentText is null until onCreate runs; in that case the stored message is applied
            // there instead.
            if (contentText != null)
                contentText.setText(msg);
        }
    }

    public void setMessage2(String msg) {

    }
}
