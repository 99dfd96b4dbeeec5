/*
 * Shows a chat screen: it reads a Talk from the intent, places DDTalkFrg under a title, and sends
 * the title's button to a driver or group detail screen. Touch dispatch hides the soft keyboard
 * when a finger goes down above the focused EditText's enlarged hit box. A HideInputEvent is then
 * posted so subscribers can react.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.DDTalkFrg;
import com.telrazo.ixlebex.group.frg.GroupTalkFrg;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_register)
@NoTitle
public class DDTalkActivity extends BaseActivity {

    FragmentManager fm;
    FragmentTransaction ft;
    Talk talk;

    TitleFragment.TitleButton rightBtn;


    public static Intent intentBuilder(Context context) {
        return new DDTalkActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {
        rightBtn = new TitleFragment.TitleButton("详情");
        // Keeps the keyboard closed when the chat opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        talk = getIntent().getParcelableExtra("talk");
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        GroupTalkFrg frg = DDTalkFrg.build(talk);
        // The title uses the remark when it is non-empty, and falls back to talk.targetName
        // otherwise.
        String remark = talk.remark;
         String name;
            name = !TextUtils.isEmpty(remark) ? remark : talk.targetName;
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build(name, true, rightBtn));
        ft.replace(R.id.content, frg);
        ft.commit();

    }


    @Subscribe
    public void TitleBtnEvent(TitleFragment.TitleButton event) {
        // Matches the label given to rightBtn, so only that button opens the detail screens.
        if (event.name.equals("详情")) {
            // Driver talks pass "usercode", and group talks pass "holderCode". Any other type does
            // nothing.
            if (talk.type == Talk.DIRVER_TYPE) {
                Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
                intent.putExtra("usercode", talk.targetCode);
                intent.putExtra("istalk", true);
                startActivity(intent);
            }else if (talk.type == Talk.GROUP_TYPE) {
                Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                intent.putExtra("holderCode", talk.targetCode);
                intent.putExtra("istalk", true);
                startActivity(intent);
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch is checked; move and up events pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
                // The event is posted only after the keyboard has been hidden for a touch above
                // the field.
                getBus().post(new HideInputEvent());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean shouldHide = false;
        // Any focus that is not an EditText, including no focus at all, leaves the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int pading = DimenTool.dip2px(getBaseContext(), 5);
            // The hit box is very wide. With pading=10 and an EditText at (100,800) sized 400x80,
            // the box spans left=-400, top=790, bottom=890 and right=1000.
            int left = location[0] - pading * 50;
            int top = location[1] - pading;
            int bottom = top + v.getHeight() + pading * 2;
            int right = left + v.getWidth() + pading * 100;

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                shouldHide = false;
            } else if (event.getY() < top) {
                shouldHide = true;
            }


        }

        return shouldHide;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so the step is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Carries no data; only its type is meaningful to subscribers.
     */
    public static class HideInputEvent {

    }

}
