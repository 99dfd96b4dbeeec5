package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's back end: the calls of the order jobs (part 07, 运单/成连单).
 *
 * Orders live in the store table "orders" (orderNumber -&gt; {@link Order}); they come from drivers
 * grabbing a company's goods source, so tests make one with {@link #seedOrder}. A company account
 * (or a member of it) sees the orders of its own company; a member who is not the holder sees the
 * orders of the sources he published unless he names a membercode.
 *
 * ordersimplestate (the state the screens show, ordersimplememo its text):
 * 1 司机已抢单，等待处理 → 3 等待支付 / 13 等待管理员支付（成员申请付款） → 4 等待司机装货签到 → 5 等待确认装货完成
 * → 6 等待司机卸货签到 → 7 司机已交货 → 9 等待收单复核 → 10 已完成; 8 协商扣款中; 12 取消运单中; 0/2 已取消; 11 已失效.
 *
 * ROP (STOCK_URL unless noted; replies are the client's bean fields):
 * <ul>
 * <li>assureorder.companyquery.count {membercode}: {waitloadcount, onthewaycount, consultcount}</li>
 * <li>assureorder.companyquery.list {querytype 1..4, start, limit, membercode, [month yyyyMM]}: {assureOrders: [AssureOrders]}</li>
 * <li>assureorder.query.list.bysearch {keyword, beginDate, endDate, start, limit}: {assureOrders}</li>
 * <li>assureorder.query.list.bystock {stockCode}: {assureOrders}</li>
 * <li>assureorder.query.detail {orderNumber}: {assureOrderDTO, groupRspDTO, cmpnyInfo, userRspDTO, vehicleRspDTO, stockRspDTO, assignedDriverDTO, orderNumber}</li>
 * <li>assureorder.delete {orderNumber a,b}: {state}</li>
 * <li>assureorder.cancel {orderNumber, dynamicStates}: {state}</li>
 * <li>assureorder.submit.loading.complete (2.0) / assureorder.etc.recharge {orderNumber, payPassword[, token, paytime]}: {state}</li>
 * <li>assureorder.submit.goods.received / assureorder.submit.receipt.received {orderNumber, payPassword}: {state}</li>
 * <li>assureorder.cancel.query.detail (2.0), assureorder.cancel.submit (2.0), assureorder.cancel.deal,
 * assureorder.serverschedulefee.query: OrderCancelDetail / {state} / {servermoney, schdeulemoney, refundmoney}</li>
 * <li>assureorder.consult.query {orderNumber}: ConsultRecord fields</li>
 * <li>assureorder.query.orderschedule.company (2.0) {companyCode, holderCode, month, start, limit}: {list: [TaskOrder], count};
 * assureorder.query.by.orderschedule (2.0) {somethingcode, month, start, limit}: {orderScheduleDTO, assureOrders, count, money}</li>
 * <li>assureorder.query.track (2.0): {loadingSignin, dischargingSignin, transportLine}; received.order.detail.query {ordernumber}:
 * {proof, sendProof, receiveProof, unit, actualUnit, originalUnit, receivename}</li>
 * <li>stock.order.fee.query: FreightDetail; assureorder.ordercheckfreight.query: FreightDetailFuhe</li>
 * <li>stock.appointdriver.query (2.0) {stockcode}: {list: [{username, usermobile, usercode, userlogonurl}], count, sum};
 * assureorder.query.approve.count {stockcode}: {value} (places left)</li>
 * <li>assureorder.submit.approve {orderNumbers}, assureorder.deal.approve {orderNumbers, dealResult 1|2, reason}: {state};
 * assureorder.query.approve.list (all of them) / assureorder.query.approved.list (dealt with): {approves: [ApprovalRecordCategoryItem]};
 * assureorder.query.approving: {approves: [{holderName, approves: [ApprovalRecordCategoryItem]}]}</li>
 * <li>trade.order.batch.create.laterpay (FINANCE) {orderNums, contractType}: {state, success, failure};
 * laterpay.result.query.company.forze.list (FINANCE) {querydate yyyyMM}: {list: [{tradeamt, paydate, ordernumber}]}</li>
 * <li>company.member.query.list and company.member.query.preinfo are MainPart's and AccountPart's.</li>
 * <li>business.tips.query (TOOL_URL): {state, result} (the tip set by {@link #setBusinessTip})</li>
 * </ul>
 * Paths (/server/assureOrder/..., reply {resultStatus, data, message}): assureOrderCompleteTimer, resendAssureOrderSms,
 * receiveGoods, receiveReceipt, assureOrderUpdateByEmpty, updateInformations, queryDamageReport, assureOrderDetail,
 * consultRecordQueryByCode, rejectConsult, assureOrderConsultCreate, orderSchedule, queryExpressInfo,
 * queryExpressTypeName, submitReceipt, updateReceiptExpressNumber, signinOrderCreate, assureOrderQuery.
 * The multipart calls (assureOrderConsultCreate, signinOrderCreate) carry their fields in the query string
 * ("consultReq.*", "signinReq.*", session included), read here from the request body's fields of those names.
 */
public class OrdersPart implements Part {

    static final String TABLE = "orders";
    static final String SERVICE = "assureorder-service";

    /** 快递公司 (expressType → name), the list /assureOrder/queryExpressTypeName offers; tests may change it. */
    public static final Map<String, String> EXPRESS_TYPES = new LinkedHashMap<>();

    static {
        EXPRESS_TYPES.put("1", "顺丰速运");
        EXPRESS_TYPES.put("2", "中通快递");
        EXPRESS_TYPES.put("3", "圆通速递");
        EXPRESS_TYPES.put("4", "申通快递");
        EXPRESS_TYPES.put("5", "韵达快递");
        EXPRESS_TYPES.put("6", "EMS");
    }

    // ---- stored data ----

    /** One assure order (成连单) and everything that happened to it. */
    public static class Order {
        public String orderNumber;
        public String companyCode;
        /** the member who published the source (收单员) */
        public String holderCode;
        public int state;
        public int stateBeforeAction;
        public boolean deletedByCompany;
        public long createDate = System.currentTimeMillis();
        public long updateDate = createDate;
        // driver
        public String driverCode;
        public String driverName;
        public String driverPhone;
        public String driverLogo;
        public String plateCode;
        public String truckLength;
        public String construct;
        // money (1/10000 yuan)
        public long freightRates;
        public long informationfees;
        public long emptyMargin;
        public long depositRates;
        public long intermediaryPoundage;
        public long scheduleFee;
        public long loadPayEtcRates;
        public long payByIntermediary;
        public long intermediaryPayTime;
        public boolean islaterpay;
        public boolean isetc;
        public boolean isoil;
        public int creditPay;
        public double actualUnit;
        public double originalUnit;
        public int commenttag;
        /** the source the driver grabbed (GoodsInfo fields) */
        public final Map<String, Object> stock = new LinkedHashMap<>();
        public final List<Map<String, Object>> history = new ArrayList<>();
        public final List<Map<String, Object>> signins = new ArrayList<>();
        public final List<Map<String, Object>> track = new ArrayList<>();
        public Consult consult;
        public CancelRecord cancel;
        public Approval approval;
        public Map<String, Object> damageReport;
        public String expressNumber;
        public int expressType;
        public long expressTime;
        public long laterPayDate;
        public long laterPayAmount;
    }

    /** 协商扣款 (ConsultRecord). consultResult: 1 协商中 2 已拒绝 3 已接受 4 已取消 5 系统处理. */
    public static class Consult {
        public String consultRecordCode;
        public String orderNumber;
        public int consultType;
        public int consultResult = 1;
        public long consultPay;
        public String consultReason;
        public String consultOthersReason;
        public long consultDate = System.currentTimeMillis();
        public long consultDealDate;
        public boolean byCompany;
        public String createUserCode;
        public final List<String> evidence = new ArrayList<>();
    }

    /** 取消运单 (OrderCancelDetail). schedule: 3 退订成功 4 退订失败/撤销 5 等待司机同意 6 协商中. */
    public static class CancelRecord {
        public String cancelAssureOrderCode;
        public String reason;
        public String images;
        public long refundableCash;
        public long refundCash;
        public long serverMoney;
        public long scheduleMoney;
        public int schedule = 5;
        public int driverState = -1;
        public String suggestion;
        public long createDate = System.currentTimeMillis();
    }

    /** 付款申请 (ApprovalRecordCategoryItem). approveResult: 0 待审批 1 已同意 2 已驳回. */
    public static class Approval {
        public String applicantCode;
        public int approveResult;
        public String approveReason;
        public long createDate = System.currentTimeMillis();
    }

    // ---- seeds for tests ----

    /**
     * 司机抢单：creates an order on a source of the company. stock holds the source's GoodsInfo fields
     * (stockcode, stockname, stockorder, sourcename, targetname, freightRates, informationFees, emptyMargin,
     * carNumber, unit, islaterpay, ...); missing ones get plain values. The order starts in state 1 (waiting for
     * the company), or 3 when stock has "needPay": true.
     */
    public static Order seedOrder(Store store, String companyCode, String holderCode, String driverName,
                                  String driverPhone, String plateCode, Map<String, Object> stock) {
        Order o = new Order();
        o.orderNumber = store.newCode("O");
        o.companyCode = companyCode;
        Store.Company c = store.company(companyCode);
        o.holderCode = holderCode != null ? holderCode : c == null ? null : c.holderCode;
        o.driverCode = store.newCode("D");
        o.driverName = driverName;
        o.driverPhone = driverPhone;
        o.plateCode = plateCode;
        o.truckLength = "9.6";
        o.construct = "厢式";
        if (stock != null) {
            o.stock.putAll(stock);
        }
        if (!o.stock.containsKey("stockcode")) {
            o.stock.put("stockcode", store.newCode("S"));
        }
        if (!o.stock.containsKey("stockorder")) {
            o.stock.put("stockorder", o.stock.get("stockcode"));
        }
        o.stock.put("holdercode", o.holderCode);
        o.freightRates = num(o.stock.get("freightRates"));
        o.informationfees = num(o.stock.get("informationFees"));
        o.emptyMargin = num(o.stock.get("emptyMargin"));
        o.depositRates = num(o.stock.get("depositrates"));
        o.intermediaryPoundage = num(o.stock.get("intermediaryPoundage"));
        o.islaterpay = Boolean.TRUE.equals(o.stock.get("islaterpay"));
        o.isetc = Boolean.TRUE.equals(o.stock.get("isetc"));
        o.loadPayEtcRates = num(o.stock.get("loadPayEtcRates"));
        o.state = Boolean.TRUE.equals(o.stock.remove("needPay")) ? 3 : 1;
        addHistory(o, 0, "司机抢单", driverName, o.driverCode);
        WalletPart.putOrderDue(store, o.orderNumber, companyCode, o.freightRates, o.emptyMargin, o.intermediaryPoundage, 0);
        table(store).put(o.orderNumber, o);
        return o;
    }

    /** The stored order, or null. */
    public static Order order(Store store, String orderNumber) {
        return orderNumber == null ? null : sync(store, (Order) table(store).get(orderNumber));
    }

    /** Sets an order's state (a test's shortcut for steps a driver takes elsewhere). */
    public static void setState(Store store, String orderNumber, int state) {
        Order o = order(store, orderNumber);
        if (o != null) {
            synchronized (o) {
                o.state = state;
                o.updateDate = System.currentTimeMillis();
            }
        }
    }

    /** 司机签到 (a signin by the app does the same): kind 1 at the loading place (4 → 5), 2 at the unloading place (6 → 7). */
    public static Map<String, Object> driverSign(Store store, String orderNumber, int kind, double lat, double lon,
                                                 String address, String photoKey) {
        Order o = order(store, orderNumber);
        if (o == null) {
            return null;
        }
        synchronized (o) {
            return sign(store, o, kind, lat, lon, address, photoKey, o.driverCode, o.driverName);
        }
    }

    /** 司机答复取消：agree ends the order (state 2), refuse puts the cancel in mediation. */
    public static void driverAnswerCancel(Store store, String orderNumber, boolean agree) {
        Order o = order(store, orderNumber);
        if (o == null || o.cancel == null) {
            return;
        }
        synchronized (o) {
            o.cancel.driverState = agree ? 1 : 0;
            if (agree) {
                o.cancel.schedule = 3;
                o.state = 2;
                addHistory(o, 0, "司机同意取消运单", o.driverName, o.driverCode);
            } else {
                o.cancel.schedule = 6;
                addHistory(o, 0, "司机拒绝取消运单", o.driverName, o.driverCode);
            }
        }
    }

    /** 司机位置: a point of the transport line. */
    public static void addTrackPoint(Store store, String orderNumber, double lat, double lon) {
        Order o = order(store, orderNumber);
        if (o != null) {
            synchronized (o) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("uploaddate", System.currentTimeMillis());
                p.put("latitude", lat);
                p.put("longitude", lon);
                p.put("arrived", false);
                o.track.add(p);
            }
        }
    }

    /** 货损报告 the driver files. */
    public static void addDamageReport(Store store, String orderNumber, String damageType, String explain, long money,
                                       List<String> pictures) {
        Order o = order(store, orderNumber);
        if (o != null) {
            synchronized (o) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("orderNumber", o.orderNumber);
                d.put("createDate", System.currentTimeMillis());
                d.put("damageType", damageType);
                d.put("damageExplain", explain);
                d.put("money", money);
                d.put("damagePicture", pictures == null ? new ArrayList<String>() : pictures);
                Map<String, Object> contact = new LinkedHashMap<>();
                contact.put("contastName", o.driverName);
                contact.put("contastTel", o.driverPhone);
                d.put("address", contact);
                o.damageReport = d;
                // 25: 运输异常上报, the history card that opens the report
                Map<String, Object> h = addHistory(o, 25, "货物损坏", o.driverName, o.driverCode);
                h.put("damageReport", d);
            }
        }
    }

    /**
     * 申请协商 (the driver's from the drivers' app, or the company's as the after-sale screens send it): consultType
     * 1 信息费 / 2 保证金 (协商取消), 3 卸货款 / 4 回单款 (协商扣款); the order is in state 8 until it is dealt with.
     */
    public static Consult seedConsult(Store store, String orderNumber, boolean byCompany, int consultType, long pay,
                                      String reason, String othersReason) {
        Order o = order(store, orderNumber);
        if (o == null) {
            return null;
        }
        synchronized (o) {
            Consult c = new Consult();
            c.consultRecordCode = store.newCode("XS");
            c.orderNumber = o.orderNumber;
            c.consultType = consultType;
            c.consultPay = pay;
            c.consultReason = reason;
            c.consultOthersReason = othersReason;
            c.byCompany = byCompany;
            c.createUserCode = byCompany ? o.holderCode : o.driverCode;
            o.consult = c;
            o.stateBeforeAction = o.state;
            o.state = 8;
            Map<String, Object> h = addHistory(o, consultType <= 2 ? 6 : 28, byCompany ? "物流公司申请协商" : "司机申请协商",
                    byCompany ? null : o.driverName, c.createUserCode);
            h.put("consultRecordDTO", consult(store, o, c));
            return c;
        }
    }

    /** The text business.tips.query answers (null: none). */
    public static void setBusinessTip(Store store, String tip) {
        if (tip == null) {
            store.table("orders.tips").remove("tip");
        } else {
            store.table("orders.tips").put("tip", tip);
        }
    }

    // ---- routes ----

    @Override
    public void install(Routes routes) {
        routes.rop("assureorder.companyquery.count", true, this::count)
                .rop("assureorder.companyquery.list", true, this::companyList)
                .rop("assureorder.query.list.bysearch", true, this::search)
                .rop("assureorder.query.list.bystock", true, this::byStock)
                .rop("assureorder.query.detail", true, this::detail)
                .rop("assureorder.delete", true, this::delete)
                .rop("assureorder.cancel", true, this::cancel)
                .rop("assureorder.submit.loading.complete", true, r -> loadingComplete(r, false))
                .rop("assureorder.etc.recharge", true, r -> loadingComplete(r, true))
                .rop("assureorder.submit.goods.received", true, r -> received(r, false))
                .rop("assureorder.submit.receipt.received", true, r -> received(r, true))
                .rop("assureorder.cancel.query.detail", true, this::cancelDetail)
                .rop("assureorder.cancel.submit", true, this::cancelSubmit)
                .rop("assureorder.cancel.deal", true, this::cancelDeal)
                .rop("assureorder.serverschedulefee.query", true, this::scheduleFee)
                .rop("assureorder.consult.query", true, this::consultQuery)
                .rop("assureorder.query.orderschedule.company", true, this::taskList)
                .rop("assureorder.query.by.orderschedule", true, this::taskDetail)
                .rop("assureorder.query.track", true, this::track)
                .rop("received.order.detail.query", true, this::proof)
                .rop("stock.order.fee.query", true, this::feeDetail)
                .rop("assureorder.ordercheckfreight.query", true, this::checkFreight)
                .rop("stock.appointdriver.query", true, this::appointDrivers)
                .rop("assureorder.query.approve.count", true, this::placesLeft)
                .rop("assureorder.submit.approve", true, this::submitApprove)
                .rop("assureorder.deal.approve", true, this::dealApprove)
                .rop("assureorder.query.approve.list", true, r -> approvals(r, null))
                .rop("assureorder.query.approved.list", true, r -> approvals(r, true))
                .rop("assureorder.query.approving", true, this::approving)
                .rop("trade.order.batch.create.laterpay", true, this::laterPay)
                .rop("laterpay.result.query.company.forze.list", true, this::frozenList)
                .rop("business.tips.query", true, this::tips)
                .path("/assureOrder/assureOrderCompleteTimer", true, this::completeTimer)
                .path("/assureOrder/resendAssureOrderSms", true, this::resendSms)
                .path("/assureOrder/receiveGoods", true, r -> receivedPath(r, false))
                .path("/assureOrder/receiveReceipt", true, r -> receivedPath(r, true))
                .path("/assureOrder/assureOrderUpdateByEmpty", true, this::accept)
                .path("/assureOrder/updateInformations", true, this::updateInformations)
                .path("/assureOrder/queryDamageReport", true, this::damageReport)
                .path("/assureOrder/assureOrderDetail", true, this::detailPath)
                .path("/assureOrder/consultRecordQueryByCode", true, this::consultByCode)
                .path("/assureOrder/rejectConsult", true, this::dealConsult)
                .path("/assureOrder/assureOrderConsultCreate", false, this::createConsult)
                .path("/assureOrder/orderSchedule", true, this::orderSchedule)
                .path("/assureOrder/queryExpressInfo", true, this::expressInfo)
                .path("/assureOrder/queryExpressTypeName", true, this::expressTypes)
                .path("/assureOrder/submitReceipt", true, this::submitReceipt)
                .path("/assureOrder/updateReceiptExpressNumber", true, this::updateExpressNumber)
                .path("/assureOrder/signinOrderCreate", false, this::signPath)
                .path("/assureOrder/assureOrderQuery", true, this::stockOrdersPath);
    }

    // ---- lists ----

    /** Orders the caller's company may see, newest first. */
    static List<Order> visible(Store store, Store.Account a, String membercode) {
        List<Order> list = new ArrayList<>();
        if (a == null) {
            return list;
        }
        Store.Company c = store.companyOf(a);
        boolean admin = c != null && a.userCode.equals(c.holderCode);
        for (Object v : table(store).values()) {
            Order o = sync(store, (Order) v);
            if (a.companyCode == null || !a.companyCode.equals(o.companyCode)) {
                continue;
            }
            if (membercode != null && !membercode.isEmpty()) {
                if (!membercode.equals(o.holderCode)) {
                    continue;
                }
            } else if (!admin && !a.userCode.equals(o.holderCode)) {
                continue;
            }
            list.add(o);
        }
        Collections.sort(list, (x, y) -> x.createDate != y.createDate ? Long.compare(y.createDate, x.createDate)
                : Long.compare(num(digits(y.orderNumber)), num(digits(x.orderNumber))));
        return list;
    }

    /** querytype 1 待装货, 2 运输中, 3 协商中, 4 历史. */
    static int tab(Order o) {
        if (o.state == 8 || o.state == 12 || (o.consult != null && o.consult.consultResult == 1)) {
            return 3;
        }
        switch (o.state) {
            case 1: case 3: case 4: case 5: case 13:
                return 1;
            case 6: case 7: case 9:
                return 2;
            default:
                return 4;
        }
    }

    Object count(RopRequest r) {
        int[] n = new int[5];
        for (Order o : visible(r.store, r.account, r.param("membercode"))) {
            n[tab(o)]++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("waitloadcount", n[1]);
        m.put("onthewaycount", n[2]);
        m.put("consultcount", n[3]);
        return m;
    }

    Object companyList(RopRequest r) {
        int querytype = r.intParam("querytype", 0);
        String month = r.param("month");
        List<Order> picked = new ArrayList<>();
        for (Order o : visible(r.store, r.account, r.param("membercode"))) {
            if (tab(o) != querytype) {
                continue;
            }
            if (querytype == 4 && (o.deletedByCompany || (month != null && !month.isEmpty() && !month(o.createDate).equals(digits(month))))) {
                continue;
            }
            picked.add(o);
        }
        return ordersReply(r.store, page(picked, r.intParam("start", 0), r.intParam("limit", 10)));
    }

    Object search(RopRequest r) {
        String keyword = r.param("keyword");
        long begin = r.longParam("beginDate", 0);
        long end = r.longParam("endDate", 0);
        List<Order> picked = new ArrayList<>();
        for (Order o : visible(r.store, r.account, null)) {
            if (begin > 0 && o.createDate < begin || end > 0 && o.createDate > end + 24L * 3600 * 1000) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !matches(o, keyword)) {
                continue;
            }
            picked.add(o);
        }
        return ordersReply(r.store, page(picked, r.intParam("start", 0), r.intParam("limit", 10)));
    }

    static boolean matches(Order o, String k) {
        for (Object v : new Object[]{o.orderNumber, o.driverName, o.driverPhone, o.plateCode, o.stock.get("stockname"),
                o.stock.get("stockorder"), o.stock.get("sourcename"), o.stock.get("targetname")}) {
            if (v != null && v.toString().contains(k)) {
                return true;
            }
        }
        return false;
    }

    Object byStock(RopRequest r) {
        return ordersReply(r.store, ofStock(r.store, r.account, r.param("stockCode")));
    }

    static List<Order> ofStock(Store store, Store.Account a, String stockCode) {
        List<Order> picked = new ArrayList<>();
        for (Order o : visible(store, a, null)) {
            if (stockCode != null && stockCode.equals(o.stock.get("stockcode"))) {
                picked.add(o);
            }
        }
        return picked;
    }

    static Map<String, Object> ordersReply(Store store, List<Order> orders) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders) {
            list.add(orders(store, o));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("assureOrders", list);
        return m;
    }

    // ---- detail ----

    Order mine(RopRequest r, String orderNumber) throws RopError {
        Order o = order(r.store, orderNumber);
        if (o == null || r.account == null || !o.companyCode.equals(r.account.companyCode)) {
            throw RopError.business(SERVICE, "ORDER_NOT_EXIST", "运单不存在");
        }
        return o;
    }

    Order mine(PathRequest r, String orderNumber) throws PathError {
        Order o = order(r.store, orderNumber);
        if (o == null || r.account == null || !o.companyCode.equals(r.account.companyCode)) {
            throw new PathError(PathError.FAILED, "运单不存在");
        }
        return o;
    }

    Object detail(RopRequest r) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        synchronized (o) {
            Map<String, Object> m = orders(r.store, o);
            m.put("orderNumber", o.orderNumber);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("createDate", o.createDate);
            d.put("driverMobile", o.driverPhone);
            d.put("driverName", o.driverName);
            d.put("driverState", o.state >= 4 && o.state != 11 ? 1 : 0);
            d.put("holderCode", o.holderCode);
            d.put("userLeaderDriverCode", o.driverCode);
            d.put("vehicleTruckNum", o.plateCode);
            m.put("assignedDriverDTO", d);
            return m;
        }
    }

    Object delete(RopRequest r) throws RopError {
        List<String> done = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (String n : r.required("orderNumber").split(",")) {
            Order o = order(r.store, n.trim());
            if (o != null && r.account != null && o.companyCode.equals(r.account.companyCode) && tab(o) == 4) {
                o.deletedByCompany = true;
                done.add(o.orderNumber);
            } else {
                failed.add(n.trim());
            }
        }
        return state(!done.isEmpty(), done, failed);
    }

    Object cancel(RopRequest r) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        synchronized (o) {
            String seen = r.param("dynamicStates");
            if (seen != null && !seen.equals(String.valueOf(o.state))) {
                throw RopError.business(SERVICE, "ORDER_STATE_CHANGED", "运单状态已改变，请刷新后再试");
            }
            if (o.state != 1 && o.state != 3 && o.state != 13) {
                throw RopError.business(SERVICE, "ORDER_STATE_ERROR", "当前运单状态不能取消");
            }
            o.state = 2;
            addHistory(o, 0, "物流公司取消运单", r.account.userName, r.account.userCode);
            return state(true, null, null);
        }
    }

    Object loadingComplete(RopRequest r, boolean etc) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        checkPayPassword(r.store, r.account, r.param("payPassword"));
        synchronized (o) {
            if (o.state != 5) {
                throw RopError.business(SERVICE, "ORDER_STATE_ERROR", "当前运单状态不能确认装货");
            }
            o.state = 6;
            addHistory(o, 2, etc ? "物流公司确认装货完成（ETC充值）" : "物流公司确认装货完成", r.account.userName, r.account.userCode);
            return state(true, null, null);
        }
    }

    Object received(RopRequest r, boolean receipt) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        checkPayPassword(r.store, r.account, r.param("payPassword"));
        synchronized (o) {
            String err = receive(o, receipt, r.account);
            if (err != null) {
                throw RopError.business(SERVICE, "ORDER_STATE_ERROR", err);
            }
            return state(true, null, null);
        }
    }

    /** 确认收货 (7 → 9) or 确认回单 (9 → 10); the error text, or null. */
    static String receive(Order o, boolean receipt, Store.Account a) {
        if (!receipt) {
            if (o.state != 7 && o.state != 6) {
                return "当前运单状态不能确认收货";
            }
            o.state = 9;
            addHistory(o, 4, "物流公司确认收货", a.userName, a.userCode);
        } else {
            if (o.state != 9) {
                return "当前运单状态不能确认回单";
            }
            o.state = 10;
            addHistory(o, 0, "物流公司确认收到回单，运单完成", a.userName, a.userCode);
        }
        return null;
    }

    // ---- cancel ----

    Object cancelDetail(RopRequest r) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        synchronized (o) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderNumber", o.orderNumber);
            long paid = o.payByIntermediary;
            m.put("refundableCash", paid);
            m.put("maxRefundMoney", paid);
            m.put("amountfrozen", o.laterPayAmount);
            m.put("servermoney", o.intermediaryPoundage);
            m.put("schdeulemoney", o.scheduleFee);
            CancelRecord c = o.cancel;
            if (c == null) {
                m.put("schedule", 0);
                m.put("refundMoney", Math.max(0, paid - o.intermediaryPoundage - o.scheduleFee));
                m.put("compensateDriverMoney", 0);
                m.put("compensateMoney", 0);
            } else {
                m.put("cancelAssureOrderCode", c.cancelAssureOrderCode);
                m.put("schedule", c.schedule);
                m.put("driverState", c.driverState);
                m.put("reason", c.reason);
                m.put("images", c.images);
                m.put("refundCash", c.refundCash);
                m.put("refundMoney", Math.max(0, paid - c.refundCash - c.serverMoney - c.scheduleMoney));
                m.put("compensateDriverMoney", c.refundCash);
                m.put("compensateMoney", c.refundCash);
                m.put("servermoney", c.serverMoney);
                m.put("schdeulemoney", c.scheduleMoney);
                m.put("suggestion", c.suggestion);
                m.put("createDate", c.createDate);
            }
            return m;
        }
    }

    Object cancelSubmit(RopRequest r) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        synchronized (o) {
            String code = r.param("orderCancleRecord");
            if (o.cancel != null && (o.cancel.schedule == 5 || o.cancel.schedule == 6)) {
                if (code == null || !code.equals(o.cancel.cancelAssureOrderCode)) {
                    throw RopError.business(SERVICE, "CANCEL_EXIST", "运单正在取消中");
                }
                o.cancel.schedule = 6;
                addHistory(o, 0, "物流公司申请平台协调取消", r.account.userName, r.account.userCode);
                return state(true, null, null);
            }
            if (o.state == 0 || o.state == 2 || o.state == 10 || o.state == 11) {
                throw RopError.business(SERVICE, "ORDER_STATE_ERROR", "当前运单状态不能取消");
            }
            long refund = r.longParam("refundCash", 0);
            if (refund < 0 || refund > Math.max(o.payByIntermediary, r.longParam("refundableCash", 0))) {
                throw RopError.business(SERVICE, "MONEY_ERROR", "赔付金额超出可退金额");
            }
            CancelRecord c = new CancelRecord();
            c.cancelAssureOrderCode = r.store.newCode("CX");
            c.reason = r.param("reason");
            c.images = r.param("images");
            c.refundableCash = r.longParam("refundableCash", 0);
            c.refundCash = refund;
            c.serverMoney = o.intermediaryPoundage;
            c.scheduleMoney = o.scheduleFee;
            o.cancel = c;
            o.stateBeforeAction = o.state;
            o.state = 12;
            addHistory(o, 0, "物流公司申请取消运单：" + (c.reason == null ? "" : c.reason), r.account.userName, r.account.userCode);
            return state(true, null, null);
        }
    }

    Object cancelDeal(RopRequest r) throws RopError {
        String code = r.required("cancelAssureOrderCode");
        int type = r.intParam("type", 1);
        for (Object v : table(r.store).values()) {
            Order o = (Order) v;
            synchronized (o) {
                if (o.cancel == null || !code.equals(o.cancel.cancelAssureOrderCode)) {
                    continue;
                }
                if (r.account == null || !o.companyCode.equals(r.account.companyCode)) {
                    break;
                }
                if (o.cancel.schedule == 3 || o.cancel.schedule == 4) {
                    throw RopError.business(SERVICE, "CANCEL_FINISHED", "取消申请已处理");
                }
                if (type == 3) {
                    o.cancel.schedule = 3;
                    o.state = 2;
                } else {
                    o.cancel.schedule = 4;
                    o.state = o.stateBeforeAction;
                }
                addHistory(o, 0, type == 3 ? "运单已取消" : "物流公司撤销取消申请", r.account.userName, r.account.userCode);
                return state(true, null, null);
            }
        }
        throw RopError.business(SERVICE, "CANCEL_NOT_EXIST", "取消申请不存在");
    }

    Object scheduleFee(RopRequest r) throws RopError {
        Order o = mine(r, r.required("ordernumber"));
        long pay = r.longParam("paymoney", 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("servermoney", o.intermediaryPoundage);
        m.put("schdeulemoney", o.scheduleFee);
        m.put("refundmoney", Math.max(0, o.payByIntermediary - pay - o.intermediaryPoundage - o.scheduleFee));
        return m;
    }

    // ---- consult ----

    Object consultQuery(RopRequest r) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        synchronized (o) {
            if (o.consult == null) {
                throw RopError.business(SERVICE, "CONSULT_NOT_EXIST", "没有协商记录");
            }
            return consult(r.store, o, o.consult);
        }
    }

    Object consultByCode(PathRequest r) throws PathError {
        Order o = byConsult(r, r.str("consultRecordCode"));
        synchronized (o) {
            return consult(r.store, o, o.consult);
        }
    }

    Order byConsult(PathRequest r, String code) throws PathError {
        if (code != null) {
            for (Object v : table(r.store).values()) {
                Order o = (Order) v;
                if (o.consult != null && code.equals(o.consult.consultRecordCode)
                        && r.account != null && o.companyCode.equals(r.account.companyCode)) {
                    return o;
                }
            }
        }
        throw new PathError(PathError.FAILED, "协商记录不存在");
    }

    /** 处理协商：type 0 拒绝, 1 接受, 2 停止协商. */
    Object dealConsult(PathRequest r) throws PathError {
        Order o = byConsult(r, r.str("consultRecordCode"));
        int type = r.intValue("type", -1);
        synchronized (o) {
            Consult c = o.consult;
            if (c.consultResult != 1) {
                throw new PathError(PathError.FAILED, "协商已处理");
            }
            if (type == 0) {
                c.consultResult = 2;
            } else if (type == 1) {
                c.consultResult = 3;
            } else if (type == 2) {
                c.consultResult = 4;
            } else {
                throw new PathError(PathError.FAILED, "处理类型错误");
            }
            c.consultDealDate = System.currentTimeMillis();
            if (o.state == 8) {
                // an accepted cancel consult (1 信息费 / 2 保证金) cancels the order
                o.state = c.consultResult == 3 && c.consultType <= 2 ? 2
                        : c.consultResult == 3 && !c.byCompany ? 9 : o.stateBeforeAction;
            }
            Map<String, Object> h = addHistory(o, 0, type == 0 ? "拒绝协商" : type == 1 ? "接受协商" : "停止协商",
                    r.account.userName, r.account.userCode);
            h.put("consultRecordDTO", consult(r.store, o, c));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("state", c.consultResult);
            d.put("result", type == 0 ? "已拒绝" : type == 1 ? "已接受" : "已取消");
            return d;
        }
    }

    /** 申请协商扣款 (multipart; fields consultReq.*). */
    Object createConsult(PathRequest r) throws PathError {
        Store.Account a = multipartAccount(r, "consultReq.session");
        Order o = order(r.store, r.str("consultReq.orderNumber"));
        if (o == null || !o.companyCode.equals(a.companyCode)) {
            throw new PathError(PathError.FAILED, "运单不存在");
        }
        try {
            // the after-sale screens (OrderCancelFrg, CreditOrderCancelFrg) ask for no pay password and
            // send their unset field ("null"); one that is sent is checked
            String pwd = r.str("consultReq.payPassword");
            if (pwd != null && !pwd.isEmpty() && !"null".equals(pwd)) {
                checkPayPassword(r.store, a, pwd);
            }
        } catch (RopError e) {
            throw new PathError(PathError.FAILED, e.getMessage());
        }
        synchronized (o) {
            if (o.consult != null && o.consult.consultResult == 1) {
                throw new PathError(PathError.FAILED, "已有协商在进行中");
            }
            long pay = 0;
            try {
                pay = Long.parseLong(r.str("consultReq.consulMoeny"));
            } catch (RuntimeException e) {
                // 0
            }
            if (pay < 0 || pay > o.freightRates + o.emptyMargin) {
                throw new PathError(PathError.FAILED, "扣款金额超出运费");
            }
            Consult c = new Consult();
            c.consultRecordCode = r.store.newCode("XS");
            c.orderNumber = o.orderNumber;
            // 3 卸货款 / 4 回单款 as CreditOrderCancelFrg sends it; OrderCancelFrg sends none
            int sent = r.intValue("consultReq.consultType", 0);
            c.consultType = sent > 0 ? sent : o.state >= 7 ? (o.state == 9 ? 4 : 3) : 2;
            c.consultPay = pay;
            c.consultReason = r.str("consultReq.consultReason");
            c.consultOthersReason = r.str("consultReq.consultOthersReason");
            c.byCompany = true;
            c.createUserCode = a.userCode;
            String file = r.str("consultReq.file");
            if (file != null && !file.isEmpty()) {
                c.evidence.add(r.backend.fileUrl(file));
            }
            o.consult = c;
            o.stateBeforeAction = o.state;
            o.state = 8;
            // the history card: 6 a cancel consult (OrderCancellConsultActivity), 28 a deduction (CreditOrderCancellConsultActivity)
            Map<String, Object> h = addHistory(o, c.consultType <= 2 ? 6 : 28,
                    c.consultType <= 2 ? "物流公司申请协商取消" : "物流公司申请协商扣款", a.userName, a.userCode);
            h.put("consultRecordDTO", consult(r.store, o, c));
            return consult(r.store, o, c);
        }
    }

    // ---- history, track, proofs, fees ----

    Object orderSchedule(PathRequest r) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        synchronized (o) {
            List<Object> list = new ArrayList<>(o.history);
            Collections.reverse(list);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("assureOrderScheduleDtos", list);
            return m;
        }
    }

    Object track(RopRequest r) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        synchronized (o) {
            List<Object> load = new ArrayList<>();
            List<Object> discharge = new ArrayList<>();
            for (Map<String, Object> s : o.signins) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("uploaddate", s.get("signDate"));
                p.put("latitude", s.get("latitude"));
                p.put("longitude", s.get("longitude"));
                p.put("arrived", true);
                (Integer.valueOf(1).equals(s.get("signinKind")) ? load : discharge).add(p);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("loadingSignin", load);
            m.put("dischargingSignin", discharge);
            m.put("transportLine", new ArrayList<>(o.track));
            return m;
        }
    }

    Object proof(RopRequest r) throws RopError {
        Order o = mine(r, r.required("ordernumber"));
        synchronized (o) {
            String send = null;
            String receive = null;
            List<String> all = new ArrayList<>();
            for (Map<String, Object> s : o.signins) {
                Object url = s.get("url");
                if (url == null) {
                    continue;
                }
                all.add(url.toString());
                if (Integer.valueOf(1).equals(s.get("signinKind"))) {
                    send = url.toString();
                } else {
                    receive = url.toString();
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("proof", String.join(",", all));
            m.put("sendProof", send);
            m.put("receiveProof", receive);
            m.put("unit", o.stock.get("unit"));
            m.put("actualUnit", String.valueOf(o.actualUnit));
            m.put("originalUnit", String.valueOf(o.originalUnit));
            m.put("receivename", o.driverName);
            return m;
        }
    }

    Object feeDetail(RopRequest r) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        synchronized (o) {
            long deduction = o.consult != null && o.consult.consultResult == 3 ? o.consult.consultPay : 0;
            long total = o.freightRates + o.emptyMargin + o.intermediaryPoundage + o.scheduleFee;
            Map<String, Object> pre = new LinkedHashMap<>();
            pre.put("assureOrderTransFee", yuan(o.freightRates));
            pre.put("assureOrderServiceFee", yuan(o.intermediaryPoundage));
            pre.put("scheduleFee", yuan(o.scheduleFee));
            pre.put("intermediaryFavorable", yuan(0));
            List<Map<String, String>> preMaps = new ArrayList<>();
            preMaps.add(Collections.singletonMap("运费", yuan(o.freightRates)));
            if (o.emptyMargin > 0) {
                preMaps.add(Collections.singletonMap("放空保证金", yuan(o.emptyMargin)));
            }
            pre.put("assureOrderFeeMaps", preMaps);
            Map<String, Object> ded = new LinkedHashMap<>();
            ded.put("deductionTransFee", yuan(deduction));
            ded.put("deductionServiceFee", yuan(0));
            ded.put("deductionSchdueeFee", yuan(0));
            ded.put("loseFee", yuan(0));
            ded.put("lossZeroMoney", yuan(0));
            ded.put("orderCheckFee", yuan(0));
            ded.put("otherDeductionFee", yuan(0));
            Map<String, Object> act = new LinkedHashMap<>();
            act.put("acturalTransFee", yuan(o.freightRates - deduction));
            act.put("acturalServiceFee", yuan(o.intermediaryPoundage));
            act.put("acturalScheduleFee", yuan(o.scheduleFee));
            act.put("sjbCheckForFee", yuan(0));
            act.put("sjbZeroFee", yuan(0));
            List<Map<String, String>> actMaps = new ArrayList<>();
            actMaps.add(Collections.singletonMap("实际运费", yuan(o.freightRates - deduction)));
            act.put("ActuralOrderFeeMaps", actMaps);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("assureOrderFee", yuan(total));
            m.put("assureOrderPreFee", pre);
            m.put("deductionFee", ded);
            m.put("deductionOrderFee", yuan(deduction));
            m.put("acturalFee", act);
            m.put("acturalOrderFee", yuan(total - deduction));
            return m;
        }
    }

    Object checkFreight(RopRequest r) throws RopError {
        Order o = mine(r, r.required("orderNumber"));
        synchronized (o) {
            long deduction = o.consult != null && o.consult.consultResult == 3 ? o.consult.consultPay : 0;
            long paid = o.payByIntermediary > 0 ? o.payByIntermediary : o.freightRates + o.emptyMargin;
            List<Object> rows = new ArrayList<>();
            rows.add(row("运费", yuan(o.freightRates)));
            rows.add(row("服务费", yuan(o.intermediaryPoundage)));
            Map<String, Object> orderMap = new LinkedHashMap<>();
            orderMap.put("titlename", "原支付");
            orderMap.put("titlevalue", yuan(paid));
            orderMap.put("map", rows);
            Map<String, Object> need = new LinkedHashMap<>();
            need.put("orderMap", orderMap);
            need.put("map", rows);
            List<Object> refunds = new ArrayList<>();
            refunds.add(row("扣款退回", yuan(deduction)));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("needOrderMap", need);
            m.put("secondmap", refunds);
            m.put("forzerefund", yuan(o.laterPayAmount));
            m.put("needpaytotal", yuan(paid - deduction));
            return m;
        }
    }

    Object damageReport(PathRequest r) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        if (o.damageReport == null) {
            throw new PathError(PathError.FAILED, "暂无货损报告");
        }
        return o.damageReport;
    }

    // ---- incoming orders of a source ----

    Object appointDrivers(RopRequest r) throws RopError {
        Set<String> seen = new LinkedHashSet<>();
        List<Object> list = new ArrayList<>();
        for (Order o : ofStock(r.store, r.account, r.required("stockcode"))) {
            if (o.state == 0 || o.state == 2 || o.state == 11 || !seen.add(o.driverCode)) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("username", o.driverName);
            d.put("userlogonurl", o.driverLogo);
            d.put("usermobile", o.driverPhone);
            d.put("usercode", o.driverCode);
            list.add(d);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("count", list.size());
        m.put("sum", list.size());
        return m;
    }

    /** 货单剩余名额: the source's carNumber less its live orders. */
    Object placesLeft(RopRequest r) throws RopError {
        String stockcode = r.required("stockcode");
        List<Order> orders = ofStock(r.store, r.account, stockcode);
        int cars = 0;
        int live = 0;
        for (Order o : orders) {
            cars = (int) Math.max(cars, num(o.stock.get("carNumber")));
            // 公司已付款/确认的司机占名额；待处理、待支付 (1, 3, 13) 的是来单，正等公司选
            if (o.state != 0 && o.state != 1 && o.state != 2 && o.state != 3 && o.state != 11 && o.state != 13) {
                live++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("value", Math.max(0, cars - live));
        return m;
    }

    /** 直接接单 (来单处理): 1 → 4 without payment. */
    Object accept(PathRequest r) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        synchronized (o) {
            if (o.state != 1) {
                throw new PathError(PathError.FAILED, "当前运单状态不能接单");
            }
            o.state = 4;
            addHistory(o, 0, "物流公司已接单", r.account.userName, r.account.userCode);
            return dto(o);
        }
    }

    /** 修改信息费. */
    Object updateInformations(PathRequest r) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        long money = r.longValue("money", -1);
        synchronized (o) {
            if (money < 0) {
                throw new PathError(PathError.FAILED, "金额错误");
            }
            if (o.state != 1 && o.state != 3) {
                throw new PathError(PathError.FAILED, "当前运单状态不能修改信息费");
            }
            o.informationfees = money;
            addHistory(o, 0, "物流公司修改信息费为" + yuan(money) + "元", r.account.userName, r.account.userCode);
            return dto(o);
        }
    }

    Object stockOrdersPath(PathRequest r) {
        List<Order> list = ofStock(r.store, r.account, r.str("stockCode"));
        return ordersReply(r.store, list);
    }

    // ---- legacy detail paths ----

    /** 确认完成 (9 → 10). */
    Object completeTimer(PathRequest r) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        synchronized (o) {
            if (o.state != 9 && o.state != 7) {
                throw new PathError(PathError.FAILED, "当前运单状态不能确认完成");
            }
            o.state = 10;
            addHistory(o, 0, "物流公司确认运单完成", r.account.userName, r.account.userCode);
            return dto(o);
        }
    }

    /** 催单: records the reminder to the driver. */
    Object resendSms(PathRequest r) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        synchronized (o) {
            if (tab(o) == 4) {
                throw new PathError(PathError.FAILED, "运单已结束");
            }
            addHistory(o, 0, "物流公司提醒司机", r.account.userName, r.account.userCode);
            return dto(o);
        }
    }

    Object receivedPath(PathRequest r, boolean receipt) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        try {
            checkPayPassword(r.store, r.account, r.str("payPassword"));
        } catch (RopError e) {
            throw new PathError(PathError.FAILED, e.getMessage());
        }
        synchronized (o) {
            String err = receive(o, receipt, r.account);
            if (err != null) {
                throw new PathError(PathError.FAILED, err);
            }
            return dto(o);
        }
    }

    /** Result&lt;Assure&gt;: {assureOrderDTO (with consultRecord), userRspDTO, groupRspDTO, cmpnyInfo, vehicleRspDTO, stockRspDTO}. */
    Object detailPath(PathRequest r) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        synchronized (o) {
            return orders(r.store, o);
        }
    }

    // ---- express ----

    Object expressInfo(PathRequest r) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        synchronized (o) {
            if (o.expressNumber == null) {
                throw new PathError(PathError.FAILED, "暂无快递信息");
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.expressTime));
            String name = EXPRESS_TYPES.get(String.valueOf(o.expressType));
            String text = "回单已交" + (name == null ? "快递" : name) + "寄出，单号" + o.expressNumber;
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("context", text);
            node.put("ordernumber", o.orderNumber);
            node.put("time", time);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("expressName", name);
            m.put("expressNumber", o.expressNumber);
            m.put("expressType", o.expressType);
            m.put("lastContext", text);
            m.put("lastTime", time);
            m.put("ordernumber", o.orderNumber);
            m.put("state", 0);
            m.put("nodes", Collections.singletonList(node));
            return m;
        }
    }

    Object expressTypes(PathRequest r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("typeName", new LinkedHashMap<>(EXPRESS_TYPES));
        return m;
    }

    Object submitReceipt(PathRequest r) throws PathError {
        return saveExpress(r, true);
    }

    Object updateExpressNumber(PathRequest r) throws PathError {
        return saveExpress(r, false);
    }

    Object saveExpress(PathRequest r, boolean first) throws PathError {
        Order o = mine(r, r.str("orderNumber"));
        String number = r.str("expressNumber");
        int type = r.intValue("expressType", 0);
        if (number == null || number.trim().isEmpty()) {
            throw new PathError(PathError.FAILED, "请输入快递单号");
        }
        if (!EXPRESS_TYPES.containsKey(String.valueOf(type))) {
            throw new PathError(PathError.FAILED, "请选择快递公司");
        }
        synchronized (o) {
            if (!first && o.expressNumber == null) {
                throw new PathError(PathError.FAILED, "尚未提交快递信息");
            }
            o.expressNumber = number.trim();
            o.expressType = type;
            o.expressTime = System.currentTimeMillis();
            addHistory(o, 0, (first ? "回单已寄出，快递单号" : "修改回单快递单号为") + o.expressNumber,
                    r.account.userName, r.account.userCode);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderNumber", o.orderNumber);
            return m;
        }
    }

    // ---- sign at an address (multipart; fields signinReq.*) ----

    Object signPath(PathRequest r) throws PathError {
        Store.Account a = multipartAccount(r, "signinReq.session");
        Order o = order(r.store, r.str("signinReq.orderNumber"));
        if (o == null || !o.companyCode.equals(a.companyCode)) {
            throw new PathError(PathError.FAILED, "运单不存在");
        }
        int kind = 1;
        double lat = 0;
        double lon = 0;
        try {
            kind = Integer.parseInt(r.str("signinReq.signinKind"));
            lat = Double.parseDouble(r.str("signinReq.latitude"));
            lon = Double.parseDouble(r.str("signinReq.longitude"));
        } catch (RuntimeException e) {
            throw new PathError(PathError.FAILED, "签到信息不完整");
        }
        // no information fee to pay: the screen asks for no pay password and sends its unset field ("null")
        String pwd = r.str("signinReq.payPassword");
        if (pwd != null && !pwd.isEmpty() && !"null".equals(pwd)) {
            try {
                checkPayPassword(r.store, a, r.str("signinReq.payPassword"));
            } catch (RopError e) {
                throw new PathError(PathError.FAILED, e.getMessage());
            }
        }
        synchronized (o) {
            return sign(r.store, o, kind, lat, lon, r.str("signinReq.address"), photo(r.store, a, r.str("signinReq.file")),
                    a.userCode, a.userName);
        }
    }

    /** The photo of a sign: the app zips it (signinReq.file); the picture in the zip is stored on its own. */
    static String photo(Store store, Store.Account a, String key) throws PathError {
        Store.StoredFile f = store.file(key);
        if (f == null || !f.zip) {
            return key;
        }
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(f.data))) {
            java.util.zip.ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (!e.isDirectory()) {
                    return store.saveFile(a.userCode, e.getName(), false, Store.readAll(in)).key;
                }
            }
            return null;
        } catch (java.io.IOException x) {
            throw new PathError(PathError.FAILED, "图片压缩包错误");
        }
    }

    static Map<String, Object> sign(Store store, Order o, int kind, double lat, double lon, String address,
                                    String photoKey, String userCode, String userName) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("address", address);
        s.put("geotype", 0);
        s.put("latitude", lat);
        s.put("longitude", lon);
        s.put("orderNumber", o.orderNumber);
        s.put("signDate", System.currentTimeMillis());
        s.put("signinCode", store.newCode("QD"));
        s.put("signinKind", kind);
        s.put("signinName", address);
        s.put("signinOrderCode", o.orderNumber);
        s.put("url", photoKey == null || photoKey.isEmpty() ? null : photoKey);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userCode", userCode);
        u.put("userName", userName);
        s.put("signinUser", u);
        o.signins.add(s);
        if (kind == 1 && o.state == 4) {
            o.state = 5;
        } else if (kind == 2 && o.state == 6) {
            o.state = 7;
        }
        // the history card of an address sign (AssureHistoryCardItem → LookSignActivity): 23 loading, 24 unloading
        Map<String, Object> h = addHistory(o, kind == 1 ? 23 : 24, kind == 1 ? "到达装货地签到" : "到达卸货地签到", userName, userCode);
        h.put("signinOrder", s);
        return s;
    }

    // ---- task orders (一个司机在一个货源上的运输任务) ----

    /** The task (运输任务) code an order belongs to. */
    public static String taskCodeOf(Order o) {
        return taskCode(o);
    }

    static String taskCode(Order o) {
        return "T" + o.driverCode + "_" + o.stock.get("stockcode");
    }

    Object taskList(RopRequest r) {
        String month = digits(r.param("month"));
        Map<String, List<Order>> tasks = new LinkedHashMap<>();
        for (Order o : visible(r.store, r.account, r.param("holderCode"))) {
            if (!month.isEmpty() && !month(o.createDate).equals(month)) {
                continue;
            }
            tasks.computeIfAbsent(taskCode(o), k -> new ArrayList<>()).add(o);
        }
        List<Object> list = new ArrayList<>();
        for (List<Order> orders : tasks.values()) {
            list.add(task(r.store, orders));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", page(list, r.intParam("start", 0), r.intParam("limit", 10)));
        m.put("count", list.size());
        return m;
    }

    Object taskDetail(RopRequest r) throws RopError {
        String code = r.required("somethingcode");
        String month = digits(r.param("month"));
        List<Order> orders = new ArrayList<>();
        for (Order o : visible(r.store, r.account, null)) {
            if (code.equals(taskCode(o)) && (month.isEmpty() || month(o.createDate).equals(month))) {
                orders.add(o);
            }
        }
        long money = 0;
        for (Order o : orders) {
            money += o.payByIntermediary;
        }
        Map<String, Object> m = ordersReply(r.store, page(orders, r.intParam("start", 0), r.intParam("limit", 10)));
        m.put("orderScheduleDTO", orders.isEmpty() ? null : task(r.store, orders));
        m.put("count", orders.size());
        m.put("money", money);
        return m;
    }

    static Map<String, Object> task(Store store, List<Order> orders) {
        Order first = orders.get(orders.size() - 1);
        Order last = orders.get(0);
        Store.Company c = store.company(first.companyCode);
        long pay = 0;
        boolean open = false;
        for (Order o : orders) {
            pay += o.payByIntermediary;
            open |= tab(o) != 4;
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("companycode", first.companyCode);
        t.put("companyname", c == null ? null : c.companyName);
        t.put("companypay", pay);
        t.put("createtime", first.createDate);
        t.put("drivercode", first.driverCode);
        t.put("drivername", first.driverName);
        t.put("holdercode", first.holderCode);
        t.put("isend", open ? 0 : 1);
        t.put("isetc", first.isetc);
        t.put("isoil", first.isoil);
        t.put("leaderdrivercode", first.driverCode);
        t.put("orderschedulecole", taskCode(first));
        t.put("platenum", first.plateCode);
        t.put("state", last.state >= 6 && last.state != 11 && last.state != 12 ? 2 : last.state >= 4 ? 1 : 0);
        t.put("stockcode", first.stock.get("stockcode"));
        t.put("stockkind", first.stock.get("stockkind"));
        t.put("stockname", first.stock.get("stockname"));
        t.put("stockunit", first.stock.get("unit"));
        t.put("transporttimes", orders.size());
        t.put("vehicleid", first.plateCode);
        t.put("updatetime", last.updateDate);
        return t;
    }

    // ---- payment application and approval ----

    /** 成员申请付款: 3 → 13 with a pending approval. */
    Object submitApprove(RopRequest r) throws RopError {
        List<String> done = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (String n : r.required("orderNumbers").split(",")) {
            Order o = order(r.store, n.trim());
            if (o == null || !o.companyCode.equals(r.account.companyCode)) {
                failed.add(n.trim());
                continue;
            }
            synchronized (o) {
                if ((o.state != 3 && o.state != 1) || (o.approval != null && o.approval.approveResult == 0)) {
                    failed.add(o.orderNumber);
                    continue;
                }
                Approval ap = new Approval();
                ap.applicantCode = r.account.userCode;
                o.approval = ap;
                o.stateBeforeAction = o.state;
                o.state = 13;
                addHistory(o, 0, "申请管理员付款", r.account.userName, r.account.userCode);
                done.add(o.orderNumber);
            }
        }
        if (done.isEmpty()) {
            throw RopError.business(SERVICE, "APPROVE_FAIL", "运单当前不能申请付款");
        }
        return state(true, done, failed);
    }

    /** 管理员审批: dealResult 1 同意, 2 驳回 (needs a reason). */
    Object dealApprove(RopRequest r) throws RopError {
        int result = r.intParam("dealResult", 0);
        if (result != 1 && result != 2) {
            throw RopError.business(SERVICE, "DEAL_RESULT_ERROR", "审批结果错误");
        }
        if (result == 2 && (r.param("reason") == null || r.param("reason").isEmpty())) {
            throw RopError.business(SERVICE, "REASON_MISSING", "请填写驳回理由");
        }
        Store.Company c = r.store.companyOf(r.account);
        if (c == null || !r.account.userCode.equals(c.holderCode)) {
            throw RopError.business(SERVICE, "NO_PERMISSION", "只有管理员可以审批");
        }
        List<String> done = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (String n : r.required("orderNumbers").split(",")) {
            Order o = order(r.store, n.trim());
            if (o == null || !o.companyCode.equals(c.companyCode) || o.approval == null || o.approval.approveResult != 0) {
                failed.add(n.trim());
                continue;
            }
            synchronized (o) {
                o.approval.approveResult = result;
                o.approval.approveReason = r.param("reason");
                if (o.state == 13) {
                    o.state = 3;
                }
                addHistory(o, 0, result == 1 ? "管理员同意付款" : "管理员驳回付款申请：" + r.param("reason"),
                        r.account.userName, r.account.userCode);
                done.add(o.orderNumber);
            }
        }
        return state(!done.isEmpty(), done, failed);
    }

    /** All (approved=null), pending (false) or dealt-with (true) approvals; an admin sees the company's, a member his own. */
    Object approvals(RopRequest r, Boolean approved) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("approves", approvalList(r, approved));
        return m;
    }

    private List<Map<String, Object>> approvalList(RopRequest r, Boolean approved) {
        Store.Company c = r.store.companyOf(r.account);
        boolean admin = c != null && r.account.userCode.equals(c.holderCode);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object v : table(r.store).values()) {
            Order o = sync(r.store, (Order) v);
            Approval ap = o.approval;
            if (ap == null || c == null || !c.companyCode.equals(o.companyCode)) {
                continue;
            }
            if (!admin && !r.account.userCode.equals(ap.applicantCode)) {
                continue;
            }
            if (approved != null && (ap.approveResult == 0) == approved) {
                continue;
            }
            list.add(approval(r.store, o));
        }
        return list;
    }

    /** 待审批 for the approver, grouped by applicant: {approves: [ApprovalRecordCategory]}. */
    Object approving(RopRequest r) {
        Map<String, List<Map<String, Object>>> byHolder = new LinkedHashMap<>();
        for (Map<String, Object> item : approvalList(r, false)) {
            byHolder.computeIfAbsent(String.valueOf(item.get("holderName")), k -> new ArrayList<>()).add(item);
        }
        List<Object> categories = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byHolder.entrySet()) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("holderName", e.getKey());
            category.put("approves", e.getValue());
            categories.add(category);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("approves", categories);
        return m;
    }

    static Map<String, Object> approval(Store store, Order o) {
        Store.Account holder = store.accountByCode(o.approval.applicantCode);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("approveReason", o.approval.approveReason);
        a.put("approveResult", o.approval.approveResult);
        a.put("createDate", o.approval.createDate);
        a.put("holderCode", o.approval.applicantCode);
        a.put("holderLogo", holder == null ? null : holder.userLogo);
        a.put("holderName", holder == null ? null : holder.userName);
        a.put("orderNumber", o.orderNumber);
        a.put("stockCode", o.stock.get("stockcode"));
        a.put("stockDriverName", o.driverName);
        a.put("stockHeft", str(o.stock.get("stockheft")));
        a.put("stockConstruct", str(o.stock.get("construct")));
        a.put("stockLength", str(o.stock.get("length")));
        a.put("stockName", str(o.stock.get("stockname")));
        a.put("payMoney", o.freightRates + o.emptyMargin + o.intermediaryPoundage);
        a.put("stockKind", str(o.stock.get("stockkind")));
        a.put("transportMoney", o.freightRates);
        a.put("emptyMoney", o.emptyMargin);
        a.put("isHaulageOperator", 0);
        return a;
    }

    // ---- later pay, frozen money ----

    /** 账期支付: orders with islaterpay waiting for payment go on to loading; the money is frozen on the company's deferred-pay account. */
    Object laterPay(RopRequest r) throws RopError {
        List<String> done = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        WalletPart.WalletAccount w = WalletPart.wallet(r.store, r.account.companyCode);
        for (String n : r.required("orderNums").split(",")) {
            Order o = order(r.store, n.trim());
            if (o == null || !o.companyCode.equals(r.account.companyCode)) {
                failed.add(n.trim());
                continue;
            }
            synchronized (w) {
                synchronized (o) {
                    WalletPart.LaterPay l = WalletPart.laterPay(w);
                    long amount = o.freightRates + o.emptyMargin + o.intermediaryPoundage;
                    if (!o.islaterpay || (o.state != 3 && o.state != 13 && o.state != 1) || amount > l.limit - l.used) {
                        failed.add(o.orderNumber);
                        continue;
                    }
                    l.used += amount;
                    l.frozenTotal += amount;
                    o.laterPayAmount = amount;
                    o.laterPayDate = System.currentTimeMillis();
                    o.payByIntermediary = o.laterPayAmount;
                    o.intermediaryPayTime = o.laterPayDate;
                    o.state = 4;
                    addHistory(o, 0, "物流公司账期支付", r.account.userName, r.account.userCode);
                    done.add(o.orderNumber);
                }
            }
        }
        if (done.isEmpty()) {
            throw RopError.business("laterpay-service", "ORDER_CANNOT_LATERPAY", "运单不能账期支付");
        }
        return state(true, done, failed);
    }

    Object frozenList(RopRequest r) {
        String month = digits(r.param("querydate"));
        List<Object> list = new ArrayList<>();
        for (Order o : visible(r.store, r.account, null)) {
            if (o.laterPayAmount <= 0 || o.state == 10 || o.state == 2 || o.state == 0) {
                continue;
            }
            if (!month.isEmpty() && !month(o.laterPayDate).equals(month)) {
                continue;
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("tradeamt", o.laterPayAmount);
            f.put("paydate", o.laterPayDate);
            f.put("ordernumber", o.orderNumber);
            list.add(f);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    // ---- tips ----

    Object tips(RopRequest r) {
        Object tip = r.store.table("orders.tips").get("tip");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", tip != null);
        m.put("result", tip);
        return m;
    }

    // ---- reply beans ----

    static final String[] MEMOS = {"运单已取消", "司机已抢单，等待处理", "运单已取消", "等待物流公司确认/支付",
            "等待司机在装货地签到（装货）", "等待物流公司确认装货完成", "等待司机在卸货地签到（交货）", "司机已交货",
            "等待司机确认扣款申请", "等待收单复核", "运单已完成", "运单已失效", "取消运单中", "等待管理员支付"};

    /** AssureOrder */
    static Map<String, Object> dto(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNumber", o.orderNumber);
        m.put("emptyMargin", o.emptyMargin);
        m.put("informationfees", o.informationfees);
        m.put("payByDriver", 0);
        m.put("payByIntermediary", o.payByIntermediary);
        m.put("dynamicState", o.state);
        m.put("ordersimplestate", o.state);
        m.put("staticState", tab(o) == 4 ? (o.state == 10 ? 3 : 2) : 1);
        m.put("signinState", o.signins.size());
        m.put("ordersimplememo", o.state >= 0 && o.state < MEMOS.length ? MEMOS[o.state] : "");
        // 取消运单中 (a cancel not yet answered): the detail's button then opens the cancel's own page
        m.put("consultState", o.cancel != null && o.cancel.schedule != 3 && o.cancel.schedule != 4 ? 1 : 0);
        m.put("driverPhone", o.driverPhone);
        m.put("creditPay", o.creditPay);
        m.put("stockcode", o.stock.get("stockcode"));
        m.put("createDate", o.createDate);
        m.put("intermediary", o.holderCode);
        m.put("driver", o.driverName);
        m.put("isoil", o.isoil);
        m.put("isetc", o.isetc);
        m.put("uploadtime", o.updateDate);
        m.put("intermediaryPayTime", o.intermediaryPayTime);
        m.put("freightRates", o.freightRates);
        m.put("depositRates", o.depositRates);
        m.put("intermediaryPoundage", o.intermediaryPoundage);
        m.put("orderKind", 1);
        m.put("expressNumber", o.expressNumber);
        m.put("canCancel", o.state == 1 || o.state == 3 || o.state == 4 || o.state == 5 || o.state == 13);
        m.put("loadPayEtcRates", o.loadPayEtcRates);
        m.put("commenttag", o.commenttag);
        m.put("actualUnit", o.actualUnit);
        m.put("islaterpay", o.islaterpay);
        m.put("worktimes", o.signins.size());
        return m;
    }

    /** AssureOrders: the order with its company, group, driver, vehicle and source. */
    static Map<String, Object> orders(Store store, Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> dto = dto(o);
        if (o.consult != null) {
            dto.put("consultRecord", consult(store, o, o.consult));
        }
        if (o.state == 10 && o.commenttag == 0) {
            // a finished order: 去评价 (1) until the company has commented on its driver, then 查看评价 (2)
            dto.put("commenttag", commented(store, o) ? 2 : 1);
        }
        m.put("assureOrderDTO", dto);
        Store.Company c = store.company(o.companyCode);
        if (c != null) {
            m.put("groupRspDTO", AccountPart.group(c, store));
            m.put("cmpnyInfo", AccountPart.company(c));
        }
        m.put("userRspDTO", driver(o));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("vehicleCode", o.plateCode);
        v.put("userCode", o.driverCode);
        v.put("plateCode", o.plateCode);
        v.put("truckLength", o.truckLength);
        v.put("construct", o.construct);
        m.put("vehicleRspDTO", v);
        m.put("stockRspDTO", new LinkedHashMap<>(o.stock));
        return m;
    }

    /** The company (its group code, as comment.create stores it) has commented on the order. */
    static boolean commented(Store store, Order o) {
        Store.Company c = store.company(o.companyCode);
        for (DriversPart.Comment m : DriversPart.comments(store)) {
            if (c != null && o.orderNumber.equals(m.itsCode) && c.groupCode.equals(m.fromCode)) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> driver(Order o) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userCode", o.driverCode);
        u.put("account", o.driverPhone);
        u.put("userName", o.driverName);
        u.put("userNick", o.driverName);
        u.put("userLogo", o.driverLogo);
        u.put("userType", 1);
        u.put("userMobile", o.driverPhone);
        u.put("idCardIsPass", true);
        return u;
    }

    /** ConsultRecord */
    static Map<String, Object> consult(Store store, Order o, Consult c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("consultRecordCode", c.consultRecordCode);
        m.put("orderNumber", c.orderNumber);
        m.put("consultType", c.consultType);
        m.put("consultResult", c.consultResult);
        m.put("consultPay", c.consultPay);
        m.put("consultIncome", c.byCompany ? 1 : 0);
        m.put("consultReason", c.consultReason);
        m.put("consultOthersReason", c.consultOthersReason);
        m.put("consultDate", c.consultDate);
        m.put("consultDealDate", c.consultDealDate);
        m.put("consultEvidenceUrls", new ArrayList<>(c.evidence));
        Store.Company co = store.company(o.companyCode);
        Map<String, Object> group = co == null ? null : AccountPart.group(co, store);
        if (c.byCompany) {
            m.put("createGroup", group);
            m.put("targetUser", driver(o));
        } else {
            m.put("createUser", driver(o));
            m.put("targetGroup", group);
        }
        return m;
    }

    static Map<String, Object> addHistory(Order o, int recordType, String memo, String name, String userCode) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("createDate", System.currentTimeMillis() / 1000);   // seconds: the history items read it through TimeStamp(long)
        h.put("createName", name);
        h.put("createUserCode", userCode);
        h.put("memo", memo);
        h.put("recordCode", o.orderNumber + "_" + (o.history.size() + 1));
        h.put("recordType", recordType);
        h.put("typeName", memo);
        o.history.add(h);
        o.updateDate = System.currentTimeMillis();
        return h;
    }

    // ---- helpers ----

    /** The pay password (or a live alias from account.passwordalias.query) kept by the wallet part. */
    static void checkPayPassword(Store store, Store.Account a, String pwd) throws RopError {
        if (pwd == null || pwd.isEmpty()) {
            throw RopError.business(SERVICE, "PAY_PASSWORD_MISSING", "请输入支付密码");
        }
        String stored = WalletPart.payPassword(store, a.userCode);
        if (stored == null) {
            throw RopError.business(SERVICE, "PAY_PASSWORD_NOT_SET", "您还未设置支付密码");
        }
        WalletPart.Security s = WalletPart.security(store, a.userCode);
        synchronized (s) {
            if (!stored.equals(pwd) && !s.aliases.contains(pwd)) {
                throw RopError.business(SERVICE, "PAY_PASSWORD_ERROR", "支付密码错误");
            }
        }
    }

    /** An order the wallet has paid (PayActivity) goes on to loading; a pending payment application is thereby agreed. */
    static Order sync(Store store, Order o) {
        if (o == null) {
            return null;
        }
        synchronized (o) {
            if ((o.state == 1 || o.state == 3 || o.state == 13) && WalletPart.isOrderPaid(store, o.orderNumber)) {
                WalletPart.OrderDue due = WalletPart.orderDue(store, o.orderNumber);
                o.payByIntermediary = due.freightrates + due.emptymargin + due.poundage - due.favorable;
                o.intermediaryPayTime = due.paidTime > 0 ? due.paidTime : System.currentTimeMillis();
                o.state = 4;
                addHistory(o, 0, "物流公司已支付运费", null, null);
                if (o.approval != null && o.approval.approveResult == 0) {
                    o.approval.approveResult = 1;   // 管理员同意付款申请 = 付清这单 (PaymentApprovalFrg.agree)
                }
            }
        }
        return o;
    }

    /** The account of a multipart call's own session field. */
    static Store.Account multipartAccount(PathRequest r, String field) throws PathError {
        String id = r.str(field);
        if (id == null) {
            id = r.str("session");
        }
        Store.Session s = r.store.session(id);
        if (s == null) {
            if (r.store.knownSession(id)) {
                throw new PathError(PathError.SESSION_EXPIRED, "登录已过期");
            }
            throw new PathError(PathError.INVALID_SESSION, "未登录");
        }
        return r.store.accountByCode(s.userCode);
    }

    static Map<String, Object> state(boolean ok, List<String> success, List<String> failure) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", ok);
        if (success != null) {
            m.put("success", success);
            // none failed: no failure list at all (付款申请 reads a present one as partly failed)
            m.put("failure", failure == null || failure.isEmpty() ? null : failure);
        }
        return m;
    }

    static Map<String, Object> row(String name, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("keyname", name);
        m.put("keyvalue", value);
        return m;
    }

    static <T> List<T> page(List<T> list, int start, int limit) {
        if (start < 0) {
            start = 0;
        }
        if (limit <= 0) {
            limit = 10;
        }
        if (start >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + limit)));
    }

    /** 1/10000 yuan as "123.45". */
    static String yuan(long money) {
        return String.format("%.2f", money / 10000.0);
    }

    static String month(long time) {
        return new SimpleDateFormat("yyyyMM").format(new Date(time));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static long num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object v) {
        return v == null ? null : v.toString();
    }

    static Map<String, Object> table(Store store) {
        return store.table(TABLE);
    }
}
