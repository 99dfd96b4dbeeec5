/*
 * Row view that shows one address string from the item_order_address layout; build() returns the
 * instance made by OrderAddressItem_.build, and update() sets the text.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_order_address)
public class OrderAddressItem extends LinearLayout
{

    public OrderAddressItem(Context context)
    {
        super(context);
    }

    public static OrderAddressItem build(Context context)
    {
        return OrderAddressItem_.build(context);
    }

    public void update(String address)
    {
        // A null or empty address leaves whatever text the view already had, so a reused row can
        // keep a previous address.
        if(!TextUtils.isEmpty(address))
            addressText.setText(address);
    }

    @ViewById(R.id.address)
    TextView addressText;
}
