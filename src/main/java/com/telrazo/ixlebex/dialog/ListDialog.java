/*
 * Shows a titled, cancelable list of strings at four fifths of the screen width. Tapping a row
 * reports its position to an OnItemClickLisenner and then dismisses the dialog. onCreate reads
 * title and list once, so setTitle and setDialog have to be called before the dialog is first
 * created. addString appends afterwards and refreshes the adapter when one is attached, and
 * MyAdpter draws each row directly from list.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlebex.lib.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class ListDialog extends Dialog {
    OnItemClickLisenner lisenner;
    String title;
    /**
     * setDialog stores the caller's list itself, not a copy, so addString also grows the caller's
     * list.
     */
    public List<String> list;
    public ListView listview;
    TextView titleText;

    protected ListDialog(Context context, boolean cancelable,
                         OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ListDialog(Context context) {
        super(context);
    }

    public ListDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_dialog_list);
        listview = (ListView) findViewById(R.id.list);
        listview.setSelector(R.drawable.lib_white_to_gray_selector);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(params);

        titleText = (TextView) findViewById(R.id.title);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The listener runs before dismiss, while the dialog is still showing.
                if(lisenner != null) {
                    lisenner.onItemClick(position,ListDialog.this);
                }
                dismiss();
            }
        });

        titleText.setText(title);

        // Without a list, no adapter is attached and the list view stays empty. addString then
        // does nothing, because list is null.
        if (list != null) {
            listview.setAdapter(new MyAdpter());

        }
    }

    public void setDialog(List<String> list, OnItemClickLisenner lisenner) {
        this.lisenner = lisenner;
        this.list = list;
    }

    public void addString(String addString) {
        if (list != null) {
            list.add(addString);
            // Before onCreate, listview is null, so only the list grows, and the adapter picks up
            // the new entries when it is created.
            if (listview != null && listview.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public class MyAdpter extends BaseAdapter {

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is never reused. Row text is
            // drawn in opaque green at 20 sp.
            TextView view = new TextView(getContext());
            view.setText(list.get(position));
            view.setTextColor(0xff06a81f);
            view.setTextSize(20);
            view.setPadding(DimenTool.dip2px(getContext(), 30),DimenTool.dip2px(getContext(), 9),DimenTool.dip2px(getContext(), 0),DimenTool.dip2px(getContext(), 9));
            return view;
        }
    }

    public interface OnItemClickLisenner {
        void onItemClick(int positon, DialogInterface dialog);
    }

    /**
     * Overloads Dialog's setTitle for String arguments. It only stores the text, which onCreate
     * writes into titleText.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
