/*
 * Shows the delivery tracking of one tax bill. The bill record comes from the hosting activity's
 * intent, and its number and carrier label are written to two header views. A signed POST then
 * asks the finance endpoint for the tracking nodes. The response listener stores those nodes in
 * the shared expressInfo and refreshes the adapter, which draws one ExpressItem row per node.
 * afterView must run before anything else, because it creates the adapter and loading dialog that
 * the request and both listeners use.
 */
package com.telrazo.dd.wallet.frg;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.telrazo.dd.wallet.bean.TaxBillLog;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.ExpressInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.ExpressItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_express)
public class TaxBIllExpressFrg extends BaseFragment
{
    /**
     * Bound through the R class of another package, while the other views use this module's R, so
     * that id must exist in the frg_express layout.
     */
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;
    MyAdapter adapter;
    LoadingDialog loadingDialog;
    /**
     * Created up front so the adapter can read it before any response arrives; later only its
     * nodes list is replaced.
     */
    ExpressInfo expressInfo=new ExpressInfo();
    String orderNumber,expressNum;
    TaxBillLog taxBillLog;
    @ViewById(R.id.cmyName)
    TextView nameText;
    @ViewById(R.id.number)
    TextView numberText;

    /**
     * Returns the generated subclass, which carries the annotation-driven layout inflation and
     * view binding; a plain new TaxBIllExpressFrg() would have neither.
     */
    public static TaxBIllExpressFrg build()
    {
        return new TaxBIllExpressFrg_();
    }

    @AfterViews
    public void afterView()
    {
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        // Precondition: the hosting activity was started with a "taxBillLog" parcelable extra,
        // whose expressNum and expressType drive both the header text and the query.
        taxBillLog=getActivity().getIntent().getParcelableExtra("taxBillLog");
        expressNum=taxBillLog.expressNum;
        // The header is filled before the network call, so the bill number and carrier show while
        // the loading dialog is up.
        setData();
        expressInfoRequset(taxBillLog.expressNum, taxBillLog.expressType);
    }
    public class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // With no nodes yet, one row is still drawn at position 0, so the list is never blank
            // while waiting; an empty but non-null node list gives zero rows.
            return (expressInfo==null||expressInfo.nodes==null)?1:expressInfo.nodes.size();
        }
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ExpressItem item;
            if(convertView==null)
            {
                item=ExpressItem.build(getActivity());
                // The row is its own tag, so a recycled convertView is cast straight back to
                // ExpressItem without a separate holder object.
                item.setTag(item);
            }
            else
            {
                item=(ExpressItem)convertView.getTag();
            }
            // Every row, new or recycled, is refilled from the shared expressInfo at its position,
            // so a reused view never keeps an older node's content.
            item.update(expressInfo,position,false);
            return item;
        }
    }

    /**
     * 查询物流信息
     * @param expressNum
     * @param expressType
     */
    public void expressInfoRequset(final String expressNum, final int expressType)
    {
        // Shown here and dismissed by whichever of the two listeners fires, so each request closes
        // it exactly once.
        loadingDialog.show();
        RequestQueue requestQueue=BaseVolley.getRequestQueue(getActivity());
        final String url = HttpTool.FINANCE_URL;
        RopStringRequest stringRequest=new RopStringRequest(Request.Method.POST,url,RequestOkListener(),RequestErrorListener(),ClientInfo.build(getActivity()))
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                // sign is called only after every field, including the session, has been put, so
                // whatever it derives from the map sees the complete parameter set.
                Map<String,String> map=getSysParams("taxbill.express.query","1.0",HttpTool.APP_CODE);
                map.put("expressNum",expressNum);
                map.put("expressType",""+expressType);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging the request with this fragment lets the queue find or cancel it by fragment.
        stringRequest.setTag(this);
        // DefaultRetryPolicy(5000, 0, 1.0f): a 5-second timeout with no retries, so a slow network
        // goes to the error listener after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }
    public StringRequest.MyListener<String> RequestOkListener()
    {
        return new StringRequest.MyListener<String>()
        {
            @Override
            public void onResponse(String response, Request request)
            {
                Data result;
                if (MyApp.isDevelop) Log.i("taxbill.express.query", response);
                // Dismissed before parsing so the dialog closes even when the body fails to parse.
                if (loadingDialog != null) loadingDialog.dismiss();
                try
                {
                    result = new Gson().fromJson(response, Data.class);
                    if (result.isSuccess())
                    {
                        // Replacing nodes changes getCount from the one placeholder row to the
                        // node count; notifyDataSetChanged makes the list redraw.
                        expressInfo.nodes = result.data;
                        adapter.notifyDataSetChanged();
                    }
                    else if (result.isValidateSession())
                    {
                        // An expired or invalid session is handed to SessionHelper together with
                        // the original request instead of being shown as an error.
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                    else
                    {
                        ToastUtl.showToast(result.getErrorMsg(), getActivity(), 0);
                    }
                }
                catch (JsonSyntaxException e)
                {
                    ToastUtl.showToast("解析失败",getActivity(),R.drawable.toast_background);
                }
            }
        };
    }
    public Response.ErrorListener RequestErrorListener()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (loadingDialog != null) loadingDialog.dismiss();
                if (MyApp.isDevelop) toastInfo(error.toString());
                else toastInfo("网络状态不佳请稍后重试");
            }
        };
    }
    /**
     * Gson fills the status fields inherited from RopResult and maps the JSON "data" array onto
     * the node list.
     */
    public static class Data extends RopResult
    {
        public ArrayList<ExpressInfo.ExpressInfoNote> data;
    }
    public void setData()
    {
        if (taxBillLog!=null)
        {
            String ems_number=taxBillLog.expressNum;
            if (!TextUtils.isEmpty(ems_number))
                numberText.setText("快递单号：" + ems_number);
            else numberText.setText("快递单号：");
            // Type codes 1 to 5 each pick a fixed carrier label; any other value, 0 included,
            // leaves only the prefix.
            int expressType=taxBillLog.expressType;
            if ( expressType== 1)
            {
                nameText.setText("快递公司：顺丰");
            }
            else if (expressType == 2)
            {
                nameText.setText("快递公司：中通");
            }
            else if ( expressType== 3)
            {
                nameText.setText("快递公司：圆通");
            }
            else if ( expressType== 4)
            {
                nameText.setText("快递公司：ems");
            }
            else if ( expressType== 5)
            {
                nameText.setText("快递公司：申通");
            }
            else
            {
                nameText.setText("快递公司：");
            }
        }
    }

}
