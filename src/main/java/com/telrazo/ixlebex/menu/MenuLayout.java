/*
 * Builds a horizontal bar of equal-width menu entries from a list of Module objects and routes
 * taps on them. init creates one entry per module, each followed by a one-pixel divider. An entry
 * whose module has sub-modules opens a PopupWindow holding a PopupMenuView; any other entry goes
 * straight to click. click is static and PopupMenuView also calls it for sub-items: type 1 opens
 * WebActivity through gotoWeb, and any other type sends a Volley POST to the module URL. viewMap
 * links each entry that has sub-modules to its layout, so the popup's dismiss listener can clear
 * that entry's selected state.
 */
package com.telrazo.ixlebex.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.Module;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.util.HashMap;
import java.util.List;

public class MenuLayout extends LinearLayout {

    private HashMap<Module, PopupWindow> map;
    /**
     * Filled in getMenuView only for modules with sub-modules; initPop's dismiss listener reads it
     * back to deselect the tapped entry.
     */
    private HashMap<Module, RelativeLayout> viewMap;

    public MenuLayout(Context context) {
        super(context);
    }

    /**
     * Must run before any entry is tapped, since the click listeners read map and viewMap; a null
     * list leaves the bar empty and both maps null.
     */
    public void init(List<Module> menus) {
        if (menus == null) {
            return;
        }
        map = new HashMap<>();
        viewMap = new HashMap<>();
        for (int i = 0; i < menus.size(); i++) {
            addView(getMenuView(menus.get(i)));
            // The condition holds for every index in the loop, so each entry, the last one
            // included, is followed by a divider.
            if (i < menus.size()) {
                addView(getLineView());
            }
        }
    }

    private TextView getLineView() {
        TextView textView = new TextView(getContext());
        // One pixel wide and as tall as the bar, so it draws a vertical separator between entries.
        LayoutParams lp=new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setBackgroundResource(R.drawable.menu_line);
        textView.setLayoutParams(lp);
        return textView;
    }

    private View getMenuView(final Module item) {
        final RelativeLayout layout = new RelativeLayout(getContext());
        // Zero width with weight 1 gives every entry an equal share of the space left over: four
        // entries and four 1 px dividers on a 1080 px bar leave 1076 px, so each entry gets 269
        // px.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.topMargin = 1;
        layout.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(lp2);
        textView.setBackgroundResource(R.drawable.main_menu_selector);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff515151);
        textView.setTextSize(16);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (item.hasSub()) {
                    PopupWindow po = map.get(item);
                    if (po == null) {
                        po = initPop(item);
                    }
                    // Marks the entry selected while its popup is up; the popup's dismiss listener
                    // clears it again.
                    layout.setSelected(true);
                    // The x offset starts from the entry's centre and subtracts a third of the
                    // screen width plus 100 dp, with integer division: for a 1080 px screen where
                    // 100 dp is 300 px and an entry at left 360 and width 360, x = 360 + 180 -
                    // (1080 + 300) / 3 = 540 - 460 = 80; y is the entry's height.
                    po.showAtLocation(v, Gravity.BOTTOM, v.getLeft() + v.getWidth() / 2 - (DimenTool
                            .getWidthPx(getContext()) + DimenTool.dip2px(getContext(), 100)) / 3,
                            v
                                    .getHeight());
                } else {
                    click(item, getContext());
                }
            }
        });
        textView.setText(item.modulename);
        layout.addView(textView);
        // Only entries with sub-modules get the indicator image and a viewMap entry; the text gets
        // 15 dp of left padding to clear the indicator.
        if (item.hasSub()) {
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);
            lp3.leftMargin = DimenTool.dip2px(getContext(), 15);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.menu_indication_selector);
            layout.addView(imageView, lp3);
            viewMap.put(item, layout);
            textView.setPadding(DimenTool.dip2px(getContext(),15), 0, 0, 0);
        }
        return layout;
    }

    /**
     * Shared dispatch for top-level entries and popup items: moduletype 1 opens the module in
     * WebActivity, and every other value sends a POST to moduleurl.
     */
    public static void click(Module module, Context context) {
        if (module.moduletype == 1) {
            gotoWeb(module, context);
        } else {
            post(context,module.moduleurl);
        }
    }

    /**
     * The request goes on the shared Volley queue and runs asynchronously; the response only
     * surfaces as a toast in develop mode, and failures go to MyErrorListner.
     */
    private static void post(final Context context, String moduleurl) {
        StringRequest request;
        request = new StringRequest(Request.Method.POST, moduleurl,lisener(context),new MyErrorListner
                (context), ClientInfo
                .build(context));
        BaseVolley.getRequestQueue(context).add(request);
        if(MyApp.isDevelop) {
            ToastUtl.showToast("post", context, R.drawable.toast_background);
        }
    }

    private static Response.Listener<String> lisener(final Context context) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(MyApp.isDevelop) {
                    ToastUtl.showToast(response, context, R.drawable.toast_background);
                }
            }
        };
    }

    /**
     * This needs a stored user, since the session id is appended to the URL as xcsession. For
     * example, "page" becomes "page?xcsession=S" and "page?x=1" becomes "page?x=1&xcsession=S".
     * Only a URL on one of the app's own servers (HttpTool.isOwnHost) gets the session; any other
     * URL opens as it is.
     */
    public static void gotoWeb(Module module, Context context) {
        UserInfo info = UserDB.getUserInfo(context);
        if (info != null) {
            // A module with no URL shows an invalid-module toast instead of opening a page.
            if (module.moduleurl == null) {
                ToastUtl.showToast("无效的应用模块", context, R.drawable.toast_background);
            } else {
                Intent intent = WebActivity.intentBuilder(context);
                intent.putExtra("title", module.modulename);
                if (!HttpTool.isOwnHost(module.moduleurl)) {
                    intent.putExtra("url", module.moduleurl);
                } else if (module.moduleurl.contains("?")) {
                    intent.putExtra("url", module.moduleurl + "&xcsession=" + info.sessionID);
                } else {
                    intent.putExtra("url", module.moduleurl + "?xcsession=" + info.sessionID);
                }
                context.startActivity(intent);
            }
        } else {
            // Without a stored user, a toast asks the user to log in first and no page opens.
            ToastUtl.showToast("请先登录", context, R.drawable.toast_background);
        }
    }

    /**
     * Builds a focusable popup one third of the screen wide that lists the module's sub-modules.
     * It is reached from the click listener only for modules with sub-modules, which getMenuView
     * has put in viewMap, so the lookup on dismiss finds a layout.
     */
    PopupWindow initPop(final Module sub) {
        PopupMenuView contentView = new PopupMenuView(getContext());
        contentView.init(sub);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                DimenTool.getWidthPx(getContext()) / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.setLinser(new PopupMenuView.OnItemClickLinser() {
            @Override
            public void OnItemClick(View view, int pos) {
                // Dismissal waits 200 ms on a Handler bound to the calling thread's looper; by
                // then PopupMenuView has already run the item's action and marked the item
                // selected.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 200);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewMap.get(sub).setSelected(false);
            }
        });
        return popupWindow;
    }

}
