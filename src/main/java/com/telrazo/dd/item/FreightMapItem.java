/*
 * Shows one name and value pair as a line of text, with the name followed by a colon. Instances
 * come from build through FreightMapItem_, and update sets the texts.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/*
 * 货车运费地图解释
 */
@EViewGroup(R.layout.item_freight_map)
public class FreightMapItem extends LinearLayout {

    @ViewById(R.id.name)
    TextView nameText;

    @ViewById(R.id.value)
    TextView valueText;

    public FreightMapItem(Context context) {
        super(context);
    }

    public static FreightMapItem build(Context context) {
        return FreightMapItem_.build(context);
    }

    /**
     * Example: name "Fuel" gives "Fuel: ". A null or empty name or value is skipped, so that view
     * keeps whatever text it had before.
     */
    public void update(String name,String value){
        if(!TextUtils.isEmpty(name)){
            this.nameText.setText(name+": ");
        }
        if(!TextUtils.isEmpty(value)){
            this.valueText.setText(value);
        }
    }
}
