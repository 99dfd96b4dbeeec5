/*
 * Edit text whose paste action first swaps the clipboard's primary clip for a plain-text copy of
 * its first item, then lets the platform paste it, so pasted content arrives as plain text.
 */
package com.telrazo.ixlebex.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AddLinkEditText extends EditText {
    public AddLinkEditText(Context context) {
        super(context);
    }

    public AddLinkEditText(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddLinkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onTextContextMenuItem(int id) {

        if (id== android.R.id.paste) {

            ClipboardManager clip = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
            if (clip.hasPrimaryClip()) {
                String text = clip.getPrimaryClip().getItemAt(0).coerceToText(getContext())
                        .toString();
                // Turns the first item into text and writes it back as a new plain-text clip. The
                // paste in super then reads this clip instead of the original, so any styling is
                // dropped and the user's clipboard is replaced as well.
                clip.setPrimaryClip(ClipData.newPlainText("nihao", "" + text));
            }

        }
        return super.onTextContextMenuItem(id);
    }
}
