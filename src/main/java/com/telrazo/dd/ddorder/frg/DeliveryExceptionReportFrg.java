/*
 * Shows a damage report that arrives through the hosting activity's intent, together with the
 * order, stock info and a schedulestart flag. afterView reads these extras, sizes the thumbnails
 * and passes the report to setData. setData fills each text view, using empty text for missing
 * values, and builds a grid of remote photo thumbnails that open a photo viewer at the tapped
 * position. submit opens CreditOrderCancelActivity for the order with consult type 3, and call
 * opens the dialer for the report's contact number.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.bean.DamageReport;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.order.activity.CreditOrderCancelActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.frg_delivery_exception_report)
public class DeliveryExceptionReportFrg extends BaseFragment {
    @ViewById(R.id.buttomLayout)
    LinearLayout buttomLayout;

    @ViewById(R.id.exceptionType)
    TextView typeText;
    @ViewById(R.id.money)
    TextView moneyText;
    @ViewById(R.id.person)
    TextView personText;
    @ViewById(R.id.phone)
    TextView phoneText;
    @ViewById(R.id.time)
    TextView timeText;
    @ViewById(R.id.orderNumber)
    TextView orderNumberText;
    @ViewById(R.id.explain)
    TextView explainText;
    @ViewById(R.id.imageLayout)
    FlowLayout imageLayout;
    /**
     * Side length in pixels of each square thumbnail, converted from 80dp in afterView. It must be
     * set before setData builds the images.
     */
    int width;

    public static DeliveryExceptionReportFrg build() {
        return new DeliveryExceptionReportFrg_();
    }

    DamageReport report;
    LoadingDialog dialog;

    List<String> imageList;
    /**
     * Read from the intent extra, with false as the default. When true, setData hides the bottom
     * layout.
     */
    boolean schedulestart = false;

    AssureOrder assureOrder;
    GoodsInfo stockInfo;
    @AfterViews
    public void afterView() {
        // The width is computed before setData runs, because the thumbnail loop sizes every image
        // with it.
        imageLayout.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 10));
        width = DimenTool.dip2px(getActivity(), 80);
        // A missing extra yields null, or false for schedulestart. A null report makes setData do
        // nothing, so the views keep their layout defaults.
        assureOrder = getActivity().getIntent().getParcelableExtra("assureOrder");
        schedulestart = getActivity().getIntent().getBooleanExtra("schedulestart", false);
        stockInfo = getActivity().getIntent().getParcelableExtra("stockInfo");
        report = getActivity().getIntent().getParcelableExtra("damageReport");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载中...");

        setData(report);
    }

    public void setData(DamageReport report) {
        // With a null report the views keep what they show and this.report stays unchanged.
        if (report != null) {
            this.report = report;
            if (!TextUtils.isEmpty(report.damageType)) {
                typeText.setText(report.damageType);
            } else {
                typeText.setText("");
            }

            // Zero is shown as empty text rather than a zero amount. Any other value goes through
            // Wallet.format and gets the ￥ prefix.
            if (report.money != 0) {
                moneyText.setText("￥"+Wallet.format(report.money));
            } else {
                moneyText.setText("");
            }

            if (!TextUtils.isEmpty(report.damageExplain)) {
                explainText.setText(report.damageExplain);
            } else {
                explainText.setText("");
            }

            // Both contact fields live on report.address, which is checked for null before each
            // read.
            if (report.address != null && !TextUtils.isEmpty(report.address.contastName)) {
                personText.setText(report.address.contastName);
            } else {
                personText.setText("");
            }

            if (report.address != null && !TextUtils.isEmpty(report.address.contastTel)) {
                phoneText.setText(report.address.contastTel);
            } else {
                phoneText.setText("");
            }

            // A createDate of zero means no date and shows empty text. Any other value is divided
            // by 1000 before it is given to TimeStamp.
            if (report.createDate != 0) {
                TimeStamp timeStamp = new TimeStamp(report.createDate/1000);
                timeText.setText(timeStamp.toString());
            } else {
                timeText.setText("");
            }

            if (!TextUtils.isEmpty(report.orderNumber)) {
                orderNumberText.setText(report.orderNumber);
            } else {
                orderNumberText.setText("");
            }

            // Visibility is set again on each call, so it always follows the current schedulestart
            // value.
            if (schedulestart) {
                buttomLayout.setVisibility(View.GONE);
            } else {
                buttomLayout.setVisibility(View.VISIBLE);
            }

            // The click handlers read this field rather than a copy, so a later setData changes
            // which images every existing thumbnail opens.
            imageList = report.damagePicture;
            if (imageList != null && imageList.size() > 0) {
                // Old thumbnails are removed only when the new list is non-empty. A null or empty
                // list leaves any previous thumbnails in place.
                imageLayout.removeAllViews();
                for (int i=0;i<imageList.size();i++) {
                    FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(width, width);
                    final ImageView image = new ImageView(getActivity());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Loads through Volley's shared ImageLoader from the URL built by Rop.getUrl.
                    // It shows image_loading while the image loads and image_fail on error, and
                    // the zero maximum sizes mean no downscaling.
                    BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), imageList.get(i)),
                            ImageLoader.getImageListener(image, R.drawable.image_loading, R.drawable.image_fail), 0, 0);
                    // The tag stores this thumbnail's position and is read back on click as the
                    // viewer's starting index, for example 2 for the third image.
                    image.setTag(i);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilds the full list on every tap. Each entry is marked as not
                            // local and carries its position as its index.
                            List<ImageBean> list = new ArrayList<>();
                            for (int i=0;i<imageList.size();i++) {
                                ImageBean bean = new ImageBean();
                                bean.isLocal = false;
                                bean.url = imageList.get(i);
                                bean.index = i;
                                list.add(bean);
                            }
                            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) list);
                            // The tag is an Integer, and the int cast unboxes it.
                            intent.putExtra("index", (int)image.getTag());
                            startActivity(intent);
                        }
                    });
                    image.setLayoutParams(lp);
                    imageLayout.addView(image);
                }
            }
        }
    }

    @Click(R.id.submit)
    public void submit() {
        Intent intent = CreditOrderCancelActivity.intentBuilder(getActivity());
        intent.putExtra("assureOrder", assureOrder);
        intent.putExtra("consultType", 3);
        intent.putExtra("stockInfo", stockInfo);
        // Request code 112 with consultType 3. The order and stock info are passed exactly as they
        // were read from the intent.
        startActivityForResult(intent, 112);
    }

    @Click(R.id.call)
    public void call() {
        // Nothing happens when there is no report, no address or no phone number. Request code 110
        // is used for the dial screen.
        if (report != null && report.address != null) {
            if (!TextUtils.isEmpty(report.address.contastTel)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + report.address.contastTel));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 110);
            }
        }
    }
}
