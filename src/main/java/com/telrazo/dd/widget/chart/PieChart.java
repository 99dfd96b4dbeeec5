package com.telrazo.dd.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.dd.bean.TradePayRecord;

import java.util.ArrayList;

/**
 * 运费支付节点饼图: 每个节点按 payRatio 占一段扇形，颜色取 TradePayRecord.getColor()
 */
public class PieChart extends View {

    private ArrayList<TradePayRecord> data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setData(ArrayList<TradePayRecord> data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.isEmpty()) return;
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        float start = -90;
        for (TradePayRecord node : data) {
            float sweep = node.getPercent() * 360;
            if (sweep <= 0) continue;
            int color = node.getColor();
            // 未知节点类型(getColor 为 -1)画成灰色
            paint.setColor(color == -1 ? 0xFFCCCCCC : getResources().getColor(color));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
