/*
 * Shows a swipeable, full-page gallery of images. One of the two build factories packs an index
 * and either ImageBean objects or a url list into the arguments, and onViewCreated unpacks them.
 * When only urls arrive, it first turns each one into a bean. The inner adapter then makes one
 * LoadImageFrg per bean from the shared imageBeanList, and the pager opens at the requested index.
 */
package com.telrazo.ixlebex.photoview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewPagerFrg extends Fragment {

    HackyViewPager viewPager;

    List<String> urls;

    private List<ImageBean> imageBeanList;

    int index = 0;
    boolean isNetImage = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's XML layout params are not applied against a container.
        return inflater.inflate(R.layout.com_telrazo_ixlebex_photoview_frg_view_pager, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (HackyViewPager) view.findViewById(R.id.view_pager);
        // The arguments must be set through build; an absent "index" or "isNetImage" key reads as
        // 0 or false.
        index = getArguments().getInt("index");
        imageBeanList = getArguments().getParcelableArrayList("imageBeanList");
        urls = getArguments().getStringArrayList("urls");
        isNetImage = getArguments().getBoolean("isNetImage");
        // The url-list overload gives no beans, so each url becomes one: a net url or a local path.
        if (imageBeanList == null && urls != null) {
            imageBeanList = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                ImageBean bean = new ImageBean();
                bean.isLocal = !isNetImage;
                if (isNetImage) {
                    bean.url = urls.get(i);
                } else {
                    bean.path = urls.get(i);
                }
                bean.index = i;
                imageBeanList.add(bean);
            }
        }
        // The adapter reads imageBeanList at its call time, so the list must be filled before this
        // line; the child manager scopes page fragments to this fragment.
        viewPager.setAdapter(new SamplePagerAdapter(getChildFragmentManager()));
        // The guard keeps an out-of-range index on page 0; for example, index 5 with 3 images
        // stays on the first image.
        if (imageBeanList != null && index < imageBeanList.size()) {
            viewPager.setCurrentItem(index);
        }
    }

    public static PhotoViewPagerFrg build(int index, List<String> urls, boolean isNetImage, ArrayList<String[]> content) {

        PhotoViewPagerFrg frg = new PhotoViewPagerFrg();
        Bundle b = new Bundle();
        b.putInt("index", index);
        // Like the other overload, this cast needs an ArrayList.
        b.putStringArrayList("urls", (ArrayList<String>) urls);
        b.putBoolean("isNetImage", isNetImage);
        b.putSerializable("content", content);
        frg.setArguments(b);
        return frg;
    }

    /**
     * The list must be an ArrayList or the cast throws ClassCastException.
     */
    public static PhotoViewPagerFrg build(List<ImageBean> imageBeanList, int index) {

        PhotoViewPagerFrg frg = new PhotoViewPagerFrg();
        Bundle b = new Bundle();
        b.putParcelableArrayList("imageBeanList", (ArrayList<ImageBean>) imageBeanList);
        b.putInt("index", index);
        frg.setArguments(b);
        return frg;
    }

    class SamplePagerAdapter extends FragmentStatePagerAdapter {


        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // Position runs from 0 to getCount() minus 1, so the list is non-null here.
            ImageBean imageBean = imageBeanList.get(position);
            return LoadImageFrg.newInstance(imageBean);
        }

        @Override
        public int getCount() {
            // With neither beans nor urls, the pager has no pages.
            return imageBeanList == null ? 0 : imageBeanList.size();
        }
    }

    /**
     * Holds one url, given at construction in a public field.
     */
    public static class PhotoTranspondEvent {
        public String url;

        public PhotoTranspondEvent(String url) {
            this.url = url;
        }
    }

}
