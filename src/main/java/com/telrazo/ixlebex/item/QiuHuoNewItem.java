/*
 * Renders one route row whose start and end labels come from a Line, in either a delete mode
 * (delete button and arrow) or a toggle mode (a switch styled by the line's state). Instances come
 * from build, which returns the QiuHuoNewItem_ subclass so the view fields are bound before update
 * runs. update stores the line and position. Toggling the switch writes the new state back into
 * that Line and starts EditGoodsService. A delete click posts ShowDeleteImageEvent with the stored
 * position on the shared bus.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.EditGoodsService;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_qiu_huo_new)
public class QiuHuoNewItem extends LinearLayout{

    public QiuHuoNewItem(Context context) {
        super(context);
    }

    @ViewById(R.id.startText)
    TextView startText;
    @ViewById(R.id.deleteImage)
    TextView deleteImage;
    @ViewById(R.id.endText)
    TextView endText;
    @ViewById(R.id.switch2)
    SwitchButton switchView;
    @ViewById(R.id.parentLayout)
    RelativeLayout parentLayout;
    @ViewById(R.id.jiantou)
    ImageView arrowImage;
    Line line;
    int position;
    boolean isFirst;
    /**
     * Use this instead of the constructor, because the plain constructor only calls super and
     * never inflates the layout, so every view field would stay null.
     */
    public static QiuHuoNewItem build(Context mContext) {
        return QiuHuoNewItem_.build(mContext);
    }

    @AfterViews
    public void afterView() {
        // Installs a do-nothing listener when the views are bound; each update call replaces it
        // with the listener that sends the state change.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
    }
    public void update(Line line,int state,boolean delete,int position) {
        // A null line returns without touching any view, so a reused row keeps whatever it showed
        // before.
        if (line != null) {
            this.line = line;
            this.position = position;
            if (delete) {
                deleteImage.setVisibility(VISIBLE);
                switchView.setVisibility(GONE);
                arrowImage.setVisibility(VISIBLE);
            }else {
                arrowImage.setVisibility(GONE);
                switchView.setVisibility(VISIBLE);
                deleteImage.setVisibility(GONE);
                // lineState 1 gives the white background, black text and a checked switch; any
                // other value, including the 2 written by the listener below, gives the gray look
                // and an unchecked switch.
                if (line.lineState == 1) {
                    parentLayout.setBackgroundResource(R.drawable.white_rect);
                    startText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                    endText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
                    switchView.setChecked(true,false);
                }else {
                    parentLayout.setBackgroundResource(R.drawable.gray_rect);
                    startText.setTextColor(getResources().getColor(R.color.gray_two));
                    endText.setTextColor(getResources().getColor(R.color.gray_two));
                    switchView.setChecked(false,false);
                }
            }

            String start = line.startRegionName;
            String end = line.endRegionName;
            // Null or empty names show a placeholder label. Only names longer than five characters
            // mark the TextView selected, so a 6-character name is selected and a 5-character one
            // is not.
            if (TextUtils.isEmpty(start)) {
                startText.setText("出发地");
                startText.setSelected(false);
            }else {
                if (start.length()>5) {
                    startText.setSelected(true);
                }else {
                    startText.setSelected(false);
                }
                startText.setText(start);
            }
            if (TextUtils.isEmpty(end)) {
                endText.setText("目的地");
                endText.setSelected(false);
            }else {
                if (end.length()>5) {
                    endText.setSelected(true);
                }else {
                    endText.setSelected(false);
                }
                endText.setText(end);
            }

            // A new listener is attached on every bind and closes over this call's line, so a
            // toggle always edits the Line most recently passed to update, not one from an earlier
            // bind of a reused row.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked maps to state 1 and unchecked to 2. The value is written into the
                    // Line object itself, so any list holding that object sees the change without
                    // a rebind.
                    if (isChecked) {
                        line.lineState = 1;
                    }else {
                        line.lineState = 2;
                    }
                    Intent addGoodsIntent = new Intent(getContext(),
                            EditGoodsService.class);
                    //告知是更新线路(不是添加)
                    addGoodsIntent.putExtra("isAdd", false);
                    addGoodsIntent.putExtra("isDelete", false);
                    //更改线路状态获取
                    //规则，startCode-endCode开始城市code到结束城市code 以-连接
                    addGoodsIntent.putExtra("lineCode",line.startRegionCode+"-"+line.endRegionCode);
                    addGoodsIntent.putExtra("startRegionCode", line.startRegionCode);
                    addGoodsIntent.putExtra("endRegionCode",line.endRegionCode);
                    addGoodsIntent.putExtra("lineState",line.lineState);
                    // Each toggle starts EditGoodsService once, passing the combined lineCode,
                    // both region codes separately and the new lineState.
                    getContext().startService(addGoodsIntent);
                }
            });

        }
    }
    @Click(R.id.deleteImage)
    public void showDeleteImage() {
        // Sends the position stored by the last update, so the receiver identifies the row by
        // index rather than by its Line.
        BusProvider.getInstance().post(new ShowDeleteImageEvent(position));
    }
    /**
     * This is an inner class, so creating one needs an enclosing QiuHuoNewItem instance;
     * subscribers read only position.
     */
    public class ShowDeleteImageEvent{
        public int position;
        public ShowDeleteImageEvent(int position) {
            this.position = position;
        }
    }
}
