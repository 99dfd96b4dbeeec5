/*
 * Theme filter cell with an icon and a label whose look depends on a category code and a chosen
 * flag. update picks the chosen or unchosen styling, which sets the icon through setSelectIcon or
 * setNormalIcon, and then writes the name. Both icon methods map the same set of codes and send
 * unknown codes to the "other" images, so adding a category means changing both.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 专场主题的筛选条件
 */
@EViewGroup(R.layout.item_theme_filt)
public class ThemeFiltItem2 extends LinearLayout {

	@ViewById(R.id.icon)
	ImageView iconImage;

	@ViewById(R.id.content)
	TextView contentText;

	public ThemeFiltItem2(Context context) {
		super(context);
	}

	public static ThemeFiltItem2 build(Context context) {
		return ThemeFiltItem2_.build(context);
	}

	@AfterViews
	public void afterView() {
			// The label starts with the selector color list, the same one setUnchoiced applies.
			contentText.setTextColor(getResources().getColorStateList(R.color.black_theme_color_selector));
	}

	/**
	 * poiCode must be non-null because both icon methods call equals on it. The name is written
	 * after the styling, so it replaces the placeholder text setChoiced sets; a null or empty name
	 * clears the label.
	 */
	public void update(String poiCode, String name, boolean isChoice) {
		if (isChoice) {
            setChoiced(poiCode);
		} else {
            setUnchoiced(poiCode);
		}
		if (!TextUtils.isEmpty(name)) {
			contentText.setText(name);
		} else {
			contentText.setText("");
		}
	}

    /**
     * Unchosen icons are selector drawables that can react to the view's state; for example 0409
     * gives theme_park_selector, and an unrecognized code gives theme_other_selector.
     */
    public void setNormalIcon(String poiCode) {
        if (poiCode.equals("0803")) {
            iconImage.setImageResource(R.drawable.theme_fix_selector);
        } else if (poiCode.equals("0799")) {
            iconImage.setImageResource(R.drawable.theme_wuliuyuan_selector);
        } else if (poiCode.equals("0499")) {
            iconImage.setImageResource(R.drawable.theme_air_selector);
        } else if (poiCode.equals("0301")) {
            iconImage.setImageResource(R.drawable.theme_hotel_selector);
        } else if (poiCode.equals("0000")) {
            iconImage.setImageResource(R.drawable.theme_other_selector);
        } else if (poiCode.equals("0408")) {
            iconImage.setImageResource(R.drawable.theme_oil_selector);
        } else if (poiCode.equals("0409")) {
            iconImage.setImageResource(R.drawable.theme_park_selector);
        } else if (poiCode.equals("0898")) {
            iconImage.setImageResource(R.drawable.theme_wight_selector);
        } else if (poiCode.equals("0101")) {
            iconImage.setImageResource(R.drawable.theme_can_ting_selector);
        } else if (poiCode.equals("0413")) {
            iconImage.setImageResource(R.drawable.theme_fuwuqu_selector);
        } else if (poiCode.equals("1800")) {
            iconImage.setImageResource(R.drawable.theme_warn_selector);
        } else if (poiCode.equals("0498")) {
            iconImage.setImageResource(R.drawable.theme_shoufei_selector);
        } else {
            iconImage.setImageResource(R.drawable.theme_other_selector);
        }
    }

    /**
     * Chosen icons are fixed pressed images; the codes mirror setNormalIcon, and unknown codes
     * give other_pressed_2.
     */
    public void setSelectIcon(String poiCode) {
        if (poiCode.equals("0803")) {
            iconImage.setImageResource(R.drawable.fix_pressed_2);
        } else if (poiCode.equals("0799")) {
            iconImage.setImageResource(R.drawable.wuliuyuan_pressed_2);
        } else if (poiCode.equals("0499")) {
            iconImage.setImageResource(R.drawable.air_pressed_2);
        } else if (poiCode.equals("0301")) {
            iconImage.setImageResource(R.drawable.hotel_pressed_2);
        } else if (poiCode.equals("0000")) {
            iconImage.setImageResource(R.drawable.other_pressed_2);
        } else if (poiCode.equals("0408")) {
            iconImage.setImageResource(R.drawable.oil_pressed_2);
        } else if (poiCode.equals("0409")) {
            iconImage.setImageResource(R.drawable.park_pressed_2);
        } else if (poiCode.equals("0898")) {
            iconImage.setImageResource(R.drawable.weight_pressed_2);
        } else if (poiCode.equals("0101")) {
            iconImage.setImageResource(R.drawable.can_ting_pressed2);
        } else if (poiCode.equals("0413")) {
            iconImage.setImageResource(R.drawable.fuwuqu_pressed_2);
        } else if (poiCode.equals("1800")) {
            iconImage.setImageResource(R.drawable.warn_pressed_2);
        } else if (poiCode.equals("0498")) {
            iconImage.setImageResource(R.drawable.shou_fei_pressed2);
        } else {
            iconImage.setImageResource(R.drawable.other_pressed_2);
        }
    }

    public void setChoiced(String poiCode) {
        setSelectIcon(poiCode);
        // When called directly rather than through update, this placeholder text stays on the
        // label.
        contentText.setText("hha");
        // Chosen labels get one fixed theme color instead of the state list, so they no longer
        // change with the view state.
        contentText.setTextColor(getResources().getColor(R.color.theme_color));
    }

    public void setUnchoiced(String poiCode) {
        setNormalIcon(poiCode);
            // Restores the state-list label color that the chosen style replaced.
            contentText.setTextColor(getResources().getColorStateList(R.color.black_theme_color_selector));
	}
}
