/*
 * Toggleable filter chip for a search screen. update() stores the chip's type, position and
 * selected state and sets the matching text, background and icon. The click listener attached in
 * afterView() flips that state, restyles the chip and reports the new state to the SelectListener.
 * update() itself never notifies the listener.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_search_goods_item)
public class SearchConditionItem extends LinearLayout
{
    public static interface SelectListener
    {

        /**
         * Called after each click with the type and position last given to update() and the state
         * the chip now has.
         */
        public abstract void selectListener(int type, int position, boolean isSelector);
    }


    public SearchConditionItem(Context context)
    {
        super(context);
    }

    public static SearchConditionItem build(Context context)
    {
        return SearchConditionItem_.build(context);
    }

    @AfterViews
    public void afterView()
    {
        // The listener is on the whole item, so a click anywhere on it toggles the chip.
        setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // If selected, the chip reverts to the unselected background, icon and black text
                // and becomes unselected; otherwise it switches to the pressed look and becomes
                // selected.
                if(isSelector)
                {
                    parentLayout.setBackgroundResource(R.drawable.search_goods_condition_selector);
                    imageView.setImageResource(R.drawable.ico_shaixuan_tianjia);
                    contentText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                    isSelector = false;
                } else
                {
                    parentLayout.setBackgroundResource(R.drawable.search_goods_condition_pressed);
                    imageView.setImageResource(R.drawable.ico_shaixuan_yixuan);
                    contentText.setTextColor(getResources().getColor(R.color.theme_color));
                    isSelector = true;
                }
                // The state passed is the value after the toggle, so the first click on an
                // unselected chip reports true.
                if(listener != null)
                    listener.selectListener(type, position, isSelector);
            }

        });
    }

    public void setSelectListener(SelectListener listener)
    {
        this.listener = listener;
    }

    public void update(String content, int position, int type, boolean isSelect)
    {
        isSelector = isSelect;
        this.type = type;
        this.position = position;
        // A null or empty content clears the text instead of keeping an older label, unlike the
        // other row views here.
        if(!TextUtils.isEmpty(content))
            contentText.setText(content);
        else
            contentText.setText("");
        // The same styling as the click handler, so a chip set by update() matches one reached by
        // clicking.
        if(isSelect)
        {
            contentText.setTextColor(getResources().getColor(R.color.theme_color));
            parentLayout.setBackgroundResource(R.drawable.search_goods_condition_pressed);
            imageView.setImageResource(R.drawable.ico_shaixuan_yixuan);
            return;
        } else
        {
            parentLayout.setBackgroundResource(R.drawable.search_goods_condition_selector);
            imageView.setImageResource(R.drawable.ico_shaixuan_tianjia);
            contentText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
            return;
        }
    }

    @ViewById(R.id.content)
    TextView contentText;
    @ViewById(R.id.image)
    ImageView imageView;
    /**
     * Current selected state, read and flipped by the click handler.
     */
    boolean isSelector;
    SelectListener listener;
    @ViewById(R.id.parentLayout)
    RelativeLayout parentLayout;
    int position;
    int type;
}
