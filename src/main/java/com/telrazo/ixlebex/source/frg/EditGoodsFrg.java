/*
 * Edits or adds one freight route between a start city and an end city, then adds, updates or
 * deletes it through JSON POST requests. The fragment arguments choose the mode. In add mode the
 * user picks both cities from popup pickers that are built on first use. Edit mode starts from a
 * passed Line, and oldLine holds that route as it was loaded. The working line collects the city
 * picks, the swaps and the on/off switch. oprate sends the request, and the response listener
 * hands the server's Line back to the hosting activity as a result before finishing. canBack lets
 * the host check for unsaved edits, which it either offers to save or hands to EditGoodsService.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.EditGoodsService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.ChoiceCityView;
import com.telrazo.ixlebex.view.CityGridView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_edit_goods)
public class EditGoodsFrg extends BaseFragment {

	/**
	 * Add mode hides this button. In edit mode the button() click handler asks for confirmation
	 * and then deletes the route.
	 */
	@ViewById(R.id.button)
	public TextView buttonTextView;

	@ViewById(R.id.parentRL)
	public View cityRootView;

	/**
	 * This row holds the on/off switch. It is hidden in add mode, where new routes are always sent
	 * with state 1.
	 */
	@ViewById(R.id.rowKaiguan)
	public View rowKaiguanView;

	boolean isAdd; // 是否是添加
	/**
	 * This is the working copy the UI edits. It stays null until the arguments supply one or the
	 * first city pick creates it.
	 */
	public Line line;
	public Line oldLine; // 原来的路线，如果是添加的话，这个为null

	@ViewById(R.id.start)
	public TextView startTextView;
	@ViewById(R.id.end)
	public TextView endTextView;

	@ViewById(R.id.startLayout2)
	public View startLayout; // just is a view which to getwidth, equal to
								// middle layout wideth

	@ViewById(R.id.switch2)
	SwitchButton switch2;

	@ViewById
	public View qiehuanImg;

	/**
	 * These are the cities picked in the popups. Add requests are gated by and read from these,
	 * not from line, so both must be picked during this session.
	 */
	public City startCity;
	public City endCity;

	/**
	 * showPop builds each picker popup on first use, then reuses it.
	 */
	PopupWindow startPop;
	PopupWindow endPop;

	@ViewById(R.id.save)
	TextView saveText;

	/**
	 * The arguments hold only the flag, so line starts null and is created on the first city pick.
	 */
	public static EditGoodsFrg build(boolean isAdd) {
		EditGoodsFrg frg = new EditGoodsFrg_();
		Bundle b = new Bundle();
		b.putBoolean("isAdd", isAdd); // true:add, false:edit
		frg.setArguments(b);
		return frg;
	}

	/**
	 * Only the line is passed, so isAdd reads as false and the fragment opens in edit mode.
	 */
	public static EditGoodsFrg build(Line line) {
		EditGoodsFrg frg = new EditGoodsFrg_();
		Bundle b = new Bundle();
		b.putParcelable("line", line);
		frg.setArguments(b);
		return frg;
	}

	private LoadingDialog prodia;

	@AfterViews
	public void afterView() {
		prodia = new LoadingDialog(getActivity());
		prodia.setMessage("正在操作...");

		/*
		 * 首先接收extra 数据
		 */
		Bundle bundle = getArguments();
		// Missing keys read as false or null, so each builder fills only its own half.
		if (bundle != null) {
			isAdd = bundle.getBoolean("isAdd");
			line = bundle.getParcelable("line");
		}

		if (isAdd) {
			saveText.setVisibility(View.VISIBLE);
			buttonTextView.setVisibility(View.GONE);
			rowKaiguanView.setVisibility(View.GONE);

			// In add mode the start-city picker opens half a second after setup, without a tap.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showPop(true, startPop);
				}
			}, 500);

		} else {
			saveText.setVisibility(View.GONE);
		}

		if (line != null) {
			// oldLine keeps the route as it was loaded. Its codes form the lineCode key of every
			// later request, and canBack compares line against it.
			oldLine = line.cloneLine();
			startTextView.setText(oldLine.startRegionName);
			endTextView.setText(oldLine.endRegionName);

			// State 1 shows as on, and any other value shows as off.
			switch2.setChecked(oldLine.lineState == 1);

			// Only line changes here, so toggling the switch counts as an unsaved change in
			// canBack.
			switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					line.lineState = isChecked ? 1 : 2; // open(1) or stop(2)
				}
			});
		}
	}

	@Click(R.id.save)
	public void saveText() {
		// Add needs both picked cities and always sends state 1. Edit sends the old key
		// "start-end" together with the current codes and state; for example, old codes 12 and 34
		// give lineCode "12-34".
		if (isAdd) {
			if (startCity != null && endCity != null) {
				oprate(true, false, "", startCity.regionCode, endCity.regionCode, 1);
			} else {
				toastInfo("请将线路填写完整");
			}
		} else {
			oprate(false, false, oldLine.startRegionCode + "-" + oldLine.endRegionCode,
					line.startRegionCode, line.endRegionCode, line.lineState);
		}
	}

	/**
	 * Returns true when line is null or matches oldLine. Otherwise it returns false after acting:
	 * add mode asks whether to save, where saving goes through oprate and leaving finishes the
	 * activity. Edit mode starts EditGoodsService with the same fields an update request would
	 * carry, then finishes at once.
	 */
	public boolean canBack() {
		boolean canBack = true;
		if (line != null && !line.isEqual(oldLine)) {
			// 需要提示“有修改未保存”
			if (isAdd) {
				TwoBtnDialog dia = new TwoBtnDialog(getActivity());
				dia.setMessage("您有修改未保存，是否保存？");
				dia.setPositiveBtn("保存", new TwoBtnDialog.OnBtnClickLisenner() {

					@Override
					public void OnBtnClick(DialogInterface dialog) {
						if (startCity != null && endCity != null) {
							oprate(true, false, "", startCity.regionCode, endCity.regionCode, 1);
						} else {
							toastInfo("请将线路填写完整");
						}
					}
				});

				dia.setNegativeBtn("离开", new TwoBtnDialog.OnBtnClickLisenner() {

					@Override
					public void OnBtnClick(DialogInterface dialog) {
						getActivity().finish();
					}
				});
				dia.show();
			} else {
				Intent service = new Intent(getActivity(),
						EditGoodsService.class);
				service.putExtra("isAdd", false);
				service.putExtra("isDelete", false); // 删除？
				service.putExtra("lineCode", oldLine.startRegionCode + "-" + oldLine.endRegionCode);
				service.putExtra("startRegionCode", line.startRegionCode);
				service.putExtra("endRegionCode", line.endRegionCode);
				service.putExtra("lineState", line.lineState);

				// Because the activity finishes straight after startService, the update is left to
				// the service rather than to this fragment's listeners.
				getActivity().startService(service);
				getActivity().finish();
			}

			canBack = false;
		}

		return canBack;
	}

	public void delete() {

	}

	/**
	 * This is the state of the swap animation. isHasQiehuan picks which offset pair is used, and
	 * the pixel offsets are kept across taps.
	 */
	private boolean isHasQiehuan = false;
	private int qie1From = 0;
	private int qie2From = 0;
	private int qie1To = 0;
	private int qie2To = 0;
	private TranslateAnimation ani1 = null;
	private TranslateAnimation ani2 = null;

	@Click(R.id.qiehuanImg)
	public void qieHuan() {
		// There is nothing to swap until line exists and its isNotNull check passes.
		if (line == null || !line.isNotNull()) {
			return;
		}

		// The offsets come from window positions. juli is the horizontal distance between the two
		// labels, and zhongLen minus startLen is the room left beside the start label within
		// startLayout's width.
		int zhongLen = startLayout.getWidth();
		int startZu[] = new int[2];
		startTextView.getLocationInWindow(startZu);
		
		int endZu[] = new int[2];
		endTextView.getLocationInWindow(endZu);

		int juli = endZu[0] - startZu[0];

		int startLen = startTextView.getWidth();

		// In this branch the start label slides right to zhongLen - startLen and the end label
		// slides left by juli. For example, with startLayout 300 px wide, a start label 100 px
		// wide at x 20 and an end label at x 220, ani1 ends at 200 and ani2 ends at -200.
		if (!isHasQiehuan) {
			qie1From = 0;
			qie2From = 0;
			qie1To = zhongLen - startLen;
			qie2To = -juli;
			ani1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0, TranslateAnimation.ABSOLUTE, qie1To,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			ani2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0, TranslateAnimation.ABSOLUTE, qie2To,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
		} else {
			// In this branch each label instead slides from the previous end offset back to its
			// own place.
			qie1From = qie1To;
			qie2From = qie2To;
			qie1To = -juli;
			qie2To = zhongLen - startLen;
			ani1 = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
					qie1From, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			ani2 = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
					qie2From, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
		}

		// With fill-after off, both labels jump back when the 700 ms run ends. The end listener
		// then swaps their texts, so the final result looks like a swap without any view having
		// moved.
		ani1.setDuration(700);
		ani1.setFillAfter(false);
		ani2.setDuration(700);
		ani2.setFillAfter(false);

		// Only ani2 has a listener. Both animations have the same duration, so its end stands for
		// both.
		ani2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The swap image stays disabled while the animation runs, so a second tap cannot
				// start another swap midway.
				qiehuanImg.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				qiehuanImg.setEnabled(true);
				// startCity and endCity are swapped along with line, so a later add request sends
				// the reversed route.
				City zhongjian = startCity;
				startCity = endCity;
				endCity = zhongjian;
				
				if (line != null) {
					line.qiehuan();
				}
				
				startTextView.setText(line.startRegionName);
				endTextView.setText(line.endRegionName);
				
				if (!isAdd && oldLine == null) {
					saveText.setVisibility(View.GONE);
				}
			}
		});
		startTextView.startAnimation(ani1);
		endTextView.startAnimation(ani2);
	}

	@Click
	public void button() {
		if (isAdd) {
			if (startCity != null && endCity != null) {
				oprate(true, false, "", startCity.regionCode, endCity.regionCode, 1);
			} else {
				toastInfo("请将线路填写完整");
			}
		} else {
			TwoBtnDialog dia = new TwoBtnDialog(getActivity());
			dia.setMessage("确定要删除这条线路吗?");
			dia.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {

				@Override
				public void OnBtnClick(DialogInterface dialog) {
					oprate(false, true,  oldLine.startRegionCode + "-" + oldLine.endRegionCode, "", "", 1);
				}
			});
			dia.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

				@Override
				public void OnBtnClick(DialogInterface dialog) {
				}
			});
			dia.show();
		}
	}

	@Click(R.id.rc1)
	public void startCity() {
		showPop(true, startPop);
	}

	@Click(R.id.rc2)
	public void endCity() {
		showPop(false, endPop);
	}

	/**
	 * On the first call for a side, this builds that side's popup and stores it in startPop or
	 * endPop. Later calls only show the stored popup below cityRootView. The start flag fixes the
	 * background, the field the popup is stored in and which popup the listeners dismiss.
	 */
	private void showPop(final boolean start, PopupWindow pop) {
		if (pop == null) {
			ChoiceCityView choiceCityView = new ChoiceCityView(getActivity());
			choiceCityView.afterView(false, false, true);

			if (start) {
				choiceCityView
						.setBackgroundResource(R.drawable.choice_city_start_pop_bg);
			} else {
				choiceCityView
						.setBackgroundResource(R.drawable.choice_city_end_pop_bg);
			}

			FrameLayout layout = new FrameLayout(getActivity());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);

			lp.bottomMargin = DimenTool.dip2px(getActivity(), 5);
			layout.addView(choiceCityView, lp);

			// The popup is the screen width less 20 dip wide, and its content sits 5 dip above the
			// popup's bottom edge.
			PopupWindow pop1 = new PopupWindow(
					layout,
					DimenTool.getWidthPx(getActivity())
							- DimenTool.dip2px(getActivity(), 20),
					FrameLayout.LayoutParams.MATCH_PARENT);

			// The popup gets a fully transparent background, so only the picker's own drawable
			// shows.
			ColorDrawable dw = new ColorDrawable(0x0000);
			pop1.setBackgroundDrawable(dw);
			pop1.setFocusable(true); // 设置PopupWindow可获得焦点

			pop1.showAsDropDown(cityRootView, 0, 0);

			// These listeners read startPop or endPop, which are assigned at the end of this
			// block, before the user can pick or close.
			choiceCityView.setCloseListener(new ChoiceCityView.CloseListener() {

				@Override
				public void close() {
					if (start) {
						startPop.dismiss();
					} else {
						endPop.dismiss();
					}
				}
			});
			choiceCityView.setSelectCityListener(new CityGridView.SelectCityListener() {

				@Override
				public void select(NewCity city) {
					// In add mode no line was passed, so the first pick creates it.
					if (line == null) {
						line = new Line();
					}

					// Both the City and the line fields are set, because add requests read the
					// City while canBack and swaps read line.
					if (start) {
						startCity = city.toCity();
						line.startRegionCode = city.regionCode + "";
						line.startRegionName = city.nickName;
					} else {
						endCity = city.toCity();
						line.endRegionCode = city.regionCode + "";
						line.endRegionName = city.nickName;
					}

					if (start) {
						startTextView.setText(city.nickName);
					} else {
						endTextView.setText(city.nickName);
					}
					
					if (!isAdd && oldLine == null) {
						saveText.setVisibility(View.GONE);
					}

					if (start) {
						startPop.dismiss();
						
						// After a start pick in add mode, the end picker opens next if no end city
						// has been chosen yet.
						if (endCity == null && isAdd) {
							showPop(false, endPop);
						}
					} else {
						endPop.dismiss();
					}
				}
			});

			if (start) {
				startPop = pop1;
			} else {
				endPop = pop1;
			}
		} else {
			pop.showAsDropDown(cityRootView, 0, 0);
		}
	}

	/**
	 * Shows the loading dialog and picks the endpoint, where add takes precedence over delete and
	 * delete over update. It then posts a JSON OprateCondition that is built when the queue asks
	 * for the body, and the listeners receive the same flags.
	 */
	private void oprate(final boolean isAdd, final boolean isDelete,
			final String lineCode, final String startRegionCode, final String endRegionCode,
			final int lineState) {
		if (prodia != null) {
			prodia.show();
		}

		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url;

		if (isAdd) {
			url = HttpTool.URL + "/cargoCard/addLine";
		} else if (isDelete) {
			url = HttpTool.URL + "/cargoCard/deleteLine";
		} else {
			url = HttpTool.URL + "/cargoCard/updateLine";
		}

		StringRequest request = new StringRequest(Request.Method.POST, url,
				oprateOkListener(isAdd, isDelete), oprateErrorListener(isAdd),
				ClientInfo.build(getActivity())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				OprateCondition condition = new OprateCondition();

				// Add always sends state 1, whatever value was passed in.
				if (isAdd) {
					condition.lineState = 1;
				} else {
					condition.lineState = lineState;
				}
				
				condition.startRegionCode = startRegionCode;
				condition.endRegionCode = endRegionCode;
				condition.lineCode = lineCode;
				// The session ID is read from getUserInfo() each time the body is built.
				condition.session = updateUserSession();

				String json = new Gson().toJson(condition);

				// If UTF-8 encoding throws, the stack trace is printed and the body is null.
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return con;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				UserInfo userInfo = getUserInfo();
				return userInfo.sessionID;
			}
		};
		// The request is tagged with this fragment. The retry policy allows an 8000 ms timeout
		// with zero retries and a backoff of 1.0, so a timeout goes straight to the error
		// listener.
		request.setTag(this);
		request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f));
		queue.add(request);
	}

	/**
	 * Gson writes these public fields by name into the JSON body, together with the session field
	 * set from the parent class.
	 */
	public static class OprateCondition extends BaseRequestCondition {
		public String lineCode; // 路线id
		public String startRegionCode;
		public String endRegionCode;
		public int lineState; // 1:开启、2:停运
	}

	private StringRequest.MyListener<String> oprateOkListener(final boolean isAdd, final boolean isDelete) {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				if (prodia != null) {
					prodia.dismiss();
				}

				// The response may arrive after the fragment has left its activity, in which case
				// only the dialog is dismissed.
				if (!isDetached() && getActivity() != null) {
					Result<Line> result;
					try {
						result = new Gson().fromJson(
								response,
								new TypeToken<Result<Line>>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						toastInfo("解析失败");
						return;
					}
					// On status 0 with a returned Line, add answers with result code 156 and
					// update with 158, both carrying the Line as newLine. With no data, a delete
					// answers 157 with the old "start-end" key. A delete that does return data
					// finishes with no result set, while an add or update with no data only shows
					// the toast.
					if (result.resultStatus == 0) {
						toastInfo("操作成功");

						if (result.data != null) {
							oldLine = result.data;

							Intent intent = new Intent();
							intent.putExtra("newLine", oldLine);
							
							if (isAdd) {
								getActivity().setResult(156, intent);
							} else if (!isDelete) {
								getActivity().setResult(158, intent);
							}
							getActivity().finish();
						} else if (isDelete){
							Intent intent = new Intent();
							intent.putExtra("lineCode",
									oldLine.startRegionCode + "-" + oldLine.endRegionCode);
							getActivity().setResult(157, intent);
							getActivity().finish();
						}
					} else if (result.resultStatus == 20
							|| result.resultStatus == 21) {
						// 会话失效，刷新会话
						SessionHelper.init(getActivity()).updateSession(request);
					} else {
						// Any other status shows the server's message.
						toastInfo(result.message);
					}
				}
			}
		};
	}

	private Response.ErrorListener oprateErrorListener(final boolean isAdd) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (prodia != null) {
					prodia.dismiss();
				}

				// Development builds show the raw error, prefixed by "add" or "edit" depending on
				// isAdd. Other builds show a generic network message.
				if (MyApp.isDevelop) {
					toastInfo((isAdd ? "添加路线" : "修改路线") + error.toString());
				} else {
					toastInfo("网络状态不佳，请稍后再试");
				}
			}
		};
	}
	
}
