/*
 * Four-page introductory guide. A ViewPager shows GuideFrg1 to GuideFrg4 through a state pager
 * adapter, and four indicator images both follow and drive the current page. Selecting a page
 * marks only its image as selected. Tapping an image moves the pager, which fires onPageSelected
 * to update the indicators, so the two stay in step through that one callback.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.GuideFrg1;
import com.telrazo.ixlebex.me.frg.GuideFrg2;
import com.telrazo.ixlebex.me.frg.GuideFrg3;
import com.telrazo.ixlebex.me.frg.GuideFrg4;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide)
@NoTitle
public class GuideActivity extends BaseActivity {
    public static Intent intentBuilder(Context context){
        GuideActivity_.IntentBuilder_ intentBuilder_=new GuideActivity_.IntentBuilder_(context);
        return intentBuilder_.get();
    }
    /**
     * The annotation framework injects these views before afterView runs, so they are non-null
     * there and in the click handlers.
     */
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.image1)
    ImageView imageView1;
    @ViewById(R.id.image2)
    ImageView imageView2;
    @ViewById(R.id.image3)
    ImageView imageView3;
    @ViewById(R.id.image4)
    ImageView imageView4;

    @AfterViews
    public void afterView(){
        // The pager opens on page 0 without calling onPageSelected, so the first indicator has to
        // be selected here by hand.
        imageView1.setSelected(true);
        imageView2.setSelected(false);
        imageView3.setSelected(false);
        imageView4.setSelected(false);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions above 2 fall into the last branch. With getCount() returning 4, that
                // means only position 3.
                if (position==0){
                    imageView1.setSelected(true);
                    imageView2.setSelected(false);
                    imageView3.setSelected(false);
                    imageView4.setSelected(false);
                }else if (position==1){
                    imageView1.setSelected(false);
                    imageView2.setSelected(true);
                    imageView3.setSelected(false);
                    imageView4.setSelected(false);
                } else if (position==2) {
                    imageView1.setSelected(false);
                    imageView2.setSelected(false);
                    imageView3.setSelected(true);
                    imageView4.setSelected(false);

                }else{
                    imageView1.setSelected(false);
                    imageView2.setSelected(false);
                    imageView3.setSelected(false);
                    imageView4.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Clicks only move the pager, and the indicators are updated by onPageSelected. Tapping the
     * image of the page already shown fires no selection, but that image is already selected.
     */
    @Click(R.id.image1)
    public void image1(){
        viewPager.setCurrentItem(0);
    }
    @Click(R.id.image2)
    public void image2(){
        viewPager.setCurrentItem(1);
    }
    @Click(R.id.image3)
    public void image3(){
        viewPager.setCurrentItem(2);
    }
    @Click(R.id.image4)
    public void image4(){
        viewPager.setCurrentItem(3);
    }
    /**
     * FragmentStatePagerAdapter may destroy off-screen page fragments and later call getItem
     * again, so each call builds a new fragment and does not cache one.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter{
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 to 2 returns GuideFrg4. The pager only asks for positions
            // from 0 to getCount() minus 1.
            if (position==0)
                return GuideFrg1.build();
            else if (position==1)
                return GuideFrg2.build();
            else if(position==2)
                return GuideFrg3.build();
            else
                return GuideFrg4.build();
        }

        @Override
        public int getCount() {
            // Must match the four branches in getItem, the four indicator images and the four
            // click handlers. A fifth page would need all of them extended.
            return 4;
        }
    }
}
