/*
 * Child row for a list of the user's own goods sources, with two fill paths: update reads a
 * GoodsInfoResultZhong and shows send and read counts, while update1 reads a bare GoodsInfo and
 * shows a grab count and a grab status tag. Both shorten the source and target names by edit mode,
 * show the description or a placeholder, format the create time and toggle badge images from the
 * goods flags. In edit mode with isOK, clicks on the row or the check area post a TongjiEvent on
 * the shared bus so subscribers can react. The view fields are bound by
 * MySourceExpandListChildItem_, so instances come from build.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.tongzhi.frg.DDTongZhiListFrg;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.GoodsInfoSendCountBean;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_my_source_expand_child)
public class MySourceExpandListChildItem extends LinearLayout {

    @ViewById(R.id.contentLL)
    LinearLayout contentLL;

    @ViewById
    // 时间
            TextView time;

    @ViewById
    // 路由
            TextView route;

    @ViewById
    // 备注信息
            TextView info;

    @ViewById
    // 人数
            TextView gongTV;

    @ViewById(R.id.yueduTV)
    // 已阅人数
            TextView yueduTV;

    @ViewById(R.id.closeIMG)
    // 下架标示
            ImageView closeIMG;

    @ViewById(R.id.zhuan)
    // 转发标示
            ImageView zhuanIMG;

    @ViewById(R.id.checkb)
    CheckBox checkB;

    @ViewById(R.id.imgRL)
    RelativeLayout imgRL;

    @ViewById(R.id.qiang)
    ImageView qiangText;

    @ViewById(R.id.bao)
    ImageView baoText;

    @ViewById(R.id.hui)
    ImageView huiText;

    @ViewById(R.id.pay)
    ImageView payImage;

    @ViewById(R.id.tip2)
    TextView tip2;


    @ViewById(R.id.you)
    ImageView you;


    public MySourceExpandListChildItem(Context context) {
        super(context);
    }

    public static MySourceExpandListChildItem build(Context context) {
        return MySourceExpandListChildItem_.build(context);
    }

    @AfterViews
    public void afterView() {
    }

    /**
     * When result is non-null, its goodsInfoSentCount, goodsInfo and both place names are read
     * without null checks, so all of them must be set.
     */
    public void update(final GoodsInfoResultZhong result, boolean isEdit, boolean isScroll, boolean isOK) {

        // Gravity and time visibility are reset even for a null result, which otherwise leaves the
        // row unchanged.
        imgRL.setGravity(Gravity.CENTER);
        time.setVisibility(VISIBLE);

        if (result != null) {

            final GoodsInfoSendCountBean count = result.goodsInfoSentCount;
            // 发送人数
            gongTV.setText("共发送" + count.sentCount + "人");
            // 阅读人数
            yueduTV.setText(count.readCount + "");

            String sourceName = result.goodsInfo.sourcename;
            String targetName = result.goodsInfo.targetname;

            // Handlers from an earlier call are removed first, so a reused row only becomes
            // clickable again when the edit and isOK path sets new ones.
            contentLL.setOnClickListener(null);
            imgRL.setOnClickListener(null);

            if (isEdit) {

                // In edit mode, names of 5 or more characters are cut to their first 5 plus "..".
                // So "ABCDEF" becomes "ABCDE..", a name of exactly 5 such as "ABCDE" also gains
                // "..", and a 4-character name stays whole.
                final int CHANGDU = 5;

                imgRL.setVisibility(VISIBLE);

                // Without isOK the check area is shown but gets no handlers, and the checkbox and
                // background stay as an earlier call set them.
                if (isOK) {
                    contentLL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selection lives on the result object, not in the view, so the next
                            // update for this item reads the flipped value.
                            result.isSelected = !result.isSelected;
                            checkB.setChecked(result.isSelected);

                            DDTongZhiListFrg.TongjiEvent event = new DDTongZhiListFrg.TongjiEvent();
                            BusProvider.getInstance().post(event);
                        }
                    });

                    imgRL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.isSelected = !result.isSelected;
                            checkB.setChecked(result.isSelected);

                            DDTongZhiListFrg.TongjiEvent event = new DDTongZhiListFrg.TongjiEvent();
                            BusProvider.getInstance().post(event);
                        }
                    });

                    // The checkbox and background follow isSelected; the padding is set after the
                    // background because a background drawable can replace the view's padding.
                    checkB.setChecked(result.isSelected);
                    if (result.isSelected) {
                        contentLL.setBackgroundResource(R.drawable.src_selected);
                        contentLL.setPadding(DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 13), DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 8));
                    } else {
                        contentLL.setBackgroundResource(R.drawable.item_yuanjiao_selector);
                        contentLL.setPadding(DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 13), DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 8));
                    }

                }

                if (sourceName.length() >= CHANGDU) {
                    sourceName = result.goodsInfo.sourcename.substring(0, CHANGDU) + "..";
                }
                if (targetName.length() >= CHANGDU) {
                    targetName = result.goodsInfo.targetname.substring(0, CHANGDU) + "..";
                }
                route.setText(sourceName + "-" + targetName);

            } else {
                // Outside edit mode the limit is 6, so "ABCDEF" becomes "ABCDEF.." and a
                // 5-character name stays whole; the check area is hidden.
                final int CHANGDU = 6;

                contentLL.setBackgroundResource(R.drawable.item_yuanjiao_selector);
                contentLL.setPadding(DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 13), DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 8));

                if (sourceName.length() >= CHANGDU) {
                    sourceName = result.goodsInfo.sourcename.substring(0, CHANGDU) + "..";
                }
                if (targetName.length() >= CHANGDU) {
                    targetName = result.goodsInfo.targetname.substring(0, CHANGDU) + "..";
                }

                if (!isScroll) {
                    imgRL.setVisibility(GONE);
                    route.setText(sourceName + "-" + targetName);
                } else {
                    imgRL.setVisibility(GONE);
                    route.setText(sourceName + "-" + targetName);
                }
            }

            // 货源信息
            if (result.goodsInfo.stockdesc != null
                    && !result.goodsInfo.stockdesc.trim().equals("")) {
                info.setText(result.goodsInfo.stockdesc.trim());
            } else {
                // Reached for a null or whitespace-only description; in the other case the text is
                // shown trimmed.
                info.setText("无备注");
            }

            TimeStamp stamp = null;
            // A null or non-numeric createdate, or any failure in newInstanceHaomiao, leaves stamp
            // null and shows "时间未知".
            try {
                stamp = TimeStamp.newInstanceHaomiao(Long
                        .parseLong(result.goodsInfo.createdate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stamp != null) {
                time.setText(stamp.toStringBySimple4());
            } else {
                time.setText("时间未知");
            }

            // 状态为已关闭
            int state = result.goodsInfo.state;
            // Only state 0 hides the closed marker; every other value shows it.
            if (state == 0) {// 已上架
                closeIMG.setVisibility(View.GONE);
            } else {// 已关闭
                closeIMG.setVisibility(View.VISIBLE);
            }

            // 路由下面的状态
            if (TextUtils.isEmpty(result.goodsInfo.parentStockCode)) {
                // 空是没有转单
                zhuanIMG.setVisibility(View.GONE);
            } else {
                zhuanIMG.setVisibility(View.VISIBLE);
            }

            imgRL.setGravity(Gravity.CENTER);

            // Each of the four flags maps to one badge image, which is shown when the flag is true
            // and removed with GONE when it is false.
            if (result.goodsInfo.isgrabed) {
                qiangText.setVisibility(View.VISIBLE);
            } else {
                qiangText.setVisibility(View.GONE);

            }

            if (result.goodsInfo.isassured) {
                baoText.setVisibility(View.VISIBLE);
            } else {
                baoText.setVisibility(View.GONE);
            }

            if (result.goodsInfo.isfavorabled) {
                huiText.setVisibility(View.VISIBLE);
            } else {
                huiText.setVisibility(View.GONE);
            }

            if (result.goodsInfo.iscredit) {
                payImage.setVisibility(View.VISIBLE);
            } else {
                payImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the row from a bare GoodsInfo. Unlike update, it does not clear earlier click handlers
     * and does not set the checkbox or the selected background. It also leaves closeIMG and
     * huiText untouched and shows the isfavorabled flag on the you image instead.
     */
    public void update1(final GoodsInfo goodsInfo, boolean isEdit, boolean isScroll, boolean isOK) {

        imgRL.setGravity(Gravity.CENTER);
        time.setVisibility(VISIBLE);

        if (goodsInfo != null) {

            // 抢单
            // 人数
            gongTV.setText("有" + goodsInfo.grabCount + "人抢单");
            // 阅读人数
            yueduTV.setVisibility(GONE);

            // The tag reads "抢单中" only when time remains, the goods is grabbed and its state is 0;
            // any other combination, such as a residueTime of 0, gives "抢单已结束".
            if (goodsInfo.residueTime > 0 && goodsInfo.isgrabed && goodsInfo.state == 0) {
                tip2.setText("抢单中");
                tip2.setTextColor(0xffEC8409);
                tip2.setBackgroundResource(R.drawable.order_detail_zhuangtai_bg_red);
                // This padding is in raw pixels, unlike the dip2px padding used on contentLL, so
                // it looks smaller on denser screens.
                tip2.setPadding(8, 3, 8, 3);
            } else {
                tip2.setText("抢单已结束");
                tip2.setTextColor(0xffA8A8A8);
                tip2.setBackgroundResource(R.drawable.order_detail_zhuangtai_bg_overtime);
                tip2.setPadding(8, 3, 8, 3);
            }

            String sourceName = goodsInfo.sourcename;
            String targetName = goodsInfo.targetname;

            if (isEdit) {

                final int CHANGDU = 5;

                imgRL.setVisibility(VISIBLE);

                if (isOK) {
                    // These handlers only post the event; they do not change any selection flag or
                    // the checkbox.
                    contentLL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DDTongZhiListFrg.TongjiEvent event = new DDTongZhiListFrg.TongjiEvent();
                            BusProvider.getInstance().post(event);
                        }
                    });

                    imgRL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DDTongZhiListFrg.TongjiEvent event = new DDTongZhiListFrg.TongjiEvent();
                            BusProvider.getInstance().post(event);
                        }
                    });

                }

                // Same cut as in update: in edit mode 5 or more characters become the first 5 plus
                // "..", and otherwise 6 or more become the first 6 plus "..".
                if (sourceName.length() >= CHANGDU) {
                    sourceName = goodsInfo.sourcename.substring(0, CHANGDU) + "..";
                }
                if (targetName.length() >= CHANGDU) {
                    targetName = goodsInfo.targetname.substring(0, CHANGDU) + "..";
                }
                route.setText(sourceName + "-" + targetName);

            } else {
                final int CHANGDU = 6;

                contentLL.setBackgroundResource(R.drawable.item_yuanjiao_selector);
                contentLL.setPadding(DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 13), DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 8));

                if (sourceName.length() >= CHANGDU) {
                    sourceName = goodsInfo.sourcename.substring(0, CHANGDU) + "..";
                }
                if (targetName.length() >= CHANGDU) {
                    targetName = goodsInfo.targetname.substring(0, CHANGDU) + "..";
                }

                if (!isScroll) {
                    imgRL.setVisibility(GONE);
                    route.setText(sourceName + "-" + targetName);
                } else {
                    imgRL.setVisibility(GONE);
                    route.setText(sourceName + "-" + targetName);
                }
            }

            // 货源信息
            if (goodsInfo.stockdesc != null
                    && !goodsInfo.stockdesc.trim().equals("")) {
                info.setText(goodsInfo.stockdesc.trim());
            } else {
                info.setText("无备注");
            }

            TimeStamp stamp = null;
            try {
                stamp = TimeStamp.newInstanceHaomiao(Long
                        .parseLong(goodsInfo.createdate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stamp != null) {
                time.setText(stamp.toStringBySimple4());
            } else {
                time.setText("时间未知");
            }

            // 路由下面的状态
            if (TextUtils.isEmpty(goodsInfo.parentStockCode)) {
                // 空是没有转单
                zhuanIMG.setVisibility(View.GONE);
            } else {
                zhuanIMG.setVisibility(View.VISIBLE);
            }

            imgRL.setGravity(Gravity.CENTER);

            if (goodsInfo.isgrabed) {
                qiangText.setVisibility(View.VISIBLE);
            } else {
                qiangText.setVisibility(View.GONE);

            }

            if (goodsInfo.isassured) {
                baoText.setVisibility(View.VISIBLE);
            } else {
                baoText.setVisibility(View.GONE);
            }

            if (goodsInfo.isfavorabled) {
                you.setVisibility(View.VISIBLE);
            } else {
                you.setVisibility(View.GONE);
            }

            if (goodsInfo.iscredit) {
                payImage.setVisibility(View.VISIBLE);
            } else {
                payImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only rewrites the grab count and hides yueduTV and tip2. update1 sets tip2's text but never
     * its visibility, so tip2 stays hidden after this call until something else shows it.
     */
    public void update(int qiangdanrenshu) {
        // 抢单
        // 人数
        gongTV.setText("有" + qiangdanrenshu + "人抢单");
        // 阅读人数
        yueduTV.setVisibility(GONE);
        tip2.setVisibility(GONE);
    }
}
