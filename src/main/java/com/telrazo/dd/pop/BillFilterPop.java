/*
 * Filter panel holding six text fields for bill search criteria. Confirm reads every field trimmed
 * and hands the six values to the registered listener. Reset clears every field and reports six
 * empty strings, so the listener receives a cleared filter the same way as a confirmed one.
 * Instances come from build, which returns the generated subclass that inflates the layout and
 * binds the fields.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_bill_filter)
public class BillFilterPop extends LinearLayout {

    @ViewById(R.id.loadEdit)
    EditText loadEdit;

    @ViewById(R.id.unloadEdit)
    EditText unloadEdit;

    @ViewById(R.id.stockOrderEdit)
    EditText stockOrderEdit;

    @ViewById(R.id.stockMemoEdit)
    EditText stockMemoEdit;
    @ViewById(R.id.orderNumText)
    EditText orderNumText;

    @ViewById(R.id.carNumText)
    EditText carNumText;




    OnSureClickListener clickListener;

    public BillFilterPop(Context context) {
        super(context);
    }

    public static BillFilterPop build(Context context) {
        return BillFilterPop_.build(context);
    }

    @AfterViews
    public void afterView() {

    }

    /**
     * 设置点击事件监听器
     *
     * @param listener
     */
    public void setOnClickListener(OnSureClickListener listener) {
        // Replaces any earlier listener; with none set, confirm has no effect and reset only
        // clears the fields.
        this.clickListener = listener;
    }

    /**
     * 点击确定按钮
     */
    @Click(R.id.sure)
    public void sure() {

        // Values are trimmed, so input of only spaces arrives as an empty string, the same value
        // reset sends.
        String load=loadEdit.getText().toString().trim();
        String unload=unloadEdit.getText().toString().trim();
        String stockOrder=stockOrderEdit.getText().toString().trim();
        String stockMemo=stockMemoEdit.getText().toString().trim();
        String orderNumTxt=orderNumText.getText().toString().trim();
        String carNumTxt=carNumText.getText().toString().trim();
        if (clickListener != null) {
            clickListener.onClickListener(load,unload,stockOrder,stockMemo,orderNumTxt,carNumTxt);
        }
        }

    /**
     * 重置
     */
    @Click(R.id.reset)
    public void reset()
    {
        loadEdit.setText("");
        unloadEdit.setText("");
        stockOrderEdit.setText("");
        stockMemoEdit.setText("");
        orderNumText.setText("");
        carNumText.setText("");
        if (clickListener != null) {
            clickListener.onClickListener("", "", "","","","");
        }
    }

    public interface OnSureClickListener {
        /**
         * Both confirm and reset call this, so an implementation can tell a reset apart only by
         * all six values being empty.
         */
        void onClickListener( String  load,String unload,String stockOrder,String stockMemo,String orderNum,String carNum);
    }

}
