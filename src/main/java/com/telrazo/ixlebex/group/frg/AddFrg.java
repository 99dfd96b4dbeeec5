/*
 * Shows a panel of attachment buttons for one chat target. Each of the photo, album, location and
 * address buttons starts an activity through the parent fragment, so each result returns to that
 * fragment's onActivityResult. The document button depends on the user type. Drivers get a
 * full-screen popup, and their choice comes back as a bus event in danJu. Other users open
 * SendSourceAct for the target code. afterView reads targetCode from the arguments that build
 * sets.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.main.activity.DDSelectAddressActivity;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.SelectPointActivity;
import com.telrazo.ixlebex.main.activity.TalkTakePhotoActivity;
import com.telrazo.ixlebex.pop.DanJuPop;
import com.telrazo.ixlebex.bean.UserInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_edit_add)
public class AddFrg extends BaseFragment {


    public static AddFrg build(String targetCode) {
        AddFrg frg = new AddFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("targetCode", targetCode);
        frg.setArguments(bundle);
        return frg;
    }

    @ViewById(R.id.danjuIMG)
    ImageView danjuIMG;
    @ViewById(R.id.danjuText)
    TextView danjuTextView;
    @ViewById(R.id.danjuLL)
    View danjuLLView;
    @ViewById(R.id.addressIMG)
    ImageView addressIMG;
    @ViewById(R.id.addressLayout)
    View addressLayout;
    @ViewById(R.id.takephoto)
    public ImageView takePhotoView;
    @ViewById(R.id.image)
    public ImageView imageView;
    @ViewById(R.id.location)
    public ImageView locationView;
    String targetCode;

    @AfterViews
    public void afterView() {
        // Views are bound by now. Drivers get the document label and no address row. Other users
        // get a different label and icon, and a visible address row.
        targetCode = getArguments().getString("targetCode");
        if (getUserInfo().userType == UserInfo.USERTYPE_DRIVER) {
            danjuTextView.setText("单据");
            addressLayout.setVisibility(View.GONE);
        } else {
            danjuTextView.setText("发货");
            danjuIMG.setImageResource(R.drawable.ico_news_fahuo);
            addressLayout.setVisibility(View.VISIBLE);
        }
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user type is read at click time, not when the view is set up, and passed on
                // to the photo screen.
                int userType = getUserInfo().userType;
                Intent intent = TalkTakePhotoActivity.intentBuilder(getActivity());
                intent.putExtra("userType", userType);
                // Started from the parent fragment, so the parent's onActivityResult receives
                // request code 110.
                getParentFragment().startActivityForResult(intent, 110);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AlbumActivity.intentBuilder(getActivity());
                intent.putExtra("title", "发送");
                // The album result goes to the parent fragment under request code 112.
                getParentFragment().startActivityForResult(intent, 112);
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SelectPointActivity.intentBuilder(getActivity());
                // Asks the point picker to include a map. The result goes to the parent fragment
                // under 111.
                intent.putExtra("isNeedMap", true);
                getParentFragment().startActivityForResult(intent, 111);
            }
        });
        danjuIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userType = getUserInfo().userType;
                if (userType == UserInfo.USERTYPE_DRIVER) {
                    // The popup is built once and then reused. Both sizes are -1 (MATCH_PARENT),
                    // so it fills the screen. The background alpha drops to 0.5 while it is shown.
                    if (photoPop == null) {
                        photoPop = new PopupWindow(DanJuPop.builder(getActivity()), -1, -1);
                        backgroundAlpha(0.5f);
                        // Restores full background alpha on any dismissal, including the one danJu
                        // triggers.
                        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                        // Gives the popup a transparent background. setFocusable(true) lets the
                        // popup take focus while it is shown.
                        ColorDrawable dw = new ColorDrawable(0);
                        photoPop.setBackgroundDrawable(dw);
                        photoPop.setFocusable(true);
                        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                        photoPop.showAtLocation(danjuIMG, Gravity.CENTER, 0, 0);
                    } else {
                        // Reuse path. The dim has to be applied again because the dismiss listener
                        // reset it to 1.
                        backgroundAlpha(0.5f);
                        photoPop.showAtLocation(danjuIMG, Gravity.CENTER, 0, 0);
                    }
                } else {
                    // Non-drivers skip the popup and open the send screen for this chat's target
                    // code. No result is expected back.
                    Intent intent = SendSourceAct.intentBuilder(getActivity());
                    intent.putExtra("targetCode", targetCode);
                    startActivity(intent);
                }
            }
        });
        addressIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = DDSelectAddressActivity.intentBuild(getActivity());
                // The address selection result goes back to the parent fragment under request code
                // 120.
                getParentFragment().startActivityForResult(intent, 120);
            }
        });
    }

    /**
     * Stays null until the first driver click on the document button creates it.
     */
    PopupWindow photoPop;

    @Subscribe
    public void danJu(DanJuPop.PopOprateEvent event) {
        // Any popup choice closes the popup first. The null and isShowing checks skip dismiss when
        // there is no popup or it is already hidden.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        // With type 0 nothing more happens. Any other type opens the photo screen with isDanju set
        // and the type passed as typeString. Its result goes to the parent fragment under 110,
        // like the plain photo button.
        if (event.type != 0) {
            Intent intent = TalkTakePhotoActivity.intentBuilder(getActivity());
            intent.putExtra("isDanju", true);
            intent.putExtra("typeString", event.type);
            getParentFragment().startActivityForResult(intent, 110);
        }
    }

}
