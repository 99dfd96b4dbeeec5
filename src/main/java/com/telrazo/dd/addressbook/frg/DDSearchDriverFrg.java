/*
 * Searches a local driver table as the user types and lists the matches. Each text change shows
 * the progress bar and queues a MyTask on a one-thread executor. The task queries the DAO off the
 * UI thread and posts back to the main looper, which replaces spellList, switches between the list
 * and the empty text, and finally refreshes the adapter and hides the progress bar. Tasks run one
 * at a time, and each posts before the next starts, so results appear in the order the text was
 * typed and the latest text is shown last. Tapping a result opens the driver detail screen and
 * finishes the host activity.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.item.DDAddressBookDriverItem;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDaoSession_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_search_driver)
public class DDSearchDriverFrg extends BaseFragment {

	@ViewById(R.id.edit)
	EditText editText;

	@ViewById(R.id.emptyTV)
	TextView emptyTV;

	@ViewById(com.telrazo.push.R.id.list)
	ListView listView;

	private MyAdapter myAdapter;

	@ViewById(R.id.xiaoju)
	ProgressBar xiaojuBar;
	/**
	 * Opened in afterView; mSpDriverDao is then queried from the executor thread.
	 */
	private DDSpellDaoSession_V2 mDaoSession;
	private DDBigDriverDao_V2 mSpDriverDao;

	/**
	 * Changed only inside runnables posted to the main looper, and read there by the adapter and
	 * the click handler; null until the first non-empty result.
	 */
	private List<DDBigDriver_V2> spellList;
	/**
	 * A single worker thread, so queries never overlap and run in submission order.
	 */
	private ExecutorService pool;

	public static DDSearchDriverFrg build() {
		return new DDSearchDriverFrg_();
	}

	@AfterViews
	void afterView() {

		mDaoSession = DDSpellDriverDBHelper_V2.getDaoSession(getActivity());
		mSpDriverDao = mDaoSession.getDDBigDriverDao();
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		emptyTV.setVisibility(View.GONE);
		// The guard keeps the existing executor if afterView runs again on this instance.
		if (pool == null) {
			pool = Executors.newFixedThreadPool(1);
		}
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change, deletions included, queues one search; there is no debouncing.
				getSpellList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = DDDriverDetailActivity
						.intentBuilder(getActivity());
				// Position indexes spellList directly because the adapter's count is its size.
				intent.putExtra("usercode",spellList.get(position).userCode);
				startActivityForResult(intent, 111);
				getActivity().finish();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 111 reruns the search for the current text.
		if (requestCode == 111) {
			getSpellList();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pool != null) {
			// shutdown accepts no new tasks but lets queued ones finish.
			pool.shutdown();
		}
	}

	public void getSpellList() {
		xiaojuBar.setVisibility(View.VISIBLE);
		// The text is captured now on the UI thread, so the task searches this snapshot even if
		// the field changes before it runs.
		pool.execute(new MyTask(editText.getText().toString()));
	}

	@Subscribe
	public void refresh(MyRefreshEvent event) {
	}

	@Click(R.id.tv_cancle)
	void cnacel() {
		getActivity().finish();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return spellList != null ? spellList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DDAddressBookDriverItem addressBookItem;
			if (convertView == null) {
				addressBookItem = DDAddressBookDriverItem
						.builder(getActivity());
				convertView = addressBookItem;
				convertView.setTag(addressBookItem);
			} else {
				addressBookItem = (DDAddressBookDriverItem) convertView.getTag();
			}
			addressBookItem.updateToSmallImg(spellList.get(position), false,
					null);
			return convertView;
		}

	}

	/**
	 * Carries one immutable query string from the UI thread to the worker.
	 */
	private class MyTask implements Runnable {

		private final String content;

		MyTask(String content) {
			this.content = content;
		}

		@Override
		public void run() {
			// Empty text clears the results but keeps the list visible and the empty text hidden;
			// for example, deleting the last character does not show the no-result text.
			if (!TextUtils.isEmpty(content)) {
				// Runs on the worker thread; tempList is final so the posted runnable can capture
				// it.
				final List<DDBigDriver_V2> tempList = mSpDriverDao.queryByKeyWord(content);
				if (tempList.isEmpty()) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							// No match: clear the results, hide the list and show the empty text.
							if (spellList != null) {
								spellList.clear();
							}
							listView.setVisibility(View.GONE);
							emptyTV.setVisibility(View.VISIBLE);
						}
					});
				} else {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Matches replace the contents in place; a list is created only the
							// first time.
							if (spellList != null) {
								spellList.clear();
							} else {
								spellList = new ArrayList<DDBigDriver_V2>();
							}
							spellList.addAll(tempList);
							listView.setVisibility(View.VISIBLE);
							emptyTV.setVisibility(View.GONE);
						}
					});
					
				}
			} else {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (spellList != null) {
							spellList.clear();
						}
						listView.setVisibility(View.VISIBLE);
						emptyTV.setVisibility(View.GONE);
					}
				});
			}
			
			// Posted after the runnables above on the same looper, so the adapter is notified only
			// after spellList has changed, and the progress bar is then hidden.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					myAdapter.notifyDataSetChanged();
					xiaojuBar.setVisibility(View.INVISIBLE);
				}
			});
		}

	}

	/**
	 * Event type for the refresh subscriber; it carries no fields.
	 */
	public class MyRefreshEvent {

	}
}
