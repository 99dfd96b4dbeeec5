/*
 * Renders a contact as a row with its name and phone and one of two mutually exclusive markers,
 * add or added, chosen by the contact's state.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_add_member)
public class AddMemberItem extends LinearLayout {
    @ViewById(R.id.name)
    TextView nameText;
    @ViewById(R.id.phone)
    TextView phoneText;
    @ViewById(R.id.addText)
    TextView addText;
    @ViewById(R.id.added)
    TextView addedText;

    public static AddMemberItem build(Context context) {
        return AddMemberItem_.build(context);
    }

    public AddMemberItem(Context context) {
        super(context);
    }

    /**
     * linkMan must not be null. Null or empty name and phone are written as "", so a reused row
     * never keeps the previous contact's text.
     */
    public void update(LinkMan linkMan){
        String mName=linkMan.name;
        String phone=linkMan.telephone;
        // Only state 1 counts as added. Any other value, such as 0 or 2, shows the add marker.
        boolean isAdded=linkMan.state==1;
        if(!TextUtils.isEmpty(mName)){
            nameText.setText(mName);
        }else{
            nameText.setText("");
        }
        if(!TextUtils.isEmpty(phone)){
            phoneText.setText(phone);
        }else{
            phoneText.setText("");
        }
        if(isAdded){
            addedText.setVisibility(VISIBLE);
            addText.setVisibility(GONE);
        }else{
            addedText.setVisibility(GONE);
            addText.setVisibility(VISIBLE);
        }
    }
}
