/*
 * Renders one configurable row of a payment-scheme form. The constructor reads the XML attributes
 * into fields, and initView then inflates the row layout and sets each child's visibility and text
 * from those fields. The fields are applied to the views only once, during construction. After
 * that, callers fill the value column through the update methods, which all write the same value
 * TextView and do nothing while the row is GONE. hasItemSetValue reads that text back to tell
 * whether a value is present.
 */
package com.telrazo.dd.sourcemanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

/**
 * 支付方案设置行
 */

public class PaySchemeItem extends LinearLayout {

    /**
     * Child views of the inflated layout, looked up in initView, which runs inside the
     * constructor.
     */
    ImageView ivIndex;
    TextView tvType;
    TextView tvRowName;
    ImageView tvTip;
    TextView tvRowValue;
    ImageView ivArrow;

    private boolean needShowIndex;
    private String schemeName;
    private boolean needShowTip;
    private boolean needSchemeType;
    private String titleOfTip;
    private String contentOfTip;
    private String rowHint;
    private boolean needArrow;

    public PaySchemeItem(Context context) {
        this(context, null);
    }

    public PaySchemeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaySchemeItem);
        // The indices are positions in the R.styleable.PaySchemeItem array, so they must match
        // that array's order. When an attribute is absent, the index and arrow default to shown,
        // and the tip and type badge default to hidden.
        needShowIndex = typedArray.getBoolean(0, true);
        schemeName = typedArray.getString(2);// XML中没有设置的时候为null
        needShowTip = typedArray.getBoolean(4, false);
        needSchemeType = typedArray.getBoolean(3, false);
        titleOfTip = typedArray.getString(5);
        contentOfTip = typedArray.getString(6);
        rowHint = typedArray.getString(7);
        needArrow = typedArray.getBoolean(1, true);
        // recycle releases the TypedArray, so every attribute has to be read before this call.
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // Attaching to this (true) puts the layout under this LinearLayout, which is what the
        // findViewById calls below search.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pay_scheme_item, this, true);
        ivIndex = (ImageView) findViewById(R.id.iv_index);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvRowName = (TextView) findViewById(R.id.tv_row_name);
        tvTip = (ImageView) findViewById(R.id.iv_tip);
        tvRowValue = (TextView) findViewById(R.id.tv_row_value);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);

        if (needShowIndex) {
            ivIndex.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the index slot's space, so row names stay aligned
            // whether or not the index shows.
            ivIndex.setVisibility(INVISIBLE);
        }
        if (!TextUtils.isEmpty(schemeName)) {
            tvRowName.setText(schemeName);
            if (needSchemeType) {
                // The badge is the first character of the name, e.g. "月结" gives "月"; substring(0,
                // 1) cannot fail here because the name was checked non-empty above.
                String firstWord = schemeName.substring(0, 1);
                if (!TextUtils.isEmpty(firstWord)) {
                    tvType.setVisibility(VISIBLE);
                    tvType.setText(firstWord);
                } else {
                    tvType.setVisibility(GONE);
                }
            } else {
                tvType.setVisibility(GONE);
            }
        } else {
            tvType.setVisibility(GONE);
        }
        if (needShowTip) {
            tvTip.setVisibility(VISIBLE);
        } else {
            tvTip.setVisibility(GONE);
        }

        // The hint is applied only when non-empty, so the layout's own hint is kept otherwise.
        if (!TextUtils.isEmpty(rowHint)) {
            tvRowValue.setHint(rowHint);
        }

        ivArrow.setVisibility(needArrow ? VISIBLE : GONE);
    }

    /**
     * -1 clears the value and 0 shows 不付款. Any other number gets "%" appended, e.g. 30 gives "30%"
     * and -5 gives "-5%". A GONE row keeps its previous text.
     */
    public void updatePercentTxt(int percent) {
        if (getVisibility() != GONE) {
            String txt = "";
            if (percent == -1) {
                txt = "";
            } else if (percent == 0) {
                txt = "不付款";
            } else {
                txt = String.valueOf(percent).concat("%");
            }
            tvRowValue.setText(txt);
        }
    }

    /**
     * Only positive amounts are formatted; zero or a negative amount clears the value, after which
     * hasItemSetValue returns false.
     */
    public void updateMoneyTxt(long money) {
        if (getVisibility() != GONE) {
            String txt = "";
            if (money > 0) {
                txt = Wallet.format(money);
            }
            tvRowValue.setText(txt);
        }
    }

    /**
     * 金额为0时也显示
     */
    public void updateMoneyTxt2(long money) {
        // The boundary here is >= 0, so 0 is formatted and only negative amounts clear the text.
        if (getVisibility() != GONE) {
            String txt = "";
            if (money >= 0) {
                txt = Wallet.format(money);
            }
            tvRowValue.setText(txt);
        }
    }

    public boolean hasItemSetValue() {
        // This reads getText only, so a hint shown in an empty value view does not count as a set
        // value.
        return !TextUtils.isEmpty(tvRowValue.getText());
    }

    /**
     * Only 1, 2 and 3 select a drawable; any other index leaves the current image unchanged.
     */
    public void setIndex(int index) {
        if (index == 1) {
            ivIndex.setImageResource(R.drawable.ico_fahuo_yunfei1);
        } else if (index == 2) {
            ivIndex.setImageResource(R.drawable.ico_fahuo_yunfei2);
        } else if (index == 3) {
            ivIndex.setImageResource(R.drawable.ico_fahuo_yunfei3);
        }
    }

    public boolean needShowTip() {
        return needShowTip;
    }

    /**
     * A null listener is ignored, so an existing tip listener cannot be removed through this
     * method.
     */
    public void setTipClickListener(View.OnClickListener listener) {
        if (listener != null) {
            tvTip.setOnClickListener(listener);
        }
    }

    /**
     * Returns the name read from XML; setRowName changes only the displayed text, so this value
     * stays the same.
     */
    public String getTitle() {
        return schemeName;
    }

    public void setRowName(String rowName) {
        // Empty names are skipped and the previous text stays. The type badge is not recomputed
        // from the new name.
        if (!TextUtils.isEmpty(rowName)) {
            tvRowName.setText(rowName);
        }
    }
}
