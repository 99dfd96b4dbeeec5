/*
 * Shows the cargo part of a source's details from a GoodsInfo, plus an optional AssureOrder,
 * passed in the fragment arguments. The static build methods pack these values and two flags into
 * a Bundle. After views are injected, afterView reads them back and hands the GoodsInfo to
 * setData. setData chooses which rows are visible from workStock, assureOrder and the
 * preview/autoUpdate flags, writes the dispatch date relative to today, and fills text fields with
 * "——" fallbacks. setYunfeiGoucheng and the span helpers build a coloured breakdown of the
 * freight, and setCloseImageShow decides whether the close icon shows.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TradePayRecord;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 功能:货源详情 货源部分
 */
@EFragment(R.layout.frg_source_detail_stock)
public class SourceDetailStockFrg extends BaseFragment {

  @ViewById(R.id.tv_weight_and_size)
  TextView           toneTV;

  @ViewById(R.id.tv_freight_rates)
  TextView           YunJiaTV;

  @ViewById(R.id.tv_stock_type)
  TextView           sourceTypeTV;

  @ViewById(R.id.tv_construct)
  TextView           cheXingTV;

  @ViewById(R.id.tv_length)
  TextView           chechangTV;

  @ViewById(R.id.tv_beizhu)
  TextView           beizhuTV;

  @ViewById(R.id.tv_src_dest)
  TextView           srcNameTV;

  @ViewById(R.id.tv_target_dest)
  TextView           desNameTV;

  @ViewById(R.id.tv_dispatch_date)
  TextView           peisongTimeTV;

  @ViewById(R.id.closeIMG)
  ImageView          closeIMG;

  @ViewById(R.id.rl_task_order_count)
  RelativeLayout     taskOrderCountLayout;

  @ViewById(R.id.tv_task_order_count)
  TextView           taskOrderCountText;
  @ViewById(R.id.ll_task_order_container)
  LinearLayout       llTaskOrderContainer;
  @ViewById(R.id.rl_dispatch_date)
  RelativeLayout     rlDispatchDate;
  @ViewById(R.id.rl_auto_update_src)
  RelativeLayout     rlAutoUpdateSrc;
  @ViewById(R.id.tv_auto_update_src)
  TextView           tvAutoUpdateSrc;

  @ViewById(R.id.tv_task_period)
  TextView           tvTaskPeriod;
  GoodsInfo          data;
  boolean            isDetailStart = false;
  private boolean    usedForPreviewStock;
  AssureOrder        assureOrder;
  @ViewById(R.id.rl_yunfei_goucheng)
  RelativeLayout     rlYunfeiGoucheng;

  @ViewById(R.id.tv_freight_struct)
  TextView           tvFreightStruct;
  private final int YELLOW = R.color.fangkong_danbao_color;
  private final int GRAY = R.color.txt_gray;

  /**
   * Same as the three-argument builder with usedForPreviewStock false, so no assureOrder is stored
   * and afterView reads it as null.
   */
  public static SourceDetailStockFrg build(GoodsInfo data, boolean isDetailStart) {
    return build(data, isDetailStart, false);
  }

  /**
   * This variant stores assureOrder but not usedForPreviewStock. Because Bundle.getBoolean
   * defaults to false, a fragment built here never shows the auto-update row.
   */
  public static SourceDetailStockFrg build(GoodsInfo data, AssureOrder assureOrder,
      boolean isDetailStart) {
    // The underscore subclass is the one AndroidAnnotations wires the @ViewById fields and the
    // @AfterViews callback into. A plain SourceDetailStockFrg would leave every view field null.
    SourceDetailStockFrg_ frg = new SourceDetailStockFrg_();
    Bundle bundle = new Bundle();
    bundle.putParcelable("goodsInfo", data);
    bundle.putParcelable("assureOrder", assureOrder);
    bundle.putBoolean("detailStart", isDetailStart);
    frg.setArguments(bundle);
    return frg;
  }

  public static SourceDetailStockFrg build(GoodsInfo data, boolean isDetailStart,
      boolean usedForPreviewStock) {
    SourceDetailStockFrg_ frg = new SourceDetailStockFrg_();
    Bundle bundle = new Bundle();
    bundle.putParcelable("goodsInfo", data);
    bundle.putBoolean("detailStart", isDetailStart);
    bundle.putBoolean("usedForPreviewStock", usedForPreviewStock);
    frg.setArguments(bundle);
    return frg;
  }

  @AfterViews
  public void afterView() {
    // getArguments() must be non-null, so the fragment has to be created through one of the build
    // methods. Keys that were never put come back as null or false.
    data = (GoodsInfo) getArguments().getParcelable("goodsInfo");
    isDetailStart = getArguments().getBoolean("detailStart");
    assureOrder = getArguments().getParcelable("assureOrder");
    usedForPreviewStock = getArguments().getBoolean("usedForPreviewStock");
    setData(data);
  }

  /**
   * With a null GoodsInfo nothing is set, and every view keeps its layout defaults.
   */
  private void setData(GoodsInfo data) {
    if (data != null) {
      setSiji(false);
      if (data.workStock) { // 定点货源
        // With an assure order the run count comes from worktimes and the dispatch row is shown.
        // The task period container and the auto-update row stay hidden.
        if (assureOrder != null) {
          taskOrderCountLayout.setVisibility(View.VISIBLE);
          taskOrderCountText.setVisibility(View.VISIBLE);
          taskOrderCountText.setText("第" + assureOrder.worktimes + "次");
          llTaskOrderContainer.setVisibility(View.GONE);
          rlDispatchDate.setVisibility(View.VISIBLE);
          rlAutoUpdateSrc.setVisibility(View.GONE);
        } else { //货源下 定点货源
          taskOrderCountLayout.setVisibility(View.GONE);
          taskOrderCountText.setVisibility(View.GONE);
          llTaskOrderContainer.setVisibility(View.VISIBLE);
          // dispatchdate holds the same millisecond string that the dispatch date code below parses,
          // so it is divided by 1000 before going to this constructor, e.g. "1700000000000" becomes
          // 1700000000. The sentinel value is shown as "长期有效" and is never parsed.
          try {
            tvTaskPeriod.setText("4689417599999".equals(data.dispatchdate) ? "长期有效" : new TimeStamp(
                Long.parseLong(data.dispatchdate) / 1000).toStringMD());
          } catch (Exception e) {
            e.printStackTrace();
            tvTaskPeriod.setText("—");
          }
          rlDispatchDate.setVisibility(View.GONE);
          rlAutoUpdateSrc.setVisibility(View.GONE);
        }
      } else {
        taskOrderCountLayout.setVisibility(View.GONE);
        llTaskOrderContainer.setVisibility(View.GONE);
        // The auto-update row replaces the dispatch row only when both flags hold. In every other
        // case the dispatch date row is shown.
        if (usedForPreviewStock && data.autoUpdate) { //用于货源预览，并且是自动刷新货源
          tvAutoUpdateSrc.setText("开启");
          rlAutoUpdateSrc.setVisibility(View.VISIBLE);
          rlDispatchDate.setVisibility(View.GONE);
        } else {
          rlAutoUpdateSrc.setVisibility(View.GONE);
          rlDispatchDate.setVisibility(View.VISIBLE);
        }
      }

      srcNameTV.setText(data.sourcename);
      desNameTV.setText(data.targetname);

      // For the sentinel, an assure order's createDate, read as milliseconds by
      // newInstanceHaomiao, is shown instead of the long-term text.
      if ("4689417599999".equals(data.dispatchdate)) {
        if (assureOrder != null) {
          TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(assureOrder.createDate);
          peisongTimeTV.setText(peisongstamp.toStringMD());
        } else {
          peisongTimeTV.setText("长期有效");
        }
      } else {
        // Compares the dispatch day with today in the device's default time zone. Only the same
        // year and month qualify. For example, if today is day 5 and the dispatch is day 6 of the
        // same month, the text is "M月6日 明天", with M the month plus one because Calendar months
        // start at 0. Past days and crossings of a month end fall through to the y/M/d form. A
        // null or non-numeric dispatchdate throws and shows "—".
        try {
          Calendar currentCalendar = Calendar.getInstance();
          currentCalendar.setTimeInMillis(System.currentTimeMillis());
          int currentYear = currentCalendar.get(Calendar.YEAR);
          int currentMonth = currentCalendar.get(Calendar.MONTH);
          int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

          Calendar calendar = Calendar.getInstance();
          calendar.setTimeInMillis(Long.parseLong(data.dispatchdate));
          int year = calendar.get(Calendar.YEAR);
          int month = calendar.get(Calendar.MONTH);
          int day = calendar.get(Calendar.DAY_OF_MONTH);

          if (year == currentYear && month == currentMonth && day - currentDay == 1) {
            peisongTimeTV.setText((month + 1) + "月" + day + "日" + " 明天");
          } else if (year == currentYear && month == currentMonth && day - currentDay == 2) {
            peisongTimeTV.setText((month + 1) + "月" + day + "日" + " 后天");
          } else if (year == currentYear && month == currentMonth && day - currentDay == 0) {
            peisongTimeTV.setText((month + 1) + "月" + day + "日" + " 今天");
          } else {
            peisongTimeTV.setText(year + "/" + (month + 1) + "/" + day);
          }
        } catch (Exception e) {
          e.printStackTrace();
          peisongTimeTV.setText("—");
        }
      }

      sourceTypeTV.setText((data.stockkind == null || data.stockkind.equals("")) ? "——"
          : data.stockkind);
      if (TextUtils.isEmpty(data.unit)) {
        toneTV.setText("——");
      } else {
        toneTV.setText(data.unit);
      }
      cheXingTV.setText((data.construct == null || data.construct.equals("")) ? "——" : data.construct);
      // The unit 米 is appended only when the text lacks it, so "9.6" becomes "9.6米" and "9.6米"
      // stays as it is.
      if (!TextUtils.isEmpty(data.length)) {
        if (data.length.contains("米")) {
          chechangTV.setText(data.length);
        } else {
          chechangTV.setText(data.length + "米");
        }
      } else {
        chechangTV.setText("——");
      }

      // Ranks 3 and 4 take the numeric freightRates field. Every other rank takes the string
      // price.
      if (data.stockrank == 3 || data.stockrank == 4) { // 运费为0时，显示“面议”
        if (data.freightRates == 0) {
          YunJiaTV.setText("面议");
        } else {
          YunJiaTV.setText("￥" + data.getFreightRates());
        }
      } else {
        if (TextUtils.isEmpty(data.price)) {
          YunJiaTV.setText("面议");
        } else {
          // The parse is only a numeric check. "12.5" becomes "￥12.5", while non-numeric text such
          // as "abc" is shown without the currency sign.
          try {
            Double.parseDouble(data.price);
            YunJiaTV.setText("￥" + data.price);
          } catch (Exception e) {
            YunJiaTV.setText(data.price);
          }
        }
      }

      if (data.iscredit) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first. Otherwise the icon would not be drawn.
        Drawable drawable = getResources().getDrawable(R.drawable.pay);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        YunJiaTV.setCompoundDrawables(null, null, drawable, null);
        YunJiaTV.setCompoundDrawablePadding(DimenTool.dip2px(getActivity(), 5));
      } else {
        YunJiaTV.setCompoundDrawables(null, null, null, null);
      }
      setYunfeiGoucheng(data);
      // The description is trimmed, so a text of only whitespace also shows "——".
      beizhuTV.setText((data.stockdesc == null || data.stockdesc.trim().equals("") ? "——"
          : data.stockdesc.trim()));

      setCloseImageShow(data.state, isDetailStart);
    }
  }

  /**
   * Sums payFee per payWay. Records with any other payWay are ignored. The text is written in the
   * order oil, ETC, cash, joined by "，". A second pass then colours the same ranges, so both
   * passes must append the same strings in the same order or the spans will drift. A non-empty
   * list whose sums are all zero still shows the row, with empty text.
   */
  private void setYunfeiGoucheng(GoodsInfo data) {
    if (data.freightDataDTO != null && data.freightDataDTO.size() > 0) {
      long oilCardMoney = 0;
      long etc = 0;
      long cash = 0;
      // payWay: 1 油卡, 2 现金, 4 ETC
      for (TradePayRecord node : data.freightDataDTO) {
        if (node.payWay == 1) {
          oilCardMoney += node.payFee;
        } else if (node.payWay == 2) {
          cash += node.payFee;
        } else if (node.payWay == 4) {
          etc += node.payFee;
        }
      }
      SpannableStringBuilder sb = new SpannableStringBuilder();
      if (oilCardMoney > 0) {
        sb.append("油费").append("￥").append(Wallet.format(oilCardMoney));
      }
      if (etc > 0) {
        if (sb.length() > 0) {
          sb.append("，");
        }
        sb.append("ETC").append("￥").append(Wallet.format(etc));
      }

      if (cash > 0) {
        if (sb.length() > 0) {
          sb.append("，");
        }
        sb.append("现金").append("￥").append(Wallet.format(cash));
      }

      // A nextStart greater than 0 means an earlier part was written, so a "，" divider sits at
      // that offset. Each part is at least two characters, so an earlier part always moves
      // nextStart past 0.
      int nextStart = 0;
      if (oilCardMoney > 0) {
        nextStart = setFreightPart(sb, nextStart, "油费", "￥" + Wallet.format(oilCardMoney));
      }
      if (etc > 0) {
        if (nextStart > 0) {
          nextStart = setDividerPart(sb, nextStart);
        }
        nextStart = setFreightPart(sb, nextStart, "ETC", "￥" + Wallet.format(etc));
      }
      if (cash > 0) {
        if (nextStart > 0) {
          nextStart = setDividerPart(sb, nextStart);
        }
        setFreightPart(sb, nextStart, "现金", "￥" + Wallet.format(cash));
      }
      tvFreightStruct.setText(sb);
      rlYunfeiGoucheng.setVisibility(View.VISIBLE);
    } else {
      rlYunfeiGoucheng.setVisibility(View.GONE);
    }
  }

  private void setSpan(SpannableStringBuilder sb, int colorRes, int startIndex, int endIndex) {
    sb.setSpan(getSpan(colorRes), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * Paints the label gray and the money yellow, then returns the offset just after the money. For
   * example, start 0 with "油费" and a six-character money part gives gray over 0–2, yellow over
   * 2–8, and a return value of 8.
   */
  private int setFreightPart(SpannableStringBuilder sb, int start, String txtPart, String moneyPart) {
    setSpan(sb, GRAY, start, start + txtPart.length());
    int nextStart = start + txtPart.length() + moneyPart.length();
    setSpan(sb, YELLOW, start + txtPart.length(), nextStart);
    return nextStart;
  }

  /**
   * Colours the single "，" divider and returns the offset of the next part.
   */
  private int setDividerPart(SpannableStringBuilder sb, int start) {
    setSpan(sb, GRAY, start, start + 1);
    return start + 1;
  }

  /**
   * colorRes is a color resource id, not a color value. It is resolved on every call.
   */
  private CharacterStyle getSpan(int colorRes) {
    return new ForegroundColorSpan(getContext().getResources().getColor(colorRes));
  }

  private void setSiji(boolean tu) {

  }

  /**
   * The close icon is hidden when state is 0 or when the fragment was opened from the details
   * screen. Otherwise it is shown.
   */
  public void setCloseImageShow(int state, boolean isDetailStart) {
    if (state == 0 || isDetailStart) {
      closeIMG.setVisibility(View.GONE);
    } else {
      closeIMG.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Opens WebActivity on a fixed page, passing the url and title as intent extras.
   */
  @Click(R.id.tv_bao)
  public void bao() {
    Intent intent = WebActivity.intentBuilder(getActivity());
    intent.putExtra("url", "http://m.company.example/m_sjb/h5/aboutsjb.html");
    intent.putExtra("title", "司机保服务");
    startActivity(intent);
  }

}
