/*
 * Row with a heading, a content line and a divider. The two update overloads fill in the texts:
 * one can recolor the content, and the other hides the divider.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_source_bill_new)
public class SourceBillItem extends LinearLayout {

    @ViewById(R.id.head)
    TextView headText;
    @ViewById(R.id.content)
    TextView contentText;
    @ViewById(R.id.tv_divider)
    View divider;

    public SourceBillItem(Context context) {
        super(context);
    }

    public static SourceBillItem build(Context context)
    {
        return SourceBillItem_.build(context);
    }

    /**
     * A null or empty head or content keeps the existing text. A color of 0 keeps the current
     * content color, and the divider's visibility is left as it is.
     */
    public void update( final String head, final String content,int color)
    {
        if (!TextUtils.isEmpty(head))
        {
            headText.setText(head);
        }

        if (!TextUtils.isEmpty(content))
        {
            contentText.setText(content);
        }

        if(color!=0)
        {
            contentText.setTextColor(color);
        }

    }


    public void update( final String head, final String content)
    {
        if (!TextUtils.isEmpty(head))
        {
            headText.setText(head);
        }

        if (!TextUtils.isEmpty(content))
        {
            contentText.setText(content);
        }
        // The divider is hidden here and this class never shows it again, so a reused row keeps it
        // hidden.
        divider.setVisibility(View.GONE);
    }
}
