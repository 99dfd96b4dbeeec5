/*
 * Shows the queued PushLog entries as text, one per line, and keeps the view current. onCreate
 * renders the queue once, the Otto subscriber appends each newly posted PushLog, and a long press
 * offers to clear both the shown text and the queue.
 */
package com.telrazo.dd.main.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.PushLog;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

import java.util.Queue;

public class LogActivity extends BaseActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        textView = (TextView) findViewById(R.id.logText);
        Queue<PushLog> pushLogs = PushLog.getPushLogs();
        textView.setText(getInfo(pushLogs));
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setMessage("清空日志");
                dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        textView.setText("");
                        PushLog.getPushLogs().clear();
                    }
                });
                dialog.show();
                // Returning false leaves the long click unconsumed, so other handling of the long
                // press can still run.
                return false;
            }
        });
    }

    /**
     * Appends each entry's toString followed by a newline; an empty queue yields an empty string.
     */
    public String getInfo(Queue<PushLog> queue) {
        StringBuilder sb = new StringBuilder();
        for (PushLog info : queue) {
            sb.append(info.toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * Otto invokes this for each PushLog posted on a bus this activity is registered with, adding
     * the entry after the ones already shown.
     */
    @Subscribe
    public void add(PushLog pushLog) {
        textView.append(pushLog.toString() + "\n");
    }

}
