package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

/**
 * 等待对话框: 转动的图标和一行提示文字
 */
public class LoadingDialog extends Dialog {

    ImageView loadImageView;
    TextView contentText;
    Animation animation;
    String message = "";

    public LoadingDialog(Context context) {
        this(context, R.style.LoadingDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadImageView = (ImageView) findViewById(R.id.loadImage);
        contentText = (TextView) findViewById(R.id.content);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_bar_si_ji_bao);
        loadImageView.startAnimation(animation);
        if (!TextUtils.isEmpty(message)) {
            contentText.setText(message);
        }
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animation != null) {
                    animation.cancel();
                }
            }
        });
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // 再次显示时重新转动
                loadImageView.startAnimation(animation);
            }
        });
    }

    /**
     * 提示文字, 显示前后都可以设
     */
    public void setMessage(String msg) {
        message = msg;
        if (contentText != null && !TextUtils.isEmpty(msg)) {
            contentText.setText(msg);
        }
    }

    /**
     * 同 setMessage
     */
    public void setMessage2(String msg) {
        setMessage(msg);
    }
}
