/*
 * Shows and edits the user's request card: a swipe-to-delete list of route lines with an add
 * footer, a picker for expected cargo types, and two switches, one for the card's service state
 * and one for nearby recommendations. afterView sets up the views and an empty list, then getCard
 * posts the session to the server; the reply, a failed status or a network error all end in init,
 * which copies the card into lines, carsTypes and the switches and then attaches the switch
 * listeners. Switch changes go out through reviseStateAndType or changeArroundSwitch, and
 * successful replies mirror the new state into the "switch" SharedPreferences file. Route edits
 * come back through onActivityResult or the editGoodsEvent subscription, and each triggers another
 * getCard.
 */
package com.telrazo.dd.source.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.CheXing;
import com.telrazo.ixlebex.bean.GoodsCard;
import com.telrazo.ixlebex.bean.GoodsType;
import com.telrazo.ixlebex.bean.Line;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.QiuHuoNewItem;
import com.telrazo.ixlebex.main.activity.EditGoodsActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.QiuHuoChoiceGoodsPop;
import com.telrazo.ixlebex.sevice.EditGoodsService;
import com.telrazo.ixlebex.source.frg.SearchByOtherConditionFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.CacheStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 求货卡
 */
@EFragment(R.layout.frg_request_source_card)
public class RequestSourceCardFrg extends BaseFragment {

	/**
	 * Receives the code of each cargo type that init labels; init appends to it without clearing
	 * it first.
	 */
	private List<String> keyList = new ArrayList<String>();
	/**
	 * The current cargo selection: a copy of the card's list made in init, replaced by
	 * choiceGoodsEvent, and used by showPop to preselect items when the popup is reopened.
	 */
	private List<GoodsType> carsTypes;
	/**
	 * Holds the same list object as oldCard.cargoTypes, so init's replacement of empty names with
	 * "不限" also changes the card's own entries.
	 */
	private List<GoodsType> cargoTypes;
	/**
	 * Set from the card's state in init and from the sent value after a successful
	 * reviseStateAndType; getView passes it to every row.
	 */
	private int isOpen ;// 0、1为开启，其他为关闭
	@ViewById(R.id.switch2)
	SwitchButton switchButton;
	@ViewById(R.id.arroundGoodsSwitch)
	SwitchButton arroundGoodsSwitch;
	@ViewById(R.id.luxianListView)
	SwipeMenuListView listView;
	@ViewById(R.id.qidaiRL)
	RelativeLayout qidaiRl;
	@ViewById(R.id.qidaiTV)
	TextView qidaiTV;
	/**
	 * Built on the first showPop call and reused afterwards; only its selection is reset before
	 * each later showing.
	 */
	private PopupWindow pop;
	/**
	 * Created on the first swipe delete; later deletes reuse it with a fresh positive handler.
	 */
	TwoBtnDialog deleteDialog;
	TwoBtnDialog arroundDialog;
	/**
	 * Backing data for MyAdapter, which reads this field on every call; after init it can be the
	 * very list object held by oldCard.lines.
	 */
	private List<Line> lines;
	/**
	 * Add button inside the footer; init hides it once the number of lines reaches linesSum.
	 */
	private ImageView tianjiaIMG;
	/**
	 * dia is prepared with a saving message; prodialog covers the cargo-config request started
	 * from huowu.
	 */
	private LoadingDialog dia, prodialog;
	/**
	 * Footer view added below the route rows; its parent is checked in afterView to decide whether
	 * to inflate it again.
	 */
	private View v;
	/**
	 * Card from the last successful getCard reply; null before any reply or when the server
	 * returned no data.
	 */
	private GoodsCard oldCard;
	private OneBtnDialog oneDia;
	@ViewById(R.id.buttomLayout)
	LinearLayout buttomLayout;
	@ViewById(R.id.arroundLayout)
	RelativeLayout arroundLayout;
	@ViewById(R.id.arroundHintText)
	TextView arroundHintText;
	@ViewById(R.id.linesCountText)
	TextView linesCountText;
	/**
	 * Set in afterView: 15 for DDGROUP users, 6 for everyone else.
	 */
	int linesSum; //线路条数
	/**
	 * Passed to each row in getView alongside isOpen and the row position.
	 */
	boolean isEditable;
	private MyAdapter myAdapter;
	public static RequestSourceCardFrg buildd() {
		return new RequestSourceCardFrg_();
	}

	/**
	 * Runs after the injected views exist. It picks the route limit from the user type, prepares
	 * the footer, list clicks, the nearby-switch guard and swipe delete, then attaches an empty
	 * adapter and starts getCard. The switches receive stored values here, but their change
	 * listeners are attached only later, by init.
	 */
	@AfterViews
	void afterView() {

		userType = getUserInfo().userType;
		// DDGROUP users get no nearby section and up to 15 lines; others see it and get 6, so the
		// hint reads "（可设置6条线路）".
		if (userType == UserInfo.USERTYPE_DDGROUP) {
			arroundLayout.setVisibility(View.GONE);
			arroundHintText.setVisibility(View.GONE);
			linesSum = 15;
		} else {
			arroundLayout.setVisibility(View.VISIBLE);
			arroundHintText.setVisibility(View.VISIBLE);
			linesSum = 6;
		}
		linesCountText.setText("（可设置"+linesSum+"条线路）");
		dia = new LoadingDialog(getActivity());
		dia.setMessage("正在保存...");

		// The footer and its add button are built once per fragment instance, and built again if
		// the old footer still belongs to a previous list. tianjiaIMG points at the current one.
		if (v == null || v.getParent() != null) {
			v = getActivity().getLayoutInflater().inflate(R.layout.view_add_luxian, null);
			tianjiaIMG = (ImageView) v.findViewById(R.id.tianjia);
			tianjiaIMG.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = EditGoodsActivity.intentBuilder(getActivity());
					intent.putExtra("isAdd", true);
					// Request code 110 is shared with row editing; onActivityResult tells the
					// outcomes apart by result code only.
					startActivityForResult(intent, 110);
				}
			});
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at position lines.size(), so with 3 lines a footer tap arrives
				// as position 3, fails this check and does nothing here; the add button inside the
				// footer handles that tap.
				if (lines != null && lines.size() > 0 && position < lines.size()) {
					Line line = lines.get(position);
					Intent intent = EditGoodsActivity.intentBuilder(getActivity());
					intent.putExtra("line", line);
					startActivityForResult(intent, 110);
					return;
				}
			}
		});
		arroundGoodsSwitch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the switch is on, every touch is consumed, so the user cannot flip it off
				// directly. Only the dialog's confirm unchecks it, which fires the change listener
				// and sends changeArroundSwitch(2). While it is off, returning false lets the
				// switch turn on normally.
				if (arroundGoodsSwitch.isChecked()) {
					if (arroundDialog == null) {
						arroundDialog = new TwoBtnDialog(getActivity());
						arroundDialog.setTitle("关闭附近推荐!");
						arroundDialog.setMessage("您将关闭自动接收附近货源功能，确定关闭吗？");
						arroundDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
							@Override public void OnBtnClick(DialogInterface dialog) {
								arroundGoodsSwitch.setChecked(false,true);
							}
						});
						arroundDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
							@Override public void OnBtnClick(DialogInterface dialog) {
							}
						});
						arroundDialog.show();
					} else if (!arroundDialog.isShowing()) {
						arroundDialog.show();
					}

					return true;
				}
				return false;
			}
		});
		// Shows the last stored state before the card arrives; without stored values, nearby
		// defaults to off and the service switch to on.
		SharedPreferences sp = getActivity().getSharedPreferences("switch", 0);
		arroundGoodsSwitch.setChecked(sp.getBoolean("arroundSwitch", false),false);
		switchButton.setChecked(sp.getBoolean("goodsServiceSwitch",true),false);
		prodialog = new LoadingDialog(getActivity());
		prodialog.setMessage("加载数据中...");
		// add footer view
		listView.addFooterView(v);
		// Each row gets a single delete item 90dp wide, so the menu index passed to
		// onMenuItemClick is always 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem
						.setBackground(getResources().getDrawable(R.drawable.qiu_huo_delete_background));
				// set item width
				deleteItem.setWidth(DimenTool.dip2px(getActivity(), 90));
				// set a icon
				deleteItem.setIcon(R.drawable.qiu_huo_trash);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		listView.setSmoothAble(true);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swiped position is captured here because the dialog is reused. The else
				// branch installs a new positive handler on each swipe, so confirming deletes the
				// row swiped this time and not the one from the first swipe.
				final int i = position;
				if (deleteDialog == null) {
					deleteDialog = new TwoBtnDialog(getActivity());
					deleteDialog.setTitle("删除");
					deleteDialog.setMessage("是否删除该条路线？");
					deleteDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
						@Override public void OnBtnClick(DialogInterface dialog) {
							// The service receives the line's region codes and state; lineCode
							// joins them as start-end, so codes A and B give "A-B". The row is
							// removed from the list at once, without waiting for the service's
							// outcome.
							Intent intent = new Intent(getActivity(), EditGoodsService.class);
							intent.putExtra("isAdd", false);
							intent.putExtra("isDelete", true);
							intent.putExtra("lineCode", lines.get(i).startRegionCode+"-"+lines.get(i).endRegionCode);
							intent.putExtra("startRegionCode", lines.get(i).startRegionCode);
							intent.putExtra("endRegionCode", lines.get(i).endRegionCode);
							intent.putExtra("lineState", lines.get(i).lineState);
							getActivity().startService(intent);
							lines.remove(i);
							myAdapter.notifyDataSetChanged();
						}
					});
					deleteDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
						@Override public void OnBtnClick(DialogInterface dialog) {

						}
					});
					deleteDialog.show();
				} else {
					deleteDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
						@Override public void OnBtnClick(DialogInterface dialog) {
							Intent intent = new Intent(getActivity(), EditGoodsService.class);
							intent.putExtra("isAdd", false);
							intent.putExtra("isDelete", true);
							intent.putExtra("lineCode", lines.get(i).startRegionCode+"-"+lines.get(i).endRegionCode);
							intent.putExtra("startRegionCode", lines.get(i).startRegionCode);
							intent.putExtra("endRegionCode", lines.get(i).endRegionCode);
							intent.putExtra("lineState", lines.get(i).lineState);

							getActivity().startService(intent);

							lines.remove(i);
							myAdapter.notifyDataSetChanged();
						}
					});
					deleteDialog.show();
				}

				// In SwipeMenuListView, returning false closes the swiped menu after the click.
				return false;
			}
		});
		// Starts with an empty list, so the adapter shows only the footer until getCard's reply
		// reaches init.
		lines = new ArrayList<Line>();
		listView.setDividerHeight(1);
		listView.setMenuCreator(creator);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		getCard();
	}

	/**
	 * Called from the getCard success path, its failed-status path and its network-error path, so
	 * on failure it redraws from whatever oldCard the previous successful fetch left. With no
	 * card, it sets nearby on and the service switch off and leaves lines as they are.
	 */
	void init() {
		// 没有求货卡时使用默认开关状态，否则同步服务器数据
		if (oldCard == null) {
			arroundGoodsSwitch.setChecked(true,false);
			switchButton.setChecked(false,false);
			setSwitchListener();
		} else {
			if (oldCard != null) {
				isOpen = oldCard.state;
			}
			// 复制求货卡中的货物类型和线路
			carsTypes = new ArrayList<GoodsType>();
			if (oldCard != null) {
				cargoTypes = oldCard.cargoTypes;

				if (cargoTypes != null) {
					for (int i = 0; i < cargoTypes.size(); i++) {
						carsTypes.add(cargoTypes.get(i));
					}
				}
				// A non-empty card list is adopted as is, so later adds and removes in this
				// fragment also change oldCard.lines; a null or empty one gives a fresh list.
				if (oldCard != null && oldCard.lines != null && oldCard.lines.size() > 0) {
					lines = oldCard.lines;
				} else {
					lines = new ArrayList<Line>();
				}
			} else {
				lines = new ArrayList<Line>();
			}


			// These stored values were just written by the card reply from its aroundState and
			// state.
			SharedPreferences sp = getActivity().getSharedPreferences("switch", 0);
			arroundGoodsSwitch.setChecked(sp.getBoolean("arroundSwitch", false),false);
			switchButton.setChecked(sp.getBoolean("goodsServiceSwitch",true),false);

			if (oldCard != null) {
				// The bottom section is shown only for state 0, matching the service switch stored
				// for that state.
				if (oldCard.state == 0) {
					buttomLayout.setVisibility(View.VISIBLE);
				} else {
					buttomLayout.setVisibility(View.GONE);
				}
			} else {
				switchButton.setChecked(true, false);
			}
			// With linesSum 6, six lines hide the add button and five show it.
			if (lines != null && lines.size()>=linesSum) {
				tianjiaIMG.setVisibility(View.GONE);
			} else {
				tianjiaIMG.setVisibility(View.VISIBLE);
			}
			// Builds a space-separated label with no trailing space and fills empty names with
			// "不限": names "A", "" and "B" give "A 不限 B".
			if (cargoTypes != null && cargoTypes.size() > 0) {
				String cargoTypeNames = "";
				for (int i = 0; i < cargoTypes.size(); i++) {
					if (i < cargoTypes.size() - 1) {
						if (TextUtils.isEmpty(cargoTypes.get(i).name)) {
							cargoTypes.get(i).name = "不限";
						}
						cargoTypeNames += cargoTypes.get(i).name + " ";
					} else {
						if (TextUtils.isEmpty(cargoTypes.get(i).name)) {
							cargoTypes.get(i).name = "不限";
						}
						cargoTypeNames += cargoTypes.get(i).name;
					}
					keyList.add(cargoTypes.get(i).code);
				}
				qidaiTV.setText(cargoTypeNames);
			}

			// The adapter already exists after afterView, and because it reads the lines field
			// directly, a notify picks up a reassigned list.
			if (myAdapter == null) {
				myAdapter = new MyAdapter();
				listView.setAdapter(myAdapter);
			} else {
				myAdapter.notifyDataSetChanged();
			}
			setSwitchListener();
		}
	}

	/**
	 * Each call installs new listeners in place of the old ones. Service switch: the bottom
	 * section follows the switch at once, before any reply, and an analytics event is logged.
	 * Nearby switch: on sends 1 and off sends 2.
	 */
	public void setSwitchListener() {
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MobclickAgent.onEventValue(getActivity(), "01030401", null, 1);
				// 根据开关状态显示或隐藏下半部分
				// 开：下半部分可见
				// 关：下半部分不可见
				if (isChecked) {
					buttomLayout.setVisibility(View.VISIBLE);
				} else {
					buttomLayout.setVisibility(View.GONE);
				}

				// On sends state 0 and off sends -1. The null type list keeps cargoTypes out of
				// the request body and makes the reply count as a switch-only change in
				// sucListener2.
				reviseStateAndType(!isChecked ? -1 : 0, null);
			}
		});
		arroundGoodsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					changeArroundSwitch(1);
				} else {
					changeArroundSwitch(2);
				}
			}
		});
	}

	@Click(R.id.qidaiRL)
	void huowu() {
		// 请求服务器获取货物类型数据，并显示一个popWindow
		if (lines != null && lines.size() > 0) {
			// Asks for the config list of type "StockKind" with version "-1" and type 0, showing
			// the loading dialog. The picker needs at least one route line first.
			requestCheXing("-1", "StockKind", "选择期待货物", 0, true);
		} else {
			toastInfo("请先添加一条求货路线");
		}
	}

	/**
	 * Does nothing when chexing is null. The first call builds the popup from chexing.keyAndName
	 * and preselects the card's cargo types, or a single "0"/"不限" entry when the card has none.
	 * Later calls reuse the popup and preselect carsTypes, with the same fallback.
	 */
	private void showPop(CheXing chexing, String title, int type) {
		if (chexing != null) {
			if (pop == null) {
				QiuHuoChoiceGoodsPop view = QiuHuoChoiceGoodsPop.build(getActivity());
				view.setData(chexing.keyAndName);
				// 获取初始选择数据
				if (oldCard != null && oldCard.cargoTypes != null && oldCard.cargoTypes.size() > 0) {
					view.setselector(oldCard.cargoTypes);
				} else {
					List<GoodsType> typeList = new ArrayList<>();
					typeList.add(new GoodsType("0","不限"));
					view.setselector(typeList);
				}
				pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// A fully transparent background; PopupWindow relies on a background drawable,
				// together with setFocusable, to close on outside touches and the back key.
				ColorDrawable dw = new ColorDrawable(0);
				pop.setBackgroundDrawable(dw);
				pop.setFocusable(true);
				// On dismiss the picker's status is cleared and the window alpha goes back to 1.0,
				// undoing the 0.5 dimming applied when the popup is shown.
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override public void onDismiss() {
						((QiuHuoChoiceGoodsPop)pop.getContentView()).clearStatus();
						backgroundAlpha(1.0F);
					}
				});
				backgroundAlpha(0.5F);
				pop.setAnimationStyle(R.style.pop_translate_top_buttom);
				pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
			} else {
				if (carsTypes != null && carsTypes.size() > 0) {
					((QiuHuoChoiceGoodsPop) pop.getContentView()).setselector(carsTypes);
				}else {
					List<GoodsType> typeList = new ArrayList<>();
					typeList.add(new GoodsType("0","不限"));
					((QiuHuoChoiceGoodsPop) pop.getContentView()).setselector(typeList);
				}
				backgroundAlpha(0.5F);
				pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * Event posted by the picker. Type 1 only closes the popup; any other type adopts the picked
	 * list, redraws the label the same way init does, closes the popup and sends the selection
	 * with the current service state. pop must already exist when the event arrives.
	 */
	@Subscribe
	public void choiceGoodsEvent(QiuHuoChoiceGoodsPop.ChoiceGoodsEvent event) {
		if (event != null) {
			// 类型1：取消选择窗口
			// 其他：物品选择
			if (event.type == 1) {
				pop.dismiss();
			} else {
				carsTypes = event.goodsTypeList;
				if (carsTypes != null && carsTypes.size() > 0) {
					String s = "";
					for (int i = 0; i < carsTypes.size(); i++) {
						if (i < carsTypes.size() - 1) {
							if (TextUtils.isEmpty(carsTypes.get(i).name)) {
								carsTypes.get(i).name = "不限";
							}
							s += carsTypes.get(i).name + " ";
						} else {
							if (TextUtils.isEmpty(carsTypes.get(i).name)) {
								carsTypes.get(i).name = "不限";
							}
							s += carsTypes.get(i).name;
						}
					}
					qidaiTV.setText(s);
				}
				pop.dismiss();
				// 网络数据同步 - 待货
				reviseStateAndType(switchButton.isChecked() ? 0 : -1, carsTypes);
			}
		}
	}

	/**
	 * Dims the whole activity window: 0.5 while the picker is open and 1.0 to restore it.
	 */
	@Override
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Only request code 110 is handled. Result 156 appends the extra "newLine" when present,
	 * result 157 removes rows whose lineCode matches, and result 158 changes nothing locally; all
	 * three then fetch the card again. For example, lines "A-B" and "C-D" with result 157 and
	 * "C-D" leave one row.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 110 && resultCode == 156) {
			Line line = data.getParcelableExtra("newLine");
			if (line != null) {
				lines.add(line);
				myAdapter.notifyDataSetChanged();
			}
			getCard();
		} else if (requestCode == 110 && resultCode == 157) {
			String lineCode = data.getStringExtra("lineCode");
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).lineCode.equals(lineCode)) {
					lines.remove(i);
				}
			}
			myAdapter.notifyDataSetChanged();
			getCard();
		} else if (requestCode == 110 && resultCode == 158) { // 修改
			getCard();
		}
	}

	private void requestCheXing(final String versionNumber, final String codeStr, final String title,
			final int type, final boolean isShowDilog) {
		if (isShowDilog) {
			if (prodialog != null && !prodialog.isShowing()) {
				prodialog.show();
			}
		}
		// POSTs a JSON body with versionNumber and commonConfigType, reusing the parameter class
		// of SearchByOtherConditionFrg. The reply goes to sucListener(codeStr, title, type).
		String url = HttpTool.URL + "/config/info_commonConfig";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		Response.Listener<String> sucListener = sucListener(codeStr, title, type);
		Response.ErrorListener error = error();
		CacheStringRequest request =
				new CacheStringRequest(Request.Method.POST, url, sucListener, error,
						ClientInfo.build(getActivity())) {
					@Override public byte[] getBody() throws AuthFailureError {
						SearchByOtherConditionFrg.MyParam r = new SearchByOtherConditionFrg.MyParam();
						r.versionNumber = versionNumber;
						r.commonConfigType = codeStr;
						String json = new Gson().toJson(r);
						byte[] con = null;
						try {
							con = json.getBytes("utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return con;
					}

					@Override public String getBodyContentType() {
						return "application/json;charset=utf-8";
					}

					// Adding codeStr to the cache key keeps each config type in its own cache
					// entry even though all types share one URL.
					@Override public String getCacheKey() {
						return super.getCacheKey() + codeStr;
					}
				};
		request.setShouldCache(true);
		// Two cache lifetimes in milliseconds: 1000*60*60*24 is 86,400,000 (24 hours) and
		// 1000*60*60*72 is 259,200,000 (72 hours).
		request.setTime(1000 * 60 * 60 * 24, 1000 * 60 * 60 * 72);
		queue.add(request);
	}

	/**
	 * Set in afterView from the current user info.
	 */
	int userType;

	/**
	 * A parse error shows a toast and leaves result null, which closes the loading dialog. Status
	 * 0 with a non-empty keyAndName opens the picker. Status 21 hands session renewal to
	 * updateSeesion with the type as a string, "0" when called from huowu. Anything else closes
	 * the dialog, with a toast only for a non-zero status.
	 */
	private Response.Listener<String> sucListener(final String codeStr, final String title,
			final int type) {
		return new Response.Listener<String>() {
			@Override public void onResponse(String response) {
				Result<CheXing> result = null;
				try {
					Gson gson = new Gson();
					result =
							gson.fromJson(response, new TypeToken<Result<CheXing>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					toastInfo("解析异常");
				}
				if (result == null) {
					if (prodialog != null) prodialog.dismiss();
				} else if (result.resultStatus == 0
						&& (result.data != null && result.data.keyAndName != null
						&& !result.data.keyAndName.isEmpty())) {
					if (prodialog != null) prodialog.dismiss();
					showPop(result.data, title, type);
				} else if (result.resultStatus == 21) {
					updateSeesion(type + "");
				} else {
					if (result.resultStatus != 0) {
						toastInfo(result.message);
					}
					prodialog.dismiss();
				}
			}
		};
	}

	/**
	 * Shows a toast only while the loading dialog is still visible, then closes it; development
	 * builds show the class name and the error text.
	 */
	private Response.ErrorListener error() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (prodialog != null && prodialog.isShowing()) {
					prodialog.dismiss();
					if (MyApp.isDevelop) {
						toastInfo(getClass().getName() + error.toString());
					} else {
						toastInfo("网络异常，请检查网络后再试");
					}
				}
			}
		};
	}

	/**
	 * Serialized by Gson as the revise request body. cargoTypes stays null unless types were
	 * given, and Gson leaves null fields out by default.
	 */
	public class ReviseTypeAndStateCondition extends BaseRequestCondition {

		public List<String> cargoTypes;
		public int state;

	}
	/**
	 * Body for the nearby switch: aroundState is 1 for on and 2 for off. It is sent to the same
	 * URL as the revise request.
	 */
	public class ChangeArroundSwitchCondition extends BaseRequestCondition {
		int aroundState;
	}

	/**
	 * Handles the revise reply only while the fragment is attached. Status 0 records the sent
	 * state in isOpen. For a switch-only change with data, the rows are redrawn and
	 * goodsServiceSwitch is stored as true for state 0 or 1. When the card is then open and has at
	 * least one line, a dialog reports the count. Statuses 20 and 21 hand the request to
	 * SessionHelper; other statuses show the server message.
	 */
	private StringRequest.MyListener<String> sucListener2(final int kaiguan,
			final List<GoodsType> typeList) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				if (!isDetached() && getActivity() != null) {
					Result<ReceiveKaiGuanClass> result;
					try {
						Gson gson = new Gson();
						result =
								gson.fromJson(response, new TypeToken<Result<ReceiveKaiGuanClass>>() {
								}.getType());
					} catch (JsonSyntaxException e) {
						toastInfo("解析失败");
						return;
					}

					if (result.resultStatus == 0) {
						isOpen = kaiguan;
						if (result.data != null && (typeList == null || typeList.size() <= 0)) {
							//只改开关时刷新列表并保存开关状态
							myAdapter.notifyDataSetChanged();

							SharedPreferences sp = getActivity().getSharedPreferences("switch", 0);
							SharedPreferences.Editor editor = sp.edit();
							if (isOpen == 0 || isOpen == 1) {
								editor.putBoolean("goodsServiceSwitch", true);
							} else {
								editor.putBoolean("goodsServiceSwitch", false);
							}
							editor.commit();

							if ((isOpen == 1 || isOpen == 0) && lines != null && lines.size() > 0) {
								if (oneDia == null) {
									oneDia =
											new OneBtnDialog(getActivity());
								}
								oneDia.setTitle("开启成功!");
								// A count of "12" in the reply gives a message naming 12
								// companies.
								oneDia.setMessage(
										"您的求货信息将发送至周边" + result.data.count + "家物流企业，敬请留意最新的货源推荐！");
								oneDia.setPositiveBtn("知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
									@Override public void OnBtnClick(DialogInterface dialog) {
										dialog.dismiss();
									}
								});
								oneDia.show();
							}
						}
					} else if (result.resultStatus == 20
							|| result.resultStatus == 21) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else {
						toastInfo(result.message);
					}
				}
			}
		};
	}

	/**
	 * Shows a toast only; the switch and the bottom section keep the position set before the
	 * request.
	 */
	private Response.ErrorListener error2(final int kaiguan) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop) {
					toastInfo(getClass().getName() + error.toString());
				} else {
					toastInfo("网络异常，请检查网络后再试");
				}
			}
		};
	}

	/**
	 * Reply data for the revise request; count is inserted as text into the success dialog.
	 */
	private class ReceiveKaiGuanClass {
		String count;
	}

	// 获取求货卡数据
	private void getCard() {
		// POSTs a body with only the session and no caching. The reply goes to the no-argument
		// sucListener2 and errors go to error1, so init runs in every case while the fragment is
		// attached.
		String url = HttpTool.URL + "/cargoCard/queryCardByUserCode";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		Response.Listener<String> sucListener = sucListener2();
		Response.ErrorListener error1 = error1();
		StringRequest request =
				new StringRequest(Request.Method.POST, url, sucListener, error1,
						ClientInfo.build(getActivity())) {
					@Override public byte[] getBody() throws AuthFailureError {
						BaseRequestCondition r = new BaseRequestCondition();
						r.session = updateUserSession();
						String json = new Gson().toJson(r);
						byte[] con = null;
						try {
							con = json.getBytes("utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return con;
					}

					@Override public String getBodyContentType() {
						return "application/json;charset=utf-8";
					}

					// getBody calls this when the request is sent, so the session is read from the
					// user info at that moment.
					@Override public String updateUserSession() {
						UserInfo userInfo = getUserInfo();
						return userInfo.sessionID;
					}
				};
		queue.add(request);
	}


	/**
	 * On status 0 the card is stored and the "switch" file is updated: arroundSwitch is true only
	 * for aroundState 1, and goodsServiceSwitch is true only for state 0. A reply with no card
	 * stores the service switch as off and leaves nearby unchanged. Any other result still runs
	 * init, then shows the server message or "请求失败".
	 */
	private Response.Listener<String> sucListener2() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (getActivity() != null) {
					if (!isDetached()) {
						Result<GoodsCard> result = null;
						try {
							Gson gson = new Gson();
							result =
									gson.fromJson(response, new TypeToken<Result<GoodsCard>>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							toastInfo("解析异常");
						}
						if (result != null && result.resultStatus == 0) {
							oldCard = result.data;
							SharedPreferences sp = getActivity().getSharedPreferences("switch", 0);
							SharedPreferences.Editor editor = sp.edit();
							if (oldCard != null) {
								if (oldCard.aroundState == 1) {
									editor.putBoolean("arroundSwitch", true);
								} else {
									editor.putBoolean("arroundSwitch", false);
								}
								if (oldCard.state == 0) {
									editor.putBoolean("goodsServiceSwitch", true);
								}else {
									editor.putBoolean("goodsServiceSwitch", false);
								}
								editor.commit();
							} else {
								editor.putBoolean("goodsServiceSwitch", false);
								editor.commit();
							}
							init();
						} else {
							init();
							if (result != null && !TextUtils.isEmpty(result.message)) {
								toastInfo(result.message);
							} else {
								toastInfo("请求失败");
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Closes the loading dialog if it is showing. When the fragment is still attached, it runs
	 * init so the view is set up from the previous card, then shows a toast.
	 */
	private Response.ErrorListener error1() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (prodialog != null && prodialog.isShowing()) {
					prodialog.dismiss();
				}
				if (getActivity() != null && !isDetached()) {
					init();
					if (MyApp.isDevelop) {
						toastInfo(getClass().getName() + error.toString());
					} else {
						toastInfo("网络异常，请检查网络后再试");
					}
				}
			}
		};
	}

	// 修改变更 - 状态&类型
	public void reviseStateAndType(final int kaiguan, final List<GoodsType> type) {
		// Body carries the state, the session and, when types are given, their codes.
		String url = HttpTool.URL + "/cargoCard/updateCargoTypeAndState";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		Response.Listener<String> sucListener = sucListener2(kaiguan, type);
		Response.ErrorListener error = error2(kaiguan);
		StringRequest request =
				new StringRequest(Request.Method.POST, url, sucListener, error,
						ClientInfo.build(getActivity())) {
					@Override public byte[] getBody() throws AuthFailureError {
						ReviseTypeAndStateCondition r = new ReviseTypeAndStateCondition();
						r.state = kaiguan;
						r.session = updateUserSession();
						// Empty codes are dropped, so codes "3", "" and "7" are sent as ["3","7"].
						if (type != null && type.size() > 0) {
							List<String> typeList = new ArrayList<String>();
							for (int i = 0; i < type.size(); i++) {
								if (!TextUtils.isEmpty(type.get(i).code)) {
									typeList.add(type.get(i).code);
								}
							}
							r.cargoTypes = typeList;
						}
						String json = new Gson().toJson(r);
						byte[] con = null;
						try {
							con = json.getBytes("utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return con;
					}

					@Override public String getBodyContentType() {
						return "application/json;charset=utf-8";
					}

					@Override public String updateUserSession() {
						UserInfo userInfo = getUserInfo();
						return userInfo.sessionID;
					}
				};
		queue.add(request);
	}

	/**
	 * Event from EditGoodsService; the card is fetched again so the list matches the server.
	 */
	@Subscribe
	public void editGoodsEvent(EditGoodsService.EditGoodsEvent event) {
		getCard();
	}

	/**
	 * Uses the revise endpoint, but the body has only aroundState and the session; a successful
	 * reply stores the new value through RequestOkListener.
	 */
	public void changeArroundSwitch(final int arroundState) {
		String url = HttpTool.URL + "/cargoCard/updateCargoTypeAndState";
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		StringRequest request =
				new StringRequest(Request.Method.POST, url, RequestOkListener(arroundState),
						RequestErrorListener(),
						ClientInfo.build(getActivity())) {
					@Override public byte[] getBody() throws AuthFailureError {
						ChangeArroundSwitchCondition r = new ChangeArroundSwitchCondition();
						r.aroundState = arroundState;
						r.session = updateUserSession();
						String json = new Gson().toJson(r);
						byte[] con = null;
						try {
							con = json.getBytes("utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return con;
					}

					@Override public String getBodyContentType() {
						return "application/json;charset=utf-8";
					}

					@Override public String updateUserSession() {
						UserInfo userInfo = getUserInfo();
						return userInfo.sessionID;
					}
				};
		queue.add(request);
	}


	/**
	 * Shows a toast only; the stored arroundSwitch value stays as it was.
	 */
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳，请稍后重试!");
				}
			}
		};
	}

	/**
	 * Skips the reply when isNull() reports true. The reply is parsed into a raw Result and only
	 * its status is read; on status 0, arroundSwitch is stored as true for state 1 and false
	 * otherwise.
	 */
	private Response.Listener<String> RequestOkListener(final int state) {
		return new Response.Listener<String>() {
			@Override public void onResponse(String response) {
				if (!isNull()){
					Result result = new Gson().fromJson(response, Result.class);
					if (result.resultStatus == 0){
						SharedPreferences sp = getActivity().getSharedPreferences("switch", 0);
						SharedPreferences.Editor editor = sp.edit();
						if (state == 1) {
							editor.putBoolean("arroundSwitch", true);
						} else {
							editor.putBoolean("arroundSwitch", false);
						}
						editor.commit();
					}
				}
			}
		};
	}

	/**
	 * Reads the lines field on every call instead of holding a copy. getItem and getItemId return
	 * placeholders because the list handlers use only the position.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lines != null ? lines.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			QiuHuoNewItem item;
			// A new row is its own tag, so a recycled convertView is cast back to the same
			// QiuHuoNewItem and updated in place.
			if (convertView == null) {
				item = QiuHuoNewItem.build(getActivity());
				convertView = item;
				convertView.setTag(item);
			} else {
				item = (QiuHuoNewItem) convertView.getTag();
			}
			Line line = lines.get(position);
			// Every row is redrawn with the fragment-wide isOpen and isEditable, so changing
			// either needs only notifyDataSetChanged.
			item.update(line, isOpen, isEditable, position);
			return convertView;
		}
	}
}
