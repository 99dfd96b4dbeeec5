/*
 * Lets the user pick one or more car groups for a driver and submit them. Once the views are
 * bound, the fragment loads the group list from the server. It marks as selected each group whose
 * rostercode appears in the list passed through the intent, and shows the running count in a
 * colored label. Row taps flip each DDRoster's isSelect flag and adjust selectedCount together.
 * Confirming collects the selected codes and, after a dialog, posts them with driverCode. Creating
 * a new group opens another activity, and the list reloads when that activity reports back.
 */
package com.telrazo.dd.fenzu.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.bean.DDRoster;
import com.telrazo.dd.item.DDAddressBookGroupItem;
import com.telrazo.dd.main.activity.DDCreateCarGroupActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_fenzu_list)
public class DDFenZuFrg extends BaseFragment {
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;
    @ViewById(R.id.selectCount)
    TextView countText;
    @ViewById(R.id.buttom)
    LinearLayout buttonLayout;

    /**
     * Groups passed in through the intent extra groupNames; used only to preselect matching rows
     * when the server list arrives.
     */
    private ArrayList<DDRoster>rosters;


    /**
     * Server list shown by the adapter; it is null until the first successful response, and each
     * row's isSelect flag is the selection state.
     */
    List<DDRoster> groupList;
    /**
     * Loading dialog shared by both requests; getGroupList replaces it with a new instance on each
     * call.
     */
    LoadingDialog dialog;
    private MyAdapter myAdapter;
    private String driverCode;
    /**
     * Selected rostercodes that sure() collects and that addDriverToGroup reads when it builds the
     * request body.
     */
    List<String> groupCodeList;

    private boolean isCheck=false;
    /**
     * Number of rows with isSelect true; every toggle and initArray change it together with the
     * flags, and its digit count sets the label's colored span.
     */
    int selectedCount =0;


    public static DDFenZuFrg build(){
        return new DDFenZuFrg_();
    }

    @AfterViews
    void  afterView(){
        driverCode = getActivity().getIntent().getStringExtra("driverCode");
        // Null when the extra is absent; initArray then preselects nothing.
        rosters=getActivity().getIntent().getParcelableArrayListExtra("groupNames");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("操作中...");
        groupCodeList = new ArrayList<>();
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setDividerHeight(1);
        // Same toggle as the row click listener set in getView; both must keep the flag and the
        // count in step.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(groupList.get(position).isSelect){
                    groupList.get(position).isSelect=false;

                   selectedCount--;
                }else{
                    groupList.get(position).isSelect=true;

                    ++selectedCount;

                }
                myAdapter.notifyDataSetChanged();
                setSelectedCount(selectedCount);

            }
        });

        getGroupList();




        // End index 4 colors just the single digit 0 that follows the three-character prefix.
        changeTextColor("已选择" + "0" + "个车组", 4);
    }
  @Click(R.id.createNewCheZu)
    public void createNewGroup(){
        // Only sure() fills groupCodeList, so selections are cleared here only after a confirm has
        // collected at least one code.
        if(groupList!=null&&!groupCodeList.isEmpty()){
            for(int i = 0;i<groupList.size();i++){
                groupList.get(i).isSelect=false;
            }
            //清除已选状态
            selectedCount =0;
            changeTextColor("已选择" + selectedCount + "个车组", 4);
            myAdapter.notifyDataSetChanged();
        }



      Intent intent = DDCreateCarGroupActivity.intentBuilder(getActivity());
        // onActivityResult matches request code 110 to reload the list.
        startActivityForResult(intent, 110);
    }

    /**
     * Posts a condition holding only the session and leaves parsing to RequestOkListener; one of
     * the two listeners dismisses the dialog.
     */
    public void getGroupList() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载数据中...");
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "cmpny/grouproster_rosterQuery";
        // Volley calls getBody when it sends the request, so the session is read at send time
        // rather than when the request is queued.
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                BaseRequestCondition condition = new BaseRequestCondition();
                condition.session = updateUserSession();
                String json = new Gson().toJson(condition);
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
                UserInfo userInfo = DDFenZuFrg.this.getUserInfo();

                return userInfo.sessionID;
            }

        };
        // Tagging with this fragment lets the queue pick out this fragment's requests by tag.
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Result<AddressBookData> result = new Gson().fromJson(response, new TypeToken<Result<AddressBookData>>() {
                    }.getType());
                    // On success the fetched list replaces groupList, which drops any flags set on
                    // the old objects. initArray then reapplies the preselection and adds to
                    // selectedCount, so the count must already be zero: it starts at zero in
                    // afterView and onActivityResult resets it.
                    if (result.resultStatus == 0 && result.data != null && result.data.rosters != null) {
                        groupList = result.data.rosters;
                        initArray();

                        setSelectedCount(selectedCount);
                        myAdapter.notifyDataSetChanged();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // Status 20 or 21 passes the original request to SessionHelper instead of
                        // showing the list.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    // Parse failures show a toast only in development builds; otherwise the list
                    // stays as it was.
                    if (MyApp.isDevelop) {
                        toastInfo("获取车组列表解析失败");
                    }
                    e.printStackTrace();
                }
                if (dialog != null) {
                    // The message is reset because addDriverToGroup shows this same dialog without
                    // setting its text.
                    dialog.setMessage("操作中...");
                    dialog.dismiss();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
                if (dialog != null) {
                    dialog.setMessage("操作中...");
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * Picks the span end as 3 plus the number of digits, so that only the count is colored. For
     * example, 12 gives 已选择12个车组, with the span from 3 to 5 covering 12.
     */
    private void setSelectedCount(int selectedCount) {
        if (selectedCount >= 100000) {
            changeTextColor("已选择" + selectedCount + "个车组", 9);
        } else if (selectedCount >= 10000) {
            changeTextColor("已选择" + selectedCount + "个车组", 8);
        } else if (selectedCount >= 1000) {
            changeTextColor("已选择" + selectedCount + "个车组", 7);
        } else if (selectedCount >= 100) {
            changeTextColor("已选择" + selectedCount + "个车组", 6);
        } else if (selectedCount >= 10) {
            changeTextColor("已选择" + selectedCount + "个车组", 5);
        } else {
            changeTextColor("已选择" + selectedCount + "个车组", 4);
        }
    }
    //确认添加车组
    @Click(R.id.okButton)
    public void sure(){
        // A list that never loaded and an empty one get the same prompt.
        if(groupList ==null){
            toastInfo("请先创建车组");
        }else if(groupList.isEmpty()){
            toastInfo("请先创建车组");
            }else{
            // Rebuilt from the flags on each confirm, so it matches the current selection.
            groupCodeList.clear();
            for(int i = 0;i<groupList.size();i++){
                if(groupList.get(i).isSelect==true){
                  groupCodeList.add(groupList.get(i).rostercode);
                }
            }
            if(groupCodeList.size()<=0){
                toastInfo("您还没有选择车组");
            }else {
                // This local dialog hides the loading dialog field; its positive button starts the
                // request that shows the field's dialog.
                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setTitle("添加车组");
                dialog.setMessage("确定要添加该司机到选中的车组中吗？");
                dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        addDriverToGroup();
                    }
                });
                dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            }
        }

    /**
     * Needs a non-empty groupCodeList; sure() calls it only after finding at least one selected
     * code.
     */
    public void addDriverToGroup(){

        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL+"cmpny/grouproster_addUserToRoster";
        StringRequest request  = new StringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())){
            @Override
            public byte[] getBody() throws AuthFailureError {

                AddGroupCondition condition = new AddGroupCondition();
                condition.usercodes = driverCode;
                String rostercodes ="";
                // Each code goes in front with a trailing comma, which reverses the order: codes
                // A, B, C give "C,B,A," before the last comma is removed.
                for(int i =0;i<groupCodeList.size();i++){
                    rostercodes = groupCodeList.get(i)+","+rostercodes;
                }



                // Strips the one trailing comma left by the loop above.
                if(rostercodes.lastIndexOf(",")==rostercodes.length()-1){
                    rostercodes = rostercodes.substring(0,rostercodes.length()-1);
                }
                condition.rostercodes = rostercodes;
                condition.session = updateUserSession();
                String json = new Gson().toJson(condition);
                byte[] con = null;
                try{
                    con = json.getBytes("utf-8");
                }catch(UnsupportedEncodingException e){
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
                UserInfo userInfo = DDFenZuFrg.this.getUserInfo();
                return userInfo.sessionID;
            }
        };
        request.setTag(this);
        queue.add(request);
    }
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses first, so the loading dialog closes on both error branches.
                dialog.dismiss();
                if(MyApp.isDevelop){
                    toastInfo(error.toString());
                }else{
                    toastInfo("网络状态不佳添加车组失败");
                }
            }
        };
    }
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                dialog.dismiss();
                try{
                    Result result = new Gson().fromJson(response,Result.class);
                    if(result.resultStatus==0){
                        // Sets result code 120 for the host activity's caller, then finish closes
                        // this screen.
                        getActivity().setResult(120);

                        getActivity().finish();
                        toastInfo("添加成功");

                    }else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // Status 20 or 21 passes the add request to SessionHelper, the same
                        // handling the list request gets.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }

                }catch(JsonSyntaxException e){
                    if(MyApp.isDevelop){
                        toastInfo("添加车组json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Request body for adding the driver. Gson writes these fields along with the inherited
     * session, and with its default settings leaves out fromrostercodes while it is null.
     */
    public static class AddGroupCondition extends BaseRequestCondition {
        public String usercodes; //添加一个司机
        public String rostercodes; // 司机要加入车组的小组code
        public String fromrostercodes; // 若是从一个车组移动到另一个车组 则需要上送原车组编码，现在不需要
    }
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows zero rows until the first successful load, since groupList starts null.
            return groupList != null ? groupList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return groupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DDAddressBookGroupItem groupItem;
            // Reuses a recycled row through its tag, so each row view is built once.
            if (convertView == null) {
                groupItem = DDAddressBookGroupItem.build(getActivity());
                groupItem.setDividerDisplayOrNot(true);
                convertView = groupItem;
                convertView.setTag(groupItem);
            } else {
                groupItem = (DDAddressBookGroupItem) convertView.getTag();
            }
            groupItem.updateSelectCheZu(groupList.get(position));

            convertView.setClickable(true);
            // A new listener on each bind captures the current position, so a recycled row toggles
            // the group it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(groupList.get(position).isSelect){
                        groupList.get(position).isSelect=false;
                        selectedCount--;
                    }else{
                        groupList.get(position).isSelect=true;
                        ++selectedCount;
                    }
                    myAdapter.notifyDataSetChanged();
                    setSelectedCount(selectedCount);
                }
            });



            return groupItem;
        }
    }

    /**
     * Clears the label, then appends a SpannableString whose characters from 3 up to wei
     * (exclusive) take the theme color; index 3 is the first character after the prefix 已选择.
     */
    public void changeTextColor(String text, int wei) {
        countText.setText("");
        SpannableString s = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        s.setSpan(span, 3, wei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.append(s);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 110.
        if (requestCode == 110&&resultCode == 110) {
            selectedCount=0;
            changeTextColor("已选择" + selectedCount + "个车组", 4);
            // Sets result 120 with isModifyCheZu true, so the caller learns the groups changed
            // even if this screen closes without adding. A later successful add replaces it with
            // 120 and no data.
            Intent intent = new Intent();
            intent.putExtra("isModifyCheZu",true);
            getActivity().setResult(120, intent);
            // The count was reset above, so initArray counts the preselections from zero when the
            // reload arrives.
            getGroupList();
        }
    }

    /**
     * Shape of the response's data object; Gson fills rosters by field name.
     */
    private class AddressBookData{
        List<DDRoster> rosters;
    }
  /**
   * Marks each fetched group whose rostercode equals one in rosters and adds one to selectedCount
   * for each matching pair. groupList must be non-null here, which the success branch of the list
   * response ensures.
   */
  private void initArray(){
      if(rosters!=null) {
          for (int j = 0; j < groupList.size(); j++) {
              for (int i = 0; i < rosters.size(); i++) {

                  if (rosters.get(i).rostercode.equals(groupList.get(j).rostercode)) {
                      groupList.get(j).isSelect = true;
                      selectedCount++;
                  }
              }
          }
      }
  }
}
