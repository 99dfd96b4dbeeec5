/*
 * Fills a goods list row from a GoodsInfoResultZhong in one of two modes. With isCall it reads the
 * nested watchingInfo record (review state, stock name, company, create and watch times).
 * Otherwise it reads goodsInfo and builds a shortened source-target route. Independently of that,
 * isEditable shows the selection box and picks the background from the item's isSelected flag.
 * MyGoodsItem_ binds the view fields, so update may only be called on an instance from build.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.MyGoods;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_my_goods)
public class MyGoodsItem extends LinearLayout {

    @ViewById
    TextView time;

    @ViewById
    TextView info;

    @ViewById(R.id.goodsStateImage)
    ImageView goodsStateImage;

    @ViewById
    TextView groupName;

    @ViewById
    RelativeLayout gonsiRL;

    @ViewById(R.id.time2)
    TextView time2TV;

    @ViewById(R.id.reasonState)
    TextView reasonStateText;

    @ViewById(R.id.imgRL)
    RelativeLayout checkLayout;

    @ViewById
    TextView route;

    @ViewById(R.id.checkb)
    CheckBox checkBox;


    @ViewById(R.id.contentLayout)
    LinearLayout contentlayout;


    public MyGoodsItem(Context context) {
        super(context);
    }

    public static MyGoodsItem build(Context context) {
        return MyGoodsItem_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    /**
     * A null result leaves the row exactly as it was. Views that one branch sets and the other
     * does not touch, such as reasonStateText and goodsStateImage, keep whatever an earlier call
     * put there.
     */
    public void update(GoodsInfoResultZhong result, boolean isCall, boolean isEditable) {
        if (result != null) {

            if (isEditable) {
                checkLayout.setVisibility(VISIBLE);
                if (result.isSelected) {
                    checkBox.setChecked(true);
                    contentlayout.setBackgroundResource(R.drawable.src_selected);
                    // The padding is set again after the background because a background drawable
                    // can replace the view's padding; every branch applies the same 10dp on all
                    // four sides.
                    contentlayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10));


                } else {
                    checkBox.setChecked(false);
                    contentlayout.setBackgroundResource(R.drawable.item_yuanjiao_selector);
                    contentlayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10));
                }

            } else {
                contentlayout.setBackgroundResource(R.drawable.item_yuanjiao_selector);
                contentlayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 10));
                checkLayout.setVisibility(GONE);
            }

            // In this branch result.watchingInfo must be non-null, since its fields are read
            // without a check.
            if (isCall) {
                MyGoods myGoods = result.watchingInfo;

                if (myGoods.reported) {
                    reasonStateText.setText("已评价");
                } else {
                    reasonStateText.setText("待评价");
                }

                // Only a stockState of 1 shows the state image; any other value hides it.
                if (myGoods.stockState == 1) {
                    goodsStateImage.setVisibility(VISIBLE);
                } else {
                    goodsStateImage.setVisibility(GONE);
                }

                time2TV.setVisibility(VISIBLE);
                groupName.setVisibility(VISIBLE);
                time.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(myGoods.stockName)) {
                    route.setText("");
                } else {
                    route.setText(myGoods.stockName);
                }
                route.setTextColor(getResources().getColor(R.color.theme_color));

                if (TextUtils.isEmpty(myGoods.stockDesc)) {
                    info.setText("无备注");
                } else {
                    info.setText(myGoods.stockDesc);
                }
                info.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));

                // When cmpnyInfo is null, groupName keeps its previous text.
                if (result.cmpnyInfo != null) {
                    String groupNameContent = result.cmpnyInfo.companyName;
                    if (!TextUtils.isEmpty(groupNameContent)) {
                        groupName.setText(groupNameContent);
                    } else {
                        groupName.setText("");
                    }
                }

                long createTime = myGoods.createDate;
                // createDate is divided by 1000 before use, and the integer division drops the
                // remainder, so 1500 becomes 1.
                TimeStamp createStamp = new TimeStamp(createTime / 1000);
                time.setText(createStamp.toStringBySimple());

                // A missing or non-numeric watchingTime results in a blank time2TV.
                try {
                    long watchTime = Long.parseLong(myGoods.watchingTime);
                    TimeStamp stamp = new TimeStamp(watchTime / 1000);
                    time2TV.setText(stamp.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    time2TV.setText(" ");
                }

            } else {

                // In this branch goodsInfo and both of its names must be non-null, because their
                // lengths are read directly.
                time2TV.setVisibility(GONE);
                groupName.setVisibility(VISIBLE);
                time.setVisibility(VISIBLE);

                String routeString;
                // Names longer than 6 keep their first 5 characters plus "...": "ABCDEFG" becomes
                // "ABCDE...", while a 6-character name is kept whole. The two parts are then
                // joined with "-".
                if (result.goodsInfo.sourcename.length() > 6) {
                    routeString = result.goodsInfo.sourcename.substring(0, 5) + "...";
                } else {
                    routeString = result.goodsInfo.sourcename;
                }

                routeString = routeString + "-";

                if (result.goodsInfo.targetname.length() > 6) {
                    routeString = routeString + result.goodsInfo.targetname.substring(0, 5) + "...";
                } else {
                    routeString = routeString + result.goodsInfo.targetname;
                }

                route.setText(routeString);
                route.setTextColor(getResources().getColor(R.color.theme_color));

                // A description made only of whitespace counts as empty and shows the "无备注"
                // placeholder, the same as null.
                if (result.goodsInfo.stockdesc != null && !result.goodsInfo.stockdesc.trim().equals("")) {
                    info.setText(result.goodsInfo.stockdesc.trim());
                } else {
                    info.setText("无备注");
                }
                info.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));

                // INVISIBLE hides the block while keeping its space in the layout.
                gonsiRL.setVisibility(View.INVISIBLE);

                TimeStamp stamp = null;
                // Any failure here, including a null or non-numeric createdate, leaves stamp null,
                // so the time shows a single space instead.
                try {
                    stamp = TimeStamp.newInstanceHaomiao(Long
                            .parseLong(result.goodsInfo.createdate));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (stamp != null) {
                    time.setText(stamp.toStringBySimple4());
                } else {
                    time.setText(" ");
                }
            }
        }
    }
}
