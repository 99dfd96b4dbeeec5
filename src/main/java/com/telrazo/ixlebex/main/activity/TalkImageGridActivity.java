/*
 * Album screen: the "imageBeans" list from the intent feeds an ImageGridFrg. Tapping a picture
 * opens TalkImagesActivity at that position with the whole list. A result with code 111 has its
 * "url" passed back to this screen's caller, and the screen closes.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.ImageGridFrg;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class TalkImageGridActivity extends BaseActivity {

    ImageGridFrg imageGridFrg;
    List<ImageBean> imageBeanList;

    public static Intent intentBuilder(Context context) {
        return new TalkImageGridActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Null when the extra is absent; the grid fragment still receives it as is.
        imageBeanList = getIntent().getParcelableArrayListExtra("imageBeans");

        //创建FragmentManager实例
        FragmentManager fm = getSupportFragmentManager();
        //使用FragmengtManager开始一个FragmentTransaction，用于到FragmentList中添加或删除Fragment
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("相册", true));

        // The same list object is kept in imageBeanList so the click handler can send the full
        // list, not only what the fragment reports.
        imageGridFrg = ImageGridFrg.newbuild(imageBeanList);
        ft.replace(R.id.content, imageGridFrg);

        ft.commit();
        // With a null or empty list no listener is set, so taps in the grid do not open the pager.
        if (imageBeanList != null && imageBeanList.size() > 0) {
            // The listener is a plain field on the fragment, so assigning it after commit still
            // works: commit only schedules the transaction, and no click can arrive before the
            // fragment is shown.
            imageGridFrg.linsener = new ImageGridFrg.ImageGridClickLinsener() {
                @Override
                public void OnClick(int Position, List<ImageBean> urls) {
                    Intent intent1 = TalkImagesActivity.intentBuilder(getActivity());
                    intent1.putExtra("index", Position);
                    // The cast holds because getParcelableArrayListExtra returns an ArrayList.
                    intent1.putParcelableArrayListExtra("imageBean", (ArrayList<ImageBean>) imageBeanList);
                    // If a TalkImagesActivity is already lower in the task, the activities above
                    // it, including this grid, are cleared instead of stacking another pager.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                }

                @Override
                public void OnClickMultipleChoice(int Position, List<ImageBean> urlBeans) {

                }

                @Override
                public void Choiced(boolean isChoiced) {

                }


            };
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three conditions must hold: request 111, result 111 and a non-null data intent.
        // Otherwise the result is ignored and the screen stays open.
        if (requestCode == 111 && resultCode == 111 && data != null) {
            Intent intent = new Intent();
            String url = data.getStringExtra("url");
            intent.putExtra("url", url);
            getActivity().setResult(111, intent);
            getActivity().finish();
        }
    }
}
