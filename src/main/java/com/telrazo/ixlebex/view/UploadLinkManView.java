/*
 * Shows a contact-upload status row in two modes: an in-progress mode with a progress bar and an
 * uploaded-of-total count, and a success mode with the server's insert and update counts and the
 * traffic used. The static build methods store their arguments in static fields and then construct
 * the view through UploadLinkManView_, whose inflation runs afterView, which reads those fields.
 * The fields must therefore be set before construction, and they persist into the next build.
 * While attached, the view listens on the shared Otto bus for UpdateBarEvent and updates the bar
 * and the count. When progress reaches 100 it posts CancelDiaEvent one second later.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_view_upload_linkman)
public class UploadLinkManView extends LinearLayout {
    public UploadLinkManView(Context context) {
        super(context);
    }

    /**
     * Progress mode when isSuccess is false; zong becomes the total shown after the slash and the
     * base for scaling a percentage into a count.
     */
    public static UploadLinkManView build(Context context, int zong, boolean isSuccess) {
        UploadLinkManView.zong = zong;
        UploadLinkManView.isSuccess = isSuccess;
        return UploadLinkManView_.build(context);
    }

    /**
     * Leaves zong at whatever an earlier build stored, since only the other progress factory
     * writes it.
     */
    public static UploadLinkManView build(Context context, boolean isSuccess) {
        UploadLinkManView.isSuccess = isSuccess;
        return UploadLinkManView_.build(context);
    }

    /**
     * Always success mode; zong is left untouched, and liuliang is shown as given after the
     * traffic label.
     */
    public static UploadLinkManView sucBuild(Context context, int insertCount, int updateCount, String liuliang) {
        UploadLinkManView.isSuccess = true;
        UploadLinkManView.insertCount = insertCount;
        UploadLinkManView.updateCount = updateCount;
        UploadLinkManView.liuliang = liuliang;

        return UploadLinkManView_.build(context);
    }

    @AfterViews
    void afterView() {
        // Both branches register with the bus; onDetachedFromWindow unregisters once and
        // onAttachedToWindow registers again, since Otto rejects unregistering an unknown object.
        if (!isSuccess) {
            titleTV.setText("正在上传...");
            uploadingRL.setVisibility(View.VISIBLE);
            uploadsuccLL.setVisibility(View.GONE);
            zongTV.setText("/" + zong);
            BusProvider.getInstance().register(this);
            bar.setProgress(0);
        } else {
            BusProvider.getInstance().register(this);
            // The success row gets a fixed 50dp height, converted to pixels for the current screen
            // density, and fills the parent's width.
            this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, DimenTool.dip2px(getContext(), 50f)));
            titleTV.setText("上传成功");
            reshuTV.setText("服务器新增" + insertCount + "人,修改" + updateCount + "人");
            liuliangTV.setText("消耗流量:" + liuliang);
            uploadingRL.setVisibility(View.GONE);
            uploadsuccLL.setVisibility(View.VISIBLE);
        }
        // Records that the bus already holds this view, so the first attach to a window does not
        // register it a second time.
        registered = true;
    }

    private boolean registered;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped on the first attach because afterView registered during construction; runs again
        // only after a detach has unregistered.
        if (!registered) {
            BusProvider.getInstance().register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            BusProvider.getInstance().unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @ViewById(R.id.tip)
    TextView titleTV;

    @ViewById(R.id.uploadingRL)
    RelativeLayout uploadingRL;

    @ViewById(R.id.uploadsuccLL)
    LinearLayout uploadsuccLL;

    @ViewById(R.id.liuliangTV)
    TextView liuliangTV;

    @ViewById(R.id.progress)
    ProgressBar bar;

    @ViewById(R.id.geshuTV)
    TextView geshuTV;

    @ViewById(R.id.reshuTV)
    TextView reshuTV;

    @ViewById(R.id.zongTV)
    TextView zongTV;

    @SuppressWarnings("unused")
    @ViewById(R.id.uploadRL)
    RelativeLayout uploadRL;

    /**
     * These statics are shared by every instance: the factories set them just before construction,
     * and afterView and updateBar read them, so all live views see the latest values.
     */
    private static int zong = 0;
    private static boolean isSuccess = false;
    private static int insertCount;
    private static int updateCount;
    private static String liuliang;

    @Subscribe
    public void updateBar(UpdateBarEvent event) {
        int jindu = event.jindu;
        bar.setProgress(jindu);
        Log.i("eror", "" + jindu);
        // When jindu reaches 100 percent, the bar is forced to 100 and the full total is shown.
        if (jindu == 100) {
            geshuTV.setText("" + zong);
            bar.setProgress(100);
            // The Handler uses the current thread's looper, so CancelDiaEvent is posted on this
            // thread one second after the bar fills.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new CancelDiaEvent());
                }
            }, 1000);
        } else {
            // Scales the percentage to a count with truncation: jindu 33 and zong 10 give 0.33 ×
            // 10 = 3.3, which is shown as 3.
            int ii = (int) ((float) jindu / 100.0f * zong);
            geshuTV.setText("" + ii);
        }
    }

    /**
     * Carries no data; it signals listeners one second after progress reaches 100.
     */
    public static class CancelDiaEvent {

    }

    /**
     * jindu is a percentage from 0 to 100; only the exact value 100 is treated as finished.
     */
    public static class UpdateBarEvent {
        public UpdateBarEvent() {

        }

        public int jindu = 0;
    }
}
