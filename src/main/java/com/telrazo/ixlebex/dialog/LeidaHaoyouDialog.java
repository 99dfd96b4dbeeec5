/*
 * Shows one dialog card for either a DDDriver or a MyGroup. The card has a logo, a name, a type
 * icon and a single action button whose text and enabled state come from the current relation
 * code. onCreate reads whichever target was set, fills the views and wires the button so a tap
 * starts one of three services, chosen from mUserType, mHaoyouType and the relation. While
 * started, the dialog is registered on the shared Otto bus, and three subscriber methods store the
 * new relation and redraw the button through controlBtn. setUserType, setUserCode and setDriver or
 * setMyGroup have to be called before the dialog is first created, because onCreate reads them
 * once.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.sevice.DDOprateDDService;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

public class LeidaHaoyouDialog extends Dialog {
    RoundedImageView mTouxiang;
    ImageView mIsSiji;
    TextView mName;
    TextView mDialogButton;
    private Context mContext;
    private DDDriver driver;
    private MyGroup myGroup;
    /**
     * Set in onCreate to 1 when a driver is shown and to 2 when a group is shown, and left at 0
     * when neither is set. If both are set, the group branch runs second, so the value ends up as
     * 2.
     */
    private int mHaoyouType;
    /**
     * Code of the shown target, compared in recieveNewDirver with the event's targetCode. It stays
     * null until onCreate runs with a target set.
     */
    private String mHaoyouCode;
    /**
     * Defaults to true. Only the three-argument constructor changes it, and onCreate applies it.
     */
    private boolean isCancleable = true;
    //点击框外是否消失
    private boolean isCancleOutside = true;
    OnOneBtnClickLisenner listener;
    int isHaoyou;

    /**
     * Button text colours for the two button states. The disabled one is an opaque grey in ARGB
     * form.
     */
    private final int COLOR_ENABLED = Color.WHITE;
    private final int COLOR_DISABLED = 0xff959595;

    /**
     * The values 2 and 3 select one set of relation tables in getRelationText, the click handler,
     * controlBtn and driverOprateDDEvent. Any other value, including the default 0, selects the
     * other set.
     */
    private int mUserType;
    /**
     * Matched against event.contacts.myCode in recieveNewDirver, so contacts events are ignored
     * unless this has been set to the same code.
     */
    private String userCode;

    /**
     * Leaves both cancel flags at their default of true.
     */
    public LeidaHaoyouDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected LeidaHaoyouDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Passes R.style.ListDialog to the themed constructor, then stores the flags that onCreate
     * later passes to setCancelable and setCanceledOnTouchOutside.
     */
    public LeidaHaoyouDialog(Context context, boolean isCancleable, boolean isCancleOutside) {
        this(context, R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
        mContext = context;
    }

    public LeidaHaoyouDialog(Context context) {
        this(context, R.style.ListDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leida_haoyou);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is four fifths of the screen width, multiplied before dividing. For example,
        // 1080 px gives 1080 * 4 / 5 = 864 px.
        params.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(params);

        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);

        mTouxiang = (RoundedImageView) findViewById(R.id.scanning_dialog_haoyou_touxiang);
        mIsSiji = (ImageView) findViewById(R.id.scanning_dialog_is_siji);
        mName = (TextView) findViewById(R.id.scanning_dialog_haoyou_name);
        mDialogButton = (TextView) findViewById(R.id.dialog_addBtn);

        // Holds the button text returned by getRelationText for whichever target is shown.
        String s;
        if(driver!= null) {
            mHaoyouType = 1;
            mHaoyouCode = driver.user.userCode;
            mIsSiji.setImageResource(R.drawable.scanning_dialog_haoyou_siji);
            // Shows driver_logo while the image loads and image_fail_no_kuang if loading fails.
            // The request asks for a 60 dp square, converted to pixels.
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mTouxiang, R.drawable.driver_logo, R.drawable.image_fail_no_kuang);
            BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), driver.user.userLogo), imageListener, DimenTool.dip2px(getContext(), 60f), DimenTool.dip2px(getContext(), 60f));
            mName.setText(driver.user.userName);
            // getRelationText also sets positiveBtnEnabled as a side effect, so it has to run
            // before the branch below reads that flag.
            s = getRelationText(driver.rel, driver.user.needConfirm);

            if (positiveBtnEnabled) {
                mDialogButton.setEnabled(true);
                mDialogButton.setText(s);
                mDialogButton.setTextColor(COLOR_ENABLED);
                mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button);
            } else {
                mDialogButton.setEnabled(false);
                mDialogButton.setText(s);
                mDialogButton.setTextColor(COLOR_DISABLED);
                mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button_disabled);
            }
        }

        // Runs after the driver branch. If both targets are set, this branch overwrites the type,
        // the code and every view the driver branch filled.
        if (myGroup != null){
            mHaoyouType = 2;
            mHaoyouCode = myGroup.group.groupCode;
            mIsSiji.setImageResource(R.drawable.scanning_dialog_haoyou_qiye);
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mTouxiang, R.drawable.dispatch_logo, R.drawable.image_fail_no_kuang);
            BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), myGroup.group.groupLogoURL), imageListener, DimenTool.dip2px(getContext(), 60f), DimenTool.dip2px(getContext(), 60f));
            mName.setText(myGroup.group.groupName);
            s = getRelationText(myGroup.relation, myGroup.group.needconfirm);

            if (positiveBtnEnabled) {
                mDialogButton.setEnabled(true);
                mDialogButton.setText(s);
                mDialogButton.setTextColor(COLOR_ENABLED);
                mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button);
            } else {
                mDialogButton.setEnabled(false);
                mDialogButton.setText(s);
                mDialogButton.setTextColor(COLOR_DISABLED);
                mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button_disabled);
            }
        }

        mDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For user types other than 2 and 3, the tap always acts on myGroup and starts
                // DriverOprateDDService with type 1.
                if (!(mUserType == 2 || mUserType == 3)) {
                    int operator = 0;
                    int relation = myGroup.relation;
                    // Relations 1, 3, 21, 22, -1 and 9 give operator 1, and relation 12 gives 2.
                    // Any other relation leaves operator at 0.
                    switch (relation) {
                        case 1:
                        case 3:
                        case 21:
                        case 22:
                        case -1:
                        case 9:
                            operator = myGroup.group == null || myGroup.group.needconfirm ? 1 : 1;
                            break;
                        case 12:
                            operator = 2;
                            break;
                    }
                    Intent startService = new Intent(mContext, DriverOprateDDService.class);
                    startService.putExtra("type", 1);
                    startService.putExtra("oprateType", operator);
                    startService.putExtra("groupCode", myGroup.group.groupCode);
                    mContext.startService(startService);
                    return;
                }

                // For user types 2 and 3 with a group shown, relations 35, 36, 32, 33 and 9 give
                // operator 9, and 31 gives 11. Any other relation sends -100.
                if(mHaoyouType == 2) {
                    int operator = -100;
                    int relation = myGroup.relation;
                    switch (relation) {
                        case 35:
                        case 36:
                        case 32:
                        case 33:
                        case 9:
                            operator = myGroup.group == null || myGroup.group.needconfirm ? 9 : 9;
                            break;
                        case 31:
                            operator = 11;
                            break;
                    }
                    Intent startService = new Intent(mContext, DDOprateDDService.class);
                    startService.putExtra("oprateType", operator);
                    // The extra is left out when companyMember is null or empty, so the service
                    // sees no value rather than an empty string.
                    if(!TextUtils.isEmpty(myGroup.group.companyMember)) {
                        startService.putExtra("companyMember", myGroup.group.companyMember);
                    }
                    startService.putExtra("groupCode",myGroup.group.groupCode);
                    mContext.startService(startService);
                }else {
                    int relation = driver.rel;
                    Intent intent = new Intent(mContext, DDOprateDriverService.class);
                    intent.putExtra("userCode", driver.user.userCode);
                    intent.putExtra("DDSpellDriver", new DDBigDriver_V2(driver));
                    intent.putExtra("type", 3);
                    intent.putExtra("oldType", relation);
                    // Relation 11 maps to oprateType 5. Relations 1, 3, 9, 21, 22, -1 and -100 map
                    // to 7. Any other relation puts no oprateType extra in the intent.
                    if (relation == 11) {
                        intent.putExtra("oprateType", 5);
                    } else if (relation == 1
                            || relation == 3
                            || relation == 9
                            || relation == 21
                            || relation == 22
                            || relation == -1
                            || relation == -100) {
                        intent.putExtra("oprateType", 7);
                    }
                    mContext.startService(intent);
                }
            }
        });

        // 初始化完成后先关闭
        dismiss();
    }

    /**
     * Has to be called before the dialog is first created for the card to show this driver. The
     * event handlers also update the stored rel field later.
     */
    public void setDriver(DDDriver driver){
        this.driver = driver;
    }

    public void setMyGroup(MyGroup myGroup) {
        this.myGroup = myGroup;
    }

    /**
     * Read on every branch decision, so it has to be set before onCreate for the first button
     * state to match later updates.
     */
    public void setUserType(int userType){
        this.mUserType = userType;
    }

    public void setUserCode(String userCode) {
        this.userCode =userCode;
    }


    /**
     * Written only by getRelationText and read right after it in onCreate. controlBtn does not
     * touch it and sets the button state directly.
     */
    boolean positiveBtnEnabled = false;

    /**
     * Returns the button text for a relation code and sets positiveBtnEnabled. The table used
     * depends on the user type and then on the target type. Codes not listed fall through to a
     * default text with the button disabled. For example, mUserType 1 with status 12 enables the
     * button, while status 11 disables it.
     */
    private String getRelationText(int status, boolean needConfrim) {
        String s = "\u786e\u5b9a";
        // This table ignores mHaoyouType and returns early. For the listed open codes, needConfrim
        // only chooses between two texts, and both leave the button enabled.
        if(!(mUserType == 2 || mUserType == 3)) {
            if (status == 12) {
                positiveBtnEnabled = true;
                s = "\u63a5\u53d7";
            } else if (status == 11) {
                positiveBtnEnabled = false;
                s = "\u7533\u8bf7\u4e2d";
            } else if (status == 1 || status == 3
                    || status == 21 || status == 22
                    || status == -1
                    || status == 9) {
                if (needConfrim) {
                    positiveBtnEnabled = true;
                    s = "\u7533\u8bf7\u52a0\u5165";
                } else {
                    positiveBtnEnabled = true;
                    s = "\u7acb\u5373\u9080\u8bf7";
                }

            } else if (status == 2) {
                positiveBtnEnabled = false;
                s = "\u5df2\u7ecf\u662f\u597d\u53cb";
            }else {
                positiveBtnEnabled = false;
                s = "\u786e\u5b9a";
            }
            return s;
        }
        // Group targets for user types 2 and 3 use the 30-range codes plus 9. Code 31 is the only
        // single code that enables the button here.
        if (mHaoyouType == 2) {
            if (status == 30) {
                positiveBtnEnabled = false;
                s = "\u9080\u8bf7\u4e2d";
            } else if (status == 31) {
                positiveBtnEnabled = true;
                s = "\u63a5\u53d7";
            } else if (status == 35
                    || status == 36
                    || status == 32
                    || status == 33
                    || status == 9) {
                if (needConfrim) {
                    positiveBtnEnabled = true;
                    s = "\u9080\u8bf7\u52a0\u5165";
                } else {
                    positiveBtnEnabled = true;
                    s = "\u7acb\u5373\u52a0\u5165";
                }

            } else if (status == 34) {
                positiveBtnEnabled = false;
                s = "\u5df2\u7ecf\u662f\u5408\u4f5c\u4f19\u4f34";
            }else {
                positiveBtnEnabled = false;
                s = "\u786e\u5b9a";
            }

        } else {
            if (status == 12) {
                positiveBtnEnabled = false;
                s = "\u9080\u8bf7\u4e2d";
            } else if (status == 11) {
                positiveBtnEnabled = true;
                s = "\u63a5\u53d7";
            } else if (status == 1
                    || status == 3
                    || status == 21
                    || status == 22
                    || status == -1
                    || status == 9) {

                if (needConfrim) {
                    positiveBtnEnabled = true;
                    s = "\u9080\u8bf7\u52a0\u5165";
                } else {
                    positiveBtnEnabled = true;
                    s = "\u7acb\u5373\u9080\u8bf7";
                }
            } else if (status == 34) {
                positiveBtnEnabled = false;
                s = "\u5df2\u7ecf\u662f\u597d\u53cb";
            }else {
                positiveBtnEnabled = false;
                s = "\u5df2\u7ecf\u662f\u597d\u53cb";
            }
        }
        return s;
    }

    public interface OnOneBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the dialog is started, and onStop unregisters it. Events posted
        // while the dialog is stopped do not reach it, so the button keeps its last state.
        getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getBus().unregister(this);
    }


    /**
     * Always returns the BusProvider instance, so register and unregister act on the same bus.
     */
    public Bus getBus() {
        return BusProvider.getInstance();
    }

    @Subscribe
    public void driverOprateDDEvent(DriverOprateDDService.DriverOprateDDEvent event){
        if(mUserType == 2 || mUserType == 3) {
            if (event.isSuceess) {
                int type = event.relation;

                if (driver != null) {
                    driver.rel = type;
                } else {
                    if (myGroup != null) {
                        myGroup.relation = type;
                    }
                }
                controlBtn(type);
            }
        }else {
            if(event.isSuceess){
                int type = event.relation;
                // For user types other than 2 and 3, nothing happens unless myGroup is set. The
                // inner check still writes to the driver first when both are set.
                if(myGroup != null){
                    if(driver != null) {
                        driver.rel = type;
                    }else {
                        if(myGroup != null){
                            myGroup.relation = type;
                        }
                    }
                    controlBtn(type);
                }
            }
        }
    }

    @Subscribe
    public void receiveDDOprateDriver(DDOprateDriverService.DDOprateDriverEvent event){
        String userCode = null;
        if(driver != null){
            userCode = driver.user.userCode;
        }else {
            if(myGroup != null){
                userCode = myGroup.getGroup().holderCode;
            }
        }
        if (event.userCode.equals(userCode)){
            if(event.isSuccess) {
                if (driver != null) {
                    driver.rel = event.relation;
                } else {
                    if (myGroup != null) {
                        myGroup.relation = event.relation;
                    }
                }
                controlBtn(event.relation);
            }
        }
    }

    /**
     * Redraws the button for a new relation code through setDialogButton. Unlike getRelationText,
     * a code that is not listed leaves the button as it is. For example, with mUserType 2, a
     * driver target and type 11, the button becomes enabled.
     */
    public void controlBtn(int type) {
        // For user types other than 2 and 3, only a shown group is redrawn, so a driver card keeps
        // its button on this path.
        if(!(mUserType == 2 || mUserType == 3)) {
            if(myGroup != null){
                if(type == 2) {
                    setDialogButton(false, "\u5df2\u7ecf\u662f\u597d\u53cb");
                } else if(type == 12) {
                    setDialogButton(true, "\u63a5\u53d7");
                } else if(type == 11) {
                    setDialogButton(false, "\u7533\u8bf7\u4e2d");
                } else if(type == 1 || type == 3 || type == 21 || type == 22 || type == -1 || type == 9) {
                    if(myGroup.group.needconfirm) {
                        setDialogButton(true, "\u9080\u8bf7\u52a0\u5165");
                    } else {
                        setDialogButton(true, "\u7acb\u5373\u52a0\u5165");
                    }
                }
            }
            return;
        }
        if(mHaoyouType == 2) {
            if(myGroup != null) {
                if (type == 30) {
                    setDialogButton(false, "\u9080\u8bf7\u4e2d");
                } else if (type == 31) {
                    setDialogButton(true, "\u63a5\u53d7");
                } else if (type == 34) {
                    setDialogButton(false, "\u5df2\u7ecf\u662f\u5408\u4f5c\u4f19\u4f34");
                } else if (type == 35 || type == 36 || type == 32 || type == 33 || type == 9) {
                    if (myGroup.group.needconfirm) {
                        setDialogButton(true, "\u9080\u8bf7\u52a0\u5165");
                    } else {
                        setDialogButton(true, "\u7acb\u5373\u52a0\u5165");
                    }
                }
            }
        }else {
            // Codes 12 and 11 here follow the same split as the driver table in getRelationText:
            // 12 disables the button and 11 enables it.
            if(driver != null) {
                if (type == 2) {
                    setDialogButton(false, "\u5df2\u7ecf\u662f\u597d\u53cb");
                } else if (type == 12) {
                    setDialogButton(false, "\u9080\u8bf7\u4e2d");
                } else if (type == 11) {
                    setDialogButton(true, "\u540c\u610f");
                } else if (type == 1 || type == 3 || type == 21 || type == 22 || type == -1 || type == 9) {
                    if (driver.user.needConfirm) {
                        setDialogButton(true, "\u9080\u8bf7\u52a0\u5165");
                    } else {
                        setDialogButton(true, "\u7acb\u5373\u9080\u8bf7");
                    }
                }
            }
        }
    }

    /**
     * Sets the colour, background, enabled state and text together, so the look always matches the
     * enabled state.
     */
    private void setDialogButton(boolean enabled, String count) {
        if(enabled) {
            mDialogButton.setTextColor(COLOR_ENABLED);
            mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button);
        } else {
            mDialogButton.setTextColor(COLOR_DISABLED);
            mDialogButton.setBackgroundResource(R.drawable.scanning_dialog_button_disabled);
        }
        mDialogButton.setEnabled(enabled);
        mDialogButton.setText(count);
    }

    @Subscribe
    public void recieveNewDirver(NewGroupProgressor.NewContactsEvent event) {
        if(event.contacts.myCode.equals(userCode)) {
            if(mHaoyouCode.equals(event.contacts.targetCode)) {
                controlBtn(event.contacts.relation);
            }
        }
    }
}
