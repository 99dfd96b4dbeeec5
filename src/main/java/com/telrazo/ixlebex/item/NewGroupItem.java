/*
 * Shows one contact row with a name, source text, a round avatar, and either an action button or a
 * status label chosen from the contact's relation and type codes. update picks the branch and
 * fills in the texts and avatar. updateAdd shows the button and wires it to start
 * DriverOprateDDService. getRelationString maps the remaining relation codes to label text.
 * Instances come from builder, which goes through NewGroupItem_ so the @ViewById fields are bound
 * before afterView and update run.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_new_driver)
public class NewGroupItem extends LinearLayout {

    // 加入按钮
    @ViewById(R.id.tianjia)
    TextView tianjiaTV;

    //已邀请(显示文案，不显示按钮)
    @ViewById(R.id.yiyaoqingTV)
    TextView yiyaoqingTV;

    @ViewById(R.id.name)
    TextView nameText;

    //认证标识
    @ViewById(R.id.auth)
    ImageView authIMG;

    @ViewById(R.id.imgRL)
    RelativeLayout imgRL;

    @ViewById(R.id.touxiang)
    RoundedNetWorkImageView touXiangImage;

    @ViewById(R.id.tel)
    TextView infoText;

    public NewGroupItem(Context context) {
        super(context);
    }

    public static NewGroupItem builder(Context context) {
        return NewGroupItem_.build(context);
    }

    @AfterViews
    public void afterView() {
        touXiangImage.setOval(true);
    }

    /**
     * The click listener is replaced on each call, so the started service receives the targetCode
     * of the contact currently bound, not one this view showed earlier.
     */
    private void updateAdd( final Contacts group ,String text) {
        tianjiaTV.setText(text);
        tianjiaTV.setVisibility(VISIBLE);
        yiyaoqingTV.setVisibility(GONE);
        tianjiaTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DriverOprateDDService.class);
                intent.putExtra("type", 1);
                intent.putExtra("oprateType", 1);
                intent.putExtra("groupCode", group.targetCode);
                getContext().startService(intent);
            }
        });
    }

    public void update( final Contacts group) {

        // With relation 0 the choice rests on type. For example, type 12 shows the 申请 button, type
        // 16 shows the 已拒绝 label, and an unlisted type such as 18 hides both the button and the
        // label.
        if (group.relation == 0) {
            switch (group.type) {
                case 11:
                case 12:
                case 13:
                    updateAdd(group , "申请");
                    break;
                case 14:
                case 15:
                    yiyaoqingTV.setText("已添加");
                    tianjiaTV.setVisibility(GONE);
                    yiyaoqingTV.setVisibility(VISIBLE);
                    break;
                case 16:
                    yiyaoqingTV.setText("已拒绝");
                    tianjiaTV.setVisibility(GONE);
                    yiyaoqingTV.setVisibility(VISIBLE);
                    break;
                case 17:
                    yiyaoqingTV.setText("已移除");
                    tianjiaTV.setVisibility(GONE);
                    yiyaoqingTV.setVisibility(VISIBLE);
                    break;
                default:
                    tianjiaTV.setVisibility(GONE);
                    yiyaoqingTV.setVisibility(GONE);
                    break;
            }
        } else if (group.relation == 12) {
            updateAdd(group , "接受");
        } else if (group.relation == 9) {
            updateAdd(group , "申请");
        } else {
            tianjiaTV.setVisibility(GONE);
            yiyaoqingTV.setVisibility(VISIBLE);
            yiyaoqingTV.setText(getRelationString(group.relation));
        }
        // Setting an empty string instead of skipping keeps a reused row from showing the previous
        // contact's source.
        if (group.source != null) {
            infoText.setText(group.source);
        } else {
            infoText.setText("");
        }
        nameText.setText(group.targetName);
        touXiangImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Default and error images are set before any URL, so the view has a placeholder while
        // loading and a fallback if the request fails.
        touXiangImage.setDefaultImageResId(R.drawable.driver_logo);
        touXiangImage.setErrorImageResId(R.drawable.image_fail);
        String logo = group.targetLogo;
        // A null or empty logo skips the network request and shows the local driver_logo drawable
        // instead.
        if (logo != null && !logo.equals("")) {
            ImageLoader loader = BaseVolley.getImageLoader(getContext());
            touXiangImage.setImageUrl(Rop.getSmallUrl(getContext(), logo), loader);
        } else {
            touXiangImage.setImageResource(R.drawable.driver_logo);
        }
    }

    /**
     * Returns an empty string for any code not listed here, for example 0 or 12.
     */
    public String getRelationString(int statue) {
        String statueType = "";
        if (statue == 2) {
            statueType = "已加入";
        } else if (statue == 11) {
            statueType = "等待验证";
        } else if (statue == 22) {
            statueType = "已拒绝";
        } else if (statue == 21) {
            statueType = "被拒绝";
        } else if (statue == 1) {
            statueType = "已退出";
        } else if (statue == 3) {
            statueType = "被剔除";
        }
        return statueType;
    }
}
