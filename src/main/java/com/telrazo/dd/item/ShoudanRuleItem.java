/*
 * Displays a ShoudanRule as its rule name plus a multi-line description, with one line per
 * KeyValueBean in ruleDetailList. Each line holds the name, a separator and a value rendered by
 * inputType. For an input field the value can be money-formatted and carries its unit. For a
 * dropdown the value is mapped back to its label.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.sourcemanager.entity.KeyValueBean;
import com.telrazo.dd.sourcemanager.entity.ShoudanRule;
import com.telrazo.dd.sourcemanager.interf.ICommonItem;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_shoudan_rule)
public class ShoudanRuleItem extends LinearLayout implements ICommonItem<ShoudanRule> {
    @ViewById(R.id.tv_rule_name)
    TextView tvRuleName;
    @ViewById(R.id.tv_desc)
    TextView tvDesc;

    public ShoudanRuleItem(Context context) {
        super(context);
    }

    public ShoudanRuleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static ShoudanRuleItem build(Context context) {
        return ShoudanRuleItem_.build(context);
    }

    @AfterViews
    public void afterViews() {

    }

    @Override
    public void update(ShoudanRule shoudanRule, Object... obj) {
        // A null rule returns early, and so does a null detail list once the name is set. Either
        // way the earlier text stays in place.
        if (shoudanRule == null) return;
        tvRuleName.setText(shoudanRule.ruleName);
        if(shoudanRule.ruleDetailList == null) return;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < shoudanRule.ruleDetailList.size(); i++) {
            KeyValueBean bean = shoudanRule.ruleDetailList.get(i);
            stringBuilder.append(bean.name).append("：");
            int findValue;
            // Type 1: when dataType is 2, the value is parsed as a long and passed to
            // Wallet.format; otherwise it is appended as it is. A non-empty vauleUnit follows in
            // either case. If parsing fails, only the unit, if any, follows the name.
            if (bean.inputType == 1) {// 输入框
                if (bean.dataType == 2) {
                    try {
                        long money = Long.parseLong(bean.value);
                        stringBuilder.append(Wallet.format(money));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    stringBuilder.append(bean.value);
                }
                if (!TextUtils.isEmpty(bean.vauleUnit)) {
                    stringBuilder.append(bean.vauleUnit);
                }
            } else if (bean.inputType == 2) { // 下拉框
                // Type 2: the value is parsed as a double and truncated, and the first map entry
                // whose value parses to that number supplies its key. Example: value "2.0" gives
                // 2, so an entry with key X and value "2" appends X, while an entry valued "2.5"
                // would not match. A parse failure ends the lookup with nothing appended.
                try {
                    double value = Double.parseDouble(bean.value);
                    findValue = (int) value;
                    if (bean.map != null) {
                        for (Map.Entry<String, String> entry : bean.map.entrySet()) {
                            double key = Double.parseDouble(entry.getValue());
                            if (key == findValue) {
                                stringBuilder.append(entry.getKey());
                                break;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // A newline goes only between lines, so the text ends without a trailing blank line.
            if (i < shoudanRule.ruleDetailList.size() - 1) {
                stringBuilder.append("\n");
            }
        }
        tvDesc.setText(stringBuilder.toString());
    }
}
