/*
 * Fetches the detail of one order by its number from the stock endpoint and delivers the whole
 * parsed response to a callback. setReq and setCallBack return the engine so calls can be chained,
 * and both write into state that is kept between requests. initNetParams stamps the current
 * session onto the same Req and copies its fields into the request parameters. handleSuccessEvent
 * logs the raw body, parses it into Assure and routes it the same way as the other engines:
 * success, session refresh, toast plus failure, or plain failure. The nested classes are the
 * optional payload objects, and some of them can be passed through a Parcel.
 */
package com.telrazo.dd.ddorder.engine;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.DispatchDriver;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.List;
import java.util.Map;

public class QueryOrderDetailEngine extends BaseEngine {

    /**
     * A single Req is reused for every request, so a second setReq overwrites the order number
     * used by the first.
     */
    private Req mReq = new Req();
    private ICallBack<Assure> mCallBack;

    public QueryOrderDetailEngine(Context context) {
        super(context);
    }

    @Override
    protected RetryPolicy getRetryPolicy() {
        // Volley's arguments are initial timeout in ms, max retries and backoff multiplier: a 4 s
        // timeout with zero retries, so the multiplier of 1 never takes effect.
        return new DefaultRetryPolicy(4000,0,1);
    }

    public QueryOrderDetailEngine setCallBack(ICallBack<Assure> callBack){
        mCallBack = callBack;
        return this;
    }

    public QueryOrderDetailEngine setReq(String orderNum){
        mReq.orderNumber = orderNum;
        return this;
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("assureorder.query.detail");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        // The session is read when params are built, not when setReq is called, so the session ID
        // sent is the one current at build time.
        mReq.session = getUserInfo().getSessionID();
        // putAll copies every entry that getValueMap returns for mReq; a key already in the map is
        // overwritten by the new value.
        map.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        if (mCallBack != null) {
            // The full response body goes to the info log every time a callback is set, before any
            // parsing.
            Log.i("assureorder.detail",response);
            try {
                Assure rsp = new Gson().fromJson(response, Assure.class);
                // Gson's fromJson returns null for a null or empty body, which this branch reports
                // as a failure.
                if (rsp == null) {
                    mCallBack.onFail();
                } else {
                    if (rsp.isSuccess()) {
                        mCallBack.onSuccess(rsp);
                    } else if (rsp.isValidateSession()) {
                        // No callback is invoked here, so the caller sees neither success nor
                        // failure for this response.
                        SessionHelper.init(mContext).updateSession(request);
                    } else if (rsp.needToast()) {
                        Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        mCallBack.onFail();
                    } else {
                        mCallBack.onFail();
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                mCallBack.onFail();
            }
        }
    }

    @Override
    protected void handleFailureEvent() {
        if (mCallBack != null)
            mCallBack.onFail();
    }

    public static class Req extends BaseRequestCondition{

        public String orderNumber; // 否 string 货单号
    }

    /**
     * Holds every optional sub-object the endpoint may return. Which ones are filled depends on
     * the calling side, as the field comments note, so any of them can be null when onSuccess
     * receives the object.
     */
    public static class Assure extends RopResult{
        public AssureOrder assureOrderDTO; // 无 成连单详情  否 object
        public DispatchDriver assignedDriverDTO; /// 无 已指派司机  否 object
        public DDCompanyInfo cmpnyInfo; // 否 object成连单对应运单的货主公司信息（仅连连司机端调用）
        public String orderNumber; // 否 string 货单号
        public CompanyOrderDetailRspDTO companyOrderDetailRspDTO; // 否 object需要付款的货物的运费等信息（仅连连司机端成连单待付款部分的要用到，其他地方都不用）
        public ConsultCalculateResultRsp consultCalculateResultRsp; //否object返回的是对应运单的凑单计算结果，包括凑单方案和到车预定者的支付价格信息（仅连连司机端调用）
        public Group groupRspDTO; // 否 object 组织信息对象（仅货主端成连单确认货物组织信息调用）
        public GoodsInfo stockRspDTO; // 否 object GoodsInfo对象（仅货主端成连单根据ID查询GoodsInfo信息时调用）
        public Vehicle vehicleRspDTO; // 否 object 车辆信息（仅货主端成连单确认指派信息调用）
        public UserInfo userRspDTO; // 否 object 用户信息对象（仅货主端成连单根据Mobileno查询用户信息时调用）
    }


    public static class ConsultCalculateResultRsp implements Parcelable{
        /**
         * The matching plan entries, each a key, name, unit and value as described on
         * ConsultCalculateDetail.
         */
        public List<ConsultCalculateDetail> results; // 否	array	凑单方案

        protected ConsultCalculateResultRsp(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public static final Creator<ConsultCalculateResultRsp> CREATOR = new Creator<ConsultCalculateResultRsp>() {
            @Override
            public ConsultCalculateResultRsp createFromParcel(Parcel in) {
                return new ConsultCalculateResultRsp(in);
            }

            @Override
            public ConsultCalculateResultRsp[] newArray(int size) {
                return new ConsultCalculateResultRsp[size];
            }
        };
    }

    public static class ConsultCalculateDetail implements Parcelable{

        public String key; // 否	string	类  如：YYZC997（运营中车）、SYBZ998、CHE999、YHZ000,
        public String name; // 否	string
        public String valueUnit; // 否	string	数值单位如：元/吨的元
        public String value; // 否	string	数值 如：100（100元/吨）


        /**
         * Fields are read in the same order writeToParcel writes them: key, name, valueUnit,
         * value. Reordering one side without the other shifts every value into the wrong field.
         */
        protected ConsultCalculateDetail(Parcel in) {
            key = in.readString();
            name = in.readString();
            valueUnit = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(name);
            dest.writeString(valueUnit);
            dest.writeString(value);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild instances, and to build typed arrays,
         * from a Parcel.
         */
        public static final Creator<ConsultCalculateDetail> CREATOR = new Creator<ConsultCalculateDetail>() {
            @Override
            public ConsultCalculateDetail createFromParcel(Parcel in) {
                return new ConsultCalculateDetail(in);
            }

            @Override
            public ConsultCalculateDetail[] newArray(int size) {
                return new ConsultCalculateDetail[size];
            }
        };
    }

    public static class CompanyOrderDetailRspDTO implements Parcelable{

        public long costRefund; // 否	long	退司机费用-退款费用	20000
        public long actualPay; // 否	long	实付金额	20000

        /**
         * Reads the two longs in the order writeToParcel wrote them, costRefund first and then
         * actualPay.
         */
        protected CompanyOrderDetailRspDTO(Parcel in) {
            costRefund = in.readLong();
            actualPay = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(costRefund);
            dest.writeLong(actualPay);
        }

        public static final Creator<CompanyOrderDetailRspDTO> CREATOR = new Creator<CompanyOrderDetailRspDTO>() {
            @Override
            public CompanyOrderDetailRspDTO createFromParcel(Parcel in) {
                return new CompanyOrderDetailRspDTO(in);
            }

            @Override
            public CompanyOrderDetailRspDTO[] newArray(int size) {
                return new CompanyOrderDetailRspDTO[size];
            }
        };
    }
}
