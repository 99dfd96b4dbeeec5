/*
 * Server result that carries per-order amounts under the JSON key "list", along with their totals.
 * toParmString copies each TradeOrder into a ParmDTO holding the order number, total pay, poundage
 * and favourable amount. It then wraps the copies in a ParmList and returns Gson's JSON for that
 * wrapper, in the form {"list":[{...},...]}.
 */
package com.telrazo.dd.wallet.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

import java.util.ArrayList;
import java.util.List;

public class TradePre extends RopResult {
    @SerializedName("list")
    public List<TradeOrder> tradeOrders;
    public int paytype;
    public long totaldispatchcost;
    public long totalemptymargin;
    public long totalfreightrates;
    public long totalintermediarypoundage;
    public long totalintermediaryfavorable;
    public long totalpay;// 总支付金额

    public static class TradeOrder {
        public String ordernumber;
        public long totalpay;
        public long freightrates;
        public long emptymargin;
        public long intermediarypoundage;
        public long intermediaryfavorable;
    }

    public class ParmDTO {
        public String ordernumber;
        public long paymoney;
        public long poundage;
        public long favorable;

        /**
         * Only four of the TradeOrder amounts are copied, so freightrates and emptymargin never
         * reach the payload.
         */
        public ParmDTO(TradeOrder tradeOrder) {
            this.ordernumber = tradeOrder.ordernumber;
            this.paymoney = tradeOrder.totalpay;
            this.poundage = tradeOrder.intermediarypoundage;
            this.favorable = tradeOrder.intermediaryfavorable;
        }

    }

    public class ParmList {
        public ArrayList<ParmDTO> list;

        public ParmList(List<TradeOrder> tradeOrders) {
            list = new ArrayList<ParmDTO>(tradeOrders.size());
            for (TradeOrder tradeOrder : tradeOrders) {
                list.add(new ParmDTO(tradeOrder));
            }
        }
    }

    public String toParmString() {
        // A null or empty list returns null rather than JSON with an empty list, so callers must
        // handle null.
        if (tradeOrders == null || tradeOrders.size() == 0) {
            return null;
        }
        ParmList parmList = new ParmList(tradeOrders);
        // ParmDTO's field names become the JSON keys: ordernumber, paymoney, poundage and
        // favorable.
        return new Gson().toJson(parmList);
    }
}
