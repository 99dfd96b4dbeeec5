/*
 * A list row for a search result. update shows the address in one TextView and the item text in
 * another, with every match of the keyword drawn in the theme colour. The TextViews are bound by
 * the MapSearchResultItem_ subclass that build returns, so update needs a view made through build.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.search_address_list_item)
public class MapSearchResultItem extends LinearLayout {

	@ViewById(R.id.tv_address)
	TextView tvAddress;
	
	@ViewById(R.id.tv_words)
	TextView tvWords;

	public MapSearchResultItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MapSearchResultItem(Context context) {
		super(context);
	}

	public static MapSearchResultItem build(Context context) {
		return MapSearchResultItem_.build(context);
	}

	@AfterViews
	public void afterView() {
	}
	
	/**
	 * keyWords is the filter and itemContent is the text that gets highlighted.
	 */
	public void update(String keyWords, String itemContent, String address){
		tvWords.setText(highlight(itemContent, keyWords));
		tvAddress.setText(address);
	}
	
	/**
	 * 高亮字符过滤 (例如:搜土，则名称含有土的字  高亮)
	 */
	public SpannableStringBuilder highlight(String content,String filter){
		SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
		// Quoting makes the keyword match literally, so characters such as '.' or '(' match
		// themselves. Both content and filter must be non-null.
		Pattern p = Pattern.compile(Pattern.quote(filter));
		Matcher m = p.matcher(content);
		// For content "土豆土" and filter "土", the loop finds the ranges [0,1) and [2,3) and colours
		// each one.
		while(m.find()){
			// A new span is made for each match, because setting the same span object again would
			// move it instead of adding a second range.
			CharacterStyle span = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
			spannableString.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
	

}
