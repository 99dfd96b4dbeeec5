package com.telrazo.dd.chat.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.dd.main.activity.DDTalkActivity;
import com.telrazo.dd.main.activity.SystemMsgActivity;
import com.telrazo.dd.pub.frg.DDSearchLayoutFrg;
import com.telrazo.dd.wallet.activity.PaymentApprovalActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.item.TalkListItem;
import com.telrazo.ixlebex.main.activity.SystemMessageActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.msg.PayTipProgressor;
import com.telrazo.ixlebex.msg.SystemMsgProgressor;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.UpdateTalkListService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_chat)
public class DDChatFrg extends BaseFragment {


    @ViewById(R.id.listView)
    ListView listView;

    @ViewById(R.id.emptyView)
    LinearLayout emptyLayout;

    @ViewById(R.id.progress)
    View progressView;

    private MyAdapter adapter;

    List<Talk> talkList;

    // Refreshes the list on the main thread; what == 0 means loading has finished
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null && !isDetached()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new MyAdapter();
                    listView.setAdapter(adapter);
                }
                if (msg.what == 0) {
                    getBus().post(new DDNavBarFrg.CountUpdateEvent(4, getTotal()));
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public static DDChatFrg build() {
        return new DDChatFrg_();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (talkList == null) {
                getTalks();
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    getBus().post(new DDNavBarFrg.CountUpdateEvent(4, getTotal()));
                }
            }

        }
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("消息"));
        ft.replace(R.id.search, DDSearchLayoutFrg.build());
        ft.commit();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Talk talk = talkList.get(position);
                if (talk.type == Talk.ORDER_TYPE) {
                    MobclickAgent.onEventValue(getActivity(), "0501", null, 1);
                    Intent intent = SystemMessageActivity.intentBuilder(getActivity());
                    startActivity(intent);
                } else if (talk.type == Talk.SYSTEM_MSG_TYPE) {
                    MobclickAgent.onEventValue(getActivity(), "0503", null, 1);
                    Intent intent = SystemMsgActivity.intentBuilder(getActivity());
                    intent.putExtra("type", Talk.SYSTEM_MSG_TYPE);
                    startActivityForResult(intent, 119);
                } else if (talk.type == Talk.ACTIVITY_MSG) {
                    MobclickAgent.onEventValue(getActivity(), "0504", null, 1);
                    Intent intent = SystemMsgActivity.intentBuilder(getActivity());
                    intent.putExtra("type", Talk.ACTIVITY_MSG);
                    startActivityForResult(intent, 119);
                } else if (talk.type == Talk.PAY_TYPE) {
                    MobclickAgent.onEventValue(getActivity(), "0502", null, 1);
                    Intent intent = PaymentApprovalActivity.build(getActivity());
                    startActivity(intent);
                } else {
                    Intent intent = DDTalkActivity.intentBuilder(getActivity());
                    intent.putExtra("talk", talk);
                    startActivity(intent);
                }

                talk.count = 0;
                clearCount(talk);
            }
        });

        listView.setEmptyView(emptyLayout);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
                final Talk talk = talkList.get(position);
                List<String> list = new ArrayList<String>();
                if (talk.istop) {
                    list.add("取消置顶");
                } else {
                    list.add("置顶");
                }
                list.add("删除该会话");

                ListDialog dialog = new ListDialog(getActivity(), R.style.ListDialog);
                dialog.setTitle("操作");
                dialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
                    @Override
                    public void onItemClick(int pos, DialogInterface dialog) {
                        if (pos == 1) {
                            TwoBtnDialog deleteDialog = new TwoBtnDialog(getActivity());
                            deleteDialog.setMessage("确定要删除该会话吗?");
                            deleteDialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    TalkDBHelper.getDaoSession(getBaseActivity()).getTalkDao().deleteTalk(talk);
                                    talkList.remove(position);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new MyAdapter();
                                        listView.setAdapter(adapter);
                                    }
                                    getBus().post(new DDNavBarFrg.CountUpdateEvent(4, getTotal()));
                                }
                            });
                            deleteDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            deleteDialog.show();
                        } else {
                            if (talk.istop) {
                                TalkDBHelper.getDaoSession(getBaseActivity()).getTalkDao().untop(talk);
                                getTalks();
                            } else {
                                TalkDBHelper.getDaoSession(getBaseActivity()).getTalkDao().top(talk);
                                getTalks();
                            }
                        }

                    }
                });
                dialog.show();
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (talkList == null) {
            getTalks();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBus().post(new DDNavBarFrg.CountUpdateEvent(4, getTotal()));
                        getTalks();
                    }
                }, 100);

            }
        }
    }

    @Background
    void clearCount(Talk talk) {
        TalkDBHelper.getDaoSession(getBaseActivity()).getTalkDao().clearCount(talk);
    }

    @Background
    public void getTalks() {
        if (getUserInfo() != null) {
            if (talkList == null) {
                talkList = TalkDBHelper.getDaoSession(getBaseActivity()).getTalkDao().getTalkList(getUserInfo().userCode);
            } else {
                final List<Talk> tempList = TalkDBHelper.getDaoSession(getBaseActivity()).getTalkDao().getTalkList(getUserInfo().userCode);
                Handler handler = new Handler(getActivity().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        talkList.clear();
                        talkList.addAll(tempList);
                        tempList.clear();
                    }
                });
            }
            handler.sendEmptyMessage(0);

        }
    }


    @Subscribe
    public void updateTalkList(final UpdateTalkListService.RefreshTalkListEvent event) {
        if (talkList != null) {
            talkList.clear();
            talkList.addAll(event.talks);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void addTalk(TalkAddEvent event) {
        if (talkList == null || adapter == null) {
            talkList = new ArrayList<Talk>();
            talkList.add(event.talk);
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            if (!Talk.hasIn(talkList, event.talk.targetCode, event.talk.type)) {
                talkList.add(Talk.getTopCount(talkList), event.talk);
                adapter.notifyDataSetChanged();
            }
        }
        getBus().post(new DDNavBarFrg.CountUpdateEvent(4, getTotal()));
    }

    @Subscribe
    public void delTalk(DriverDelQuanEvent event) {
        String fromCode = event.fromCode;
        if (fromCode != null && talkList != null) {
            for (int i = 0; i < talkList.size(); i++) {
                Talk talk = talkList.get(i);
                if (talk.targetCode.equals(fromCode)) {
                    talkList.remove(i);
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
            getBus().post(new DDNavBarFrg.CountUpdateEvent(4, getTotal()));
        }

    }

    @Subscribe
    public void addPayTipMessage(PayTipProgressor.PayMessageEvent event) {
        for (int i = 0; i < talkList.size(); i++) {
            Talk talk = talkList.get(i);
            if (talk.type == Talk.PAY_TYPE) {
                talkList.remove(i);
                if (talk.istop) {
                    talkList.add(0, talk);
                } else {
                    talkList.add(Talk.getTopCount(talkList), talk);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void addMessage(OrderTipProgressor.OrderMessageEvent event) {
        if (event.orderMessage != null) {
            if (talkList == null) {
                talkList = new ArrayList<Talk>();
            }
            for (int i = 0; i < talkList.size(); i++) {
                Talk talk = talkList.get(i);
                if (talk.type == Talk.ORDER_TYPE) {
                    talkList.remove(i);
                    if (talk.istop) {
                        talkList.add(0, talk);
                    } else {
                        talkList.add(Talk.getTopCount(talkList), talk);
                    }

                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Subscribe
    public void addMessage(SystemMsgProgressor.SystemMsgEvent event) {
        if (event.systemMsg != null) {
            for (int i = 0; i < talkList.size(); i++) {
                Talk talk = talkList.get(i);
                if (talk.type == Talk.SYSTEM_MSG_TYPE) {
                    talkList.remove(i);
                    if (talk.istop) {
                        talkList.add(0, talk);
                    } else {
                        talkList.add(Talk.getTopCount(talkList), talk);
                    }

                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Subscribe
    public void addMessage(MessageEvent event) {
        if (event.message != null) {
            boolean isme = event.message.isMe(getUserInfo().userCode);
            String fromCode = event.message.fromCode;
            if (fromCode != null && talkList != null) {
                for (int i = 0; i < talkList.size(); i++) {
                    Talk talk = talkList.get(i);
                    if (talk.targetCode.equals(fromCode)) {
                        talkList.remove(i);
                        if (talk.istop) {
                            talkList.add(0, talk);
                        } else {
                            talkList.add(Talk.getTopCount(talkList), talk);
                        }

                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (!isme) {
                    getBus().post(new DDNavBarFrg.CountUpdateEvent(4, getTotal()));
                }
            }
        }
    }


    public int getTotal() {
        if (talkList == null) return 0;
        int total = 0;
        for (int i = 0; i < talkList.size(); i++) {
            Talk talk = talkList.get(i);
            total += talk.count;
        }
        return total;
    }

    public static class DriverDelQuanEvent {
        public String fromCode;

        public DriverDelQuanEvent(String fromCode) {
            this.fromCode = fromCode;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return talkList == null ? 0 : talkList.size();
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
            TalkListItem item = null;
            if (convertView == null) {
                item = TalkListItem.builder(getActivity());
                item.setTag(item);
            } else {
                item = (TalkListItem) convertView.getTag();
            }
            if (getCount() == position) {
                item.update(talkList.get(position), getActivity(), true);
            } else {
                item.update(talkList.get(position), getActivity(), false);
            }

            return item;
        }
    }
}
