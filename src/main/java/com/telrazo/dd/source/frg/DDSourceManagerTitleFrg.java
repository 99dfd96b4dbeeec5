/*
 * Draws the source-manager title bar and turns its taps into SourceManagerTitleEvent posts on the
 * shared bus, with type 2 for the sent list, 3 for the custom list, 4 for the send button and 5
 * for the right text. It also keeps a badge for unseen recommended goods. The badge count is read
 * from a local database on a background thread and applied on the main thread, and the goods are
 * marked seen when the custom tab is opened. After the views are injected, it fetches the activity
 * list with a signed POST request. It then shows or hides the message icon, opens the notice popup
 * when the DAO reports a new version, and syncs the local activity table.
 */
package com.telrazo.dd.source.frg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.dd.bean.AppActivity;
import com.telrazo.dd.db.AppActivityDB;
import com.telrazo.dd.db.AppActivityDao;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.TuijianGoodsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.NoticeView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_source_manager_title)
public class DDSourceManagerTitleFrg extends BaseFragment
{

	public static DDSourceManagerTitleFrg build()
	{
		return new DDSourceManagerTitleFrg_();
	}

	@ViewById(R.id.sendSourceList)
	TextView sendSourcText;
	@ViewById(R.id.source)
	TextView sourceText;
	@ViewById(R.id.customSourceLayout)
	RelativeLayout customLayout;
	@ViewById(R.id.systip)
	ImageView systipImage;

	@ViewById(R.id.sendSourceList_line)
	View sendSourceListLineView;
	@ViewById(R.id.source_line)
	View sourceLineView;
	@ViewById(R.id.messageImg)
	ImageView messageImage;
	@ViewById(R.id.sendSource)
	TextView sendImage;
	@ViewById(R.id.rightText)
	TextView rightText;


	/**
	 * True while the custom tab is selected; addTuijianGoods skips reloading the badge in that
	 * state.
	 */
	boolean isSoureList2 = false;

	@AfterViews
	public void afterView()
	{
		// The sent-list tab starts out selected; only the clicks below change text colours and
		// underline visibility.
		sendSourcText.setSelected(true);
		sendSourcText.setBackgroundResource(R.drawable.green_rect_full);
		sourceText.setSelected(false);
		sourceText.setBackgroundColor(Color.TRANSPARENT);
		getAppActivity();
	}

	/**
	 * A non-static inner class, so each event holds a reference to this fragment.
	 */
	public class SourceManagerTitleEvent
	{

		public int type;

		public SourceManagerTitleEvent(int type)
		{
			this.type = type;
		}
	}


	@Click(R.id.sendSourceList)
	public void sendSourceList()
	{
		getBus().post(new SourceManagerTitleEvent(2));
		sendSourcText.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
		// 0x7EFFFFFF is white at 126/255 alpha, which dims the unselected tab.
		sourceText.setTextColor(0x7EFFFFFF);
		sendSourceListLineView.setVisibility(View.VISIBLE);
		sourceLineView.setVisibility(View.INVISIBLE);
		customLayout.setBackgroundColor(Color.TRANSPARENT);
		isSoureList2 = false;
	}

	@Click(R.id.customSourceLayout)
	public void customSourceList()
	{
		getBus().post(new SourceManagerTitleEvent(3));

		sourceText.setTextColor(getResources().getColor(com.telrazo.push.R.color.white));
		sendSourcText.setTextColor(0x7EFFFFFF);
		sourceLineView.setVisibility(View.VISIBLE);
		sendSourceListLineView.setVisibility(View.INVISIBLE);

		// The badge is hidden at once, the nav bar count for slot 1 is set to 0, and seeAll then
		// updates the database off the main thread.
		systipImage.setVisibility(View.GONE);

		getBus().post(new DDNavBarFrg.CountUpdateEvent(1, 0));
		seeAll();
		isSoureList2 = true;
	}

	@Click(R.id.sendSource)
	public void sendSource()
	{
		MobclickAgent.onEventValue(getActivity(), "0101", null, 1);
		getBus().post(new SourceManagerTitleEvent(4));
	}

	@Click(R.id.rightText)
	public void rightText()
	{
		getBus().post(new SourceManagerTitleEvent(5));
	}

	/**
	 * Only 0, which equals View.VISIBLE, shows the text; any other value, including
	 * View.INVISIBLE, gives GONE.
	 */
	public void setRightTextVisible(int vis)
	{
		if (vis == 0)
		{
			rightText.setVisibility(View.VISIBLE);
		}
		else
		{
			rightText.setVisibility(View.GONE);
		}

	}

	/**
	 * Created lazily on the first showPop and reused afterwards.
	 */
	android.widget.PopupWindow noticePop;


	@Click(R.id.messageImg)
	public void notice(View view)
	{
		showPop(view);
	}

	/**
	 * The first call builds the NoticeView from the current appActivity list; later calls reuse it
	 * and call its getAppActivity instead of setData. The transparent background drawable is what
	 * lets a focusable PopupWindow close on an outside touch or the back key.
	 */
	public void showPop(View view)
	{
		if (noticePop == null)
		{
			NoticeView noticeView = NoticeView.build(getActivity());
			noticeView.setData(appActivity);
			noticePop = new PopupWindow(noticeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			noticePop.setBackgroundDrawable(dw);
			noticePop.setFocusable(true);
			noticePop.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
				}
			});
			noticePop.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		else
		{
			NoticeView noticeView = (NoticeView) noticePop.getContentView();
			noticeView.getAppActivity();
			noticePop.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Background
	public void loadData()
	{
		if (!isNull())
		{

			final UserInfo userInfo = getUserInfo();
			if (null != userInfo)
			{
				final long count = TuijianGoodsDBHelper.getDaoSession(getActivity()).getTuijianGoodsDao().getUnSeeCount(userInfo.userCode);


				// update the badge views on the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						if (count > 0)
						{
							systipImage.setVisibility(View.VISIBLE);
							try
							{
								// The long count is cast to int for the nav bar event.
								getBus().post(new DDNavBarFrg.CountUpdateEvent(1, (int) count));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

						}
						else
						{
							systipImage.setVisibility(View.GONE);
							getBus().post(new DDNavBarFrg.CountUpdateEvent(1, 0));

						}
					}
				});
			}
		}
	}

	/**
	 * Background thread; marks the current user's recommended goods as seen, and is called when
	 * the custom tab opens.
	 */
	@Background
	public void seeAll()
	{
		UserInfo userInfo = getUserInfo();
		TuijianGoodsDBHelper.getDaoSession(getActivity()).getTuijianGoodsDao().seeAll(userInfo.userCode);

	}

	/**
	 * Called for each TuijianGoods posted on the bus. The unseen count is recounted only when the
	 * sent-list tab is active.
	 */
	@Subscribe
	public void addTuijianGoods(TuijianGoods goods)
	{
		if (!isSoureList2)
		{
			loadData();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * NoticeView posts HideEvent to ask for the popup to close; nothing happens if it was never
	 * built or is already hidden.
	 */
	@Subscribe
	public void hideEvent(NoticeView.HideEvent event)
	{
		if (noticePop != null)
		{
			if (noticePop.isShowing())
			{
				noticePop.dismiss();
			}
		}
	}

	/**
	 * Null until the first successful response; showPop passes it to a new NoticeView.
	 */
	List<AppActivity> appActivity;

	/**
	 * getParams runs when Volley sends the request. It merges the system params for
	 * "app.activity.query.list" version 1.0 with the session condition and signs the result last,
	 * so the signature covers every key. Tagging with this fragment lets the queue cancel these
	 * requests by tag.
	 */
	public void getAppActivity()
	{
		String url = HttpTool.OTHER_URL;
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity()))
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				BaseRequestCondition condition = new BaseRequestCondition();
				condition.session = getUserInfo().sessionID;
				Map<String, String> sysParams = getSysParams("app.activity.query.list", "1.0", HttpTool.APP_CODE);
				Map<String, String> reqParams = condition.getValueMap(condition);
				sysParams.putAll(reqParams);
				sign(sysParams, HttpTool.APP_SECRET);
				return sysParams;
			}
		};
		request.setTag(this);
		queue.add(request);
	}

	public class AppActivityResult extends RopResult
	{
		/**
		 * Filled by Gson from the "activities" key of the response.
		 */
		List<AppActivity> activities;
	}


	private StringRequest.MyListener<String> RequestOkListener()
	{
		return new StringRequest.MyListener<String>()
		{

			@Override
			public void onResponse(String result, Request<String> request)
			{
				// The response can arrive after the fragment is detached; without getActivity()
				// the DAO session and toasts would fail.
				if (getActivity() != null && !isDetached())
				{
					try
					{
						Gson gson = new Gson();
						AppActivityResult activityResult = gson.fromJson(result, AppActivityResult.class);
						if (activityResult != null && activityResult.isSuccess())
						{
							appActivity = activityResult.activities;
							AppActivityDao dao = AppActivityDB.getDaoSession(getActivity()).getAppActivityDao();
							if (appActivity != null && appActivity.size() > 0)
							{
								messageImage.setVisibility(View.VISIBLE);
								// Runs before addActivity saves the new list.
								boolean hasNewVersion = dao.checkHasNewVersion(appActivity);
								if (hasNewVersion)
								{
									// The popup is anchored to the fragment's root view.
									showPop(getView());
								}

								//更新数据库
								dao.addActivity(appActivity);
							}
							else
							{
								// A null or empty list hides the icon and clears the stored
								// activities.
								messageImage.setVisibility(View.GONE);
								dao.deleteAll();
							}
						}
						else if (activityResult != null)
						{
							if (activityResult.isValidateSession())
							{
								// An expired session triggers a session refresh with the original
								// request; other failures show the server's message.
								SessionHelper.init(getActivity()).updateSession(request);
							}
							else
							{
								toastInfo(activityResult.getErrorMsg());
							}
						}
					}
					catch (JsonSyntaxException e)
					{
						e.printStackTrace();
						// Parse failures are shown only in develop builds.
						if (MyApp.isDevelop)
						{
							toastInfo("app活动json解析失败");
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener RequestErrorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Develop builds show the raw Volley error; other builds show a generic retry
				// message.
				if (MyApp.isDevelop)
				{

					toastInfo(error.toString());
				}
				else
				{
					toastInfo("网络状态不佳，请稍后重试");
				}
			}
		};
	}

}
