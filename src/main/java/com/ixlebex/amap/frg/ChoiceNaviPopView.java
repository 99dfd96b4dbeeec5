/*
 * Builds a pop-up panel that lists navigation apps from NaviBean entries, lets the user tick one
 * row, and launches that app toward a fixed destination. The constructor inflates the layout and
 * wires every handler. A row click goes through changeDuiGou, which flips isSelect on the shared
 * beans and redraws rows through MyAdapter and NavitemView. Both action buttons post ClosePopEvent
 * on the bus and then call toNav for the selected bean, and toNav posts ReShowPopEvent when a
 * launch throws.
 */
package com.ixlebex.amap.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlebex.amap.R;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.List;

public class ChoiceNaviPopView extends LinearLayout {
    /**
     * Set only when the constructor gets a non-empty list; otherwise it stays null, and getCount
     * then returns 0.
     */
    private List<NaviBean> beanList;
    private TextView titleTV;
    private ListView listView;
    private MyAdapter myAdapter;
    private TextView zongshiTV;
    private TextView yiciTV;

    private TextView empTextView;


    public ChoiceNaviPopView(Context context) {
        super(context);
    }


    public ChoiceNaviPopView(Context context,
                             List<NaviBean> beanList,
                             final double endLat,
                             final double endLon) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.amap_choice_navi_view, this);

        titleTV = (TextView) view.findViewById(R.id.title);
        listView = (ListView) view.findViewById(R.id.list);
        zongshiTV = (TextView) view.findViewById(R.id.zongshi);
        yiciTV = (TextView) view.findViewById(R.id.yici);

        empTextView= (TextView) view.findViewById(R.id.emptyTV);
        // With no entries the panel shows only the title and empTextView and returns early, so no
        // adapter or click listener is installed.
        if (beanList == null || beanList.isEmpty()) {
            titleTV.setText("失败!");
            listView.setVisibility(View.GONE);
            zongshiTV.setVisibility(View.GONE);
            yiciTV.setVisibility(View.GONE);
            empTextView.setVisibility(View.VISIBLE);
            return;
        }

        this.beanList = beanList;
        titleTV.setText("使用以下方式找到路线");

        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setVisibility(View.VISIBLE);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        empTextView.setVisibility(View.GONE);

        // Launches the app and remembers the choice: the package name is committed synchronously
        // under key NAVI in the private NAVI preferences file before toNav runs.
        zongshiTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                BusProvider.getInstance().post(new ChoiceNaviPopView.ClosePopEvent());

                // Walks the constructor's list, which is the same object as the field. Every bean
                // with isSelect set is launched, and after a row click that is exactly one,
                // because changeDuiGou clears the others.
                for (int i = 0; i < beanList.size(); i++) {
                    NaviBean bean = beanList.get(i);
                    if (bean.isSelect) {
                        SharedPreferences sp = getContext().getSharedPreferences("NAVI", getContext().MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();//获取编辑器
                        editor.putString("NAVI", bean.pkgName);
                        editor.commit();//提交修改
                        toNav(getContext(), endLat, endLon, bean.pkgName);
                    }
                }
            }
        });

        // Launches the selected app without storing the choice.
        yiciTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new ChoiceNaviPopView.ClosePopEvent());
                for (int i = 0; i < beanList.size(); i++) {
                    NaviBean bean = beanList.get(i);
                    if (bean.isSelect) {
                        toNav(getContext(), endLat, endLon, bean.pkgName);
                    }
                }


            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeDuiGou(position);
            }
        });
    }


    /**
     * Makes the clicked row the only selected one: for position 1 in a three-item list, indices 0
     * and 2 become false and 1 becomes true. notifyDataSetChanged then rebinds the visible rows so
     * their ticks follow.
     */
    private void changeDuiGou(int positon) {
        for (int i = 0; i < beanList.size(); i++) {
            NaviBean bean = beanList.get(i);
            bean.isSelect = positon == i;
        }
        myAdapter.notifyDataSetChanged();
    }


    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return beanList != null ? beanList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new NavitemView stores itself as its own tag, so a recycled convertView's tag is that
         * same view and only update is needed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NavitemView itemView = null;
            if (convertView == null) {
                itemView = new NavitemView(getContext());
                convertView = itemView;
                itemView.setTag(itemView);
            } else {
                itemView = (NavitemView) convertView.getTag();
            }
            itemView.update(beanList.get(position));
            return convertView;
        }
    }


    /**
     * Matches packageName exactly against two package names and does nothing for any other.
     * Coordinates use Java's default double text, e.g. 31.2 and 121.5 give latlng:31.2,121.5 in
     * the first branch and lat=31.2&lon=121.5 in the second.
     */
    public static void toNav(final Context context, final double latitude, final double lgtitude,
                             String packageName) {

        if (packageName.equals("com.baidu.BaiduMap")) {

            try {
                // With URI_INTENT_SCHEME, parseUri takes the scheme and target package from the
                // #Intent;...;end suffix. A malformed URI or an app that isn't installed throws,
                // and the catch posts ReShowPopEvent so the panel can come back.
                Intent intent = Intent.parseUri("intent://map/direction?destination=latlng:"
                        + latitude + "," + lgtitude + "|name:目的地&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", Intent.URI_INTENT_SCHEME);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                BusProvider.getInstance().post(new ChoiceNaviPopView.ReShowPopEvent());
            }


        } else {
            if (packageName.equals("com.autonavi.minimap")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            android.net.Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname=目的地&lat="
                                    + latitude + "&lon=" + lgtitude + "&dev=0&zoom=9000"));
                    // setPackage limits resolution to that one app, so startActivity throws when
                    // it is absent.
                    intent.setPackage("com.autonavi.minimap");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    BusProvider.getInstance().post(new ReShowPopEvent());
                }

            }
        }
    }

    /**
     * Bus events whose type alone is the message.
     */
    public static class ReShowPopEvent {

    }

    public static class ClosePopEvent {

    }
}
