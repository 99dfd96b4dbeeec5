/*
 * Lets the user choose recipients from two groups, xxb and jjr, each picked in its own child
 * screen, and returns the selected codes and counts with result code 919. Through build the caller
 * decides which of the two rows is visible. Earlier selections can be handed in through the extras
 * xxb_codes, xxb_count, jjr_codes and jjr_count. Child results update the matching codes, count
 * and summary text. Back and confirm both return the current state, but confirm refuses while both
 * counts are zero.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 机构列表
 */
@EActivity(R.layout.act_non_public_src)
public class NonPublicSrcActivity extends BaseActivity {

	/**
	 * Decide whether each group's row is shown; a missing extra hides the row.
	 */
	private boolean hasXxbList;
	private boolean hasJjrList;

	@ViewById(R.id.ll_xxb)
	LinearLayout llXxb;

	@ViewById(R.id.ll_jjr)
	LinearLayout llJjr;

	@ViewById(R.id.tv_xxb_desc)
	TextView tvXxbDesc;

	@ViewById(R.id.tv_jjr_desc)
	TextView tvJjrDesc;

	/**
	 * Per-group selection state: the codes string is passed between screens unparsed, and the
	 * count drives the summary text, the description and the empty check.
	 */
	private String xxbCodes;
	private int xxbCount;

	private String jjrCodes;
	private int jjrCount;

	public static Intent build(Context context, boolean hasXxbList,
			boolean hasJjrList) {
		Intent intent = NonPublicSrcActivity_.intent(context).get();
		intent.putExtra("hasXxbList", hasXxbList);
		intent.putExtra("hasJjrList", hasJjrList);
		return intent;
	}

	@AfterViews
	public void afterViews() {
		hasXxbList = getIntent().getBooleanExtra("hasXxbList", false);
		hasJjrList = getIntent().getBooleanExtra("hasJjrList", false);

		// build does not set these four extras, so they exist only if the caller adds them to the
		// intent; when absent, codes stay null and counts 0.
		xxbCodes = getIntent().getStringExtra("xxb_codes");
		xxbCount = getIntent().getIntExtra("xxb_count", 0);

		jjrCodes = getIntent().getStringExtra("jjr_codes");
		jjrCount = getIntent().getIntExtra("jjr_count", 0);

		// With no prior selection the summary keeps whatever text the layout defines.
		if (xxbCount > 0) {
			tvXxbDesc.setText("已选择" + xxbCount + "个");
		}
		if (jjrCount > 0) {
			tvJjrDesc.setText("已选择" + jjrCount + "个");
		}
		llXxb.setVisibility(hasXxbList ? View.VISIBLE : View.GONE);
		llJjr.setVisibility(hasJjrList ? View.VISIBLE : View.GONE);
	}

	@Click(R.id.btn_left)
	public void back() {
		// Back also reports 919 with the current selection and description, even when nothing is
		// chosen, so the caller cannot tell it from confirm by result code.
		Intent intent = new Intent();
		intent.putExtra("xxb_codes", xxbCodes);
		intent.putExtra("xxb_count", xxbCount);
		intent.putExtra("jjr_codes", jjrCodes);
		intent.putExtra("jjr_count", jjrCount);
		intent.putExtra("desc", generateDesc());
		setResult(919, intent);
		finish();
	}

	@Click(R.id.tv_title_confirm)
	public void ok() {
		// Confirm needs at least one selection in either group; otherwise a toast explains and the
		// screen stays open.
		if (xxbCount == 0 && jjrCount == 0) {
			Toast.makeText(getActivity(), "至少选择一个经纪人或信息部",
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("xxb_codes", xxbCodes);
			intent.putExtra("xxb_count", xxbCount);
			intent.putExtra("jjr_codes", jjrCodes);
			intent.putExtra("jjr_count", jjrCount);
			intent.putExtra("desc", generateDesc());
			setResult(919, intent);
			finish();
		}
	}

	/**
	 * Builds a summary such as "2家信息部,3个经纪人" for counts 2 and 3, "3个经纪人" when only jjr is chosen,
	 * and an empty string when both are 0; the comma appears only when both parts exist.
	 */
	private String generateDesc() {
		StringBuilder sb = new StringBuilder();
		if (xxbCount > 0) {
			sb.append(xxbCount).append("家信息部");
		}
		if (jjrCount > 0) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(jjrCount).append("个经纪人");
		}
		return sb.toString();
	}

	@Click(R.id.ll_xxb)
	public void chooseXxb() {
		// Request code 998 identifies the xxb picker on return; the current count and codes are
		// handed over as agency_count and agency_codes.
		Intent intent = WXShareWithAgencyAct.build(getActivity(), true);
		intent.putExtra("agency_count", xxbCount);
		intent.putExtra("agency_codes", xxbCodes);
		startActivityForResult(intent, 998);
	}

	@Click(R.id.ll_jjr)
	public void chooseJjr() {
		Intent intent = QueryJjrListActivity.build(getActivity());
		intent.putExtra("agency_count", jjrCount);
		intent.putExtra("agency_codes", jjrCodes);
		// Request code 997 identifies the jjr picker, which is given the current jjr selection.
		startActivityForResult(intent, 997);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that set no result returns null data, so the current selection is kept as it
		// was.
		if (data == null) {
			return;
		}
		if (requestCode == 997) {
			// A result without a count extra gives 0, which clears the summary; a missing codes
			// extra gives null.
			jjrCodes = data.getStringExtra("codes");
			jjrCount = data.getIntExtra("count", 0);

			if (jjrCount > 0) {
				tvJjrDesc.setText("已选择" + jjrCount + "个");
			} else {
				tvJjrDesc.setText("");
			}
		} else if (requestCode == 998) {
			xxbCodes = data.getStringExtra("codes");
			xxbCount = data.getIntExtra("count", 0);
			if (xxbCount > 0) {
				tvXxbDesc.setText("已选择" + xxbCount + "个");
			} else {
				tvXxbDesc.setText("");
			}
		}
	}

}
