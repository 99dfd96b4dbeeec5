/*
 * Shows a group's header: name, company logo, certification badge and comment rating. The header
 * is filled from a GroupDetailActivity.DetailResult passed in the arguments. Tapping the logo
 * opens a photo viewer on the full-size image. Tapping the comment area posts a GoToComment event
 * on the bus for another component to handle.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.GroupDetailMenuPop;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_group_detail_content)
public class GroupDetailIntroductionFrg extends BaseFragment {
    @ViewById(R.id.ratingBar)
    CustomizeRatingView ratingView;
    @ViewById(R.id.groupLogo)
    ImageView logoImage;
    @ViewById(R.id.groupName)
    TextView groupNameText;
    String imageUrl;
    GroupDetailActivity.DetailResult result;
    @ViewById(R.id.iv_company_validate)
    ImageView ivCompanyValidate;

    /**
     * This factory stores only "group", so afterView finds no "result" and leaves every view as
     * the layout defines it.
     */
    public static GroupDetailIntroductionFrg build(Group group) {
        GroupDetailIntroductionFrg frg = new GroupDetailIntroductionFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        frg.setArguments(bundle);
        return frg;
    }

    public static GroupDetailIntroductionFrg build(GroupDetailActivity.DetailResult group) {
        GroupDetailIntroductionFrg frg = new GroupDetailIntroductionFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", group);
        frg.setArguments(bundle);
        return frg;
    }
    @AfterViews
    public void afterView() {
        result = getArguments().getParcelable("result");

        if(result != null) {
            writeData(result);
        }
    }

    /**
     * Requires group.group and group.company to be non-null, since both are read without checks.
     * An empty or null group name shows the fixed fallback label instead.
     */
    public void writeData(GroupDetailActivity.DetailResult group) {
        String companyName = group.group.groupName;
        if(companyName != null && !companyName.equals("")) {
            groupNameText.setText(companyName);
        }else {
            groupNameText.setText("物流公司");
        }
        String url = group.company.logo;
        if(url != null && !url.equals("")) {
            // imageUrl is set only for a non-empty logo URL, so lookBigImage does nothing while
            // the default logo is shown.
            this.imageUrl = url;
            // The listener shows dispatch_logo while the image loads and image_fail_no_kuang if
            // the request fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(logoImage, R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
            // Requests the small variant of the logo from Rop.getSmallUrl, bounded to 60dp by 60dp
            // after conversion to pixels.
            BaseVolley.getImageLoader(getActivity()).get(Rop.getSmallUrl(getActivity(), url), listener, DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
        }else {
            logoImage.setImageResource(R.drawable.dispatch_logo);
        }
        ivCompanyValidate.setVisibility(group.group.certified ? View.VISIBLE : View.GONE);
        // Spacing is set before the grade check, so it applies even when there is no rating to
        // show.
        ratingView.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5));
        Grade commentGrade = group.commentGrade;
        // With no grade, comment mode, star sizes and index are left as the view's defaults.
        if(commentGrade != null) {
            ratingView.setCommentMode(true);
            ratingView.setDefalutWidth(DimenTool.dip2px(getActivity(), 20));
            ratingView.setDefalutHeight(DimenTool.dip2px(getActivity(), 20));
            ratingView.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5));
            ratingView.setIndex(commentGrade.grade);
        }
    }

    @Click(R.id.groupLogo)
    public void lookBigImage() {
        if(imageUrl != null) {
            // The viewer gets a one-element list with the original URL, not the small variant used
            // for the thumbnail.
            List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
            ImageBean imageBean = new ImageBean();
            imageBean.isLocal = false;
            imageBean.url = imageUrl;
            imageBeanList.add(imageBean);
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            // The cast holds because the list was created as an ArrayList just above.
            intent.putParcelableArrayListExtra("imageBean", (ArrayList<ImageBean>) imageBeanList);
            startActivity(intent);
        }
    }

    @Click(R.id.ll_look_comment)
    public void lookComment() {
        getBus().post(new GroupDetailMenuPop.GoToComment());
    }
}
