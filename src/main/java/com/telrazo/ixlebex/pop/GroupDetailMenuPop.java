/*
 * Menu for a group's detail screen whose rows post bus events to open the comment or complain
 * pages or, after a confirm dialog, wipe the group's stored chat messages and tell listeners.
 * setVisible picks between the full three-row menu and a comment-only one. The group set by build
 * supplies the holder code the clear step needs.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_group_detail_menu)
public class GroupDetailMenuPop extends LinearLayout {
    @ViewById(R.id.commentLayout)
    LinearLayout commentLayout;
    @ViewById(R.id.clearLayout)
    LinearLayout clearLayout;
    @ViewById(R.id.complainLayout)
    LinearLayout complainLayout;
    @ViewById(R.id.line)
    TextView lineText;
    @ViewById(R.id.line2)
    TextView lineText2;
    Group group;

    public GroupDetailMenuPop(Context context) {
        super(context);
    }

    int relation;

    /**
     * The group is assigned after the subclass build has bound the views and run afterView, so it
     * may only be read at click time, as clear does.
     */
    public static GroupDetailMenuPop build(Context c, Group g) {
        GroupDetailMenuPop pop = GroupDetailMenuPop_.build(c);
        pop.group = g;
        return pop;
    }

    @AfterViews
    public void afterView() {
        commentLayout.setSelected(false);
    }

    /**
     * Only value 2 shows all three rows and both separators. Any other value keeps just the
     * comment row, restyled with the single-item background, 10 dp side padding and 3 dp bottom
     * padding, and centred vertically.
     */
    public void setVisible(int v) {
        this.relation = v;
        if (v == 2) {
            commentLayout.setVisibility(VISIBLE);
            complainLayout.setVisibility(VISIBLE);
            clearLayout.setVisibility(VISIBLE);
            lineText.setVisibility(VISIBLE);
            lineText2.setVisibility(VISIBLE);
        } else {
            commentLayout.setBackgroundResource(R.drawable.g_detail_menu_single);
            commentLayout.setPadding(DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(
                    getContext(), 0), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 3));
            commentLayout.setVisibility(VISIBLE);
            commentLayout.setGravity(Gravity.CENTER_VERTICAL);
            complainLayout.setVisibility(GONE);
            clearLayout.setVisibility(GONE);
            lineText.setVisibility(GONE);
            lineText2.setVisibility(GONE);
        }
    }

    @Click(R.id.commentLayout)
    public void comment() {
        BusProvider.getInstance().post(new GoToComment());

    }

    @Click(R.id.complainLayout)
    public void complainLayout() {
        BusProvider.getInstance().post(new GoToComplain());

    }

    @Click(R.id.clearLayout)
    public void clear() {
        TwoBtnDialog dialog = new TwoBtnDialog(getContext());
        dialog.setMessage("确定要清空所有聊天记录吗？");
        // On confirm, the messages are deleted and the group record gets empty text and 0 before
        // the dialog closes and ClearChartDataEvent is posted, so a subscriber that reloads finds
        // the data already gone. Cancel only closes the dialog.
        dialog.setPositiveBtn("清空", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // 删除所有的聊天记录
                MessageDBHelper.getDaoSession(getContext()).getMessageDao().deleteList(group.holderCode, UserDB.getUserInfo(getContext()).userCode, UserDB.getUserInfo(getContext()).userCode);
                // 更改我的群组里的消息内容
                MyGroupDBHelper.getDaoSession(getContext()).getMyGroupDao().updateMyGroup(UserDB.getUserInfo(getContext()).userCode
                        , group.holderCode, "", 0l);

                dialog.dismiss();

                /* 通知聊天数据已清空 */
                BusProvider.getInstance().post(new ClearChartDataEvent());
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * These events carry no data, so subscribers act on the type alone; GoToComment is static,
     * while the other two need an enclosing menu instance.
     */
    public static class GoToComment {

    }

    public class GoToComplain {

    }

    public class ClearChartDataEvent {
    }


}
