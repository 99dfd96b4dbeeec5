/*
 * Fills one list row from either a TuijianGoods or a GoodsInfoResultZhong. Instances come from
 * build, which returns the SourceExpandListChildItem_ subclass so the view fields are bound first.
 * The two update overloads share the views but show different ones. The TuijianGoods version shows
 * time and groupName and hides time2TV, and the other does the reverse. Both set these
 * visibilities on every call, so a reused row switches between sources without leftovers.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_source_expand_child)
public class SourceExpandListChildItem extends LinearLayout {
    public SourceExpandListChildItem(Context context) {
        super(context);
    }

    @ViewById(R.id.typeName)
    TextView typeName;
    @ViewById
    TextView route;
    @ViewById
    TextView info;
    @ViewById
    TextView time;
    @ViewById
    TextView groupName;
    @ViewById(R.id.new_tip)
    View newTipView;
    @ViewById(R.id.qiang)
    ImageView qiangText;
    @ViewById(R.id.bao)
    ImageView baoText;
    @ViewById(R.id.hui)
    ImageView huiText;
    @ViewById(R.id.line)
    TextView lineText;
    @ViewById(R.id.orderLayout)
    RelativeLayout orderLayout;
    @ViewById
    RelativeLayout gonsiRL;
    @ViewById(R.id.time2)
    TextView time2TV;
    @ViewById(R.id.pay)
    ImageView payImage;
    @ViewById(R.id.searchVIMG)
    ImageView searchVIMG;

    public static SourceExpandListChildItem build(Context mContext) {
        return SourceExpandListChildItem_.build(mContext);
    }

    @AfterViews
    public void afterView() {

    }

    public void update(TuijianGoods goods, int userType) {
        // A userType of 1 shows the type badge. goods.type 1 picks the first label, colour and
        // background, and any other type picks the second. Any other userType hides the badge.
        if (userType == 1) {
            typeName.setVisibility(View.VISIBLE);
            if (goods.type == 1) {
                typeName.setText("周边");
                typeName.setTextColor(0xff0583d3);
                typeName.setBackgroundResource(R.drawable.tuijian_type1_bg);
            } else {
                typeName.setText("订制");
                typeName.setTextColor(0xffe7402f);
                typeName.setBackgroundResource(R.drawable.tuijian_type2_bg);
            }
            // Padding is set after the background because setting a background resource can
            // replace a view's padding with the drawable's own. The 3 and 1 dp values are
            // converted to pixels for the current density.
            typeName.setPadding(DimenTool.dip2px(getContext(), 3), DimenTool.dip2px(getContext(), 1), DimenTool.dip2px(getContext(), 3), DimenTool.dip2px(getContext(), 1));
        }else {
            typeName.setVisibility(View.GONE);
        }

        time2TV.setVisibility(View.GONE);
        groupName.setVisibility(View.VISIBLE);
        time.setVisibility(View.VISIBLE);


        String sourcename = goods.sourcename;
        String targetname = goods.targetname;
        // sourcename and targetname must be non-null here. Names of six or more characters keep
        // their first six and get "..", so "ABCDEFGH" becomes "ABCDEF..", and an exactly
        // six-character name also gains the suffix.
        if (goods.sourcename.length() >= 6) {
            sourcename = goods.sourcename.substring(0, 6) + "..";
        }
        if (goods.targetname.length() >= 6) {
            targetname = goods.targetname.substring(0, 6) + "..";
        }
        route.setText(sourcename + "-"
                + targetname);
        route.setTextColor(getResources().getColor(R.color.theme_color));

        // Null, empty or whitespace-only remarks show a fixed placeholder; otherwise the trimmed
        // text is shown.
        info.setText((goods.stockdesc == null || goods.stockdesc.trim().equals("")) ? "无备注" : goods.stockdesc.trim());
        //设置备注颜色
        info.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
        // Goods not yet read show the new marker.
        if (goods.read) {
            newTipView.setVisibility(View.GONE);
        } else {
            newTipView.setVisibility(View.VISIBLE);
        }

        TimeStamp stamp = null;
        // A null or non-numeric createdate makes parseLong throw. The exception is caught and
        // logged, stamp stays null, and the time shows a single space.
        try {
            stamp = TimeStamp.newInstanceHaomiao(Long.parseLong(goods.createdate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stamp != null) {
            time.setText(stamp.toStringBySimple4());
        } else {
            time.setText(" ");
        }

        //是否抢单
        int grabe = 1;
        if (grabe == 2) {
            qiangText.setVisibility(View.VISIBLE);
        } else {
            qiangText.setVisibility(View.GONE);
        }
        //是否包赔
        double emptyMargin = 0.0;
        if (emptyMargin <= 0.0) {
            baoText.setVisibility(GONE);
        } else {
            baoText.setVisibility(VISIBLE);
        }
        if (grabe != 2 && emptyMargin <= 0.0) {
            lineText.setVisibility(GONE);
            orderLayout.setVisibility(GONE);
        }

        // A blank company name hides the whole company row. Otherwise the name is shown, and
        // searchVIMG appears only for certified companies.
        if (!TextUtils.isEmpty(goods.companyName)) {
            groupName.setText(goods.companyName);
            gonsiRL.setVisibility(View.VISIBLE);
            if (goods.certified) {
                searchVIMG.setVisibility(View.VISIBLE);
            } else {
                searchVIMG.setVisibility(View.GONE);
            }
        } else {
            gonsiRL.setVisibility(View.GONE);
        }
    }

    public void update(GoodsInfoResultZhong hisListGoodsInfoResultZhong) {
        // A null argument still switches the time and group views but leaves every other view as
        // it was. When the argument is non-null, its goodsInfo must be non-null too.
        time2TV.setVisibility(View.VISIBLE);
        groupName.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        if (hisListGoodsInfoResultZhong != null) {
            route.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
            route.setText(hisListGoodsInfoResultZhong.goodsInfo.sourcename + "-"
                    + hisListGoodsInfoResultZhong.goodsInfo.targetname);

            info.setText((hisListGoodsInfoResultZhong.goodsInfo.stockdesc == null ||
                    hisListGoodsInfoResultZhong.goodsInfo.stockdesc.trim().equals("")) ? "无备注" :
                    hisListGoodsInfoResultZhong.goodsInfo.stockdesc.trim());
            info.setTextColor(getResources().getColor(R.color.gray_shen));
            // Any exception while reading the company name, such as one from a null cmpnyInfo,
            // falls back to a single space.
            try {
                if (TextUtils.isEmpty(hisListGoodsInfoResultZhong.cmpnyInfo.companyName)) {
                    groupName.setText(" ");
                } else {
                    groupName.setText(hisListGoodsInfoResultZhong.cmpnyInfo.companyName);
                }
            } catch (Exception e) {
                groupName.setText(" ");
            }

            TimeStamp stamp = null;
            try {
                stamp = TimeStamp.newInstanceHaomiao(Long.parseLong(hisListGoodsInfoResultZhong.goodsInfo.createdate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unparseable date shows a fixed placeholder label here, rather than the blank
            // space the other overload uses.
            if (stamp != null) {
                time2TV.setText(stamp.toStringBySimple4());
            } else {
                time2TV.setText("时间未知");
            }

            //抢单 
            int grabState = hisListGoodsInfoResultZhong.goodsInfo.grabed;
            // Each goodsInfo flag drives one badge and hides it when false: isgrabed shows qiang,
            // isassured shows bao, isfavorabled shows hui and iscredit shows pay.
            if (hisListGoodsInfoResultZhong.goodsInfo.isgrabed) {
                qiangText.setVisibility(View.VISIBLE);
            } else {
                qiangText.setVisibility(View.GONE);
            }

            if (hisListGoodsInfoResultZhong.goodsInfo.isassured) {
                baoText.setVisibility(View.VISIBLE);
            } else {
                baoText.setVisibility(View.GONE);
            }

            if (hisListGoodsInfoResultZhong.goodsInfo.isfavorabled) {
                huiText.setVisibility(View.VISIBLE);
            } else {
                huiText.setVisibility(View.GONE);
            }
            
            if (hisListGoodsInfoResultZhong.goodsInfo.iscredit) {
            	payImage.setVisibility(View.VISIBLE);
            }else {
				payImage.setVisibility(View.GONE);
			}
        }
    }
}
