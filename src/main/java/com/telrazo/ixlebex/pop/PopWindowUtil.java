/*
 * Builds a full-screen modal popup that shows a caller's view under a title, with the upper half
 * of the screen dimmed by padding. Tapping the popup's outer view closes it. When isNeedGou is
 * set, the confirm and cancel labels are shown. Confirm reads the selection flags of a
 * ChoiceDuoCheXingListView, posts the chosen keys and names on the event bus and closes the popup.
 * Otherwise both labels are hidden. The caller shows the returned window.
 */
package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.ChoiceDuoCheXingListView;

import java.util.ArrayList;
import java.util.List;

public class PopWindowUtil {
    public static PopupWindow getPop(final Activity activity, final View view, int top, String titleStr, boolean isNeedGou){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.pop_base, null, true);
        FrameLayout layout = (FrameLayout) popView.findViewById(R.id.frame);
        final TextView duigou = (TextView) popView.findViewById(R.id.sureTV);
        final TextView quxiao = (TextView) popView.findViewById(R.id.quxiaoTV);

        // The caller's view becomes the frame's child; Android throws if the view already has a
        // parent.
        layout.addView(view);

        TextView title = (TextView) popView.findViewById(com.telrazo.push.R.id.title);
        title.setText(titleStr);

        popView.setBackgroundColor(0x59000000);
        // Top padding of half the screen height pushes the content into the lower half; on a 1920
        // px tall screen that is 960 px of dimmed space.
        int pading = DimenTool.getHeightPx(activity)/2;
        popView.setPadding(0,pading,0,0);

        // The last argument makes the window focusable, so it takes input while shown.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

        ColorDrawable dw = new ColorDrawable(0x66FFFFFF);
        view.setBackgroundColor(0xffffffff);;
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        if(isNeedGou){
            quxiao.setVisibility(View.VISIBLE);
            duigou.setVisibility(View.VISIBLE);
            duigou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The casts assume the wrapped view is a ChoiceDuoCheXingListView; any
                    // exception is caught and printed, so no event is posted but the popup still
                    // closes.
                    try {
                        List<Integer> xuanzhongList = ((ChoiceDuoCheXingListView) view).xuanzhongList;
                        List<String> keyList = ((ChoiceDuoCheXingListView) view).keyList;
                        List<String> valueList = ((ChoiceDuoCheXingListView) view).valueList;
                        List<String> myList = new ArrayList<>();
                        List<String> myKeyList = new ArrayList<>();
                        // The three lists are parallel by index; flags [1, 0, 1] pick the keys and
                        // values at 0 and 2, in order.
                        for(int i=0;i<xuanzhongList.size();i++){
                            if(xuanzhongList.get(i)==1){
                                myList.add(valueList.get(i));
                                myKeyList.add(keyList.get(i));
                            }
                        }
                        ChoiceDuoCheXingListView.DuoChoiceEvent event = new ChoiceDuoCheXingListView.DuoChoiceEvent();
                        event.keyList = myKeyList;
                        event.nameList = myList;
                        BusProvider.getInstance().post(event);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    popupWindow.dismiss();

                }
            });
        }else{
            quxiao.setVisibility(View.GONE);
            duigou.setVisibility(View.GONE);
        }

        return popupWindow;
    }


}
