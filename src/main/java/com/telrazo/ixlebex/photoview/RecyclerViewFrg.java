/*
 * Shows a list of ImageBean items as a three-column grid of square thumbnails and, in
 * multiple-choice mode, lets the user tick images up to a cap. A factory method packs the list and
 * options into the fragment arguments. onViewCreated reads them back, builds the grid and attaches
 * the inner AlbumsAdapter, and setData can later swap in a new list and adapter. Each
 * AlbumViewHolder keeps its bound position so its click handlers can index the fragment's
 * imageBeanList, flip isChoiced, update choiceCount and imagePathChoiced, and notify the two
 * optional listeners. getImagePathList hands the selected paths to the host.
 */
package com.telrazo.ixlebex.photoview;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewFrg extends Fragment {

    RecyclerView recyclerView;
    AlbumsAdapter adapter;

    List<ImageBean> imageBeanList;

    int colums = 3;//默认3列
    ChoiceImageClickListener choiceListener;

    /**
     * Packs only the list, so isMultipleChoice later reads as false and imageCount and maxCount as
     * 0, and taps only report clicks. The cast requires imageList to already be an ArrayList.
     */
    public static RecyclerViewFrg newbuild(List<ImageBean> imageList) {
        RecyclerViewFrg f = new RecyclerViewFrg();
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageList", (ArrayList<? extends Parcelable>) imageList);
        f.setArguments(args);
        return f;
    }

    /**
     * Adds multiple-choice mode and the number of images counted against the cap; maxCount is not
     * stored, so the cap falls back to IMAGE_COUNT.
     */
    public static RecyclerViewFrg newbuild(List<ImageBean> imageList, boolean isMultipleChoice, int imageCount) {
        RecyclerViewFrg f = new RecyclerViewFrg();
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageList", (ArrayList<? extends Parcelable>) imageList);
        args.putBoolean("isMultipleChoice", isMultipleChoice);
        args.putInt("imageCount", imageCount);
        f.setArguments(args);
        return f;
    }

    /**
     * Like newbuild but with an explicit cap; a maxCount of zero or less still falls back to
     * IMAGE_COUNT.
     */
    public static RecyclerViewFrg newbuild2(List<ImageBean> imageList, boolean isMultipleChoice, int imageCount, int maxCount) {
        RecyclerViewFrg f = new RecyclerViewFrg();
        Bundle args = new Bundle();
        args.putParcelableArrayList("imageList", (ArrayList<? extends Parcelable>) imageList);
        args.putBoolean("isMultipleChoice", isMultipleChoice);
        args.putInt("imageCount", imageCount);
        args.putInt("maxCount", maxCount);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_recyclerivew, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.albums_list);

        // The selection list starts empty each time the view is built.
        imagePathChoiced = new ArrayList<>();

        imageBeanList = new ArrayList<>();
        // This replaces the empty list created just above; ints missing from the arguments read as
        // 0.
        imageBeanList = getArguments().getParcelableArrayList("imageList");
        isMultipleChoice = getArguments().getBoolean("isMultipleChoice", false);
        imageCount = getArguments().getInt("imageCount");
        maxCount = getArguments().getInt("maxCount");
        // Configure Grid
        recyclerView.setHasFixedSize(true);
        // The same colums value divides the width in setHeight, so rows stay as tall as a column
        // is wide.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), colums);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new AlbumsAdapter(RecyclerViewFrg.this, imageBeanList, recyclerView);

        recyclerView.setAdapter(adapter);

        // Keep polling while the adapter still has pending updates.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-posts itself every 100 ms until the RecyclerView reports no pending adapter
                // updates, then stops; nothing else is done with the result.
                if (recyclerView.hasPendingAdapterUpdates()) {
                    recyclerView.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    /**
     * Null or empty lists are ignored and the current grid stays. This must run after
     * onViewCreated has set recyclerView. A new adapter is built so that its list and
     * imageBeanList are the same object, which the holders' click handlers index by position.
     */
    public void setData(List<ImageBean> imageBeanList) {
        if (imageBeanList != null && imageBeanList.size() > 0) {
            this.imageBeanList = imageBeanList;
            adapter = new AlbumsAdapter(RecyclerViewFrg.this, imageBeanList, recyclerView);
            recyclerView.setAdapter(adapter);

            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.hasPendingAdapterUpdates()) {
                        recyclerView.postDelayed(this, 100);
                    }
                }
            }, 100);
        }
    }

    /**
     * Holds the fragment for Glide's request lifecycle and a reference to the list it shows, not a
     * copy, so isChoiced changes made by the click handlers show on rebind.
     */
    public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.AlbumViewHolder> {

        private final Fragment mFragment;
        protected final List<ImageBean> mAlbumList;
        public final RecyclerView mRecycler;

        public AlbumsAdapter(Fragment fragment, List<ImageBean> albums, RecyclerView recycler) {
            mFragment = fragment;
            mAlbumList = albums;
            mRecycler = recycler;
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayout = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.item_recycleview, parent, false);
            return new AlbumViewHolder(itemLayout);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder vh, final int i) {
            final ImageBean imageBean = mAlbumList.get(i);
            // Set the height
            setHeight(vh.itemView);

            setupAlbum(vh, imageBean);
            // The tick icon is reset from isChoiced on every bind, so a recycled holder never
            // keeps the previous item's state.
            vh.choiceImage.setImageResource(imageBean.isChoiced ? R.drawable.com_telrazo_ixlebex_photoview_image_choiced : R.drawable.com_telrazo_ixlebex_photoview_image_unchoice);
            // Stored so the click handlers set up once in the constructor act on whichever item
            // the holder currently shows.
            vh.setPosition(i);
        }

        @Override
        public int getItemCount() {
            return mAlbumList.size();
        }

        /**
         * The row height is the measured grid width divided by the column count: a 1080 px wide
         * grid with 3 columns gives 360 px rows. Before the grid is measured the width, and so the
         * height, is 0.
         */
        public void setHeight(View v) {
            int height = mRecycler.getMeasuredWidth();
            height = height / colums;

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            v.setLayoutParams(layoutParams);
        }

        public void setupAlbum(AlbumViewHolder vh, ImageBean imageBean) {
            // Remote items load from url and local ones from path, both center-cropped into the
            // thumbnail as bitmaps.
            if (!imageBean.isLocal) {
                Glide.with(mFragment)
                        .load(imageBean.url)
                        .asBitmap()
                        .centerCrop()
                        .into(vh.thumbnail);
            } else {
                Glide.with(mFragment)
                        .load(imageBean.path)
                        .asBitmap()
                        .centerCrop()
                        .into(vh.thumbnail);
            }

        }

        class AlbumViewHolder extends RecyclerView.ViewHolder {

            protected final ImageView thumbnail;
            protected final ImageView choiceImage;
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public AlbumViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
                choiceImage = (ImageView) itemView.findViewById(R.id.choiceImage);
                // The mode is read from the fragment when the holder is created, so it fixes the
                // visibility of the tick and which listeners are attached.
                if (isMultipleChoice) {
                    choiceImage.setVisibility(View.VISIBLE);
                    choiceImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Deselecting removes the first matching path, lowers the count and
                            // clears the flag before the listener is told.
                            if (imageBeanList.get(position).isChoiced) {
                                imagePathChoiced.remove(imageBeanList.get(position).path);
                                --choiceCount;
                                imageBeanList.get(position).isChoiced = false;
                                choiceImage.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_unchoice);
                                if (choiceListener != null)
                                    choiceListener.choiceImageClickListener(false);
                            } else {
                                // Worked example with no maxCount and imageCount 2: a new tick is
                                // refused once choiceCount exceeds 9 - 2 - 1 = 6, so at most 7 can
                                // be ticked, making 9 in all. A refusal only shows a toast and
                                // changes no state.
                                if (maxCount <= 0) {
                                    if (choiceCount > IMAGE_COUNT - imageCount - 1) {
                                        Toast.makeText(getActivity(), "已达选择图片上限", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else {
                                    if (choiceCount > maxCount - imageCount - 1) {
                                        Toast.makeText(getActivity(), "已达选择图片上限", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // Here the listener hears of a selection before the state changes,
                                // while a deselection is reported after.
                                if (choiceListener != null)
                                    choiceListener.choiceImageClickListener(true);
                                imagePathChoiced.add(imageBeanList.get(position).path);
                                ++choiceCount;
                                imageBeanList.get(position).isChoiced = true;
                                choiceImage.setImageResource(R.drawable.com_telrazo_ixlebex_photoview_image_choiced);
                            }
                        }
                    });
                    // Tapping the thumbnail hands the position and the whole list to the host.
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.imageClickLister(position, imageBeanList);
                        }
                    });
                } else {
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.imageClickLister(position, imageBeanList);
                        }
                    });
                    choiceImage.setVisibility(View.GONE);
                }
                // The empty handler makes the item view clickable without doing anything.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

    private boolean isMultipleChoice;
    /**
     * Number of images ticked in this fragment; it is compared with the cap.
     */
    int choiceCount = 0;

    /**
     * Cap used when maxCount is zero or less.
     */
    public static final int IMAGE_COUNT = 9;
    /**
     * Images counted against the cap on top of those ticked here.
     */
    int imageCount;
    int maxCount;
    /**
     * Paths of ticked images in the order they were ticked.
     */
    List<String> imagePathChoiced;

    public void setImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void setChoiceImageClickListener(ChoiceImageClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    ImageClickListener listener;

    /**
     * Returns the same list the click handlers change, so the host sees later ticks too.
     */
    public List<String> getImagePathList() {
        return imagePathChoiced;
    }

    public interface ImageClickListener {
        void imageClickLister(int position, List<ImageBean> imageBeanList);
    }

    public interface ChoiceImageClickListener {
        void choiceImageClickListener(boolean isChoiced);
    }

}
