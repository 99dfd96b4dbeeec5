/*
 * Shows one contact row built from a Linkers entry. update() switches between a moren style for
 * type 1 and a normal style with a visible delete label for any other type. It does nothing on a
 * null Linkers, so the row keeps whatever it showed before.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.Linkers;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_yewuyuan)
public class DDYeWuYuanListItem extends LinearLayout {

    @ViewById(R.id.dd_item_RL)
    RelativeLayout dd_item_RL;
    @ViewById(R.id.head)
    TextView head;
    @ViewById(R.id.touxiang)
    ImageView touxiang;
    @ViewById(R.id.moren)
    TextView moren;

    @ViewById(R.id.lianxiren)
    TextView lianxiren;
    @ViewById(R.id.nameTV)
    TextView nameTV;

    @ViewById(R.id.textView)
    TextView textView;
    @ViewById(R.id.telTV)
    TextView telTV;
    @ViewById(R.id.textView2)
    TextView textView2;

    @ViewById(R.id.delTV)
    TextView delTV;

    public static DDYeWuYuanListItem builder(Context context) {
        return DDYeWuYuanListItem_.build(context);
    }

    public DDYeWuYuanListItem(Context context) {
        super(context);
    }

    public void update(Linkers info) {

        if (info != null) {
            nameTV.setText(info.name);

            telTV.setText(info.tel);

            // Type 1 shows the moren and lianxiren labels and hides delete. INVISIBLE rather than
            // GONE keeps its space, so the layout does not shift. The four text views switch to
            // selected so their selector drawables and colours take the selected look.
            if (info.type == 1) {

                moren.setVisibility(View.VISIBLE);

                delTV.setVisibility(View.INVISIBLE);

                lianxiren.setVisibility(View.VISIBLE);

                dd_item_RL.setBackgroundResource(R.drawable.dd_item_yeyuyuan_itembg_moren);

                touxiang.setImageResource(R.drawable.dd_item_yeyuyuan_moren);

                textView.setSelected(true);
                textView2.setSelected(true);
                nameTV.setSelected(true);
                telTV.setSelected(true);


            } else {
                // Every other type, including 0 or a negative value, undoes each change of the
                // type-1 branch. This way a row reused across types shows no leftover style.
                moren.setVisibility(View.INVISIBLE);

                delTV.setVisibility(View.VISIBLE);

                lianxiren.setVisibility(View.INVISIBLE);

                dd_item_RL.setBackgroundResource(R.drawable.dd_item_yeyuyuan_itembg_normal);
                touxiang.setImageResource(R.drawable.dd_item_yeyuyuan_normal);

                textView.setSelected(false);
                textView2.setSelected(false);

                nameTV.setSelected(false);
                telTV.setSelected(false);

            }

        }
    }

}
