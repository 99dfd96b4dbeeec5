/*
 * Row that reuses the dd_item_yewu_city layout but binds only cityTV and sets the given name as
 * its text; the layout's other views are left as inflated.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_yewu_city)
public class DDQieBiaoQianItem extends LinearLayout{

    @ViewById(R.id.cityTV)
    TextView cityTV;
    
    public static DDQieBiaoQianItem builder(Context context) {
        return DDQieBiaoQianItem_.build(context);
    }
    
    public DDQieBiaoQianItem(Context context) {
        super(context);
    }

    public void update(String cityName){
    	cityTV.setText(cityName);
    }
    
}
