package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's back end: the calls of the goods sources (part 06).
 *
 * <p>STOCK_URL (ROP):
 * <ul>
 * <li>stock.publish (2.0) / stock.update (1.0, fatherStockCode = the edited source): stores the
 * source under the caller's company; {"stockMsgs": []}.</li>
 * <li>stock.query.group.publish {start, limit, closed, running}: {"runningStocks": [zhong],
 * "runningStockCount", "closedStocks": [zhong], "closedStockCount"} of the caller's company.</li>
 * <li>stock.publish.top {stockcode}: reopens the source and puts it first; {}.</li>
 * <li>stock.query.detail (2.0) {stockcode, assureOrderNum}: GoodsInfoResultZhong (cmpnyInfo,
 * goodsInfo, groupInfo, goodsInfoSentCount, assureOrder, isOpen); marks the source read by the
 * caller; unknown code: isv.stock-query-detail-service-error:STOCK_NOT_EXIST_ERROR.</li>
 * <li>stock.query.bymember {start, limit}: {"goodsInfos": [zhong]} open sources of other companies
 * sent to the caller (by userCodes, or its company in groupRosters/groupHolderCodes/a 公司分组), less those
 * removed; stock.remove.bymember {stockCodes}: {"state": true}.</li>
 * <li>stock.distribute.query.list: {"truckingOrder": [TruckingOrder]} of the caller's company;
 * stock.distribute.query.detail {orderCode}: {"companyInfo": DDCompany, "truckingOrder",
 * "truckingOrderTrack": []}; stock.distribute.remove {truckingCodes}: {"state": true}. Trucking
 * orders come from {@link #putTruckingOrder} (the back office makes them).</li>
 * <li>stock.template.query.list / createorupdate / delete (somethingcode = codes, comma-joined):
 * {"templates": [{stocktemplatecode, holdercode, templatedata (FahuoCondition JSON), ...}]},
 * {"state": true}.</li>
 * <li>stock.trade.query: {"list": [TradeOrder], "count", "sum"}; stock.trade.contain: {"state",
 * "tips"}; stock.trade.contract.query {tradeId}: {"contractUrl", "contractVersion", "isSign"};
 * stock.trade.contract.sign {tradeId, tradeVersion}: {"state": true, "tips"}. Trade orders:
 * {@link #putTradeOrder}.</li>
 * <li>stock.companycoal.query: {"list": [UnitPrice]} ({@link #putUnitPrice});
 * stock.coalrule.query {mobile}: {"rules": [ShoudanRule]} ({@link #putShoudanRule});
 * stock.agent.query: {"count", "list": [Agent]} ({@link #putAgent}).</li>
 * </ul>
 * WECHAT_URL: channel.querybycompanymember.filter: {"count", "list": [WXAgency]}
 * ({@link #putAgency}). FINANCE_URL: oilcard.rate.query {rateType, oilScale, transAmount} and
 * oilcard.money.query {oilMoney, etcMoney, transAmount}: {"ratedesc", "rateamount"} from the
 * company's dispatch-fee rate ({@link #setDispatchFeeRate}, per mille, 0 until set).
 * OTHER_URL: company.address.query.list {regioncode}: {"zones": [DDZoneBean]};
 * company.address.create / modify (zoneCode): the stored DDZoneBean.
 *
 * <p>Path calls (/server/...):
 * <ul>
 * <li>/goodsInfo/info_goodsOperateBatch {stockcodes, operate 0 open, 1 close, 2 delete}: data
 * {"success": [...], "failure": [...]} (only the caller's company's sources).</li>
 * <li>/goodsInfo/info_goodsCallHisCreate {moduletype, stockcode, talktime, pathway};
 * /goodsInfo/info_goodsCallHisQuery {start, limit}: {"goodsInfos": [{dayBegin, goodsInfos:
 * [zhong with watchingInfo]}]}; /goodsInfo/info_goodsCallHisDelete {watchingStockCodes}:
 * {"noDeleteCodes": [...]}.</li>
 * <li>/goodsInfo/info_querySend4MeGoods {groupCode, start, limit} and
 * /goodsInfo/info_querySendHistoryGoods {groupCode, tel, beginTime, endTime, start, limit}: one
 * GoodsInfoResult {dayBegin, goodsInfos: [zhong]} of those sources (tel: the holder's phone).</li>
 * <li>/message/bill_myBills {groupCode, billType, beginTime, endTime, start, limit} and
 * /message/bill_sentToMe {fromCode, ...}: {"bills": [{dayBegin, dayEnd, billList: [DD_DanJuBean]}]}
 * of the bills sent to the caller ({@link #putBill}).</li>
 * <li>/assureOrder/createAssureOrder {stockCode, driverCode, driverPhone}: {"orderNumber"}.</li>
 * <li>/goodsInfo/info_goodsReportQuery {stockCode}: the caller's Complain or null;
 * /goodsInfo/info_report (Complain): stores it.</li>
 * <li>/user/info_userRelStock, /cmpny/group_queryGroupRelStock {stockCode, start, limit}:
 * {"goodsInfoSentCount", "userRelStocks": [{dto: DDDriver, read}]} and {"goodsInfoSentCount",
 * "groupRelStocks": [{groupInfo, read}]}: the receiving drivers, and the receivers' companies, each tab
 * with its own count.</li>
 * <li>/cargoCard/queryCardByUserCode: GoodsCard; /cargoCard/updateCargoTypeAndState {state,
 * cargoTypes | aroundState}: {"count"}; /cargoCard/addLine, /deleteLine, /updateLine: Line (lineCode =
 * "startRegionCode-endRegionCode", as the app names a line; a line already on the card is refused).</li>
 * <li>/config/info_commonConfig {commonConfigType}: CheXing from the app's own dictionaries.</li>
 * </ul>
 */
public class GoodsPart implements Part {

    static final String DETAIL_SERVICE = "stock-query-detail-service";

    // ---- stored data ----

    /** A published goods source. */
    public static class Stock {
        String code;
        String companyCode;
        String holderCode;
        long createTime;
        long topTime;
        public boolean open = true;
        int closeType;
        public boolean deleted;
        /** The publish/update parameters as sent. */
        Map<String, String> params = new LinkedHashMap<>();
        final Set<String> readers = new LinkedHashSet<>();
        int grabCount;

        /** A publish/update parameter as sent. */
        public String param(String name) {
            return params.get(name);
        }
    }

    static class CallRecord {
        String watchingStockCode;
        String userCode;
        String stockCode;
        int moduletype;
        int talktime;
        int pathway;
        long createDate;
    }

    static class Data {
        final Map<String, Stock> stocks = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> templates = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> truckingOrders = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> tradeOrders = new LinkedHashMap<>();
        final Map<String, Set<String>> signedTrades = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> unitPrices = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> shoudanRules = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> agents = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> agencies = new LinkedHashMap<>();
        final Map<String, Integer> feeRates = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> addresses = new LinkedHashMap<>();
        final List<CallRecord> calls = new ArrayList<>();
        final Map<String, Set<String>> hidden = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> complaints = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> cards = new LinkedHashMap<>();
        final List<Map<String, Object>> bills = new ArrayList<>();
    }

    static Data data(Store store) {
        return (Data) store.table("goods").computeIfAbsent("data", k -> new Data());
    }

    @Override
    public void install(Routes routes) {
        routes.rop("stock.publish", true, r -> publish(r, false))
                .rop("stock.update", true, r -> publish(r, true))
                .rop("stock.query.group.publish", true, this::groupPublish)
                .rop("stock.publish.top", true, this::publishTop)
                .rop("stock.query.detail", true, this::detail)
                .rop("stock.query.bymember", true, this::byMember)
                .rop("stock.remove.bymember", true, this::removeByMember)
                .rop("stock.distribute.query.list", true, this::truckingList)
                .rop("stock.distribute.query.detail", true, this::truckingDetail)
                .rop("stock.distribute.remove", true, this::truckingRemove)
                .rop("stock.template.query.list", true, this::tmplList)
                .rop("stock.template.createorupdate", true, this::tmplSave)
                .rop("stock.template.delete", true, this::tmplDelete)
                .rop("stock.trade.query", true, this::tradeQuery)
                .rop("stock.trade.contain", true, this::tradeContain)
                .rop("stock.trade.contract.query", true, this::contractQuery)
                .rop("stock.trade.contract.sign", true, this::contractSign)
                .rop("stock.companycoal.query", true, r -> listOf("list", data(r.store).unitPrices.get(companyCode(r.account))))
                .rop("stock.coalrule.query", true, r -> listOf("rules", data(r.store).shoudanRules.get(r.param("mobile"))))
                .rop("stock.agent.query", true, r -> counted(data(r.store).agents.get(companyCode(r.account))))
                .rop("channel.querybycompanymember.filter", true, r -> counted(data(r.store).agencies.get(companyCode(r.account))))
                .rop("oilcard.rate.query", true, r -> dispatchFee(r, false))
                .rop("oilcard.money.query", true, r -> dispatchFee(r, true))
                .rop("company.address.query.list", true, this::addressList)
                .rop("company.address.create", true, r -> addressSave(r, false))
                .rop("company.address.modify", true, r -> addressSave(r, true))
                .path("/goodsInfo/info_goodsOperateBatch", true, this::operateBatch)
                .path("/goodsInfo/info_goodsCallHisCreate", true, this::callCreate)
                .path("/goodsInfo/info_goodsCallHisQuery", true, this::callQuery)
                .path("/goodsInfo/info_goodsCallHisDelete", true, this::callDelete)
                .path("/goodsInfo/info_querySend4MeGoods", true, r -> sentToMe(r, false))
                .path("/goodsInfo/info_querySendHistoryGoods", true, r -> sentToMe(r, true))
                .path("/assureOrder/createAssureOrder", true, this::grab)
                .path("/goodsInfo/info_goodsReportQuery", true, this::reportQuery)
                .path("/goodsInfo/info_report", true, this::report)
                .path("/user/info_userRelStock", true, this::relUsers)
                .path("/cmpny/group_queryGroupRelStock", true, this::relCompanies)
                .path("/cargoCard/queryCardByUserCode", true, r -> card(r.store, r.account))
                .path("/cargoCard/updateCargoTypeAndState", true, this::cardState)
                .path("/cargoCard/addLine", true, r -> line(r, "add"))
                .path("/cargoCard/deleteLine", true, r -> line(r, "delete"))
                .path("/cargoCard/updateLine", true, r -> line(r, "update"))
                .path("/config/info_commonConfig", false, this::commonConfig)
                .path("/message/bill_myBills", true, r -> bills(r, false))
                .path("/message/bill_sentToMe", true, r -> bills(r, true));
    }

    // ---- publish, my sources ----

    Object publish(RopRequest r, boolean update) throws RopError {
        Data d = data(r.store);
        Map<String, String> p = new LinkedHashMap<>(r.params);
        for (String sys : Arrays.asList("method", "v", "appKey", "sign", "session", "format", "locale", "timestamp")) {
            p.remove(sys);
        }
        synchronized (d) {
            Stock s;
            if (update) {
                s = d.stocks.get(r.required("fatherStockCode"));
                if (s == null || s.deleted) {
                    throw RopError.business("stock-update-service", "STOCK_NOT_EXIST_ERROR", "货源不存在");
                }
                if (!ownStock(r.account, s)) {
                    throw RopError.business("stock-update-service", "NO_PERMISSION", "无权修改该货源");
                }
                // 修改时不改变发布对象
                for (String keep : Arrays.asList("isToAllUser", "isToAllGroup", "openable", "groupRosters",
                        "groupHolderCodes", "group2GroupRosters")) {
                    if (s.params.containsKey(keep)) {
                        p.put(keep, s.params.get(keep));
                    }
                }
            } else {
                r.required("sourcecode");
                r.required("targetcode");
                s = new Stock();
                s.code = r.store.newCode("S");
                s.companyCode = companyCode(r.account);
                s.holderCode = r.account.userCode;
                s.createTime = System.currentTimeMillis();
                d.stocks.put(s.code, s);
            }
            s.params = p;
            s.open = true;
            s.closeType = 0;
            s.topTime = System.currentTimeMillis();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stockMsgs", new ArrayList<Object>());
        return m;
    }

    Object groupPublish(RopRequest r) {
        Data d = data(r.store);
        int start = Math.max(0, r.intParam("start", 0));
        int limit = r.intParam("limit", 10);
        List<Stock> running = new ArrayList<>();
        List<Stock> closed = new ArrayList<>();
        synchronized (d) {
            for (Stock s : d.stocks.values()) {
                if (s.deleted || !ownStock(r.account, s)) continue;
                (s.open ? running : closed).add(s);
            }
        }
        sortNewest(running);
        sortNewest(closed);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("runningStockCount", running.size());
        m.put("closedStockCount", closed.size());
        if (r.boolParam("running")) {
            m.put("runningStocks", zhongs(r.store, page(running, start, limit), r.account));
        }
        if (r.boolParam("closed")) {
            m.put("closedStocks", zhongs(r.store, page(closed, start, limit), r.account));
        }
        return m;
    }

    Object publishTop(RopRequest r) throws RopError {
        Data d = data(r.store);
        synchronized (d) {
            Stock s = d.stocks.get(r.required("stockcode"));
            if (s == null || s.deleted || !ownStock(r.account, s)) {
                throw RopError.business("stock-publish-top-service", "STOCK_NOT_EXIST_ERROR", "货源不存在");
            }
            s.open = true;
            s.closeType = 0;
            s.topTime = System.currentTimeMillis();
        }
        return null;
    }

    Object operateBatch(PathRequest r) throws PathError {
        Data d = data(r.store);
        int operate = r.intValue("operate", -1);
        if (operate < 0 || operate > 2) {
            throw new PathError(PathError.FAILED, "操作类型错误");
        }
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        synchronized (d) {
            for (String code : strings(r.body.get("stockcodes"))) {
                Stock s = d.stocks.get(code);
                if (s == null || s.deleted || !ownStock(r.account, s)) {
                    failed.add(code);
                    continue;
                }
                if (operate == 0) {
                    s.open = true;
                    s.closeType = 0;
                    s.topTime = System.currentTimeMillis();
                } else if (operate == 1) {
                    s.open = false;
                    s.closeType = 2; // 主动关闭
                } else {
                    s.deleted = true;
                }
                ok.add(code);
            }
        }
        if (ok.isEmpty()) {
            throw new PathError(PathError.FAILED, "没有可操作的货源");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", ok);
        m.put("failure", failed);
        return m;
    }

    // ---- detail ----

    Object detail(RopRequest r) throws RopError {
        Data d = data(r.store);
        Stock s;
        synchronized (d) {
            s = d.stocks.get(r.required("stockcode"));
            if (s == null || s.deleted || !visible(r.store, r.account, s)) {
                throw RopError.business(DETAIL_SERVICE, "STOCK_NOT_EXIST_ERROR", "货源不存在");
            }
            if (!ownStock(r.account, s)) {
                s.readers.add(r.account.userCode);
            }
        }
        Map<String, Object> z = zhong(r.store, s, r.account);
        Map<String, Object> order = orderOf(r.store, s.code, r.account.userCode, r.param("assureOrderNum"));
        if (order != null) {
            z.put("assureOrder", order);
        }
        return z;
    }

    // ---- sources sent to me ----

    Object byMember(RopRequest r) {
        List<Stock> list = sentTo(r.store, r.account, null);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsInfos", zhongs(r.store, page(list, Math.max(0, r.intParam("start", 0)), r.intParam("limit", 10)), r.account));
        return m;
    }

    Object removeByMember(RopRequest r) throws RopError {
        Data d = data(r.store);
        synchronized (d) {
            Set<String> h = d.hidden.computeIfAbsent(r.account.userCode, k -> new LinkedHashSet<>());
            h.addAll(Arrays.asList(r.required("stockCodes").split(",")));
        }
        return state(true);
    }

    Object sentToMe(PathRequest r, boolean history) {
        String groupCode = r.str("groupCode");
        List<Stock> list = sentTo(r.store, r.account, groupCode == null || groupCode.isEmpty() ? null : groupCode);
        if (history) {
            long begin = r.longValue("beginTime", 0);
            long end = r.longValue("endTime", 0);
            String tel = r.str("tel");
            List<Stock> in = new ArrayList<>();
            for (Stock s : list) {
                Store.Account h = r.store.accountByCode(s.holderCode);
                if ((begin <= 0 || s.topTime >= begin) && (end <= 0 || s.topTime <= end)
                        && (tel == null || tel.isEmpty() || (h != null && tel.equals(h.account)))) in.add(s);
            }
            // one GoodsInfoResult: {dayBegin, goodsInfos: [zhong]}, newest first
            List<Stock> p = page(in, Math.max(0, r.intValue("start", 0)), r.intValue("limit", 10));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("dayBegin", String.valueOf(dayBegin(p.isEmpty() ? System.currentTimeMillis() : p.get(0).topTime)));
            m.put("goodsInfos", zhongs(r.store, p, r.account));
            return m;
        }
        List<Stock> p = page(list, Math.max(0, r.intValue("start", 0)), r.intValue("limit", 10));
        Map<Long, List<Object>> byDay = new LinkedHashMap<>();
        for (Stock s : p) {
            byDay.computeIfAbsent(dayBegin(s.topTime), k -> new ArrayList<>()).add(zhong(r.store, s, r.account));
        }
        return dayGroups(byDay);
    }

    /** Open sources of other companies that reach this account, newest first. */
    List<Stock> sentTo(Store store, Store.Account a, String groupCode) {
        Data d = data(store);
        List<Stock> list = new ArrayList<>();
        synchronized (d) {
            Set<String> hidden = d.hidden.getOrDefault(a.userCode, Collections.<String>emptySet());
            for (Stock s : d.stocks.values()) {
                if (s.deleted || !s.open || ownStock(a, s) || hidden.contains(s.code)) continue;
                if (!addressedTo(store, a, s)) continue;
                if (groupCode != null) {
                    Store.Company c = store.company(s.companyCode);
                    if (c == null || !groupCode.equals(c.groupCode)) continue;
                }
                list.add(s);
            }
        }
        sortNewest(list);
        return list;
    }

    // ---- bills (单据: receipts, toll and fuel tickets that drivers and partners send) ----

    /**
     * Bills sent to the caller, newest first, one group a day: sentToMe those from {fromCode};
     * myBills all, or those from members of {groupCode}; {billType} (list) and the time window
     * {beginTime, endTime} narrow them; {start, limit} page over the bills.
     */
    Object bills(PathRequest r, boolean sentToMe) {
        String from = r.str("fromCode");
        String groupCode = r.str("groupCode");
        long begin = r.longValue("beginTime", 0);
        long end = r.longValue("endTime", 0);
        Set<Integer> types = new LinkedHashSet<>();
        JsonElement t = r.body == null ? null : r.body.get("billType");
        if (t != null && t.isJsonArray()) {
            for (JsonElement e : t.getAsJsonArray()) types.add(e.getAsInt());
        }
        Data d = data(r.store);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (d) {
            for (Map<String, Object> b : d.bills) {
                long time = (Long) b.get("sentTime");
                if (!r.account.userCode.equals(b.get("toCode"))) continue;
                if (sentToMe && !String.valueOf(from).equals(b.get("fromCode"))) continue;
                if (!sentToMe && groupCode != null && !groupCode.isEmpty()) {
                    Store.Account sender = r.store.accountByCode((String) b.get("fromCode"));
                    Store.Company c = sender == null ? null : r.store.companyOf(sender);
                    if (c == null || !groupCode.equals(c.groupCode)) continue;
                }
                if (!types.isEmpty() && !types.contains(b.get("billType"))) continue;
                if ((begin > 0 && time < begin) || (end > 0 && time > end)) continue;
                list.add(b);
            }
        }
        list.sort((a, b) -> Long.compare((Long) b.get("sentTime"), (Long) a.get("sentTime")));
        List<Object> groups = new ArrayList<>();
        Map<String, Object> day = null;
        for (Map<String, Object> b : page(list, Math.max(0, r.intValue("start", 0)), r.intValue("limit", 10))) {
            long dayBegin = dayBegin((Long) b.get("sentTime"));
            if (day == null || !Long.valueOf(dayBegin).equals(day.get("dayBegin"))) {
                day = new LinkedHashMap<>();
                day.put("dayBegin", dayBegin);
                day.put("dayEnd", dayBegin + 24L * 3600 * 1000 - 1);
                day.put("billList", new ArrayList<Object>());
                groups.add(day);
            }
            @SuppressWarnings("unchecked")
            List<Object> billList = (List<Object>) day.get("billList");
            billList.add(b);
        }
        return listOf("bills", groups);
    }

    /** A bill (billType 1 路桥费, 2 油气费, 3 回单, 4 其它, 5 实时路况) sent from one user to another. */
    public static void putBill(Store store, String fromCode, String toCode, int billType, String imagePath,
                               String address, long sentTime) {
        Data d = data(store);
        synchronized (d) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", d.bills.size() + 1);
            b.put("billType", billType);
            b.put("fromCode", fromCode);
            b.put("toCode", toCode);
            b.put("imagePath", imagePath);
            b.put("msgCode", store.newCode("M"));
            b.put("sentTime", sentTime);
            b.put("address", address);
            d.bills.add(b);
        }
    }

    // ---- trucking orders ----

    Object truckingList(RopRequest r) {
        Data d = data(r.store);
        List<Object> list = new ArrayList<>();
        synchronized (d) {
            for (Map<String, Object> o : d.truckingOrders.values()) {
                if (companyCode(r.account) != null && companyCode(r.account).equals(o.get("fromCompanyCode"))
                        && !Integer.valueOf(0).equals(o.get("truckingState"))) {
                    list.add(o);
                }
            }
        }
        Collections.reverse(list);
        return listOf("truckingOrder", list);
    }

    Object truckingDetail(RopRequest r) throws RopError {
        Map<String, Object> o = trucking(r, r.required("orderCode"));
        Map<String, Object> m = new LinkedHashMap<>();
        Store.Company c = r.store.company((String) o.get("fromCompanyCode"));
        if (c != null) {
            Map<String, Object> company = new LinkedHashMap<>();
            company.put("cmpny", AccountPart.company(c));
            company.put("group", AccountPart.group(c, r.store));
            Store.Account holder = r.store.accountByCode(c.holderCode);
            if (holder != null) company.put("certifyData", AccountPart.certify(r.store, c, holder));
            m.put("companyInfo", company);
        }
        m.put("truckingOrder", o);
        m.put("truckingOrderTrack", o.get("_tracks"));
        return m;
    }

    Object truckingRemove(RopRequest r) throws RopError {
        Data d = data(r.store);
        for (String code : r.required("truckingCodes").split(",")) {
            Map<String, Object> o = trucking(r, code);
            synchronized (d) {
                o.put("truckingState", 0);
                @SuppressWarnings("unchecked")
                List<Object> tracks = (List<Object>) o.get("_tracks");
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("createTime", System.currentTimeMillis());
                t.put("memo", "派车单已删除");
                t.put("trackType", 0);
                t.put("truckingOrderCode", code);
                tracks.add(t);
            }
        }
        return state(true);
    }

    private Map<String, Object> trucking(RopRequest r, String code) throws RopError {
        Data d = data(r.store);
        synchronized (d) {
            for (Map<String, Object> o : d.truckingOrders.values()) {
                if ((code.equals(o.get("truckingCode")) || code.equals(o.get("order")))
                        && companyCode(r.account) != null && companyCode(r.account).equals(o.get("fromCompanyCode"))
                        && !Integer.valueOf(0).equals(o.get("truckingState"))) {
                    return o;
                }
            }
        }
        throw RopError.business("stock-distribute-service", "TRUCKING_ORDER_NOT_EXIST", "派车单不存在");
    }

    // ---- templates ----

    Object tmplList(RopRequest r) {
        Data d = data(r.store);
        List<Object> list = new ArrayList<>();
        synchronized (d) {
            for (Map<String, Object> t : d.templates.values()) {
                if (r.account.userCode.equals(t.get("holdercode"))) list.add(t);
            }
        }
        return listOf("templates", list);
    }

    Object tmplSave(RopRequest r) {
        Data d = data(r.store);
        Map<String, String> p = new LinkedHashMap<>(r.params);
        for (String sys : Arrays.asList("method", "v", "appKey", "sign", "session", "format", "locale", "timestamp")) {
            p.remove(sys);
        }
        synchronized (d) {
            String code = p.remove("stocktemplatecode");
            Map<String, Object> t = code == null ? null : d.templates.get(code);
            if (t == null || !r.account.userCode.equals(t.get("holdercode"))) {
                t = new LinkedHashMap<>();
                code = r.store.newCode("T");
                t.put("stocktemplatecode", code);
                t.put("holdercode", r.account.userCode);
                t.put("createdate", System.currentTimeMillis());
                d.templates.put(code, t);
            }
            t.put("stocktemplatename", p.get("sourcename") + "—" + p.get("targetname"));
            t.put("updatedate", System.currentTimeMillis());
            t.put("templatedata", templateData(r.store, p).toString());
        }
        return state(true);
    }

    Object tmplDelete(RopRequest r) throws RopError {
        Data d = data(r.store);
        boolean any = false;
        synchronized (d) {
            for (String code : r.required("somethingcode").split(",")) {
                Map<String, Object> t = d.templates.get(code.trim());
                if (t != null && r.account.userCode.equals(t.get("holdercode"))) {
                    d.templates.remove(code.trim());
                    any = true;
                }
            }
        }
        if (!any) {
            throw RopError.business("stock-template-service", "TEMPLATE_NOT_EXIST", "模板不存在");
        }
        return state(true);
    }

    /** The template as the app's FahuoCondition reads it (Gson field names), from the sent params. */
    JsonObject templateData(Store store, Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getValue() == null || e.getKey().endsWith("AddressCodes")) continue;
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("stockkindValue", stockKindName(p));
        o.addProperty("lengthValue", Dict.name("car_length", p.get("length")));
        o.addProperty("constructValue", Dict.name("car_type", p.get("construct")));
        o.add("sourceAddresses", new com.google.gson.Gson().toJsonTree(zones(store, p.get("sourceAddressCodes"))));
        o.add("targetAddresses", new com.google.gson.Gson().toJsonTree(zones(store, p.get("targetAddressCodes"))));
        return o;
    }

    // ---- trade orders, prices, rules, agents, fee ----

    Object tradeQuery(RopRequest r) {
        List<Map<String, Object>> list = tradeOrders(r);
        long sum = 0;
        for (Map<String, Object> t : list) {
            Object n = t.get("demandNumber");
            if (n instanceof Number) sum += ((Number) n).longValue();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("count", list.size());
        m.put("sum", sum);
        return m;
    }

    Object tradeContain(RopRequest r) {
        List<Map<String, Object>> list = tradeOrders(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", !list.isEmpty());
        m.put("tips", list.isEmpty() ? null : "您有" + list.size() + "个贸易订单，是否发布贸易货源？");
        return m;
    }

    Object contractQuery(RopRequest r) throws RopError {
        Map<String, Object> t = tradeOrder(r, r.required("tradeId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contractUrl", t.get("contractUrl"));
        m.put("contractVersion", t.get("contractVersion"));
        m.put("isSign", t.get("isSign"));
        return m;
    }

    Object contractSign(RopRequest r) throws RopError {
        Map<String, Object> t = tradeOrder(r, r.required("tradeId"));
        int version = r.intParam("tradeVersion", -1);
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (data(r.store)) {
            if (!Integer.valueOf(version).equals(t.get("contractVersion"))) {
                m.put("state", false);
                m.put("tips", "合同已更新，请重新查看");
                return m;
            }
            t.put("isSign", 1);
        }
        m.put("state", true);
        m.put("tips", "签署成功");
        return m;
    }

    private List<Map<String, Object>> tradeOrders(RopRequest r) {
        Data d = data(r.store);
        synchronized (d) {
            List<Map<String, Object>> l = d.tradeOrders.get(companyCode(r.account));
            return l == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(l);
        }
    }

    private Map<String, Object> tradeOrder(RopRequest r, String tradeId) throws RopError {
        for (Map<String, Object> t : tradeOrders(r)) {
            if (tradeId.equals(t.get("tradeId"))) return t;
        }
        throw RopError.business("stock-trade-service", "TRADE_NOT_EXIST", "贸易订单不存在");
    }

    Object dispatchFee(RopRequest r, boolean money) {
        Integer rate;
        synchronized (data(r.store)) {
            rate = data(r.store).feeRates.get(companyCode(r.account));
        }
        int permille = rate == null ? 0 : rate;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ratedesc", "调度费为油卡及ETC金额的" + (permille / 10) + "." + (permille % 10) + "%");
        long base;
        if (money) {
            base = Math.max(0, r.longParam("oilMoney", 0)) + Math.max(0, r.longParam("etcMoney", 0));
        } else {
            base = r.longParam("transAmount", 0) * Math.max(0, r.intParam("oilScale", 0)) / 100;
        }
        m.put("rateamount", base * permille / 1000);
        return m;
    }

    // ---- company addresses ----

    Object addressList(RopRequest r) {
        Data d = data(r.store);
        String region = r.param("regioncode");
        List<Object> zones = new ArrayList<>();
        synchronized (d) {
            for (Map<String, Object> z : d.addresses.values()) {
                if (!String.valueOf(companyCode(r.account)).equals(z.get("companyCode"))) continue;
                if (region != null && !region.isEmpty() && z.get("regionCode") != null
                        && !String.valueOf(z.get("regionCode")).startsWith(region)) continue;
                zones.add(z);
            }
        }
        return listOf("zones", zones);
    }

    Object addressSave(RopRequest r, boolean modify) throws RopError {
        Data d = data(r.store);
        synchronized (d) {
            Map<String, Object> z;
            if (modify) {
                z = d.addresses.get(r.required("zoneCode"));
                if (z == null || !String.valueOf(companyCode(r.account)).equals(z.get("companyCode"))) {
                    throw RopError.business("company-address-service", "ADDRESS_NOT_EXIST", "地址不存在");
                }
            } else {
                z = new LinkedHashMap<>();
                z.put("zoneCode", r.store.newCode("Z"));
                z.put("companyCode", companyCode(r.account));
                Store.Company c = r.store.companyOf(r.account);
                z.put("companyName", c == null ? null : c.companyName);
            }
            z.put("zoneName", r.required("zoneName"));
            z.put("address", r.param("address"));
            z.put("zoneMemo", r.param("zoneMemo"));
            z.put("contastName", r.param("contastName"));
            z.put("contastTel", r.param("contastTel"));
            z.put("lat", r.doubleParam("lat", 0));
            z.put("lon", r.doubleParam("lon", 0));
            z.put("zoneType", r.intParam("geoType", 2));
            z.put("addressMapUrl", r.param("addressImage"));
            if (r.param("path") != null) z.put("regionCode", r.param("path"));
            d.addresses.put((String) z.get("zoneCode"), z);
            return new LinkedHashMap<>(z);
        }
    }

    // ---- calls, grabs, complaints ----

    Object callCreate(PathRequest r) throws PathError {
        Data d = data(r.store);
        String code = r.str("stockcode");
        synchronized (d) {
            Stock s = code == null ? null : d.stocks.get(code);
            if (s == null || s.deleted) {
                throw new PathError(PathError.FAILED, "货源不存在");
            }
            int talktime = r.intValue("talktime", -1);
            for (int i = d.calls.size() - 1; talktime >= 0 && i >= 0; i--) {
                CallRecord dialed = d.calls.get(i);
                if (dialed.talktime < 0 && dialed.userCode.equals(r.account.userCode) && dialed.stockCode.equals(code)) {
                    // the call's length (CallLogService) completes the record made when it was dialled
                    dialed.talktime = talktime;
                    return Collections.singletonMap("watchingStockCode", dialed.watchingStockCode);
                }
            }
            CallRecord c = call(r.store, code, r.account.userCode, r.intValue("moduletype", 0), talktime,
                    r.intValue("pathway", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("watchingStockCode", c.watchingStockCode);
            return m;
        }
    }

    Object callQuery(PathRequest r) {
        Data d = data(r.store);
        List<CallRecord> mine = new ArrayList<>();
        synchronized (d) {
            for (CallRecord c : d.calls) {
                if (c.userCode.equals(r.account.userCode) && d.stocks.containsKey(c.stockCode)) mine.add(c);
            }
        }
        Collections.reverse(mine);
        int start = Math.max(0, r.intValue("start", 0));
        int limit = r.intValue("limit", 10);
        Map<Long, List<Object>> byDay = new LinkedHashMap<>();
        for (CallRecord c : page(mine, start, limit)) {
            Stock s;
            synchronized (d) {
                s = d.stocks.get(c.stockCode);
            }
            Map<String, Object> z = zhong(r.store, s, r.account);
            Map<String, Object> w = new LinkedHashMap<>();
            Map<String, Object> gi = goodsInfo(r.store, s, r.account);
            w.put("watchingStockCode", c.watchingStockCode);
            w.put("stockCode", s.code);
            w.put("userCode", c.userCode);
            w.put("pathway", c.pathway);
            w.put("createDate", c.createDate);
            w.put("watchingTime", String.valueOf(c.createDate));
            w.put("holderPhone", gi.get("holdermobile"));
            w.put("sourceCode", gi.get("sourcecode"));
            w.put("targetCode", gi.get("targetcode"));
            w.put("sourceProvince", gi.get("sourcename"));
            w.put("targetProvince", gi.get("targetname"));
            w.put("stockName", gi.get("stockname"));
            w.put("stockDesc", gi.get("stockdesc"));
            w.put("stockState", s.open ? 0 : 1);
            synchronized (d) {
                w.put("reported", d.complaints.containsKey(c.userCode + "/" + s.code));
            }
            z.put("watchingInfo", w);
            byDay.computeIfAbsent(dayBegin(c.createDate), k -> new ArrayList<>()).add(z);
        }
        return dayGroups(byDay);
    }

    Object callDelete(PathRequest r) {
        Data d = data(r.store);
        List<String> notDeleted = new ArrayList<>();
        synchronized (d) {
            for (String code : strings(r.body.get("watchingStockCodes"))) {
                boolean found = false;
                for (java.util.Iterator<CallRecord> it = d.calls.iterator(); it.hasNext(); ) {
                    CallRecord c = it.next();
                    if (c.userCode.equals(r.account.userCode) && (code.equals(c.watchingStockCode) || code.equals(c.stockCode))) {
                        it.remove();
                        found = true;
                    }
                }
                Stock s = d.stocks.get(code);
                if (!found && s != null && !ownStock(r.account, s)) {
                    // 发给我的货源：从我的列表里去掉
                    d.hidden.computeIfAbsent(r.account.userCode, k -> new LinkedHashSet<>()).add(code);
                    found = true;
                }
                if (!found) notDeleted.add(code);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("noDeleteCodes", notDeleted);
        return m;
    }

    Object grab(PathRequest r) throws PathError {
        Data d = data(r.store);
        String code = r.str("stockCode");
        synchronized (d) {
            Stock s = code == null ? null : d.stocks.get(code);
            if (s == null || s.deleted || !visible(r.store, r.account, s)) {
                throw new PathError(PathError.FAILED, "货源不存在");
            }
            if (!s.open) {
                throw new PathError(PathError.FAILED, "货源已关闭");
            }
            if (ownStock(r.account, s)) {
                throw new PathError(PathError.FAILED, "不能抢自己的货源");
            }
            if (orderOf(r.store, code, r.account.userCode, null) != null) {
                throw new PathError(PathError.FAILED, "您已抢过该货源");
            }
            // 成连单交给运单部分 (OrdersPart) 保存，公司在运单里处理
            Map<String, Object> gi = goodsInfo(r.store, s, null);
            gi.put("emptyMargin", longOf(s.params.get("emptyMargin")));
            OrdersPart.Order o = OrdersPart.seedOrder(r.store, s.companyCode, s.holderCode, r.account.userName,
                    r.str("driverPhone") != null ? r.str("driverPhone") : r.account.account, null, gi);
            synchronized (o) {
                o.driverCode = r.account.userCode;
                o.driverLogo = r.account.userLogo;
            }
            String number = o.orderNumber;
            s.grabCount++;
            s.readers.add(r.account.userCode);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderNumber", number);
            return m;
        }
    }

    Object reportQuery(PathRequest r) {
        Data d = data(r.store);
        synchronized (d) {
            return d.complaints.get(r.account.userCode + "/" + r.str("stockCode"));
        }
    }

    Object report(PathRequest r) throws PathError {
        Data d = data(r.store);
        String code = r.str("stockCode");
        synchronized (d) {
            Stock s = code == null ? null : d.stocks.get(code);
            if (s == null) {
                throw new PathError(PathError.FAILED, "货源不存在");
            }
            String key = r.account.userCode + "/" + code;
            if (d.complaints.containsKey(key)) {
                throw new PathError(PathError.FAILED, "您已投诉过该货源");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("stockCode", code);
            c.put("stockGrade", r.intValue("stockGrade", 0));
            c.put("grade", r.intValue("stockGrade", 0));   // 查看评价 shows the grade given (the app sends it as stockGrade)
            c.put("reasonTypes", r.str("reasonTypes"));
            c.put("reasonMemos", r.str("reasonMemos"));
            c.put("memo", r.str("memo"));
            Store.Company company = r.store.company(s.companyCode);
            c.put("cmpnyCode", s.companyCode);
            c.put("cmpnyName", company == null ? null : company.companyName);
            d.complaints.put(key, c);
            return c;
        }
    }

    // ---- who saw my source ----

    Object relUsers(PathRequest r) throws PathError {
        return relOf(r, false, "userRelStocks");
    }

    Object relCompanies(PathRequest r) throws PathError {
        return relOf(r, true, "groupRelStocks");
    }

    private Map<String, Object> relOf(PathRequest r, boolean companies, String listKey) throws PathError {
        Stock s = ownedStock(r);
        Set<String> readers;
        synchronized (data(r.store)) {
            readers = new LinkedHashSet<>(s.readers);
        }
        return rel(r, receivers(r.store, s), readers, companies, "stockCode", s.code, "goodsInfoSentCount", listKey);
    }

    /**
     * Who received a source or a notice and who of them read it, a page of it as the 查收情况 tabs
     * read it: the drivers (accounts of no company) as {dto: DDDriver, read}, or the companies of the
     * others as {groupInfo, read} (read when one of its accounts read); with the tab's count
     * {codeKey: code, sentCount, receivedCount, readCount} under countKey.
     */
    static Map<String, Object> rel(PathRequest r, List<Store.Account> to, Set<String> readers, boolean companies,
                                   String codeKey, String code, String countKey, String listKey) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Store.Account a : to) {
            Store.Company c = r.store.companyOf(a);
            if (companies != (c != null)) continue;
            Map<String, Object> row = rows.get(companies ? c.companyCode : a.userCode);
            if (row == null) {
                row = new LinkedHashMap<>();
                if (companies) {
                    row.put("groupInfo", AccountPart.group(c, r.store));
                } else {
                    Map<String, Object> dto = new LinkedHashMap<>();
                    dto.put("ddDriverUserCode", a.userCode);
                    dto.put("ddDriverUserName", a.userName);
                    dto.put("ddDriverUserNick", a.userNick);
                    dto.put("ddDriverUserLogo", a.userLogo);
                    dto.put("ddDriverUserUid", a.uid);
                    dto.put("ddDriverUserIdCardIsPass", a.idCardIsPass);
                    dto.put("ddDriverUserNeedConfirm", a.needConfirm);
                    dto.put("user", AccountPart.user(a, null));
                    dto.put("distance", "0"); // no driver positions are kept (as zhong's distance)
                    row.put("dto", dto);
                }
                row.put("read", false);
                rows.put(companies ? c.companyCode : a.userCode, row);
            }
            row.put("read", (Boolean) row.get("read") || readers.contains(a.userCode));
        }
        int read = 0;
        for (Map<String, Object> row : rows.values()) {
            if ((Boolean) row.get("read")) read++;
        }
        Map<String, Object> count = new LinkedHashMap<>();
        count.put(codeKey, code);
        count.put("sentCount", rows.size());
        count.put("receivedCount", rows.size());
        count.put("readCount", read);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(countKey, count);
        m.put(listKey, page(new ArrayList<Object>(rows.values()), Math.max(0, r.intValue("start", 0)), r.intValue("limit", 20)));
        return m;
    }

    private Stock ownedStock(PathRequest r) throws PathError {
        Data d = data(r.store);
        synchronized (d) {
            Stock s = d.stocks.get(r.str("stockCode"));
            if (s == null || s.deleted || !ownStock(r.account, s)) {
                throw new PathError(PathError.FAILED, "货源不存在");
            }
            return s;
        }
    }

    // ---- request goods card ----

    @SuppressWarnings("unchecked")
    Map<String, Object> card(Store store, Store.Account a) {
        Data d = data(store);
        synchronized (d) {
            return d.cards.computeIfAbsent(a.userCode, k -> {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("lines", new ArrayList<Map<String, Object>>());
                c.put("cargoTypes", new ArrayList<Map<String, Object>>());
                c.put("state", 0);
                c.put("onOff", 0);
                c.put("aroundState", 2);
                return c;
            });
        }
    }

    @SuppressWarnings("unchecked")
    Object cardState(PathRequest r) {
        Map<String, Object> c = card(r.store, r.account);
        Data d = data(r.store);
        synchronized (d) {
            if (r.body.has("aroundState")) {
                c.put("aroundState", r.intValue("aroundState", 2));
            }
            if (r.body.has("state")) {
                c.put("state", r.intValue("state", 0));
                c.put("onOff", r.intValue("state", 0));
            }
            if (r.body.has("cargoTypes")) {
                List<Map<String, Object>> types = new ArrayList<>();
                for (String code : strings(r.body.get("cargoTypes"))) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("code", code);
                    t.put("name", Dict.name("stock_type", code));
                    types.add(t);
                }
                c.put("cargoTypes", types);
            }
            // 求货线路上现有的货源数
            int count = 0;
            for (Stock s : d.stocks.values()) {
                if (s.deleted || !s.open || ownStock(r.account, s) || !visible(r.store, r.account, s)) continue;
                for (Map<String, Object> l : (List<Map<String, Object>>) c.get("lines")) {
                    if (Integer.valueOf(1).equals(l.get("lineState"))
                            && prefix(s.params.get("sourcecode"), (String) l.get("startRegionCode"))
                            && prefix(s.params.get("targetcode"), (String) l.get("endRegionCode"))) {
                        count++;
                        break;
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("count", String.valueOf(count));
            return m;
        }
    }

    @SuppressWarnings("unchecked")
    Object line(PathRequest r, String op) throws PathError {
        Map<String, Object> c = card(r.store, r.account);
        Data d = data(r.store);
        synchronized (d) {
            List<Map<String, Object>> lines = (List<Map<String, Object>>) c.get("lines");
            String code = r.str("lineCode");
            Map<String, Object> line = null;
            // 客户端以 "起点编码-终点编码" 作为线路编码
            for (Map<String, Object> l : lines) {
                if (code != null && code.equals(l.get("startRegionCode") + "-" + l.get("endRegionCode"))) line = l;
            }
            if ("add".equals(op)) {
                String from = r.str("startRegionCode");
                String to = r.str("endRegionCode");
                if (from == null || to == null) {
                    throw new PathError(PathError.FAILED, "请选择线路");
                }
                for (Map<String, Object> l : lines) {
                    if (from.equals(l.get("startRegionCode")) && to.equals(l.get("endRegionCode"))) {
                        throw new PathError(PathError.FAILED, "该线路已存在");
                    }
                }
                line = new LinkedHashMap<>();
                lines.add(line);
            } else if (line == null) {
                throw new PathError(PathError.FAILED, "线路不存在");
            } else if ("delete".equals(op)) {
                lines.remove(line);
                return line;
            }
            if (r.str("startRegionCode") != null) {
                line.put("startRegionCode", r.str("startRegionCode"));
                line.put("startRegionName", Dict.region(r.str("startRegionCode")));
            }
            if (r.str("endRegionCode") != null) {
                line.put("endRegionCode", r.str("endRegionCode"));
                line.put("endRegionName", Dict.region(r.str("endRegionCode")));
            }
            line.put("lineState", r.intValue("lineState", 1));
            line.put("lineCode", line.get("startRegionCode") + "-" + line.get("endRegionCode"));
            return line;
        }
    }

    Object commonConfig(PathRequest r) {
        String type = r.str("commonConfigType");
        String file = "VehicleLength".equals(type) ? "car_length"
                : "VehicleConstruct".equals(type) ? "car_type"
                : "StockKind".equals(type) ? "stock_type" : null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commonConfigType", type);
        m.put("versionNumber", "1");
        m.put("keyAndName", file == null ? new LinkedHashMap<String, String>() : Dict.all(file));
        return m;
    }

    // ---- reply beans ----

    /** GoodsInfoResultZhong of a source as the viewer sees it. */
    Map<String, Object> zhong(Store store, Stock s, Store.Account viewer) {
        Map<String, Object> z = new LinkedHashMap<>();
        Store.Company c = store.company(s.companyCode);
        if (c != null) {
            Map<String, Object> company = AccountPart.company(c);
            company.put("createDate", String.valueOf(c.createDate));
            company.put("regionCode", c.regionCode);
            company.put("regionName", c.regionName);
            z.put("cmpnyInfo", company);
            z.put("groupInfo", AccountPart.group(c, store));
        }
        z.put("goodsInfo", goodsInfo(store, s, viewer));
        z.put("goodsInfoSentCount", sentCount(store, s));
        z.put("isOpen", s.open);
        z.put("distance", 0);
        return z;
    }

    List<Object> zhongs(Store store, List<Stock> list, Store.Account viewer) {
        List<Object> out = new ArrayList<>();
        for (Stock s : list) out.add(zhong(store, s, viewer));
        return out;
    }

    /** GoodsInfo: the stored parameters under the bean's names, and the server's own fields. */
    Map<String, Object> goodsInfo(Store store, Stock s, Store.Account viewer) {
        Map<String, String> p;
        Set<String> readers;
        synchronized (data(store)) {
            p = new LinkedHashMap<>(s.params);
            readers = new LinkedHashSet<>(s.readers);
        }
        Map<String, Object> g = new LinkedHashMap<>();
        Store.Account holder = store.accountByCode(s.holderCode);
        g.put("stockcode", s.code);
        g.put("parentStockCode", p.get("parentStockCode"));
        g.put("holdercode", s.holderCode);
        g.put("holdername", holder == null ? null : holder.userName);
        g.put("holdermobile", holder == null ? null : holder.account);
        g.put("createdate", String.valueOf(s.createTime));
        for (String k : Arrays.asList("sourcecode", "sourcename", "targetcode", "targetname", "sourcememo", "targetmemo",
                "stockdesc", "stockname", "stockorder", "price", "unit", "unitprice", "haulageoperatorcode",
                "haulageoperatorname", "rulecode", "rulename", "freightname")) {
            g.put(k, p.get(k));
        }
        for (String k : Arrays.asList("sourcelat", "sourcelon", "targetlat", "targetlon")) {
            g.put(k, doubleOf(p.get(k)));
        }
        for (String k : Arrays.asList("freightRates", "informationFees", "haulageoperatormoney", "freightprice",
                "appointmenttime")) {
            g.put(k, longOf(p.get(k)));
        }
        for (String k : Arrays.asList("carNumber", "transitTime", "stocktype", "haulageoperatorstate", "laterpaystate")) {
            g.put(k, (int) longOf(p.get(k)));
        }
        g.put("emptyMargin", 0);
        g.put("depositrates", longOf(p.get("depositfee")));
        g.put("depositprecent", (int) longOf(p.get("depositratio")));
        g.put("ispublic", "true".equals(p.get("openable")));
        g.put("autoUpdate", "true".equals(p.get("autoUpdate")));
        g.put("autoCheck", "true".equals(p.get("autoCheck")));
        g.put("workstock", "true".equals(p.get("workStock")));
        g.put("appointmented", "true".equals(p.get("appointmented")));
        boolean autoUpdate = "true".equals(p.get("autoUpdate")) && !"true".equals(p.get("workStock"));
        g.put("dispatchdate", autoUpdate ? "4689417599999" : p.get("dispatchdate"));
        g.put("stockkindID", (int) longOf(p.get("stockkind")));
        g.put("stockkind", stockKindName(p));
        g.put("lengthID", (int) longOf(p.get("length")));
        String length = Dict.name("car_length", p.get("length"));
        g.put("length", length == null ? null : length.replace("米", ""));   // the app adds the unit
        g.put("constructID", (int) longOf(p.get("construct")));
        g.put("construct", Dict.name("car_type", p.get("construct")));
        boolean freight = "true".equals(p.get("openFreight"));
        g.put("stockrank", freight ? 3 : 1);
        if (freight) {
            int kind = (int) longOf(p.get("freightKind"));
            List<Object> nodes = new ArrayList<>();
            nodes.add(payNode(kind, longOf(p.get("deliveryfee")), 2, (int) longOf(p.get("deliveryratio")), 2));
            nodes.add(payNode(kind, longOf(p.get("depositfee")), 3, (int) longOf(p.get("depositratio")), 2));
            nodes.add(payNode(kind, longOf(p.get("loadpayfee")), 1, -1, 1));
            nodes.add(payNode(kind, longOf(p.get("loadpayEtcFee")), 1, -1, 4));
            nodes.add(payNode(kind, longOf(p.get("loadpayMoneyFee")), 1, (int) longOf(p.get("loadpayMonyeRatio")), 2));
            g.put("freightDataDTO", nodes);
        }
        g.put("sourceaddresses", zones(store, p.get("sourceAddressCodes")));
        g.put("targetaddresses", zones(store, p.get("targetAddressCodes")));
        g.put("channelcodes", split(p.get("channelCodes")));
        g.put("agentCodes", split(p.get("agentCodes")));
        g.put("state", s.open ? 0 : 1);
        g.put("closeType", s.open ? 0 : s.closeType);
        g.put("grabCount", s.grabCount);
        g.put("isEdit", ownStock(viewer, s));
        g.put("isTop", s.open && s.topTime > s.createTime);
        g.put("activeTime", s.topTime);
        g.put("read", viewer != null && readers.contains(viewer.userCode));
        g.put("see", viewer != null && readers.contains(viewer.userCode));
        return g;
    }

    static Map<String, Object> payNode(int kind, long fee, int node, int ratio, int way) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("freightKind", kind);
        m.put("payFee", fee);
        m.put("payNode", node);
        m.put("payRatio", ratio);
        m.put("payWay", way);
        return m;
    }

    /** GoodsInfoSendCountBean: receivers, and how many of them read it. */
    Map<String, Object> sentCount(Store store, Stock s) {
        List<Store.Account> to = receivers(store, s);
        int read = 0;
        synchronized (data(store)) {
            for (Store.Account a : to) {
                if (s.readers.contains(a.userCode)) read++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stockCode", s.code);
        m.put("sentCount", to.size());
        m.put("receivedCount", to.size());
        m.put("readCount", read);
        return m;
    }

    // ---- who may see a source ----

    static String companyCode(Store.Account a) {
        return a == null ? null : a.companyCode != null ? a.companyCode : a.userCode;
    }

    static boolean ownStock(Store.Account a, Stock s) {
        return a != null && (s.holderCode.equals(a.userCode)
                || (a.companyCode != null && a.companyCode.equals(s.companyCode)));
    }

    /** Sent to this account by name (userCodes) or to its company (groupRosters, groupHolderCodes, a 公司分组 in group2GroupRosters). */
    static boolean addressedTo(Store store, Store.Account a, Stock s) {
        if ("true".equals(s.params.get("isToAllUser")) && "true".equals(s.params.get("openable"))) {
            return true;
        }
        if (split(s.params.get("userCodes")).contains(a.userCode)) return true;
        Store.Company c = store.companyOf(a);
        List<String> groups = new ArrayList<>(split(s.params.get("groupRosters")));
        groups.addAll(split(s.params.get("groupHolderCodes")));
        groups.addAll(rosterCompanies(store, s));
        return c != null && (groups.contains(c.companyCode) || groups.contains(c.groupCode)
                || groups.contains(c.holderCode) || "true".equals(s.params.get("isToAllGroup")));
    }

    static boolean visible(Store store, Store.Account a, Stock s) {
        return ownStock(a, s) || "true".equals(s.params.get("openable")) || addressedTo(store, a, s);
    }

    /** The holders of the companies in the 公司分组 a source was sent to (group2GroupRosters). */
    static List<String> rosterCompanies(Store store, Stock s) {
        List<String> out = new ArrayList<>();
        for (String code : split(s.params.get("group2GroupRosters"))) {
            DriversPart.Roster ro = (DriversPart.Roster) store.table("drivers.rosters").get(code);
            if (ro != null) {
                synchronized (ro.members) {
                    out.addAll(ro.members);
                }
            }
        }
        return out;
    }

    /** The accounts a source was sent to (public sources: those who opened it). */
    List<Store.Account> receivers(Store store, Stock s) {
        Set<String> codes = new LinkedHashSet<>(split(s.params.get("userCodes")));
        List<String> groups = new ArrayList<>(split(s.params.get("groupRosters")));
        groups.addAll(split(s.params.get("groupHolderCodes")));
        groups.addAll(rosterCompanies(store, s));
        for (String g : groups) {
            for (Store.Account a : accountsOfGroup(store, g)) codes.add(a.userCode);
        }
        synchronized (data(store)) {
            codes.addAll(s.readers);
        }
        List<Store.Account> out = new ArrayList<>();
        for (String code : codes) {
            Store.Account a = store.accountByCode(code);
            if (a != null && !ownStock(a, s)) out.add(a);
        }
        return out;
    }

    /** The holder account of the company named by code, group code or holder code. */
    static List<Store.Account> accountsOfGroup(Store store, String code) {
        List<Store.Account> out = new ArrayList<>();
        Store.Account byCode = store.accountByCode(code);
        if (byCode != null) {
            out.add(byCode);
            return out;
        }
        Store.Company c = store.company(code);
        if (c != null) {
            Store.Account h = store.accountByCode(c.holderCode);
            if (h != null) out.add(h);
        }
        return out;
    }

    /** AssureOrder of the driver's grab on a source (or the order named), from the orders part's table. */
    static Map<String, Object> orderOf(Store store, String stockcode, String driverCode, String orderNumber) {
        for (Object x : store.table(OrdersPart.TABLE).values()) {
            if (!(x instanceof OrdersPart.Order)) continue;
            OrdersPart.Order o = (OrdersPart.Order) x;
            synchronized (o) {
                boolean match = orderNumber != null && !orderNumber.isEmpty() ? orderNumber.equals(o.orderNumber)
                        : stockcode.equals(o.stock.get("stockcode")) && driverCode.equals(o.driverCode);
                if (!match) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderNumber", o.orderNumber);
                m.put("stockcode", o.stock.get("stockcode"));
                m.put("driver", o.driverCode);
                m.put("driverPhone", o.driverPhone);
                m.put("intermediary", o.holderCode);
                m.put("informationfees", o.informationfees);
                m.put("emptyMargin", o.emptyMargin);
                m.put("freightRates", o.freightRates);
                m.put("depositRates", o.depositRates);
                m.put("ordersimplestate", o.state);
                m.put("dynamicState", o.state);
                m.put("createDate", o.createDate);
                return m;
            }
        }
        return null;
    }

    // ---- helpers ----

    List<Object> zones(Store store, String codes) {
        List<Object> out = new ArrayList<>();
        Data d = data(store);
        synchronized (d) {
            for (String code : split(codes)) {
                Map<String, Object> z = d.addresses.get(code);
                if (z != null) out.add(new LinkedHashMap<>(z));
            }
        }
        return out;
    }

    static String stockKindName(Map<String, String> p) {
        return "99".equals(p.get("stockkind")) ? p.get("stockKindName") : Dict.name("stock_type", p.get("stockkind"));
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty() && !"null".equals(part.trim())) out.add(part.trim());
        }
        return out;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) out.add(x.getAsString());
            }
        } else {
            out.addAll(split(e.getAsString()));
        }
        return out;
    }

    static long longOf(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double doubleOf(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean prefix(String code, String region) {
        if (code == null || region == null) return false;
        String r = region.replaceAll("0+$", "");
        return code.startsWith(r.isEmpty() ? region : r);
    }

    static <T> List<T> page(List<T> list, int start, int limit) {
        if (limit <= 0) limit = list.size();
        if (start >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + limit)));
    }

    static void sortNewest(List<Stock> list) {
        list.sort((a, b) -> Long.compare(b.topTime, a.topTime));
    }

    static long dayBegin(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static Map<String, Object> dayGroups(Map<Long, List<Object>> byDay) {
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<Long, List<Object>> e : byDay.entrySet()) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("dayBegin", String.valueOf(e.getKey()));
            g.put("goodsInfos", e.getValue());
            groups.add(g);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsInfos", groups);
        return m;
    }

    static Map<String, Object> state(boolean state) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        return m;
    }

    static Map<String, Object> listOf(String name, List<?> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(name, list == null ? new ArrayList<Object>() : new ArrayList<Object>(list));
        return m;
    }

    static Map<String, Object> counted(List<?> list) {
        Map<String, Object> m = listOf("list", list);
        m.put("count", list == null ? 0 : list.size());
        return m;
    }

    // ---- back-office data (seed methods for tests) ----

    /** A source the account published earlier (publish parameters as stock.publish takes them); returns its stockcode. */
    public static String seedStock(Store store, Store.Account account, Map<String, String> params) {
        Data d = data(store);
        synchronized (d) {
            Stock s = new Stock();
            s.code = store.newCode("S");
            s.companyCode = companyCode(account);
            s.holderCode = account.userCode;
            s.createTime = System.currentTimeMillis();
            s.topTime = s.createTime;
            s.params.putAll(params);
            d.stocks.put(s.code, s);
            return s.code;
        }
    }

    /** A driver who opened the source (as stock.query.detail records it) and, if grabbed, took it (createAssureOrder's count). */
    public static void seedReader(Store store, String stockcode, String userCode, boolean grabbed) {
        synchronized (data(store)) {
            Stock s = data(store).stocks.get(stockcode);
            s.readers.add(userCode);
            if (grabbed) s.grabCount++;
        }
    }

    /** A call the account made earlier to the source's shipper (as info_goodsCallHisCreate records it). */
    public static void seedCall(Store store, String stockcode, String userCode) {
        call(store, stockcode, userCode, 0, -1, 1);
    }

    /** A call record of the user to the source's shipper, kept; the caller becomes one of its readers. */
    static CallRecord call(Store store, String stockcode, String userCode, int moduletype, int talktime, int pathway) {
        CallRecord c = new CallRecord();
        c.watchingStockCode = store.newCode("W");
        c.userCode = userCode;
        c.stockCode = stockcode;
        c.moduletype = moduletype;
        c.talktime = talktime;
        c.pathway = pathway;
        c.createDate = System.currentTimeMillis();
        synchronized (data(store)) {
            data(store).calls.add(c);
            data(store).stocks.get(stockcode).readers.add(userCode);
        }
        return c;
    }

    /** Codes of the sources in the account's call history, newest call first. */
    public static List<String> calledStocks(Store store, String userCode) {
        List<String> out = new ArrayList<>();
        synchronized (data(store)) {
            for (CallRecord c : data(store).calls) {
                if (c.userCode.equals(userCode)) out.add(0, c.stockCode);
            }
        }
        return out;
    }

    /** The stored source, or null. */
    public static Stock stock(Store store, String stockcode) {
        synchronized (data(store)) {
            return data(store).stocks.get(stockcode);
        }
    }

    /** 企业认证已通过 (the platform's review, as MainPart keeps it): public sources need it. */
    public static void certified(Store store, String companyCode) {
        MainPart.Certify cf = MainPart.certify(store, companyCode);
        synchronized (cf) {
            cf.certifyState = 4;
        }
    }

    /** Codes of the sources the account's company published, newest first. */
    public static List<String> stockCodes(Store store, Store.Account account) {
        List<Stock> mine = new ArrayList<>();
        synchronized (data(store)) {
            for (Stock s : data(store).stocks.values()) {
                if (ownStock(account, s)) mine.add(s);
            }
        }
        sortNewest(mine);
        List<String> out = new ArrayList<>();
        for (Stock s : mine) out.add(s.code);
        return out;
    }

    /** The lines of the account's cargo card ("起点编码-终点编码"). */
    @SuppressWarnings("unchecked")
    public static List<String> cardLines(Store store, Store.Account account) {
        List<String> out = new ArrayList<>();
        synchronized (data(store)) {
            Map<String, Object> c = data(store).cards.get(account.userCode);
            if (c != null) {
                for (Map<String, Object> l : (List<Map<String, Object>>) c.get("lines")) out.add((String) l.get("lineCode"));
            }
        }
        return out;
    }

    /** 派车单 of a company (state 2 待接单, truckingState 1 未派发); returns its truckingCode. */
    public static String putTruckingOrder(Store store, String companyCode, String sourceCode, String sourceName,
                                          String targetCode, String targetName, String stockKind, String price) {
        Data d = data(store);
        synchronized (d) {
            Map<String, Object> o = new LinkedHashMap<>();
            String code = store.newCode("P");
            Store.Company c = store.company(companyCode);
            Store.Account h = c == null ? null : store.accountByCode(c.holderCode);
            o.put("truckingCode", code);
            o.put("order", code);
            o.put("fromCompanyCode", companyCode);
            o.put("fromCompanyName", c == null ? null : c.companyName);
            o.put("holderCode", h == null ? null : h.userCode);
            o.put("holderName", h == null ? null : h.userName);
            o.put("holderPhone", h == null ? null : h.account);
            o.put("sourceCode", sourceCode);
            o.put("sourceName", sourceName);
            o.put("targetCode", targetCode);
            o.put("targetName", targetName);
            o.put("stockKind", stockKind);
            o.put("price", price);
            o.put("state", 2);
            o.put("truckingState", 1);
            long now = System.currentTimeMillis();
            o.put("publishTime", now);
            o.put("updateTime", now);
            o.put("dispatchDate", now);
            List<Object> tracks = new ArrayList<>();
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("createTime", now);
            t.put("memo", "派车单已创建");
            t.put("trackType", 1);
            t.put("truckingOrderCode", code);
            tracks.add(t);
            o.put("_tracks", tracks);
            d.truckingOrders.put(code, o);
            return code;
        }
    }

    /** 贸易订单 of a company (unsigned contract, version 1); returns its tradeId. */
    public static String putTradeOrder(Store store, String companyCode, String goods, double demandNumber,
                                       String sourceCity, String targetCity, String contractUrl) {
        Data d = data(store);
        synchronized (d) {
            Map<String, Object> t = new LinkedHashMap<>();
            String id = store.newCode("TR");
            t.put("tradeId", id);
            t.put("orderDemandId", store.newCode("OD"));
            t.put("orderPurchaseSn", store.newCode("PS"));
            t.put("goodsTarget", goods);
            t.put("demandNumber", demandNumber);
            t.put("sourceCity", sourceCity);
            t.put("targetCity", targetCity);
            t.put("contractUrl", contractUrl);
            t.put("contractVersion", 1);
            t.put("isSign", 0);
            t.put("createTime", System.currentTimeMillis());
            d.tradeOrders.computeIfAbsent(companyCode, k -> new ArrayList<>()).add(t);
            return id;
        }
    }

    /** Whether the trade order's contract is signed (stock.trade.contract.sign). */
    public static boolean tradeSigned(Store store, String companyCode, String tradeId) {
        synchronized (data(store)) {
            for (Map<String, Object> t : data(store).tradeOrders.getOrDefault(companyCode, Collections.<Map<String, Object>>emptyList())) {
                if (tradeId.equals(t.get("tradeId"))) return Integer.valueOf(1).equals(t.get("isSign"));
            }
        }
        return false;
    }

    /** 单价方案 of a company (price in 分/吨). */
    public static void putUnitPrice(Store store, String companyCode, String freightname, long price) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("freightname", freightname);
        u.put("price", price);
        synchronized (data(store)) {
            data(store).unitPrices.computeIfAbsent(companyCode, k -> new ArrayList<>()).add(u);
        }
    }

    /** 收单规则 offered to a mobile; returns its ruleCode. */
    public static String putShoudanRule(Store store, String mobile, String ruleName, String ruleDesc) {
        Map<String, Object> u = new LinkedHashMap<>();
        String code = store.newCode("R");
        u.put("ruleCode", code);
        u.put("ruleName", ruleName);
        u.put("ruleDesc", ruleDesc);
        u.put("ruleDetailList", new ArrayList<Object>());
        u.put("formItems", new ArrayList<Object>());
        synchronized (data(store)) {
            data(store).shoudanRules.computeIfAbsent(mobile, k -> new ArrayList<>()).add(u);
        }
        return code;
    }

    /** 经纪人 of a company; returns its agentCode. */
    public static String putAgent(Store store, String companyCode, String name, String mobile) {
        Map<String, Object> u = new LinkedHashMap<>();
        String code = store.newCode("AG");
        u.put("agentCode", code);
        u.put("agentName", name);
        u.put("agentMobile", mobile);
        synchronized (data(store)) {
            data(store).agents.computeIfAbsent(companyCode, k -> new ArrayList<>()).add(u);
        }
        return code;
    }

    /** 微信中介渠道 of a company; returns its channelcode. */
    public static String putAgency(Store store, String companyCode, String name, String contact, String tel) {
        Map<String, Object> u = new LinkedHashMap<>();
        String code = store.newCode("CH");
        u.put("channelcode", code);
        u.put("channelname", name);
        u.put("contactsname", contact);
        u.put("contactstel", tel);
        u.put("createdate", String.valueOf(System.currentTimeMillis()));
        synchronized (data(store)) {
            data(store).agencies.computeIfAbsent(companyCode, k -> new ArrayList<>()).add(u);
        }
        return code;
    }

    /** A company address in a region with its contact (as company.address.create stores it); returns its zoneCode. */
    public static String putAddress(Store store, String companyCode, String zoneName, String regionCode,
                                    String contactName, String contactTel) {
        Map<String, Object> z = new LinkedHashMap<>();
        z.put("zoneCode", store.newCode("Z"));
        z.put("companyCode", companyCode);
        z.put("zoneName", zoneName);
        z.put("address", zoneName);
        z.put("regionCode", regionCode);
        z.put("contastName", contactName);
        z.put("contastTel", contactTel);
        z.put("zoneType", 2);
        synchronized (data(store)) {
            data(store).addresses.put((String) z.get("zoneCode"), z);
        }
        return (String) z.get("zoneCode");
    }

    /** 调度费比例 of a company, per mille of the oil card and ETC money. */
    public static void setDispatchFeeRate(Store store, String companyCode, int permille) {
        synchronized (data(store)) {
            data(store).feeRates.put(companyCode, permille);
        }
    }

    // ---- the app's own dictionaries (res/raw, assets) ----

    /** Names of the app's vehicle-length, vehicle-type and stock-kind keys, and region names. */
    static final class Dict {
        private static final Map<String, Map<String, String>> FILES = new LinkedHashMap<>();
        private static Map<String, String> regions;

        static synchronized Map<String, String> all(String raw) {
            return FILES.computeIfAbsent(raw, k -> {
                Map<String, String> m = new LinkedHashMap<>();
                File f = new File("src/main/res/raw/" + k + ".json");
                try {
                    JsonArray a = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                            .getAsJsonArray();
                    for (JsonElement e : a) {
                        JsonObject o = e.getAsJsonObject();
                        m.put(o.get("key").getAsString(), o.get("name").getAsString());
                    }
                } catch (Exception e) {
                    // no dictionary: names stay empty
                }
                return m;
            });
        }

        static String name(String raw, String key) {
            return key == null ? null : all(raw).get(key);
        }

        static synchronized String region(String code) {
            if (regions == null) {
                regions = new LinkedHashMap<>();
                try {
                    JsonElement root = new JsonParser().parse(new String(
                            Files.readAllBytes(new File("src/main/assets/citys.json").toPath()), StandardCharsets.UTF_8));
                    collect(root);
                } catch (Exception e) {
                    // no city list
                }
                try {
                    for (String l : Files.readAllLines(new File("src/main/assets/dictCode.txt").toPath(), StandardCharsets.UTF_8)) {
                        String[] kv = l.split(",");
                        if (kv.length == 2) regions.putIfAbsent(kv[1].trim(), kv[0].trim());
                    }
                } catch (Exception e) {
                    // no code list
                }
            }
            return code == null ? null : regions.get(code);
        }

        private static void collect(JsonElement e) {
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) collect(x);
            } else if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("regionCode") && o.has("regionName")) {
                    regions.putIfAbsent(o.get("regionCode").getAsString(), o.get("regionName").getAsString());
                }
                for (Map.Entry<String, JsonElement> x : o.entrySet()) collect(x.getValue());
            }
        }
    }
}
