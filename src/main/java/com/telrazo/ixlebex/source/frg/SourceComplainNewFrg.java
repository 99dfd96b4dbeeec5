/*
 * Lets the user rate an item from one to five stars, tick reasons from a grid whose list depends
 * on the rating, add a note of up to 140 characters, and post it all as JSON. Star clicks in
 * onClick set currentLevel, and updateItem then swaps the reason list that ReasonAdapter shows.
 * submit copies the rating, the ticked reasons and the note into the Complain read from the
 * activity's intent, and complain sends it with Volley. The response listener closes the activity
 * on success. The same submit path also runs when an Otto title-button event with the matching
 * name arrives.
 */
package com.telrazo.ixlebex.source.frg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.telrazo.view.ScrollGridView;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Complain;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.ComplaintSourceItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

/**
 * One onClick handles all five stars and the submit view, told apart by view id.
 */
public class SourceComplainNewFrg extends BaseFragment implements View.OnClickListener{
    ImageView image1,image2,image3,image4,image5;
    TextView submitTextView;
    TextView countText;
    /**
     * Number of lit stars, 0 to 5; 0 means none chosen and blocks submit. It also indexes
     * REASONS_ARRAY.
     */
    int currentLevel;
    private ScrollGridView gvReason;
    private ReasonAdapter adapter;
    /**
     * Labels of the reason list now shown. The adapter reads it, and submit maps grid child i to
     * value[i], so it must match what the grid displays.
     */
    String[] value;
    EditText memoEdit;
    LoadingDialog dialog;
    /**
     * Complain from the activity intent; submit and getBody write into it before it is serialized
     * as the request body. When it is null, submit does nothing.
     */
    Complain condition;
    /**
     * Reason list per star level, indexed by currentLevel. Levels 0 and 1 both map to the first
     * list, so a grid is already shown before any star is chosen.
     */
    private static final int[] REASONS_ARRAY = new int[]{
            R.array.source_complain_1, R.array.source_complain_1, R.array.source_complain_2, R.array.source_complain_3, R.array.source_complain_4, R.array.source_complain_5
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_source_complain_new, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from the host activity's intent, not from the fragment arguments.
        condition=getActivity().getIntent().getParcelableExtra("complain");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("评价提交中...");
        findView(view);

        // Starts with the level-0 list, the same one REASONS_ARRAY[0] names.
        value= getResources().getStringArray(R.array.source_complain_1);
        adapter = new ReasonAdapter();
        gvReason.setAdapter(adapter);
        gvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ticking only flips the selected state of the item's choice icon. submit later
                // asks each item whether it is chosen.
                ImageView choiceImage= (ImageView)view.findViewById(R.id.choice);
                choiceImage.setSelected(!choiceImage.isSelected());
            }
        });
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        submitTextView.setOnClickListener(this);

        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is measured after trimming, so leading and trailing spaces don't count
                // toward the 140 limit.
                String content = memoEdit.getText().toString().trim();
                if (content.length() > 140) {
                    toastInfo("您输入的字数已达到上限");
                    // Writing the cut text fires this callback again with 140 characters, which
                    // takes the else branch and shows 140/140. For example, pasting 150 characters
                    // keeps the first 140. The trimmed text is written back, so edge spaces are
                    // dropped as well.
                    memoEdit.setText(content.substring(0, 140));
                    // Puts the cursor at the end of the shortened text, which is exactly 140 long
                    // here.
                    memoEdit.setSelection(140);//刷新光标
                } else {
                    countText.setText(content.length() + "/140");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Must run before the listeners are attached in onViewCreated, since it fills every view field
     * they use.
     */
    public void findView(View view){
        gvReason= (ScrollGridView)view.findViewById(R.id.gv_reason);
        image1= (ImageView)view.findViewById(R.id.image1);
        image2= (ImageView)view.findViewById(R.id.image2);
        image3= (ImageView)view.findViewById(R.id.image3);
        image4= (ImageView)view.findViewById(R.id.image4);
        image5= (ImageView)view.findViewById(R.id.image5);
        submitTextView= (TextView)view.findViewById(R.id.submit);
        memoEdit= (EditText)view.findViewById(R.id.complainContent);
        countText=(TextView)view.findViewById(R.id.count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                	submit(); break;
            case R.id.image1:
                // Lit stars always form a run from star 1, so an unlit star 1 means none are lit,
                // and that branch only needs to light star 1.
                if (image1.isSelected()) {
                    if (image2.isSelected()) {
                        image1.setSelected(true);
                        image1.setImageResource(R.drawable.btn_pingjia_pre);
                        image2.setSelected(false);
                        image2.setImageResource(R.drawable.btn_pingjia_nor);
                        image3.setSelected(false);
                        image3.setImageResource(R.drawable.btn_pingjia_nor);
                        image4.setSelected(false);
                        image4.setImageResource(R.drawable.btn_pingjia_nor);
                        image5.setSelected(false);
                        image5.setImageResource(R.drawable.btn_pingjia_nor);
                        // Tapping lit star 1 while star 2 is lit drops the rating back to one
                        // star.
                        currentLevel = 1;
                    } else {
                        image1.setSelected(false);
                        image1.setImageResource(R.drawable.btn_pingjia_nor);
                        currentLevel = 0;
                    }
                } else {
                    image1.setSelected(true);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    currentLevel = 1;
                }
                break;
            case R.id.image2:
                if (image2.isSelected()) {
                    if (image3.isSelected()) {
                        image1.setSelected(true);
                        image2.setSelected(true);
                        image2.setImageResource(R.drawable.btn_pingjia_pre);
                        image1.setImageResource(R.drawable.btn_pingjia_pre);
                        image3.setSelected(false);
                        image3.setImageResource(R.drawable.btn_pingjia_nor);
                        image4.setSelected(false);
                        image4.setImageResource(R.drawable.btn_pingjia_nor);
                        image5.setSelected(false);
                        image5.setImageResource(R.drawable.btn_pingjia_nor);
                        currentLevel = 2;
                    } else {
                        image1.setSelected(true);
                        image2.setSelected(false);
                        image1.setImageResource(R.drawable.btn_pingjia_pre);
                        image2.setImageResource(R.drawable.btn_pingjia_nor);
                        currentLevel = 1;
                    }
                } else {
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    currentLevel = 2;
                }
                break;
            case R.id.image3:
                if (image3.isSelected()) {
                    if (image4.isSelected()) {
                        image3.setSelected(true);
                        image1.setSelected(true);
                        image2.setSelected(true);
                        image2.setImageResource(R.drawable.btn_pingjia_pre);
                        image1.setImageResource(R.drawable.btn_pingjia_pre);
                        image3.setImageResource(R.drawable.btn_pingjia_pre);
                        image4.setSelected(false);
                        image4.setImageResource(R.drawable.btn_pingjia_nor);
                        image5.setSelected(false);
                        image5.setImageResource(R.drawable.btn_pingjia_nor);
                        currentLevel = 3;
                    } else {
                        image3.setSelected(false);
                        image1.setSelected(true);
                        image2.setSelected(true);
                        image2.setImageResource(R.drawable.btn_pingjia_pre);
                        image1.setImageResource(R.drawable.btn_pingjia_pre);
                        image3.setImageResource(R.drawable.btn_pingjia_nor);
                        currentLevel = 2;
                    }
                } else {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image3.setImageResource(R.drawable.btn_pingjia_pre);
                    currentLevel = 3;

                }
                break;
            case R.id.image4:
                if (image4.isSelected()) {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    if (image5.isSelected()) {
                        image4.setSelected(true);
                        image2.setImageResource(R.drawable.btn_pingjia_pre);
                        image1.setImageResource(R.drawable.btn_pingjia_pre);
                        image3.setImageResource(R.drawable.btn_pingjia_pre);
                        image4.setImageResource(R.drawable.btn_pingjia_pre);
                        image5.setSelected(false);
                        image5.setImageResource(R.drawable.btn_pingjia_nor);
                        currentLevel = 4;
                    } else {
                        image4.setSelected(false);
                        image2.setImageResource(R.drawable.btn_pingjia_pre);
                        image1.setImageResource(R.drawable.btn_pingjia_pre);
                        image3.setImageResource(R.drawable.btn_pingjia_pre);
                        image4.setImageResource(R.drawable.btn_pingjia_nor);
                        currentLevel = 3;
                    }
                } else {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image4.setSelected(true);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image3.setImageResource(R.drawable.btn_pingjia_pre);
                    image4.setImageResource(R.drawable.btn_pingjia_pre);
                    currentLevel = 4;
                }
                break;
            case R.id.image5:
                // Star 5 has no star above it, so tapping it when lit always steps the rating down
                // to 4.
                if (image5.isSelected()) {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image4.setSelected(true);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    image3.setImageResource(R.drawable.btn_pingjia_pre);
                    image4.setImageResource(R.drawable.btn_pingjia_pre);
                    image5.setSelected(false);
                    image5.setImageResource(R.drawable.btn_pingjia_nor);
                    currentLevel = 4;
                } else {
                    image3.setSelected(true);
                    image1.setSelected(true);
                    image2.setSelected(true);
                    image4.setSelected(true);
                    image5.setSelected(true);
                    image1.setImageResource(R.drawable.btn_pingjia_pre);
                    image2.setImageResource(R.drawable.btn_pingjia_pre);
                    image3.setImageResource(R.drawable.btn_pingjia_pre);
                    image4.setImageResource(R.drawable.btn_pingjia_pre);
                    image5.setImageResource(R.drawable.btn_pingjia_pre);
                    currentLevel = 5;
                }
                break;
        }
        // Runs after every click, including submit, and reloads the reason list for the current
        // rating.
        updateItem(currentLevel);
    }
    /**
     * Requires a rating first. Ticked reasons become comma-joined lists in grid order. Example:
     * with items 0 and 2 ticked, reasonTypes is "0,2" and reasonMemos is value[0] + "," +
     * value[2]. With none ticked, both stay empty.
     */
    private void submit(){
        if(currentLevel==0){
            toastInfo("您还没有选择星级！");
        }else {
            if (condition !=null) {
                condition.stockGrade=currentLevel;
                // Cleared first, so a second submit doesn't append to the previous selection.
                condition.reasonMemos = "";
                condition.reasonTypes="";
                // Walks the grid's child views, so only items that currently have a child view are
                // checked. The child index is used as the position in value.
                for (int i = 0; i < gvReason.getChildCount(); i++) {
                    if (((ComplaintSourceItem) gvReason.getChildAt(i)).isChoied()) {
                        if (condition.reasonMemos.equals("")) {
                            condition.reasonMemos = value[i];
                        } else {
                            condition.reasonMemos = condition.reasonMemos + "," + value[i];
                        }
                        if (condition.reasonTypes.equals("")) {
                            condition.reasonTypes = "" + i;
                        } else {
                            condition.reasonTypes = condition.reasonTypes + "," + i;
                        }
                    }
                }
                // The note is trimmed here too, matching the count shown while typing.
                condition.memo=memoEdit.getText().toString().trim();
                complain();
            }
        }
    }

    /**
     * Serves the entries of value and reads the field on every call, so replacing value and
     * calling notifyDataSetChanged is enough to switch lists.
     */
    public class ReasonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return value.length;
        }

        @Override
        public Object getItem(int position) {
            return value[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ComplaintSourceItem temp;
            // Reuses a recycled ComplaintSourceItem when the grid offers one, and only rebinds its
            // text.
            if (convertView == null) {
                temp = ComplaintSourceItem.build(getActivity());
                convertView = temp;
            } else {
                temp = (ComplaintSourceItem) convertView;
            }
            temp.update(value[position]);
            return convertView;
        }
    }
    public void updateItem(int currentLevel){
        // The range check keeps a level outside 0 to 5 from indexing past REASONS_ARRAY. value is
        // replaced before notifying, so the adapter rebinds from the new list.
        if(currentLevel>=0&&currentLevel<REASONS_ARRAY.length){
            value=getResources().getStringArray(REASONS_ARRAY[currentLevel]);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Shows the loading dialog, which stays up until either listener dismisses it, then posts to
     * the report path under HttpTool.URL.
     */
    public void complain(){
        dialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url= HttpTool.URL+"/goodsInfo/info_report";

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session ID is filled in when Volley builds the body, not when the request is
                // created.
                condition.session=getUserInfo().sessionID;
                String json=new Gson().toJson(condition);
                byte[] data=null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch branch is
                    // not expected to run.
                    data=json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

        };
        // Tagging with the fragment lets pending requests be cancelled by that tag.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Develop builds show the raw Volley error; users otherwise see a generic network
                // message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试");
                }
            }
        };
    }
    public StringRequest.MyListener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // Dismissed before parsing, so the dialog closes on every outcome, including
                // malformed JSON.
                dialog.dismiss();
                super.onResponse(response,request);
                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    if (result.resultStatus == 0) {
                        toastInfo("感谢您的评价！");
                        // The result code tells the caller whether the rating was five stars (111)
                        // or lower (112).
                        if(currentLevel==5){
                            getActivity().setResult(111,null);
                        }else {
                            getActivity().setResult(112,null);
                        }
                        getActivity().finish();
                    } else if (result.resultStatus == 20|| result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException err) {
                    // Unparseable responses show users no message; develop builds show the raw
                    // body.
                    if (MyApp.isDevelop)
                        toastInfo(response);
                    err.printStackTrace();
                }
            }
        };
    }
    @Subscribe
    public void submitWithoutName(TitleFragment.TitleButton btn){
        if("匿名提交".equals(btn.name)){
            submit();
        }
    }
}
