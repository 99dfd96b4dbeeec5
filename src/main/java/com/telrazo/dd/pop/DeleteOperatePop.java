/*
 * A view with one delete button; each click posts a new DeletePaicheDanEvent on the BusProvider
 * bus, and subscribers to that type carry out the deletion.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

/**
 * 弹窗：删除操作
 */
@EViewGroup(R.layout.pop_delete_operate)
public class DeleteOperatePop extends LinearLayout {

    public DeleteOperatePop(Context context) {
        super(context);
    }

    public static DeleteOperatePop build(Context mContext) {
        return DeleteOperatePop_.build(mContext);
    }

    public class DeletePaicheDanEvent {
    }

    @Click(R.id.ll_delete)
    public void deleteOperate() {
        BusProvider.getInstance().post(new DeletePaicheDanEvent());
    }

}
