/*
 * A reusable list row that shows a place name, an optional description line and a check mark,
 * filled from either of two address-point types or from a plain filter label. Each update method
 * sets the visibility of every view it touches, so a row reused for another entry does not keep a
 * hidden description or a stale check mark.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.sourcemanager.activity.ChooseDetailAddressActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SelectPointActivity;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_address)
public class AdressItem extends LinearLayout {

    /**
     * Check mark that is visible only while the bound entry is selected.
     */
    @ViewById(R.id.iv_gouxuan)
    ImageView ivGouxuan;
    @ViewById(R.id.name)
    TextView nameTextView;
    @ViewById(R.id.descripte)
    TextView descripteTextView;

    public AdressItem(Context context) {
        super(context);
    }

    public static AdressItem build(Context context) {
        return AdressItem_.build(context);
    }

    public void update(SelectPointActivity.AddressPoint data) {
        nameTextView.setText(data.name);
        descripteTextView.setText(data.address);
        // The description is shown again here because updateFirstItem and updateFilterCondition
        // set it to GONE on rows that may later be reused.
        descripteTextView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the check mark's space, so the text does not shift when
        // selection changes.
        ivGouxuan.setVisibility(data.isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    public void update(ChooseDetailAddressActivity.AddressPoint data) {
        nameTextView.setText(data.name);
        descripteTextView.setText(data.address);
        descripteTextView.setVisibility(View.VISIBLE);
        ivGouxuan.setVisibility(data.isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The first row puts the address in the name slot and drops the second line.
     */
    public void updateFirstItem(SelectPointActivity.AddressPoint data) {
        nameTextView.setText(data.address);
        descripteTextView.setVisibility(View.GONE);
        ivGouxuan.setVisibility(data.isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateFirstItem(ChooseDetailAddressActivity.AddressPoint data) {
        nameTextView.setText(data.address);
        descripteTextView.setVisibility(View.GONE);
        ivGouxuan.setVisibility(data.isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateFilterCondition(String conditionName, boolean select) {
        nameTextView.setText(conditionName);
        descripteTextView.setVisibility(View.GONE);
        ivGouxuan.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
        // Only this method sets the name's text color, so the selected theme color marks the
        // chosen filter.
        nameTextView.setTextColor(getResources().getColor(select ? R.color.theme_color : R.color.normal_txt_color));
    }
}
