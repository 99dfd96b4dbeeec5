/*
 * Shows the logged-in user's contacts of one kind, either groups or individual drivers as chosen
 * by the isGroup argument, and enriches them with relation data from the server. afterView builds
 * the adapter and click handling and dispatches seeAll. Each onResume or contacts-change event
 * reloads myList from the local contacts database, then posts the listed codes to the relation
 * endpoint. The response handler copies relation, source and memo onto matching entries and
 * persists them through updateListRelation. Otto events patch myList in place. myList is the state
 * shared by the adapter, the click handler, the request body and all handlers.
 */
package com.telrazo.dd.addressbook.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.item.DDNewDriverItem;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Relation;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.msg.NewGroupProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.sevice.GetTuijianService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 调度，新司机列表
 * 
 */
@EFragment(R.layout.dd_frg_new_driver)
public class DDNewDriverFrg extends BaseFragment {
	/**
	 * Read from the arguments in afterView; it selects which kind the local query returns and
	 * which new-contact events are accepted.
	 */
	private boolean isGroup;
	private LoadingDialog prodia;

	@ViewById(com.telrazo.push.R.id.list)
	ListView listView;

	private MyAdapter myAdapter;

	/**
	 * Stays null until the first local load with a logged-in user; later loads refill this same
	 * instance.
	 */
	private List<Contacts> myList;

	public static DDNewDriverFrg build(boolean isGroup) {
		DDNewDriverFrg frg = new DDNewDriverFrg_();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isGroup", isGroup);
		frg.setArguments(bundle);
		return frg;
	}

	@AfterViews
	void afterView() {
		this.isGroup = getArguments().getBoolean("isGroup");
		prodia = new LoadingDialog(getActivity());
		prodia.setMessage("加载数据中...");
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes myList directly because the adapter's count is myList.size().
				Contacts contacts = myList.get(position);
				// Groups open the group detail screen with "groupCode", drivers open the driver
				// detail screen with "usercode"; both use request code 210, which onActivityResult
				// checks.
				if (contacts.isGroup) {
					Intent intent = GroupDetailActivity
							.intentBuilder(getActivity());
					intent.putExtra("groupCode",
							contacts.targetCode);
					startActivityForResult(intent, 210);
				} else {
					Intent intent = DDDriverDetailActivity
							.intentBuilder(getActivity());
					intent.putExtra("usercode",
							contacts.targetCode);
					startActivityForResult(intent, 210);
				}
			}
		});

		// @Background makes this call return at once and run the DAO update on a worker thread.
		seeAll();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up changes made while a detail screen was open; the
		// reload also starts the network refresh.
		getDriverListLocal();
	}

	@Subscribe
	public void recieveContanctsChange(GetTuijianService.ContanctsChangeEvent event) {
		// A contacts-change event reruns the same local reload and network refresh as onResume.
		getDriverListLocal();
	}

	@Background
	void seeAll() {
		UserInfo userInfo = getUserInfo();
		if (userInfo != null) {
			ContactsDBHelper.getDaoSession(getActivity()).getContactsDao()
					.seeAll(userInfo.userCode);
		}
	}

	private void getDriverListLocal() {
		UserInfo userInfo = getUserInfo();
		if (userInfo != null) {
			// The query runs synchronously on whichever thread calls this method.
			List<Contacts> list = ContactsDBHelper.getDaoSession(
					getActivity()).getContactsDao().getMyContacts(
					userInfo.userCode, isGroup);
			// Refilling in place keeps one list instance for the adapter and for the response and
			// event handlers that iterate it.
			if (myList != null) {
				myList.clear();
				myList.addAll(list);
			} else {
				myList = list;
			}
			myAdapter.notifyDataSetChanged();
		}
		// Runs even without a logged-in user; updateListFromNet itself does nothing while myList
		// is null.
		updateListFromNet();
	}

	/**
	 * Returns null rather than an empty list when myList is null; for example, entries [driver A,
	 * group G, driver B] give [A, B] for false and [G] for true.
	 */
	List<String> getCodes(boolean isgroup) {
		List<String> codes;
		if (myList == null) {
			codes = null;
		} else {
			codes = new ArrayList<String>();
			for (int i = 0; i < myList.size(); i++) {
				Contacts driver = myList.get(i);
				if (isgroup) {
					if (driver.isGroup) {
						codes.add(driver.targetCode);
					}
				} else {
					if (!driver.isGroup) {
						codes.add(driver.targetCode);
					}
				}
			}
		}
		return codes;
	}

	public void updateListFromNet() {
		if (myList != null) {
			RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
			String url = HttpTool.URL + "cmpny/group_queryMemberRelation4DD";
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					RequestOkListener(), new MyErrorListner(getActivity()),
					ClientInfo.build(getActivity())) {

				@Override
				public byte[] getBody() throws AuthFailureError {

					// Volley asks for the body when it performs the request, so the codes reflect
					// myList at send time, not at enqueue time.
					ReqeustRelationCondition condition = new ReqeustRelationCondition();
					condition.userCodes = getCodes(false);
					condition.groupCodes = getCodes(true);

					// Resolves to the current user's sessionID, or null, through the override
					// below.
					condition.session = updateUserSession();
					Gson gson = new Gson();
					String jsonstr = gson.toJson(condition);
					byte[] con = null;
					try {
						con = jsonstr.getBytes("utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return con;
				}

				@Override
				public String getBodyContentType() {
					return "application/json;charset=utf-8";
				};

				@Override
				public String updateUserSession() {
					UserInfo userInfo = getUserInfo();
					return userInfo != null ? userInfo.sessionID : null;
				}
			};
			// Allows a 3000 ms initial timeout, one retry and a backoff multiplier of 1.0.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
			// Tagging with the fragment lets the queue cancel this fragment's requests by tag.
			stringRequest.setTag(this);
			queue.add(stringRequest);
		}
	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				// Responses that arrive while isNull() reports true are dropped before any list or
				// view is touched.
				if (isNull()) {
					return;
				}
				Gson gson = new Gson();
				try {
					Result<MyResult> result = gson.fromJson(response,
							new TypeToken<Result<MyResult>>() {
							}.getType());
					// Only status 0 merges data; statuses 20 and 21 hand the original request to
					// SessionHelper.updateSession, and other statuses are ignored.
					if (result.resultStatus == 0) {
						if (result.data != null && result.data.relation != null) {
							// Each contact is compared with every relation, matching targetCode
							// against either userCode or groupCode, so one loop serves both kinds;
							// if several relations match, the last one wins.
							for (int i = 0; i < myList.size(); i++) {
								Contacts driver = myList.get(i);
								for (int j = 0; j < result.data.relation.size(); j++) {
									Relation relation = result.data.relation
											.get(j);
									if (driver.targetCode
											.equals(relation.userCode)
											|| driver.targetCode
													.equals(relation.groupCode)) {
										driver.relation = relation.relation;
										// Source is overwritten only when getSource returns
										// non-null, so an earlier source is kept, while relation
										// and attachMemo are overwritten on every match.
										String source = relation
												.getSource(getUserInfo().userType);
										if (source != null) {
											driver.source = source;
										}
										driver.attachMemo = relation.attachMemo;
									}
								}
							}
							// Persists the same relations on a worker thread after the in-memory
							// copy has been updated.
							updateListRelation(result.data.relation);
						}
						// Rebuilds and attaches an adapter if none exists yet; otherwise a refresh
						// is enough.
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						} else {
							myAdapter = new MyAdapter();
							listView.setAdapter(myAdapter);
						}
					} else if (result.resultStatus == 20
							|| result.resultStatus == 21) {
						SessionHelper.init(getActivity()).updateSession(request);
					}
				} catch (JsonSyntaxException e) {
					// Parse failures show a toast only when MyApp.isDevelop is set; otherwise the
					// stack trace is only printed.
					if (MyApp.isDevelop) {
						toastInfo("更新新的司机状态解析失败");
					}
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * Reads myList live on every call; rows reuse DDNewDriverItem views through the view tag.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myList != null ? myList.size() : 0;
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
			DDNewDriverItem addressBookItem;
			if (convertView == null) {
				addressBookItem = DDNewDriverItem
						.builder(getActivity());
				convertView = addressBookItem;
				convertView.setTag(addressBookItem);
			} else {
				addressBookItem = (DDNewDriverItem) convertView.getTag();
			}
			addressBookItem.update(myList.get(position));
			return convertView;
		}

	}

	/**
	 * Gson serializes this as the POST body, together with the session field inherited from
	 * BaseRequestCondition.
	 */
	public class ReqeustRelationCondition extends BaseRequestCondition {
		public List<String> userCodes;
		public List<String> groupCodes;
	}

	/**
	 * Shape of the data field in the relation response, parsed through Result<MyResult>.
	 */
	public class MyResult {
		public List<Relation> relation;
	}

	/**
	 * Runs in the background. Null entries are skipped, and the loop stops as soon as no user is
	 * logged in. Rows are keyed by relation.userCode only.
	 */
	@Background
	public void updateListRelation(List<Relation> relations) {
		if (relations != null) {
			for (int i = 0; i < relations.size(); i++) {
				Relation relation = relations.get(i);
				if (relation != null) {
					if (getUserInfo() == null) {
						return;
					}
					// Source comes from the same getSource call as in the response handler, so the
					// stored rows and the in-memory entries agree.
					String source = relation.getSource(getUserInfo().userType);
					ContactsDBHelper.getDaoSession(getActivity())
							.getContactsDao()
							.updateRelation(getUserInfo().userCode,
									relation.userCode, relation.relation,
									source, false);
				}
			}
		}
	}

	/**
	 * Accepts a new contact only if it has this list's kind and belongs to the current user. An
	 * existing entry with the same targetCode gets the new type, relation and source; otherwise
	 * the contact is inserted at index 0, so the newest appears first.
	 */
	@Subscribe
	public void recieveNewDirver(NewGroupProgressor.NewContactsEvent event) {
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			return;
		}
		if (event.contacts.isGroup != isGroup) {
			return;
		}
		if (!event.contacts.myCode.equals(userInfo.userCode)) {
			return;
		}
		// An event that arrives before any local load creates the list, so the contact can still
		// be shown.
		if (myList == null) {
			myList = new ArrayList<Contacts>();
		}
		boolean hasOld = false;
		for (int i = 0; i < myList.size(); i++) {
			Contacts driver = myList.get(i);
			if (driver.targetCode.equals(event.contacts.targetCode)) {
				driver.type = event.contacts.type;
				driver.relation = event.contacts.relation;
				driver.source = event.contacts.source;
				hasOld=true;
			}
		}
		if (!hasOld) {
			myList.add(0, event.contacts);
		}
		event.contacts.see = true;
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * After a successful operation, the new relation is applied to entries whose targetCode equals
	 * the event's userCode.
	 */
	@Subscribe
	public void recieveGroupOprate(DDOprateDriverService.DDOprateDriverEvent event) {
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			return;
		}
		if (!event.isSuccess) {
			return;
		}
		for (int i = 0; i < myList.size(); i++) {
			Contacts dirver = myList.get(i);
			if (dirver.targetCode.equals(event.userCode)) {
				dirver.relation = event.relation;
			}
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same as the handler above, but entries are matched on the event's groupCode.
	 */
	@Subscribe
	public void recieveOprate(DriverOprateDDService.DriverOprateDDEvent event) {
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			return;
		}
		if (!event.isSuceess) {
			return;
		}
		for (int i = 0; i < myList.size(); i++) {
			Contacts dirver = myList.get(i);
			if (dirver.targetCode.equals(event.groupCode)) {
				dirver.relation = event.relation;
			}
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 321 result from the detail screens launched with 210 sets result 302 on the host
		// activity and reloads the list.
		if (resultCode == 321 && requestCode == 210) {
			getActivity().setResult(302);
			getDriverListLocal();
		}
	}
}
