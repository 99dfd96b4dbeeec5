/*
 * Shows one text string in the tip view. build stores the string in the fragment arguments under
 * "content", and afterView copies it into contentTv, so the fragment holds no other state.
 */
package com.telrazo.dd.pub.frg;

import android.os.Bundle;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 显示提示信息的
 * */
@EFragment(R.layout.frg_tip)
public class TipFrg extends BaseFragment {
    public static TipFrg build(String content){
        TipFrg frg = new TipFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        frg.setArguments(bundle);
        return frg;
    }
    @ViewById(R.id.tip)
    TextView contentTv;
    @AfterViews
    void afterView(){
        Bundle bundle = getArguments();
        // An instance without arguments, such as one not made through build, shows an empty
        // string.
        if(bundle != null){
            String content = bundle.getString("content");
            contentTv.setText(content);
        }else {
            contentTv.setText("");
        }
    }
}
