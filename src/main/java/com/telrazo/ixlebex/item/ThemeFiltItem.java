/*
 * Row in a filter list that shows a name, a category icon chosen from poiCode or a right arrow
 * when there is no code, and a chosen or unchosen style. update stores poiCode and name in public
 * fields for callers to read back, applies the style, then sets the text and the icon or arrow.
 * setChoiced and setUnchoiced can also be called alone to toggle the style.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 专场的筛选条件
 */
@EViewGroup(R.layout.item_filt_list)
public class ThemeFiltItem extends LinearLayout {

	@ViewById(R.id.content)
	TextView contentText;

	@ViewById(R.id.image)
	ImageView imageView;

    @ViewById(R.id.rightArrow)
    ImageView rightArrow;

    @ViewById(R.id.parentLayout)
    LinearLayout parentLayout;

	public String name;
    public String poiCode;

	public ThemeFiltItem(Context context) {
		super(context);
	}

	public static ThemeFiltItem builder(Context context) {
		return ThemeFiltItem_.build(context);
	}

	@AfterViews
	public void afterView() {
        // Applies the unchosen background and text colors once the views exist, matching
        // setUnchoiced.
        parentLayout.setBackgroundResource(R.drawable.arround_selector);
        contentText.setTextColor(getResources().getColorStateList(R.color.car_num_text));
	}

	public void update(String poiCode, String name, boolean isChoice) {
        this.poiCode = poiCode;
        this.name = name;
		if (isChoice) {
            // The style is applied before the arrow's visibility is set below, so setChoiced and
            // setUnchoiced test the visibility left by the previous update or by the layout's
            // initial state.
            setChoiced();
		} else {
            setUnchoiced();
		}
		if (!TextUtils.isEmpty(name)) {
			contentText.setText(name);
		} else {
			contentText.setText("");
		}
		// With no code, the icon becomes INVISIBLE so it keeps its space and the text stays
		// aligned, and the arrow is shown instead.
		if (poiCode == null || poiCode.equals("")) {
			imageView.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(VISIBLE);
        } else {
            rightArrow.setVisibility(GONE);
			if (poiCode != null && !poiCode.equals("")) {
				imageView.setVisibility(View.VISIBLE);
                // Each known code maps to its own drawable; any other code falls back to the same
                // qita1 image used for 0000.
                if (poiCode.equals("0803")) {
					imageView.setImageResource(R.drawable.xiulichang);
				} else if (poiCode.equals("0799")) {
					imageView.setImageResource(R.drawable.huoyuan1);
				} else if (poiCode.equals("0499")) {
					imageView.setImageResource(R.drawable.jiaqizhan1);
				} else if (poiCode.equals("0301")) {
					imageView.setImageResource(R.drawable.qichelvguan);
                } else if (poiCode.equals("0000")) {
					imageView.setImageResource(R.drawable.qita1);
                } else if (poiCode.equals("0408")) {
					imageView.setImageResource(R.drawable.jiaozhouzhan1);
                } else if (poiCode.equals("0409")) {
					imageView.setImageResource(R.drawable.tingchechang);
                } else if (poiCode.equals("0898")) {
					imageView.setImageResource(R.drawable.xianzhongzhan);
                } else if (poiCode.equals("0101")) {
					imageView.setImageResource(R.drawable.canting);
                } else if (poiCode.equals("0413")) {
					imageView.setImageResource(R.drawable.fuwuqu);
                } else if (poiCode.equals("1800")) {
					imageView.setImageResource(R.drawable.anquantixing1);
                } else if (poiCode.equals("0498")) {
					imageView.setImageResource(R.drawable.shoufei1);
				} else {
					imageView.setImageResource(R.drawable.qita1);
				}
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
        }
	}

	public void setChoiced() {
        // The arrow image is swapped only while the arrow is visible, so rows showing an icon
        // leave the arrow image as it was.
        if (rightArrow.getVisibility() == VISIBLE) {
            rightArrow.setImageResource(R.drawable.white_right_arrow_selected);
        }
        parentLayout.setBackgroundResource(R.drawable.xuanzhong);
        contentText.setTextColor(Color.parseColor("#ffffff"));
    }

	public void setUnchoiced() {
        if (rightArrow.getVisibility() == VISIBLE) {
            rightArrow.setImageResource(R.drawable.gray_right_arrow_normal);
        }
        parentLayout.setBackgroundResource(R.drawable.arround_selector);
        contentText.setTextColor(getResources().getColorStateList(R.color.car_num_text));
	}
}
