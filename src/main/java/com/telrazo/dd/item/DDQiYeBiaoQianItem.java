/*
 * Shows one city's regionName in a dd_item_yewu_city row, with a delete icon whose visibility
 * depends on the info type passed to update.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_yewu_city)
public class DDQiYeBiaoQianItem extends LinearLayout{

    @ViewById(R.id.cityTV)
    TextView cityTV;
    @ViewById(R.id.delImg)
    ImageView delImg;

    public static DDQiYeBiaoQianItem builder(Context context) {
        return DDQiYeBiaoQianItem_.build(context);
    }
    
    public DDQiYeBiaoQianItem(Context context) {
        super(context);
    }
    
    public void update(City city, int infoType){
        // A null city only clears the text; delImg keeps whatever visibility it already had.
        if (city == null) {
            cityTV.setText("");
        } else {
            cityTV.setText(city.regionName);
            // Info type 3 hides the delete icon, and any other value shows it.
            if (infoType == 3) {
                delImg.setVisibility(View.GONE);
            } else {
                delImg.setVisibility(View.VISIBLE);
            }
        }
    }
}
