package com.garvimex.mobile.etcsdk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 吸顶分组列表：即 se.emilsjolander.stickylistheaders.StickyListHeadersListView，回调中给出本类
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnStickyHeaderChangedListener(final OnStickyHeaderChangedListener listener) {
		super.setOnStickyHeaderChangedListener(listener == null ? null
				: new se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener() {
					@Override
					public void onStickyHeaderChanged(se.emilsjolander.stickylistheaders.StickyListHeadersListView l,
							View header, int itemPosition, long headerId) {
						listener.onStickyHeaderChanged(StickyListHeadersListView.this, header, itemPosition, headerId);
					}
				});
	}

	public void setOnStickyHeaderOffsetChangedListener(final OnStickyHeaderOffsetChangedListener listener) {
		super.setOnStickyHeaderOffsetChangedListener(listener == null ? null
				: new se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
					@Override
					public void onStickyHeaderOffsetChanged(se.emilsjolander.stickylistheaders.StickyListHeadersListView l,
							View header, int offset) {
						listener.onStickyHeaderOffsetChanged(StickyListHeadersListView.this, header, offset);
					}
				});
	}
}
