/*
 * Draws the view's image clipped to the shape of a nine-patch bubble resource, as for chat
 * pictures. Each onDraw first sets the layout params to the size returned by CacluteWidthHeight,
 * then paints the drawable's bitmap into an offscreen bitmap and masks it with the nine-patch
 * using DST_IN. The mask id comes from the chatid XML attribute or setChatImage, and setWH can
 * override the size fed into that sizing call.
 */
package me.grantland.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlebex.lib.R;
import com.telrazo.ixlebex.utl.CacluteWidthHeight;
import com.telrazo.ixlebex.utl.DimenTool;

public class ChatImageView2 extends ImageView {
    private Paint mPaint;
    /**
     * Resource id of the nine-patch mask; 0 means no mask, and then onDraw draws nothing.
     */
    private int chatID;
    /**
     * Size passed to the sizing call; 0 in either field means the view's current width or height
     * is used instead.
     */
    private int mWidth;
    private int mHeight;

    public ChatImageView2(Context context) {
        super(context);

        init();
    }

    public ChatImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        chatID = a.getResourceId(R.styleable.ChatImageView_chatid, 0);
        a.recycle();

        init();
    }

    public ChatImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        chatID = a.getResourceId(R.styleable.ChatImageView_chatid, 0);
        a.recycle();

        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // The third argument is 100 dp converted to pixels; wh[0] and wh[1] are used below as the
        // target width and height.
        int[] wh = CacluteWidthHeight.caluteWH(mWidth == 0 ? getWidth() : mWidth, mHeight == 0 ? getHeight() : mHeight, DimenTool.dip2px(getContext(), 100.0F), getContext());
        if (getLayoutParams().width != wh[0] || getLayoutParams().height != wh[1]) {
            getLayoutParams().width = wh[0];
            getLayoutParams().height = wh[1];
            // A new size only takes effect after the next layout pass.
            requestLayout();
        }

        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        // With chatID 0 neither this branch nor super.onDraw runs, so the view stays blank.
        if(chatID!=0){
            try {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setAntiAlias(true);
                mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(0xff000000);
                // DST_IN keeps pixels already drawn only where the nine-patch is opaque, scaling
                // each by its alpha.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                // 加载背景圖（.9 图）
                Bitmap bgBit = BitmapFactory.decodeResource(getResources(), chatID);
                // Stretching follows the chunk stored in the decoded bitmap; a resource that fails
                // to decode throws into the catch below.
                NinePatch ninebg = new NinePatch(bgBit, bgBit.getNinePatchChunk(),null);

                Drawable srcDrawable = getDrawable();
                // 左上, 右下 各内缩 1 像素
                Rect rect = new Rect(1,1,wh[0]-1,wh[1]-1);
                // 原图区域
                Rect rectsrc = new Rect(1,1,getWidth()-1,getHeight()-1);
                // 要显示的内容
                Bitmap bitmap = null;

                if (srcDrawable != null) {
                    // 创建 合成 图片: 先画原图, 再用 .9 背景按 DST_IN 裁剪
                    bitmap = Bitmap.createBitmap(wh[0],
                            wh[1],
                            Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(bitmap);

                    Paint mmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mmPaint.setAntiAlias(true);
                    mmPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    // The cast fails for drawables other than BitmapDrawable, which sends drawing
                    // to the catch fallback.
                    bitmapCanvas.drawBitmap(((BitmapDrawable) srcDrawable).getBitmap(), null, rect, mmPaint);
                    ninebg.draw(bitmapCanvas, rect, mPaint);
                }

                // 要显示的内容
                if (bitmap != null) {
                    // Cleared so the composite is copied normally instead of masking the view's
                    // canvas; source and destination are both the view inset by 1 px, e.g.
                    // (1,1,199,149) for a 200x150 view.
                    mPaint.setXfermode(null);
                    // 绘制 bitmap
                    canvas.drawBitmap(bitmap, rectsrc, rectsrc, mPaint);
                }
            } catch (Exception e) {
                // Any failure in the mask path falls back to plain ImageView drawing.
                super.onDraw(canvas);
            }
        }
    }

    public void setChatImage(int id){
        // No redraw is requested here; the new mask appears at the next onDraw.
        this.chatID=id;
    }

    public void setWH(int width,int height){
        // Also takes effect only at the next onDraw, which then resizes the layout params.
        this.mWidth=width;
        this.mHeight=height;
    }

}
