/*
 * Shows an order number and an information fee on a background image with rounded top corners,
 * with two buttons whose listeners are stored by setLeftClickListener and setRightClickListener.
 * setOrderNumber must be called before the dialog is first shown, because onCreate reads the
 * stored strings once. The cancel button runs the left listener and then dismisses the dialog; the
 * confirm button runs the right listener and leaves the dialog open.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class QiangDanDialog extends Dialog {

    RelativeLayout backgroundImage;
    TextView orderNumberText,informationText;
    TextView payText, notPayText;
    private String orderNumber;
    String informationFees;
    AssureOrder assureOrder;
    ClickListener clickListener1, clickListener2;


    public QiangDanDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    public QiangDanDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qiang_dan);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = com.telrazo.ixlebex.utl.DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(lp);
        payText = (TextView) findViewById(R.id.sureBtn);
        notPayText = (TextView) findViewById(R.id.cancelBtn);
        backgroundImage = (RelativeLayout) findViewById(R.id.backgroundImage);
        orderNumberText=(TextView)findViewById(R.id.orderNumber);
        informationText=(TextView)findViewById(R.id.informationFees);
        // The order-number line keeps its layout text when no number was given. The fee line is
        // always set, and a null fee appears as the text null through string concatenation.
        if (!TextUtils.isEmpty(orderNumber)) {
            orderNumberText.setText("运单号：" + orderNumber);
        }
        informationText.setText("信息费：￥" +  informationFees+"元");
        // The background is decoded from resources on each onCreate and rounded with a 10 px
        // radius.
        backgroundImage.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(),
                toRoundCorner(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.qiangdan_dialog_background), 10)));
        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here, so closing the dialog after a confirm is left to the
                // listener.
                if (clickListener2 != null) {
                    clickListener2.clickListener();
                }
            }
        });
        notPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener1 != null) {
                    clickListener1.clickListener();
                }
                dismiss();
            }
        });
    }

    /**
     * Masks the bitmap with a white rounded rectangle: the rectangle is drawn first, then SRC_IN
     * draws the bitmap only where the rectangle is opaque. The rectangle reaches 10 px below the
     * bitmap, so with pixels at 10 the bottom curves fall outside the output and only the top
     * corners are rounded. The input bitmap is recycled, so callers must not use it afterwards.
     */
    public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xffffffff;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight() + 10);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }

    public void setOrder(AssureOrder order) {
        assureOrder = order;
    }

    public void setOrderNumber(String str,String fees) {
        orderNumber = str;
        this.informationFees = fees;
    }

    public void setLeftClickListener(ClickListener lisenner) {
        clickListener1 = lisenner;
    }

    public void setRightClickListener(ClickListener listener) {
        clickListener2 = listener;
    }

    public interface ClickListener {
        void clickListener();
    }
}
