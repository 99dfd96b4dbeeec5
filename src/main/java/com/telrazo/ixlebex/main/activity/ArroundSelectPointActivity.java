/*
 * Lets the user pick a location near a starting point. The map (an AMapFrg) takes the upper part
 * of the screen and a pull-up list of nearby POIs sits below it, under an address box. Coordinates
 * and address arrive as intent extras. The map fragment, found later by the tag "amap", posts
 * PoiListEvent results, which updateList stores into listPoi. List taps and the locate button post
 * MoveToSelectedPointEvent through the event bus to move the map. The title's confirm button opens
 * a dialog whose save action returns the typed address and the map centre as result 411.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.utl.DimenTool;

import java.lang.reflect.Field;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_arround_select_point) @NoTitle
public class ArroundSelectPointActivity extends BaseActivity {

    @ViewById(R.id.delete)
    ImageView deleteImage;

    @ViewById(R.id.arrow)
    ImageView arrowImage;

    @ViewById(R.id.content)
    FrameLayout contentFrameLayout;

    @ViewById(R.id.addressEdit)
    EditText editText;

    @ViewById(R.id.addressListLayout)
    LinearLayout addressLayout;

    @ViewById
    RelativeLayout maplayout;


    @ViewById(R.id.addressList)
    PullToRefreshListView listView;


    AMapFrg aMapFrg;
    MyAdapter  adapter;

    /**
     * POIs shown by MyAdapter; null until the first PoiListEvent that carries a list, then
     * replaced or appended to by updateList.
     */
    private List<PoiItem> listPoi;

    /**
     * Position carried by the most recent PoiListEvent.
     */
    double myLat,myLon;
    /**
     * Starting point from the intent extras, 0.0 when absent; locationMe moves the map back here.
     */
    double lat,lon;

    String address;

    /**
     * Screen height minus 50 dp, split evenly between map and list while the list is shown.
     */
    int height=0;
    int screenHeight=0;

    TitleFragment.TitleButton rightBtn;

    public static Intent intentBuilder(Context context){
        return new ArroundSelectPointActivity_.IntentBuilder_(context).get();
    }



    @AfterViews
    void afterView() {
        // Example: a 1920 px screen at density 3 gives height 1920 - 150 = 1770, so the map and
        // the list each get 885 px.
        screenHeight= DimenTool.getHeightPx(getActivity());

        height= screenHeight-DimenTool.dip2px(getActivity(), 50);

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addressLayout.setLayoutParams(params);

       RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        maplayout.setLayoutParams(params2);


        // Only pulling up from the end of the list is enabled, and it loads the next page of
        // results rather than refreshing from the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The (false, true) arguments select the end loading layout, which is the one
        // PULL_FROM_END uses.
        ILoadingLayout layoutStart =listView.getLoadingLayoutProxy(false, true);
        layoutStart.setPullLabel("上拉即可加载更多");
        layoutStart.setReleaseLabel("松开即可加载更多");
        layoutStart.setRefreshingLabel("正在加载更多");


        lat=getIntent().getDoubleExtra("lat", 0.0);
        lon=getIntent().getDoubleExtra("lon", 0.0);
        address=getIntent().getStringExtra("address");

        if(address!=null){
            editText.setText(address);
        }



        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Puts the list into its refreshing state; updateList ends it with
                // onRefreshComplete when the next page arrives.
                listView.setRefreshing();
                more();
            }
        });
        rightBtn=new TitleFragment.TitleButton("确定");
        UserInfo userInfo=this.getUserInfo();
        // Without a usable logo, the map fragment gets an empty string where the URL would go.
        if(userInfo==null ||userInfo.userLogo==null ||userInfo.userLogo.equals("")){
            aMapFrg=AMapFrg.buildSelectPoint2("", R.drawable.map_lable, lat, lon,"");
        }else {
            String url=userInfo.userLogo;
            aMapFrg=AMapFrg.buildSelectPoint2("", R.drawable.map_lable, lat, lon,url);
        }
        // The "amap" tag is how more() finds this fragment again.
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("选择周边", true,rightBtn)).replace(R.id.content, aMapFrg,"amap").commit();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a header row with no entry in listPoi, so row n maps to
                // listPoi[n-1].
                PoiItem poi=listPoi.get(position-1);
                LatLonPoint llpoi=poi.getLatLonPoint();

                AMapFrg.MoveToSelectedPointEvent event=new AMapFrg.MoveToSelectedPointEvent();
                editText.setText(poi.getTitle());

                event.lat=llpoi.getLatitude();
                event.lon=llpoi.getLongitude();
                // The map fragment moves to the posted coordinates; the text box already shows the
                // POI title.
                getBus().post(event);

            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the soft keyboard is up, the list is collapsed so the map and address box
                // stay in view.
                if(softKeyIsOpen()){
                    hideList();
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(softKeyIsOpen()){
                        hideList();
                    }
                    // The clear button is shown only while the box has focus.
                    deleteImage.setVisibility(View.VISIBLE);
                }else{
                    deleteImage.setVisibility(View.GONE);
                }
            }
        });

        listView.getRefreshableView().setDividerHeight(0);

    }
    @Click(R.id.delete)
    public void delete(){
        editText.setText("");
    }

    @Click(R.id.location)
    public void locationMe(){
        AMapFrg.MoveToSelectedPointEvent event=new AMapFrg.MoveToSelectedPointEvent();
        // Restores both the original address and the intent's coordinates, undoing any POI
        // selection.
        if(address!=null){
            editText.setText(address);
        }
        event.lat=lat;
        event.lon=lon;
        getBus().post(event);
    }

    /**
     * Reads the status bar height by reflection on the platform's internal dimension class. Any
     * failure is printed and 0 is returned, which gives the map that much more height in hideList.
     */
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try{
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        }catch(Exception e1){
            e1.printStackTrace();
        }
        return statusBarHeight;
    }


    /*点击标题栏*/
    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton btn){
        // The bus can deliver any TitleButton, so only the button named 确定 from afterView opens
        // the dialog.
        if(btn.name.equals("确定")){
            TwoBtnDialog tdialog=new TwoBtnDialog(getActivity());
            tdialog.setMessage("请确定编辑的地址与地图中红色图标所在位置是否一致");
            tdialog.setPositiveBtn("保存",new TwoBtnDialog.OnBtnClickLisenner(){
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // The saved position is the map's current centre, not the last tapped POI, so
                    // the text and the marker can differ; the dialog asks the user to check this.
                    Intent intent=new Intent();
                    String content=editText.getText().toString().trim();
                    intent.putExtra("address",content);
                    intent.putExtra("lat",aMapFrg.getCenterPointLat());
                    intent.putExtra("lon",aMapFrg.getCenterPointLon());
                    // The caller recognises this result by code 411 and reads the extras address,
                    // lat and lon.
                    getActivity().setResult(411,intent);
                    getActivity().finish();
                }
            });
            tdialog.setNegativeBtn("调整",new TwoBtnDialog.OnBtnClickLisenner(){
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            tdialog.show();
        }
    }

    @Click(R.id.head)
    public void head(){
        // The list's visibility decides the toggle, and the arrow icon follows it.
        if(listView.getVisibility()==View.VISIBLE){
            hideList();
        }else{
            showList();
        }
    }

    public void hideList(){
        // Example: on a 1920 px screen at density 3 with a 72 px status bar, the map gets 1920 -
        // 294 - 72 = 1554 px.
        RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight-DimenTool.dip2px(getActivity(),98)-getStatusBarHeight(getActivity()));
        maplayout.setLayoutParams(params2);

        final Handler handler=new Handler();
        // The list area is shrunk and hidden 100 ms after the map is enlarged, on a Handler bound
        // to the calling thread's looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addressLayout.setLayoutParams(params);
                listView.setVisibility(View.GONE);
                arrowImage.setImageResource(R.drawable.top_arrow);
            }
        },100);

    }

    public void showList(){
        // Uses the same half-and-half split as afterView.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addressLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        maplayout.setLayoutParams(params2);
        listView.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.buttom_arrow);

    }


    private void more(){
        // Looks up the map fragment by tag; if it is not attached, nothing happens and the list
        // stays in its refreshing state.
        AMapFrg frg=(AMapFrg)getSupportFragmentManager().findFragmentByTag("amap");
        if(frg!=null){
            frg.nextSearch();
        }
    }

    @Subscribe
    public void updateList(AMapFrg.PoiListEvent event){
        // Ends the pull-up spinner whether or not the event carries results.
        listView.onRefreshComplete();

        myLat=event.lat;
        myLon=event.lon;

        // A null list leaves listPoi unchanged. When isMore is set the next page is appended;
        // otherwise a fresh search replaces the list.
        if(event.poiList!=null){
            if(event.isMore){
                listPoi.addAll(event.poiList);
            }else{
                listPoi=event.poiList;
            }
        }
        // The adapter is created on the first event and only notified afterwards, since it reads
        // listPoi directly.
        if(adapter==null){
            adapter=new MyAdapter();
            listView.getRefreshableView().setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

    }



    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Reads listPoi on every call, so replacing the list in updateList needs only
            // notifyDataSetChanged.
            return listPoi==null?0:listPoi.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item and id 0 for every row; the click listener reads listPoi directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView=null;
            // New rows are centred 50 dp TextViews. Each view stores itself as its tag, so a
            // recycled convertView is the TextView to refill.
            if(convertView==null){
                textView=new TextView(ArroundSelectPointActivity.this);
                textView.setGravity(Gravity.CENTER);
                convertView=textView;
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(ArroundSelectPointActivity.this, 50)));
                textView.setBackgroundResource(R.drawable.list_selector);
                convertView.setTag(textView);

            }else{
                textView=(TextView)convertView.getTag();

            }
            textView.setText(listPoi.get(position).getTitle());

            return convertView;
        }
    }

}
