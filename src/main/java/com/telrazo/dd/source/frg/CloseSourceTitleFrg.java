/*
 * Title bar with two modes: normal, showing back and edit, and edit mode, showing cancel and
 * select-all. Each click handler swaps which buttons are visible and posts a
 * TitleFragment.TitleButton with a fixed label on the fragment's bus. Listeners elsewhere act on
 * that label text. cancelDelete returns to normal mode without posting, and the two setters change
 * text only for non-empty input.
 */
package com.telrazo.dd.source.frg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_close_source_title)
public class CloseSourceTitleFrg extends BaseFragment {

    @ViewById(R.id.back)
    ImageView backImage;
    @ViewById(R.id.titleContent)
    TextView titleText;
    @ViewById(R.id.cancel)
    TextView cancelText;
    @ViewById(R.id.edit)
    TextView editText;
    @ViewById(R.id.choiceAll)
    TextView choiceAllText;

    public static CloseSourceTitleFrg build() {
        return new CloseSourceTitleFrg_();
    }

    @Click(R.id.back)
    public void back() {
        // Back closes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Click(R.id.cancel)
    public void cancel() {
        backImage.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        choiceAllText.setVisibility(View.GONE);
        TitleFragment.TitleButton titleButton = new TitleFragment.TitleButton("取消");
        getBus().post(titleButton);
    }

    @Click(R.id.edit)
    public void edit() {
        backImage.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        choiceAllText.setVisibility(View.VISIBLE);
        TitleFragment.TitleButton titleButton = new TitleFragment.TitleButton("编辑");
        getBus().post(titleButton);
    }

    @Click(R.id.choiceAll)
    public void choiceAll() {
        // The label itself holds the toggle state. "全选" becomes "反选" and posts "全选", and the
        // reverse posts "反选". Any other text, such as one set through setRightText, makes the
        // click do nothing.
        String string = choiceAllText.getText().toString().trim();
        if (string.equals("全选")) {
            choiceAllText.setText("反选");
            TitleFragment.TitleButton titleButton = new TitleFragment.TitleButton("全选");
            getBus().post(titleButton);
        } else if (string.equals("反选")) {
            choiceAllText.setText("全选");
            TitleFragment.TitleButton titleButton = new TitleFragment.TitleButton("反选");
            getBus().post(titleButton);
        }
    }

    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void setRightText(String rightText) {
        // Null or empty input keeps the current label.
        if (!TextUtils.isEmpty(rightText)) {
            choiceAllText.setText(rightText);
        }
    }

    public void cancelDelete() {
        // Applies the same view reset as cancel and also restores the fixed title. It posts
        // nothing, so a bus listener can call it without triggering another title event.
        backImage.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        choiceAllText.setVisibility(View.GONE);
        titleText.setText("已关闭货源");
    }
}
