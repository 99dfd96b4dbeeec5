/*
 * Fills a task order row from a TaskOrder. update returns on null. It then sets the name, state
 * label, stock name, kind and unit, the row of task-type icons, the task number, and the creation
 * date. It also sets a transport count with the number highlighted, and finally the plate number.
 * Empty strings are written as empty text rather than skipped, so values from an earlier call do
 * not stay behind; an unknown state, however, keeps the previous label.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TaskOrder;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_task_order)
public class TaskOrderItem extends LinearLayout {


    @ViewById(R.id.carGroupImage)
    ImageView carGroupImage;

    @ViewById(R.id.etcImage)
    ImageView etcImage;

    @ViewById(R.id.name)
    TextView nameText;

    @ViewById(R.id.oilImage)
    ImageView oilImage;

    @ViewById(R.id.tonText)
    TextView tonText;

    @ViewById(R.id.taskOrderNumberText)
    TextView taskOrderNumberText;

    @ViewById(R.id.state)
    TextView stateText;

    @ViewById(com.telrazo.push.R.id.carNumber)
    TextView carNumberText;

    @ViewById(R.id.stockKindText)
    TextView stockKindText;

    @ViewById(R.id.createTime)
    TextView createTimeText;

    @ViewById(R.id.taskTypeLayout)
    RelativeLayout taskTypeLayout;

    @ViewById(R.id.route)
    TextView routeText;

    @ViewById(R.id.countText)
    TextView countText;



    public TaskOrderItem(Context context) {
        super(context);
    }

    /**
     * Returns an instance from TaskOrderItem_, whose views are already inflated and bound; the
     * plain constructor does not bind them.
     */
    public static TaskOrderItem build(Context context) {
        return TaskOrderItem_.build(context);
    }

    public void update(TaskOrder taskOrder) {
        if(taskOrder == null)return;
        // The company name written here is overwritten further down by the driver name or by empty
        // text, so the final name comes from drivername.
        String companyname = taskOrder.companyname;
        if (!TextUtils.isEmpty(companyname)) {
            nameText.setText(companyname);
        } else {
            nameText.setText("");
        }

        // States other than 1, 2 and 3 leave the previous label in place.
        switch (taskOrder.state) {
            case 1:
                stateText.setText("进行中");
                break;
            case 2:
                stateText.setText("待结算");
                break;
            case 3:
                stateText.setText("已完成");
                break;
        }

        String stockname = taskOrder.stockname;
        if (TextUtils.isEmpty(stockname)) {
            routeText.setText("");
        } else {
            routeText.setText(stockname);
        }
        String stockkind = taskOrder.stockkind;
        if (TextUtils.isEmpty(stockkind)) {
            stockKindText.setText("");
        } else {
            stockKindText.setText(stockkind + "\t");
        }
        String stockunit = taskOrder.stockunit;
        if (TextUtils.isEmpty(stockunit)) {
            tonText.setText("");
        } else {
            tonText.setText(stockunit);
        }
        String leaderdrivercode = taskOrder.leaderdrivercode;
        // The icon row is hidden only when there is no leader driver code and neither flag is set.
        // Otherwise each icon is shown or hidden on its own; for example, oil true, etc false and
        // no code shows just the oil icon.
        if (TextUtils.isEmpty(leaderdrivercode) && !taskOrder.isoil && !taskOrder.isetc) {
            taskTypeLayout.setVisibility(GONE);
        } else {
            taskTypeLayout.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(leaderdrivercode)) {
                carGroupImage.setVisibility(VISIBLE);
            } else {
                carGroupImage.setVisibility(GONE);
            }
            if (taskOrder.isoil) {
                oilImage.setVisibility(VISIBLE);
            } else {
                oilImage.setVisibility(GONE);
            }
            if (taskOrder.isetc) {
                etcImage.setVisibility(VISIBLE);
            } else {
                etcImage.setVisibility(GONE);
            }
        }

        String orderschedulecole = taskOrder.orderschedulecole;
        if (!TextUtils.isEmpty(orderschedulecole)) {
            taskOrderNumberText.setText("任务编号：" + orderschedulecole);
            taskOrderNumberText.setVisibility(VISIBLE);
        } else {
            taskOrderNumberText.setVisibility(GONE);
        }

        // createtime is divided by 1000 before it reaches TimeStamp, and the date text is followed
        // by "创建".
        TimeStamp timeStamp = new TimeStamp(taskOrder.createtime / 1000);
        createTimeText.setText(timeStamp.toStringByChineseNoNian() + "创建");
        // With transporttimes 12, s is "实运12次" of length 5, so the span covers indices 2 to 4, the
        // digits "12". The two-character label and one-character unit set those bounds.
        String s = "实运" + taskOrder.transporttimes + "次";
        SpannableString ss = new SpannableString(s);
        // Highlight the count between the leading label and the trailing unit
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color))
                , 2, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clearing and appending replaces old text while keeping the span.
        countText.setText("");
        countText.append(ss);
        if (!TextUtils.isEmpty(taskOrder.drivername)) {
            nameText.setText(taskOrder.drivername);
        } else {
            nameText.setText("");
        }
        if (!TextUtils.isEmpty(taskOrder.platenum)) {
            carNumberText.setText(taskOrder.platenum);
        } else {
            carNumberText.setText("");
        }

    }

}
