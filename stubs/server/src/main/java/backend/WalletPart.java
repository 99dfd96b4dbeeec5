package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's back end: the calls of the wallet (part 08). Money is in the app's unit,
 * 1/10000 yuan (the app sends 200 yuan as 2000000). Each company has one wallet (balance, frozen
 * money, bank cards, statement, withdrawals, credit line, deferred-pay account, balance alerts);
 * each login account has its own pay password. Everything lives in the store table "wallet".
 *
 * <ul>
 * <li>account.detail.query: Wallet {iscompany, flag, walletaccount{holdercode, walletaccountid,
 * phonenum, passwordsetted, moneybalance, moneyfrozen, ccy, moneyamount, state}, frozepaytotal,
 * laterbal, laterpaytotal, creditaccount{...}|absent, bankcards[BankCard]}.</li>
 * <li>account.moneychange.querylist (pageNo, pageSize, tradetime=yyyyMM): {count, list[WalletLog
 * {tradeid, tradetime, trademoney, remark, type, expensetype 1 in/2 out, tradedesc, paymethod,
 * paymethoddesc, finishtime, operatestate}]}, newest first.</li>
 * <li>account.moneychange.detail.query (tradeid): {fixedlist[Row{key,value,color}],
 * dynamiclist[Row]}.</li>
 * <li>trade.recharge.create (money, payType 3/4/5, cardNum): {orderdata, tradeId, callbackUrl}.
 * Billing: the recharge stays unpaid, no money is added (Alipay/WeChat get an order string, UnionPay
 * a page of this server that answers unpaid).</li>
 * <li>account.passwordalias.query (password, unsigned): {passwordalias} for the caller's pay
 * password; a wrong or unset password is refused (isv.account-password-service-error).</li>
 * <li>account.password.reset (FINANCE_URL; password, unsigned): {state} — sets the pay password
 * after a passed account.sms.check; the same method on another base is the login password's reset
 * (AccountPart's). account.password.modify (FINANCE_URL; oldPassword, newPassword unsigned): {state}
 * — changes the pay password; on another base it is the login password's modify (AccountPart's).</li>
 * <li>account.sms.send (phoneNum) / account.sms.check (testNum): {state}; the code is kept, not sent
 * ({@link #lastSmsCode}).</li>
 * <li>trade.withdraw.create (cardNum, money, passwordalias): {state}; takes the money from the
 * balance. trade.withdrea.query.list (pageNo, pageSize): {list[Withdraw]}.</li>
 * <li>bankcard.bound.query: {list[BankCard]}; bankcard.remove (cardNum): {state};
 * bankcard.check.match (cardidNum, cardNum, realName): BankCard; bankcard.sms.send: {state};
 * bankcard.bind (cardNum, testNum): {state}.</li>
 * <li>trade.order.batch.pre (ordernumbers, paytype): TradePre; trade.order.batch.create.new (data,
 * payType, passwordalias, cardNum, ...): PayResult. Balance (1) and credit (2, 12) pay at once and
 * mark the orders paid; Alipay/WeChat/UnionPay (3/4/5) answer unpaid; balance plus those (13/14/15)
 * freeze the balance part and leave the order unpaid. trade.order.doc.query: {poundagedoc}.</li>
 * <li>balance.alert.list (type): {list[RemindObj]}; balance.alert.upsert (money, alertRuleType,
 * isOpen, people): {state}.</li>
 * <li>laterpay.account.detail, update.aotu (isAuto Y/N), laterpay.result.query.company.expend.list,
 * laterpay.detail.query.company.expend.list (startTime, endTime).</li>
 * <li>credit.creditbill.overview, credit.query, credit.creditbill.querylist,
 * credit.borrowingagreement.preview (money), credit.borrowingagreement.query (loanNo),
 * credit.repayment.querylist, credit.changedetail.querylist, /pay/queryBorrowingBillList.</li>
 * <li>Invoices (STOCK_URL) of the company's paid orders: waybill.order.list.query (querytype 1 可开票
 * (paid in paybegintime..payendtime, not applied for), 2 待处理 and 3 不可开票 (none here), 4 预审中
 * (applied for); start, limit, filters): {list[BillOrder], count, sum}; waybill.orders.preview
 * (ordernumbers): {freightpager, dispatchpager, serverpager: {list[Bill]}, summoney} with one flow a
 * fee; waybill.orders.detailquery (ordernumber): BillOrderDetail; waybill.orders.querybyflowids
 * (flowids): {list[BillOrder]}; waybill.orders.submit (billjson, laborlisting): {state, tips}; waybill.open.listquery (month
 * yyyyMM, start, limit): {list[Bill], count}; waybill.open.detailquery (flowid): BillHistoryDetail;
 * waybill.orders.app.update (flowid, billmemo); waybill.orders.add.detailquery / add.url (ordernumber,
 * urls): the pictures an order's invoice needs {state, urllist}.</li>
 * <li>Invoices, second flow (FINANCE_URL; taxbillid = the paid order's number): taxbill.find.query
 * {header, content, and the last application's address}; taxbill.apply (taxAmount, taxBillId list,
 * recipients, phone, area, address, province/city/country and codes): {state}; taxbill.cancel
 * (applyId): {state}, while not handled; taxbill.list.querybyid (applyId, pageNo, pageSize):
 * {count, list[TaxOrder]}; taxbill.update (applyId, orderNum, url); taxbill.fail.list.query: the
 * orders an application could not take (none are refused here); taxbill.express.query: {data: []}
 * (no courier service here).</li>
 * </ul>
 * Orders: what an order asks to be paid is put by {@link #putOrderDue} (the orders part does so when
 * an order is made; tests may too); {@link #isOrderPaid} tells the orders part that it is paid.
 */
public class WalletPart implements Part {

    static final String TABLE = "wallet";
    static final String PWD_SERVICE = "account-password-service";
    static final String TRADE_SERVICE = "trade-service";
    static final String CARD_SERVICE = "bankcard-service";
    static final String SMS_SERVICE = "account-sms-service";
    static final String CREDIT_SERVICE = "credit-service";

    /** 1 yuan in the app's money unit. */
    public static final long YUAN = 10000L;

    private static final Random RANDOM = new Random();

    // ---- stored data ----

    /** A company's wallet. */
    public static class WalletAccount {
        public String companyCode;
        public String accountId;
        public long balance;
        public long frozen;
        /** 小规模纳税企业 (shows invoices and deferred pay). */
        public boolean taxCompany = true;
        public final List<Card> cards = new ArrayList<>();
        public final List<MoneyChange> changes = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        public final List<Recharge> recharges = new ArrayList<>();
        public final Map<Integer, Alert> alerts = new LinkedHashMap<>();
        public Credit credit;
        public LaterPay laterPay;
        public final List<Invoice> invoices = new ArrayList<>();
        public final List<TaxApply> taxApplies = new ArrayList<>();
        /** 补充开票资料 (pictures) per order (waybill.orders.add.url) */
        public final Map<String, List<String>> billUrls = new LinkedHashMap<>();
    }

    /** 发票申请 of the second invoice flow (taxbill.apply): paid orders, amount, where to send it. */
    public static class TaxApply {
        public String applyId;
        public long taxAmount;
        public long created;
        public int state = 1;     // 1 已申请 2 已取消
        public final Map<String, String> address = new LinkedHashMap<>();
        public final List<String> orders = new ArrayList<>();
        /** 补充材料 per order (taxbill.update) */
        public final Map<String, String> urls = new LinkedHashMap<>();
    }

    /** 开票流水: one fee of one paid order, applied for (waybill.orders.submit). */
    public static class Invoice {
        public String flowId;
        public String orderNumber;
        public int type;          // 1 运费 2 服务费 3 调度费
        public long money;
        public long submitDate;
        public int state = 1;     // 1 已申请 2 已受理 3 已开票 4 已驳回
        public String memo;
        public int laborListing;
    }

    public static class Card {
        public String number;
        public String type;   // 1 借记卡 2 信用卡 -1 未知
        public String bankCode;
        public String bankName;
        public String holder;
    }

    /** One line of the statement. */
    public static class MoneyChange {
        public String tradeId;
        public long time;
        public long money;
        public int expenseType;   // 1 收入 2 支出
        public int type;          // 1 转账 2 充值 3 提现 4 业务费用
        public String desc;
        public int payMethod;
        public String payMethodDesc;
        public String remark;
        public String orderNumber;
        public long balanceAfter;
        public int state = 1;     // 1 成功
    }

    public static class Withdrawal {
        public String id;
        public String serial;
        public Card card;
        public long money;
        public long created;
        public long updated;
        public int state = 1;     // 1 处理中 2 失败 3 已到账
        public String memo;
    }

    public static class Recharge {
        public String tradeId;
        public long money;
        public int payType;
        public String cardNum;
        public long created;
        public boolean paid;
    }

    /** What an order asks to be paid (put by the orders part or a test). */
    public static class OrderDue {
        public String orderNumber;
        public String companyCode;
        public long freightrates;
        public long emptymargin;
        public long poundage;
        public long favorable;
        public long dispatchcost;
        public boolean paid;
        public int paidBy;
        public long paidTime;
        public String memo;

        long total() {
            return freightrates + emptymargin + dispatchcost + poundage - favorable;
        }
    }

    /** A pending third-party payment (unpaid; the balance part is frozen). */
    public static class PendingPay {
        public String tradeId;
        public String companyCode;
        public int payType;
        public long frozen;
        public long rest;
        public List<String> orders = new ArrayList<>();
    }

    public static class Alert {
        public int type;       // 1 余额 2 账期余额
        public long money;
        public int isOpen;
        public final List<Map<String, String>> people = new ArrayList<>();
    }

    /** 授信账户 */
    public static class Credit {
        public String creditAccountId;
        public String accname;
        public long totalLimits;
        public long used;
        public long dlimitamt;
        public long mlimitamt;
        public String apr = "0.05%/日";
        public String repayday = "10";
        public String repayacc;
        public long effectivedate = System.currentTimeMillis();
        public long expirydate = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        public int loanDays = 30;
        public long dividend;
        public final List<Loan> loans = new ArrayList<>();
        public final List<Repayment> repayments = new ArrayList<>();
        public final List<Map<String, Object>> log = new ArrayList<>();

        long available() {
            return totalLimits - used;
        }
    }

    /** 借款 (one credit bill, made by paying an order on credit). */
    public static class Loan {
        public String loanNo;
        public String orderNumber;
        public long money;
        public long returned;
        public long bizdate;
        public long endtime;

        long remain() {
            return money - returned;
        }
    }

    public static class Repayment {
        public long money;
        public long time;
        public Card card;
        public final List<Loan> loans = new ArrayList<>();
    }

    /** 账期 (deferred pay) account. */
    public static class LaterPay {
        public boolean support = true;
        public boolean auto;
        public long limit;
        public long used;
        public long days = 30;
        public long frozenTotal;
        public long paidTotal;
        public final List<Period> periods = new ArrayList<>();
    }

    /** One deferred-pay settlement period and its orders. */
    public static class Period {
        public String code;
        public long money;
        public long resultTime;
        public long beginTime;
        public long endTime;
        public final List<Map<String, Object>> details = new ArrayList<>();
    }

    /** Per login account: pay password, issued aliases, SMS codes, checks passed. */
    public static class Security {
        public String userCode;
        public String payPassword;
        public final List<String> aliases = new ArrayList<>();
        public String smsCode;
        public boolean phoneChecked;
        public String cardSmsCode;
        public Card pendingCard;
    }

    @Override
    public void install(Routes routes) {
        routes.rop("account.detail.query", true, this::detail)
                .rop("account.moneychange.querylist", true, this::changeList)
                .rop("account.moneychange.detail.query", true, this::changeDetail)
                .rop("trade.recharge.create", true, this::recharge)
                .rop("account.passwordalias.query", true, this::aliasQuery, "password")
                .rop("account.sms.send", true, this::smsSend)
                .rop("account.sms.check", true, this::smsCheck)
                .rop("trade.withdraw.create", true, this::withdraw)
                .rop("trade.withdrea.query.list", true, this::withdrawList)
                .rop("bankcard.bound.query", true, this::cardList)
                .rop("bankcard.remove", true, this::cardRemove)
                .rop("bankcard.check.match", true, this::cardMatch)
                .rop("bankcard.sms.send", true, this::cardSms)
                .rop("bankcard.bind", true, this::cardBind)
                .rop("trade.order.batch.pre", true, this::tradePre)
                .rop("trade.order.batch.create.new", true, this::tradeCreate)
                .rop("trade.order.doc.query", true, this::poundageDoc)
                .rop("balance.alert.list", true, this::alertList)
                .rop("balance.alert.upsert", true, this::alertUpsert)
                .rop("laterpay.account.detail", true, this::laterPayDetail)
                .rop("update.aotu", true, this::laterPayAuto)
                .rop("laterpay.result.query.company.expend.list", true, this::laterPayPeriods)
                .rop("laterpay.detail.query.company.expend.list", true, this::laterPayPeriodDetail)
                .rop("credit.creditbill.overview", true, this::creditOverview)
                .rop("credit.query", true, this::creditQuery)
                .rop("credit.creditbill.querylist", true, this::creditBills)
                .rop("credit.borrowingagreement.preview", true, this::loanPreview)
                .rop("credit.borrowingagreement.query", true, this::loanQuery)
                .rop("credit.repayment.querylist", true, this::repayments)
                .rop("credit.changedetail.querylist", true, this::creditLog)
                .path("/pay/queryBorrowingBillList", true, this::borrowingBills)
                .rop("waybill.order.list.query", true, this::billOrders)
                .rop("waybill.orders.preview", true, this::billPreview)
                .rop("waybill.orders.detailquery", true, this::billOrderDetail)
                .rop("waybill.orders.querybyflowids", true, this::billOrdersOfFlows)
                .rop("waybill.orders.submit", true, this::billSubmit)
                .rop("waybill.open.listquery", true, this::invoiceList)
                .rop("waybill.open.detailquery", true, this::invoiceDetail)
                .rop("waybill.orders.app.update", true, this::invoiceMemo)
                .rop("waybill.orders.add.detailquery", true, this::billUrlsOf)
                .rop("waybill.orders.add.url", true, this::billUrlsAdd)
                .rop("taxbill.find.query", true, this::taxLast)
                .rop("taxbill.apply", true, this::taxApply)
                .rop("taxbill.cancel", true, this::taxCancel)
                .rop("taxbill.list.querybyid", true, this::taxOrders)
                .rop("taxbill.update", true, this::taxUpdate)
                .rop("taxbill.fail.list.query", true, this::taxFailed)
                .rop("taxbill.express.query", true, this::taxExpress)
                .path("/pay/unionpay", false, this::unionPayPage)
                // on the other bases these two are the login password's (AccountPart's)
                .rop("finance", "account.password.reset", true, this::passwordReset, "password")
                .rop("finance", "account.password.modify", true, this::passwordModify, "oldPassword", "newPassword");
    }

    // ---- store access and seeds (tests and other parts) ----

    static Map<String, Object> table(Store store) {
        return store.table(TABLE);
    }

    /** The company's wallet, made on first use. */
    public static WalletAccount wallet(Store store, String companyCode) {
        synchronized (table(store)) {
            return (WalletAccount) table(store).computeIfAbsent("w:" + companyCode, k -> {
                WalletAccount w = new WalletAccount();
                w.companyCode = companyCode;
                w.accountId = store.newCode("WA");
                return w;
            });
        }
    }

    static Security security(Store store, String userCode) {
        synchronized (table(store)) {
            return (Security) table(store).computeIfAbsent("s:" + userCode, k -> {
                Security s = new Security();
                s.userCode = userCode;
                return s;
            });
        }
    }

    /** Seed: sets a company's balance (a statement line records the change). */
    public static void setBalance(Store store, String companyCode, long money) {
        WalletAccount w = wallet(store, companyCode);
        synchronized (w) {
            long diff = money - w.balance;
            w.balance = money;
            if (diff != 0) {
                addChange(store, w, Math.abs(diff), diff > 0 ? 1 : 2, 1, diff > 0 ? "转入" : "转出", 0, null, null, "");
            }
        }
    }

    /** The account's pay password, or null when unset (the orders part checks it too). */
    public static String payPassword(Store store, String userCode) {
        return security(store, userCode).payPassword;
    }

    /** Sets an account's pay password (also a seed for tests). */
    public static void setPayPassword(Store store, String userCode, String password) {
        security(store, userCode).payPassword = password;
        Store.Account a = store.accountByCode(userCode);
        if (a != null) {
            a.memberPayPassword = true;
        }
    }

    /** Seed: opens a credit line for the company. */
    public static Credit openCredit(Store store, String companyCode, long totalLimits) {
        WalletAccount w = wallet(store, companyCode);
        synchronized (w) {
            if (w.credit == null) {
                w.credit = new Credit();
                w.credit.creditAccountId = store.newCode("CA");
                Store.Company c = store.company(companyCode);
                w.credit.accname = c == null ? null : c.companyName;
            }
            w.credit.totalLimits = totalLimits;
            w.credit.dlimitamt = totalLimits;
            w.credit.mlimitamt = totalLimits;
            return w.credit;
        }
    }

    /** Seed: a repayment of the company's credit bills (oldest first), as the bank reports it. */
    public static Repayment repayCredit(Store store, String companyCode, long money, String cardNum) {
        WalletAccount w = wallet(store, companyCode);
        synchronized (w) {
            Credit c = w.credit;
            if (c == null) {
                return null;
            }
            Repayment r = new Repayment();
            r.money = money;
            r.time = System.currentTimeMillis();
            for (Card card : w.cards) {
                if (card.number.equals(cardNum)) {
                    r.card = card;
                }
            }
            long left = money;
            for (Loan l : c.loans) {
                if (left <= 0) {
                    break;
                }
                long part = Math.min(left, l.remain());
                if (part > 0) {
                    l.returned += part;
                    left -= part;
                    r.loans.add(l);
                }
            }
            c.used = Math.max(0, c.used - (money - left));
            c.repayments.add(0, r);
            creditLog(c, money - left, 1, 5, "还款", null);
            return r;
        }
    }

    /** Seed: opens deferred pay (账期) for the company with a limit. */
    public static LaterPay openLaterPay(Store store, String companyCode, long limit, long days) {
        WalletAccount w = wallet(store, companyCode);
        synchronized (w) {
            LaterPay l = laterPayMade(w);
            l.limit = limit;
            l.days = days;
            return l;
        }
    }

    /** The wallet's deferred-pay account, opened (with no limit) when it has none. */
    private static LaterPay laterPayMade(WalletAccount w) {
        if (w.laterPay == null) {
            w.laterPay = new LaterPay();
        }
        return w.laterPay;
    }

    /**
     * Seed (or the orders part): a deferred-pay period of the company with its orders
     * (each {ordernum, realMoney, stockname, ...} as AccountPeriodDetail names them).
     */
    public static Period addLaterPayPeriod(Store store, String companyCode, long beginTime, long endTime,
                                           long resultTime, List<Map<String, Object>> details) {
        WalletAccount w = wallet(store, companyCode);
        synchronized (w) {
            laterPayMade(w);
            Period p = new Period();
            p.code = store.newCode("LP");
            p.beginTime = beginTime;
            p.endTime = endTime;
            p.resultTime = resultTime;
            for (Map<String, Object> d : details) {
                p.details.add(d);
                Object m = d.get("realMoney");
                p.money += m instanceof Number ? ((Number) m).longValue() : 0;
            }
            w.laterPay.periods.add(p);
            w.laterPay.used += p.money;
            return p;
        }
    }

    /** The orders part (or a test) states what an order of a company asks to be paid. */
    public static OrderDue putOrderDue(Store store, String orderNumber, String companyCode, long freightrates,
                                       long emptymargin, long poundage, long favorable) {
        OrderDue o = new OrderDue();
        o.orderNumber = orderNumber;
        o.companyCode = companyCode;
        o.freightrates = freightrates;
        o.emptymargin = emptymargin;
        o.poundage = poundage;
        o.favorable = favorable;
        table(store).put("o:" + orderNumber, o);
        return o;
    }

    public static OrderDue orderDue(Store store, String orderNumber) {
        return orderNumber == null ? null : (OrderDue) table(store).get("o:" + orderNumber);
    }

    static void markPaid(OrderDue o, int payType) {
        o.paid = true;
        o.paidBy = payType;
        o.paidTime = System.currentTimeMillis();
    }

    /** Whether the wallet has paid this order. */
    public static boolean isOrderPaid(Store store, String orderNumber) {
        OrderDue o = orderDue(store, orderNumber);
        return o != null && o.paid;
    }

    /** The last SMS code sent to an account (what the phone would receive). */
    public static String lastSmsCode(Store store, String userCode) {
        return security(store, userCode).smsCode;
    }

    /** The last bank-card SMS code sent to an account. */
    public static String lastCardSmsCode(Store store, String userCode) {
        return security(store, userCode).cardSmsCode;
    }

    // ---- helpers ----

    static WalletAccount walletOf(RopRequest r) throws RopError {
        Store.Company c = r.store.companyOf(r.account);
        if (c == null) {
            throw RopError.business("account-service", "COMPANY_NOT_EXIST", "该账号没有所属公司");
        }
        return wallet(r.store, c.companyCode);
    }

    static MoneyChange addChange(Store store, WalletAccount w, long money, int expenseType, int type, String desc,
                                 int payMethod, String payMethodDesc, String orderNumber, String remark) {
        MoneyChange m = new MoneyChange();
        m.tradeId = store.newCode("T");
        m.time = System.currentTimeMillis();
        m.money = money;
        m.expenseType = expenseType;
        m.type = type;
        m.desc = desc;
        m.payMethod = payMethod;
        m.payMethodDesc = payMethodDesc;
        m.orderNumber = orderNumber;
        m.remark = remark;
        m.balanceAfter = w.balance;
        w.changes.add(0, m);
        return m;
    }

    static void creditLog(Credit c, long money, int expenseType, int transtype, String desc, String orderNo) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("biztime", System.currentTimeMillis());
        m.put("currentbalance", c.available());
        m.put("expensetype", expenseType);
        m.put("expensetypedesc", expenseType == 1 ? "收入" : "支出");
        m.put("money", money);
        m.put("orderno", orderNo);
        m.put("transdesc", desc);
        m.put("transstate", 1);
        m.put("transstatedesc", "操作成功");
        m.put("transtype", transtype);
        c.log.add(0, m);
    }

    static Map<String, Object> state(boolean state) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        return m;
    }

    static String yuan(long money) {
        return new DecimalFormat("#,##0.00").format(money / (double) YUAN);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        if (pageNo < 1) {
            pageNo = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        int from = (pageNo - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static String sixDigits() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static Map<String, Object> cardJson(Card c) {
        if (c == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bankcardnumber", c.number);
        m.put("cardtype", c.type);
        m.put("bankcode", c.bankCode);
        m.put("bankicon", "");   // no bank logos here: an empty address (the app shows none_bank_icon)
        m.put("bankname", c.bankName);
        return m;
    }

    /** Checks and uses up an alias that account.passwordalias.query gave this account. */
    static void useAlias(RopRequest r, String alias) throws RopError {
        Security s = security(r.store, r.account.userCode);
        synchronized (s) {
            if (alias == null || !s.aliases.remove(alias)) {
                throw RopError.business(PWD_SERVICE, "PASSWORD_ALIAS_INVALID", "支付密码验证已失效，请重新输入");
            }
        }
    }

    // ---- wallet ----

    Object detail(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        synchronized (w) {
            Map<String, Object> acct = new LinkedHashMap<>();
            acct.put("holdercode", w.companyCode);
            acct.put("walletaccountid", w.accountId);
            acct.put("phonenum", r.account.account);
            acct.put("passwordsetted", payPassword(r.store, r.account.userCode) != null);
            acct.put("moneybalance", w.balance);
            acct.put("moneyfrozen", w.frozen);
            acct.put("ccy", "CNY");
            acct.put("moneyamount", w.balance + w.frozen);
            acct.put("state", 1);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("iscompany", w.taxCompany);
            m.put("flag", w.laterPay != null && w.laterPay.support);
            m.put("walletaccount", acct);
            m.put("frozepaytotal", w.frozen);
            m.put("laterbal", w.laterPay == null ? 0 : w.laterPay.limit - w.laterPay.used);
            m.put("laterpaytotal", w.laterPay == null ? 0 : w.laterPay.paidTotal);
            if (w.credit != null) {
                m.put("creditaccount", creditJson(w.credit));
            }
            List<Object> cards = new ArrayList<>();
            for (Card c : w.cards) {
                cards.add(cardJson(c));
            }
            m.put("bankcards", cards);
            return m;
        }
    }

    static Map<String, Object> creditJson(Credit c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", 1);
        m.put("currentavllimits", c.available());
        m.put("totallimits", c.totalLimits);
        m.put("accday", c.repayday);
        m.put("accname", c.accname);
        m.put("creditaccountid", c.creditAccountId);
        m.put("dlimitamt", c.dlimitamt);
        m.put("repayacc", c.repayacc);
        m.put("repayday", c.repayday);
        m.put("slimitamt", c.totalLimits);
        return m;
    }

    Object changeList(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String month = r.param("tradetime");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (w) {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMM");
            for (MoneyChange m : w.changes) {
                if (month != null && !month.isEmpty() && !month.equals(f.format(new Date(m.time)))) {
                    continue;
                }
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("tradeid", m.tradeId);
                o.put("tradetime", m.time);
                o.put("trademoney", m.money);
                o.put("remark", m.remark);
                o.put("type", m.type);
                o.put("expensetype", m.expenseType);
                o.put("tradedesc", m.desc);
                o.put("paymethod", m.payMethod);
                o.put("paymethoddesc", m.payMethodDesc);
                o.put("finishtime", m.time);
                o.put("operatestate", m.state);
                rows.add(o);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", rows.size());
        m.put("list", page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        return m;
    }

    static Map<String, Object> row(String key, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("value", value);
        m.put("color", "#727272");
        return m;
    }

    Object changeDetail(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String id = r.required("tradeid");
        synchronized (w) {
            for (MoneyChange c : w.changes) {
                if (c.tradeId.equals(id)) {
                    List<Object> fixed = new ArrayList<>();
                    fixed.add(row("交易类型", c.desc));
                    fixed.add(row("交易金额", (c.expenseType == 2 ? "-" : "+") + yuan(c.money)));
                    fixed.add(row("交易时间", time(c.time)));
                    fixed.add(row("交易单号", c.tradeId));
                    List<Object> dynamic = new ArrayList<>();
                    if (c.payMethodDesc != null) {
                        dynamic.add(row("支付方式", c.payMethodDesc));
                    }
                    if (c.orderNumber != null) {
                        dynamic.add(row("订单号", c.orderNumber));
                    }
                    dynamic.add(row("账户余额", yuan(c.balanceAfter)));
                    if (c.remark != null && !c.remark.isEmpty()) {
                        dynamic.add(row("备注", c.remark));
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("fixedlist", fixed);
                    m.put("dynamiclist", dynamic);
                    return m;
                }
            }
        }
        throw RopError.business(TRADE_SERVICE, "TRADE_NOT_EXIST", "交易记录不存在");
    }

    /** 充值：billing, so the recharge is made and stays unpaid. */
    Object recharge(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        long money = r.longParam("money", 0);
        int payType = r.intParam("payType", 0);
        if (money < YUAN) {
            throw RopError.business(TRADE_SERVICE, "MONEY_ERROR", "充值金额必须大于1元");
        }
        if (payType != 3 && payType != 4 && payType != 5) {
            throw RopError.business(TRADE_SERVICE, "PAYTYPE_ERROR", "不支持的支付方式");
        }
        Recharge rc = new Recharge();
        rc.tradeId = r.store.newCode("R");
        rc.money = money;
        rc.payType = payType;
        rc.cardNum = r.param("cardNum");
        rc.created = System.currentTimeMillis();
        synchronized (w) {
            if (payType == 5 && findCard(w, rc.cardNum) == null) {
                throw RopError.business(CARD_SERVICE, "CARD_NOT_BOUND", "请选择已绑定的银行卡");
            }
            w.recharges.add(rc);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderdata", payData(r, rc.tradeId, money, payType, "司机宝充值"));
        m.put("tradeId", rc.tradeId);
        m.put("callbackUrl", r.param("paytypereturnurl"));
        return m;
    }

    /** The order handed to the billing stand-ins: an order string, or (UnionPay) the pay page. */
    static String payData(RopRequest r, String tradeId, long money, int payType, String subject) {
        int base = payType % 10;
        if (base == 5) {
            return r.backend.baseUrl() + "/server/pay/unionpay?tradeid=" + tradeId;
        }
        return "out_trade_no=" + tradeId + "&total_fee=" + new DecimalFormat("0.00").format(money / (double) YUAN)
                + "&subject=" + subject + "&pay_type=" + (base == 3 ? "alipay" : "wxpay");
    }

    /** The UnionPay page: billing here never completes, the payment stays unpaid. */
    Object unionPayPage(PathRequest r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("paystate", false);
        m.put("message", "银联支付在此不可用，订单未支付");
        return m;
    }

    // ---- pay password, identity, phone ----

    Object aliasQuery(RopRequest r) throws RopError {
        Security s = security(r.store, r.account.userCode);
        String pwd = r.param("password");
        synchronized (s) {
            String stored = payPassword(r.store, r.account.userCode);
            if (stored == null) {
                throw RopError.business(PWD_SERVICE, "PASSWORD_NOT_SET", "您还未设置支付密码");
            }
            if (!stored.equals(pwd)) {
                throw RopError.business(PWD_SERVICE, "PASSWORD_ERROR", "支付密码错误");
            }
            String alias = r.store.newCode("PA") + Long.toHexString(RANDOM.nextLong());
            s.aliases.add(alias);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("passwordalias", alias);
            return m;
        }
    }

    static void checkPwdFormat(String pwd) throws RopError {
        if (pwd == null || !pwd.matches("\\d{6}")) {
            throw RopError.business(PWD_SERVICE, "PASSWORD_FORMAT_ERROR", "支付密码须为6位数字");
        }
    }

    Object passwordReset(RopRequest r) throws RopError {
        Security s = security(r.store, r.account.userCode);
        String pwd = r.param("password");
        checkPwdFormat(pwd);
        synchronized (s) {
            if (!s.phoneChecked) {
                throw RopError.business(PWD_SERVICE, "NOT_VERIFIED", "请先完成身份和手机验证");
            }
            s.phoneChecked = false;
            setPayPassword(r.store, r.account.userCode, pwd);
            s.aliases.clear();
        }
        return state(true);
    }

    Object passwordModify(RopRequest r) throws RopError {
        Security s = security(r.store, r.account.userCode);
        String pwd = r.param("newPassword");
        checkPwdFormat(pwd);
        synchronized (s) {
            String stored = payPassword(r.store, r.account.userCode);
            if (stored == null || !stored.equals(r.param("oldPassword"))) {
                throw RopError.business(PWD_SERVICE, "OLD_PASSWORD_ERROR", "原支付密码错误");
            }
            setPayPassword(r.store, r.account.userCode, pwd);
            s.aliases.clear();
        }
        return state(true);
    }

    Object smsSend(RopRequest r) throws RopError {
        String phone = r.required("phoneNum");
        if (!phone.equals(r.account.account)) {
            throw RopError.business(SMS_SERVICE, "PHONE_NOT_MATCH", "手机号与账号不符");
        }
        Security s = security(r.store, r.account.userCode);
        synchronized (s) {
            s.smsCode = sixDigits();
            s.phoneChecked = false;
        }
        return state(true);
    }

    Object smsCheck(RopRequest r) throws RopError {
        String code = r.required("testNum");
        Security s = security(r.store, r.account.userCode);
        synchronized (s) {
            if (s.smsCode == null || !s.smsCode.equals(code.trim())) {
                throw RopError.business(SMS_SERVICE, "CODE_ERROR", "验证码错误");
            }
            s.smsCode = null;
            s.phoneChecked = true;
        }
        return state(true);
    }

    // ---- withdraw ----

    static Card findCard(WalletAccount w, String number) {
        if (number == null) {
            return null;
        }
        for (Card c : w.cards) {
            if (c.number.equals(number)) {
                return c;
            }
        }
        return null;
    }

    Object withdraw(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        long money = r.longParam("money", 0);
        String cardNum = r.required("cardNum");
        if (money <= 0) {
            throw RopError.business(TRADE_SERVICE, "MONEY_ERROR", "请输入大于0的金额");
        }
        useAlias(r, r.param("passwordalias"));
        synchronized (w) {
            Card card = findCard(w, cardNum);
            if (card == null) {
                throw RopError.business(CARD_SERVICE, "CARD_NOT_BOUND", "银行卡未绑定");
            }
            if (money > w.balance) {
                throw RopError.business(TRADE_SERVICE, "BALANCE_NOT_ENOUGH", "余额不足");
            }
            w.balance -= money;
            Withdrawal d = new Withdrawal();
            d.id = r.store.newCode("W");
            d.serial = r.store.newCode("SN");
            d.card = card;
            d.money = money;
            d.created = System.currentTimeMillis();
            d.updated = d.created + 2L * 24 * 3600 * 1000;   // 预计到账
            w.withdrawals.add(0, d);
            String tail = card.number.substring(Math.max(0, card.number.length() - 4));
            addChange(r.store, w, money, 2, 3, "提现", 0, card.bankName + "(" + tail + ")", null, "");
        }
        return state(true);
    }

    Object withdrawList(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            for (Withdrawal d : w.withdrawals) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("accountid", w.accountId);
                m.put("createdate", d.created);
                m.put("memo", d.memo);
                m.put("money", d.money);
                m.put("bankcard", cardJson(d.card));
                m.put("serialnum", d.serial);
                m.put("state", d.state);
                String desc = d.state == 1 ? "处理中" : d.state == 2 ? "提现失败" : "已到账";
                m.put("statedesc", desc);
                m.put("statesjb", d.state);
                m.put("statesjbdesc", desc);
                m.put("updatedate", d.updated);
                m.put("withdrawid", d.id);
                rows.add(m);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        return m;
    }

    // ---- bank cards ----

    Object cardList(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            for (Card c : w.cards) {
                rows.add(cardJson(c));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", rows);
        return m;
    }

    Object cardRemove(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String cardNum = r.required("cardNum");
        synchronized (w) {
            Card c = findCard(w, cardNum);
            if (c == null) {
                throw RopError.business(CARD_SERVICE, "CARD_NOT_BOUND", "银行卡未绑定");
            }
            w.cards.remove(c);
        }
        return state(true);
    }

    /** Issuer by card-number prefix (a few common BINs); others are unknown cards. */
    static String[] issuer(String number) {
        String[][] bins = {
                {"622202", "ICBC", "中国工商银行", "1"}, {"621226", "ICBC", "中国工商银行", "1"},
                {"622848", "ABC", "中国农业银行", "1"}, {"621700", "CCB", "中国建设银行", "1"},
                {"621661", "BOC", "中国银行", "1"}, {"622588", "CMB", "招商银行", "1"},
                {"622262", "BOCOM", "交通银行", "1"}, {"622188", "PSBC", "中国邮政储蓄银行", "1"},
                {"438088", "CCB", "中国建设银行", "2"}, {"356889", "CMB", "招商银行", "2"}};
        for (String[] b : bins) {
            if (number.startsWith(b[0])) {
                return new String[]{b[1], b[2], b[3]};
            }
        }
        return new String[]{null, "银行卡", "-1"};
    }

    /** 校验卡与持卡人：the holder must be the account's or the certified company's person. */
    Object cardMatch(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String idNo = r.required("cardidNum").trim();
        String cardNum = r.required("cardNum").replace(" ", "");
        String name = r.required("realName").trim();
        Store.Account a = r.account;
        if (!cardNum.matches("\\d{12,19}")) {
            throw RopError.business(CARD_SERVICE, "CARD_NUMBER_ERROR", "银行卡号格式错误");
        }
        // the app sends the company's certified person as company.query gives it (certifyData idCode, linker)
        Map<String, Object> cd = MainPart.certifyData(r.store, r.store.company(w.companyCode));
        boolean idOk = idNo.equalsIgnoreCase(String.valueOf(cd.get("idCode"))) || idNo.equalsIgnoreCase(a.idCard);
        if (!idOk || !(name.equals(a.userName) || name.equals(cd.get("linker")))) {
            throw RopError.business(CARD_SERVICE, "CARD_HOLDER_NOT_MATCH", "持卡人信息与实名信息不一致");
        }
        synchronized (w) {
            if (findCard(w, cardNum) != null) {
                throw RopError.business(CARD_SERVICE, "CARD_ALREADY_BOUND", "该银行卡已绑定");
            }
        }
        String[] is = issuer(cardNum);
        Card c = new Card();
        c.number = cardNum;
        c.bankCode = is[0];
        c.bankName = is[1];
        c.type = is[2];
        c.holder = name;
        security(r.store, a.userCode).pendingCard = c;
        return cardJson(c);
    }

    Object cardSms(RopRequest r) throws RopError {
        Security s = security(r.store, r.account.userCode);
        synchronized (s) {
            if (s.pendingCard == null) {
                throw RopError.business(CARD_SERVICE, "CARD_NOT_CHECKED", "请先填写银行卡信息");
            }
            s.cardSmsCode = sixDigits();
        }
        return state(true);
    }

    Object cardBind(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String cardNum = r.required("cardNum").replace(" ", "");
        String code = r.required("testNum").trim();
        Security s = security(r.store, r.account.userCode);
        Card c;
        synchronized (s) {
            c = s.pendingCard;
            if (c == null || !c.number.equals(cardNum)) {
                throw RopError.business(CARD_SERVICE, "CARD_NOT_CHECKED", "请先填写银行卡信息");
            }
            if (s.cardSmsCode == null || !s.cardSmsCode.equals(code)) {
                throw RopError.business(SMS_SERVICE, "CODE_ERROR", "验证码错误");
            }
            s.pendingCard = null;
            s.cardSmsCode = null;
        }
        synchronized (w) {
            if (findCard(w, cardNum) == null) {
                w.cards.add(c);
            }
        }
        return state(true);
    }

    // ---- paying orders ----

    List<OrderDue> ordersOf(RopRequest r, WalletAccount w, List<String> numbers) throws RopError {
        List<OrderDue> list = new ArrayList<>();
        for (String n : numbers) {
            OrderDue o = orderDue(r.store, n.trim());
            if (o == null || (o.companyCode != null && !o.companyCode.equals(w.companyCode))) {
                throw RopError.business(TRADE_SERVICE, "ORDER_NOT_EXIST", "订单不存在:" + n.trim());
            }
            list.add(o);
        }
        if (list.isEmpty()) {
            throw RopError.business(TRADE_SERVICE, "ORDER_NOT_EXIST", "请选择要支付的订单");
        }
        return list;
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty() && !"null".equals(p.trim())) {
                    l.add(p.trim());
                }
            }
        }
        return l;
    }

    Object tradePre(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<OrderDue> orders = ordersOf(r, w, split(r.required("ordernumbers")));
        List<Object> rows = new ArrayList<>();
        long fr = 0, em = 0, po = 0, fa = 0, di = 0, total = 0;
        for (OrderDue o : orders) {
            if (o.paid) {
                throw RopError.business(TRADE_SERVICE, "ORDER_PAID", "订单已支付:" + o.orderNumber);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ordernumber", o.orderNumber);
            m.put("totalpay", o.total());
            m.put("freightrates", o.freightrates);
            m.put("emptymargin", o.emptymargin);
            m.put("intermediarypoundage", o.poundage);
            m.put("intermediaryfavorable", o.favorable);
            rows.add(m);
            fr += o.freightrates;
            em += o.emptymargin;
            po += o.poundage;
            fa += o.favorable;
            di += o.dispatchcost;
            total += o.total();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", rows);
        m.put("paytype", r.intParam("paytype", 1));
        m.put("totaldispatchcost", di);
        m.put("totalemptymargin", em);
        m.put("totalfreightrates", fr);
        m.put("totalintermediarypoundage", po);
        m.put("totalintermediaryfavorable", fa);
        m.put("totalpay", total);
        return m;
    }

    static String payTypeDesc(int payType) {
        switch (payType) {
            case 1: return "余额支付";
            case 2: return "信用支付";
            case 12: return "余额+信用支付";
            case 3: return "支付宝支付";
            case 4: return "微信支付";
            case 5: return "银联支付";
            case 13: return "余额+支付宝支付";
            case 14: return "余额+微信支付";
            case 15: return "余额+银联支付";
            default: return "未知";
        }
    }

    Object tradeCreate(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        int payType = r.intParam("payType", 0);
        String data = r.required("data");
        List<String> numbers = new ArrayList<>();
        try {
            JsonElement e = new JsonParser().parse(data);
            JsonArray list = e.getAsJsonObject().getAsJsonArray("list");
            for (JsonElement i : list) {
                numbers.add(i.getAsJsonObject().get("ordernumber").getAsString());
            }
        } catch (RuntimeException ex) {
            throw RopError.business(TRADE_SERVICE, "DATA_ERROR", "支付数据格式错误");
        }
        List<OrderDue> orders = ordersOf(r, w, numbers);
        boolean needPwd = payType == 1 || payType == 2 || payType == 12 || payType > 12;
        boolean third = payType % 10 >= 3 && payType % 10 <= 5;
        if (!needPwd && !third) {
            throw RopError.business(TRADE_SERVICE, "PAYTYPE_ERROR", "不支持的支付方式");
        }
        if (needPwd) {
            useAlias(r, r.param("passwordalias"));
        }
        long total = 0;
        for (OrderDue o : orders) {
            if (o.paid) {
                throw RopError.business(TRADE_SERVICE, "ORDER_PAID", "订单已支付:" + o.orderNumber);
            }
            total += o.total();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (w) {
            if (payType % 10 == 5 && findCard(w, r.param("cardNum")) == null) {
                throw RopError.business(CARD_SERVICE, "CARD_NOT_BOUND", "请选择已绑定的银行卡");
            }
            if (third) {
                // 第三方支付：余额部分冻结，订单待支付
                PendingPay p = new PendingPay();
                p.tradeId = r.store.newCode("P");
                p.companyCode = w.companyCode;
                p.payType = payType;
                p.frozen = payType > 10 ? Math.min(w.balance, total) : 0;
                p.rest = total - p.frozen;
                for (OrderDue o : orders) {
                    p.orders.add(o.orderNumber);
                }
                w.balance -= p.frozen;
                w.frozen += p.frozen;
                table(r.store).put("p:" + p.tradeId, p);
                m.put("paystate", false);
                m.put("startstr", payData(r, p.tradeId, p.rest, payType, "订单支付"));
                m.put("callbackurl", r.param("paytypereturnurl"));
                m.put("successmoney", 0);
                m.put("failmoney", total);
                m.put("successcount", 0);
                m.put("failcount", orders.size());
                List<Object> details = new ArrayList<>();
                for (OrderDue o : orders) {
                    details.add(payDetail(o, false, "待支付"));
                }
                m.put("list", details);
                return m;
            }
            long fromBalance;
            long fromCredit;
            if (payType == 1) {
                fromBalance = total;
                fromCredit = 0;
            } else if (payType == 2) {
                fromBalance = 0;
                fromCredit = total;
            } else {
                fromBalance = Math.min(w.balance, total);
                fromCredit = total - fromBalance;
            }
            if (fromBalance > w.balance) {
                throw RopError.business(TRADE_SERVICE, "BALANCE_NOT_ENOUGH", "余额不足");
            }
            if (fromCredit > 0) {
                if (w.credit == null) {
                    throw RopError.business(CREDIT_SERVICE, "CREDIT_NOT_OPEN", "未开通信用支付");
                }
                if (fromCredit > w.credit.available()) {
                    throw RopError.business(CREDIT_SERVICE, "CREDIT_NOT_ENOUGH", "信用额度不足");
                }
            }
            // 按订单依次扣款：先余额，后信用
            long balLeft = fromBalance;
            List<Object> details = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (OrderDue o : orders) {
                long due = o.total();
                long bal = Math.min(balLeft, due);
                long cre = due - bal;
                balLeft -= bal;
                if (bal > 0) {
                    w.balance -= bal;
                    addChange(r.store, w, bal, 2, 4, "订单付款", 1, payTypeDesc(payType), o.orderNumber, "");
                }
                if (cre > 0) {
                    Loan l = new Loan();
                    l.loanNo = r.store.newCode("L");
                    l.orderNumber = o.orderNumber;
                    l.money = cre;
                    l.bizdate = now;
                    l.endtime = now + w.credit.loanDays * 24L * 3600 * 1000;
                    w.credit.loans.add(0, l);
                    w.credit.used += cre;
                    creditLog(w.credit, cre, 2, 4, "订单付款", o.orderNumber);
                }
                markPaid(o, payType);
                details.add(payDetail(o, true, "支付成功"));
            }
            m.put("paystate", true);
            m.put("callbackurl", r.param("paytypereturnurl"));
            m.put("successmoney", total);
            m.put("failmoney", 0);
            m.put("successcount", orders.size());
            m.put("failcount", 0);
            m.put("list", details);
            return m;
        }
    }

    static Map<String, Object> payDetail(OrderDue o, boolean success, String desc) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalmoney", o.total());
        d.put("ordernumber", o.orderNumber);
        d.put("success", success);
        d.put("payresultdesc", desc);
        return d;
    }

    /** 平台手续费说明 (stored; tests may replace it with table("wallet").put("poundagedoc", ...)). */
    Object poundageDoc(RopRequest r) {
        Object doc = table(r.store).computeIfAbsent("poundagedoc",
                k -> "平台手续费按订单收取，在支付运费时一并支付。");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("poundagedoc", doc);
        return m;
    }

    // ---- balance alerts ----

    static Alert alert(WalletAccount w, int type) {
        return w.alerts.computeIfAbsent(type, k -> {
            Alert a = new Alert();
            a.type = type;
            return a;
        });
    }

    Object alertList(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            alert(w, 1);
            if (w.laterPay != null) {
                alert(w, 2);
            }
            for (Alert a : w.alerts.values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("money", a.money);
                m.put("type", a.type);
                m.put("typedesc", a.type == 1 ? "余额提醒" : "账期余额提醒");
                m.put("list", new ArrayList<>(a.people));
                m.put("isopen", a.isOpen);
                rows.add(m);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", rows);
        return m;
    }

    Object alertUpsert(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        int type = r.intParam("alertRuleType", 0);
        if (type != 1 && type != 2) {
            throw RopError.business("balance-alert-service", "TYPE_ERROR", "提醒类型错误");
        }
        List<Map<String, String>> people = new ArrayList<>();
        String p = r.param("people");
        if (p != null && !p.isEmpty()) {
            try {
                for (JsonElement e : new JsonParser().parse(p).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Map<String, String> n = new LinkedHashMap<>();
                    n.put("alertpeoplename", o.has("alertpeoplename") ? o.get("alertpeoplename").getAsString() : "");
                    n.put("alertpeoplemobile", o.has("alertpeoplemobile") ? o.get("alertpeoplemobile").getAsString() : "");
                    people.add(n);
                }
            } catch (RuntimeException e) {
                throw RopError.business("balance-alert-service", "PEOPLE_ERROR", "通知人格式错误");
            }
        }
        synchronized (w) {
            Alert a = alert(w, type);
            if (r.param("money") != null) {
                a.money = r.longParam("money", a.money);
            }
            if (r.param("isOpen") != null) {
                a.isOpen = r.intParam("isOpen", a.isOpen);
            }
            if (p != null) {
                a.people.clear();
                a.people.addAll(people);
            }
        }
        return state(true);
    }

    // ---- deferred pay (账期) ----

    static LaterPay laterPay(WalletAccount w) throws RopError {
        if (w.laterPay == null) {
            throw RopError.business("laterpay-service", "NOT_OPEN", "未开通账期");
        }
        return w.laterPay;
    }

    Object laterPayDetail(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (w) {
            LaterPay l = w.laterPay;
            m.put("accountbal", w.balance);
            m.put("flag", l != null && l.auto);
            m.put("issupport", l != null && l.support);
            m.put("laterfrozetotal", l == null ? 0 : l.frozenTotal);
            m.put("laterpaytotal", l == null ? 0 : l.paidTotal);
            m.put("paymentbal", l == null ? 0 : l.limit - l.used);
            m.put("paymentdays", l == null ? 0 : l.days);
            m.put("paymentlimit", l == null ? 0 : l.limit);
            m.put("waitpaytotal", l == null ? 0 : l.used);
        }
        return m;
    }

    Object laterPayAuto(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String isAuto = r.required("isAuto");
        synchronized (w) {
            laterPay(w).auto = "Y".equalsIgnoreCase(isAuto);
        }
        return state(true);
    }

    Object laterPayPeriods(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<Object> over = new ArrayList<>();
        List<Object> notOver = new ArrayList<>();
        long overMoney = 0, notOverMoney = 0;
        long now = System.currentTimeMillis();
        synchronized (w) {
            LaterPay l = laterPay(w);
            for (Period p : l.periods) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("resultCode", p.code);
                m.put("resultMoney", p.money);
                int overDays = p.resultTime < now ? (int) ((now - p.resultTime) / (24L * 3600 * 1000)) : 0;
                m.put("overDays", overDays);
                m.put("detailCount", p.details.size());
                m.put("resultTime", p.resultTime);
                m.put("beginTime", p.beginTime);
                m.put("endTime", p.endTime);
                if (p.resultTime < now) {
                    over.add(m);
                    overMoney += p.money;
                } else {
                    notOver.add(m);
                    notOverMoney += p.money;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("overdueMoney", overMoney);
        m.put("count", over.size() + notOver.size());
        m.put("unoverdueMoney", notOverMoney);
        m.put("overdueList", over);
        m.put("unoverdueList", notOver);
        return m;
    }

    Object laterPayPeriodDetail(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        long start = r.longParam("startTime", Long.MIN_VALUE);
        long end = r.longParam("endTime", Long.MAX_VALUE);
        List<Object> details = new ArrayList<>();
        long total = 0;
        synchronized (w) {
            for (Period p : laterPay(w).periods) {
                if (p.beginTime >= start && p.endTime <= end) {
                    details.addAll(p.details);
                    total += p.money;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("details", details);
        m.put("totalmoney", total);
        return m;
    }

    // ---- credit ----

    static Credit credit(WalletAccount w) throws RopError {
        if (w.credit == null) {
            throw RopError.business(CREDIT_SERVICE, "CREDIT_NOT_OPEN", "未开通信用支付");
        }
        return w.credit;
    }

    Object creditOverview(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        long ought = 0, least = 0;
        long now = System.currentTimeMillis();
        synchronized (w) {
            Credit c = credit(w);
            for (Loan l : c.loans) {
                ought += l.remain();
                if (l.endtime <= now) {
                    least += l.remain();
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("oughtamt", ought);
            m.put("creditdivid", c.dividend);
            m.put("leastamt", least);
            return m;
        }
    }

    Object creditQuery(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        synchronized (w) {
            Credit c = credit(w);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accname", c.accname);
            m.put("repayacc", c.repayacc);
            m.put("slimitamt", c.totalLimits);
            m.put("dlimitamt", c.dlimitamt);
            m.put("mlimitamt", c.mlimitamt);
            m.put("effectivedate", c.effectivedate);
            m.put("expirydate", c.expirydate);
            m.put("apr", c.apr);
            m.put("repayday", c.repayday);
            m.put("state", 1);
            m.put("creditaccountid", c.creditAccountId);
            m.put("totallimits", c.totalLimits);
            m.put("currentavllimits", c.available());
            return m;
        }
    }

    static Map<String, Object> loanJson(Loan l) {
        long now = System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accrual", 0);
        m.put("agreementcode", l.loanNo);
        m.put("bizdate", l.bizdate);
        m.put("currenttime", now);
        m.put("latefee", 0);
        m.put("loanendtime", l.endtime);
        int state = l.remain() <= 0 ? 3 : l.endtime < now ? 2 : 1;
        m.put("loanstate", state);
        m.put("loanstatedesc", state == 3 ? "已还清" : state == 2 ? "已逾期" : "未还清");
        m.put("loantype", 1);
        m.put("loantypedesc", "订单付款");
        m.put("money", l.money);
        m.put("ordermemo", null);
        m.put("ordernumber", l.orderNumber);
        m.put("remainamount", l.remain());
        m.put("returnamount", l.returned);
        return m;
    }

    Object creditBills(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            for (Loan l : credit(w).loans) {
                rows.add(loanJson(l));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        return m;
    }

    static Map<String, Object> loanItem(String k, String v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("loankey", k);
        m.put("loanval", v);
        return m;
    }

    Object loanPreview(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        long money = r.longParam("money", 0);
        synchronized (w) {
            Credit c = credit(w);
            long now = System.currentTimeMillis();
            List<Object> items = new ArrayList<>();
            items.add(loanItem("借款人", c.accname));
            items.add(loanItem("借款金额", yuan(money) + "元"));
            items.add(loanItem("借款利率", c.apr));
            items.add(loanItem("借款日期", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now))));
            items.add(loanItem("到期日期", new SimpleDateFormat("yyyy-MM-dd")
                    .format(new Date(now + c.loanDays * 24L * 3600 * 1000))));
            items.add(loanItem("可用额度", yuan(c.available()) + "元"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", "借款协议");
            m.put("remark", money > c.available() ? "信用额度不足" : "确认支付即表示同意本借款协议");
            m.put("items", items);
            return m;
        }
    }

    Object loanQuery(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String loanNo = r.required("loanNo");
        synchronized (w) {
            Credit c = credit(w);
            for (Loan l : c.loans) {
                if (l.loanNo.equals(loanNo)) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    List<Object> items = new ArrayList<>();
                    items.add(loanItem("借款人", c.accname));
                    items.add(loanItem("借款编号", l.loanNo));
                    items.add(loanItem("订单号", l.orderNumber));
                    items.add(loanItem("借款金额", yuan(l.money) + "元"));
                    items.add(loanItem("已还金额", yuan(l.returned) + "元"));
                    items.add(loanItem("借款利率", c.apr));
                    items.add(loanItem("借款日期", f.format(new Date(l.bizdate))));
                    items.add(loanItem("到期日期", f.format(new Date(l.endtime))));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("title", "借款协议");
                    m.put("remark", l.remain() <= 0 ? "已还清" : "未还清");
                    m.put("items", items);
                    return m;
                }
            }
        }
        throw RopError.business(CREDIT_SERVICE, "LOAN_NOT_EXIST", "借款不存在");
    }

    Object repayments(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            for (Repayment p : credit(w).repayments) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bankcard", cardJson(p.card));
                m.put("money", p.money);
                m.put("state", 1);
                m.put("statedesc", "还款成功");
                m.put("time", p.time);
                m.put("way", p.card == null ? 1 : 2);
                m.put("waydesc", p.card == null ? "转账还款" : "银行卡还款");
                List<Object> bills = new ArrayList<>();
                for (Loan l : p.loans) {
                    bills.add(loanJson(l));
                }
                m.put("creditbills", bills);
                rows.add(m);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        return m;
    }

    Object creditLog(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<Map<String, Object>> rows;
        synchronized (w) {
            rows = new ArrayList<>(credit(w).log);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        return m;
    }

    /** 借款账单 by month (PayHistory: beginTime, endTime, totalBill, borrowingBills[Loan]). */
    Object borrowingBills(PathRequest r) throws PathError {
        Store.Company c = r.store.companyOf(r.account);
        if (c == null) {
            throw new PathError(PathError.FAILED, "该账号没有所属公司");
        }
        WalletAccount w = wallet(r.store, c.companyCode);
        long begin = r.longValue("beginTime", Long.MIN_VALUE);
        long end = r.longValue("endTime", Long.MAX_VALUE);
        if (end <= 0) {
            end = Long.MAX_VALUE;
        }
        Map<String, Map<String, Object>> months = new LinkedHashMap<>();
        synchronized (w) {
            if (w.credit != null) {
                for (Loan l : w.credit.loans) {
                    if (l.bizdate < begin || l.bizdate > end) {
                        continue;
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(l.bizdate);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    long mBegin = cal.getTimeInMillis();
                    cal.add(Calendar.MONTH, 1);
                    long mEnd = cal.getTimeInMillis() - 1;
                    Map<String, Object> h = months.computeIfAbsent(String.valueOf(mBegin), k -> {
                        Map<String, Object> n = new LinkedHashMap<>();
                        n.put("beginTime", mBegin);
                        n.put("endTime", mEnd);
                        n.put("totalBill", 0L);
                        n.put("borrowingBills", new ArrayList<Object>());
                        return n;
                    });
                    h.put("totalBill", (Long) h.get("totalBill") + l.money);
                    Map<String, Object> loan = new LinkedHashMap<>();
                    loan.put("title", l.orderNumber);
                    loan.put("remark", l.remain() <= 0 ? "已还清" : "未还清");
                    List<Object> items = new ArrayList<>();
                    items.add(loanItem("借款编号", l.loanNo));
                    items.add(loanItem("借款金额", yuan(l.money) + "元"));
                    items.add(loanItem("借款日期", time(l.bizdate)));
                    loan.put("items", items);
                    @SuppressWarnings("unchecked")
                    List<Object> bl = (List<Object>) h.get("borrowingBills");
                    bl.add(loan);
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("size", months.size());
        m.put("borrowingBillsList", new ArrayList<>(months.values()));
        return m;
    }

    // ---- invoices (开票) ----

    static final String BILL_SERVICE = "waybill-service";

    /** The company's paid orders, oldest first. */
    static List<OrderDue> paidOrders(Store store, String companyCode) {
        List<OrderDue> list = new ArrayList<>();
        synchronized (table(store)) {
            for (Map.Entry<String, Object> e : table(store).entrySet()) {
                if (e.getKey().startsWith("o:")) {
                    OrderDue o = (OrderDue) e.getValue();
                    if (o.paid && companyCode.equals(o.companyCode)) {
                        list.add(o);
                    }
                }
            }
        }
        list.sort((a, b) -> Long.compare(a.paidTime, b.paidTime));
        return list;
    }

    static boolean appliedFor(WalletAccount w, String orderNumber) {
        for (Invoice i : w.invoices) {
            if (i.orderNumber.equals(orderNumber)) {
                return true;
            }
        }
        return false;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** Whether a filter left empty, or the value contains it. */
    static boolean matches(String filter, Object value) {
        return filter == null || filter.trim().isEmpty() || str(value).contains(filter.trim());
    }

    Object billOrders(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        int type = r.intParam("querytype", 1);
        long begin = r.longParam("paybegintime", 0);
        long end = r.longParam("payendtime", 0);
        long limit = (Long) table(r.store).computeIfAbsent("maxfreightamt", k -> 100000 * YUAN);
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            for (OrderDue o : paidOrders(r.store, w.companyCode)) {
                boolean applied = appliedFor(w, o.orderNumber);
                if ((type == 1 && applied) || (type == 4 && !applied) || type == 2 || type == 3) {
                    continue;
                }
                if (type == 1 && ((begin > 0 && o.paidTime < begin) || (end > 0 && o.paidTime > end))) {
                    continue;
                }
                OrdersPart.Order order = OrdersPart.order(r.store, o.orderNumber);
                Map<String, Object> stock = order == null ? new LinkedHashMap<>() : order.stock;
                String plate = order == null ? null : order.plateCode;
                if (!matches(r.param("ordernumber"), o.orderNumber) || !matches(r.param("platenumber"), plate)
                        || !matches(r.param("loadaddress"), stock.get("sourcename"))
                        || !matches(r.param("unloadaddress"), stock.get("targetname"))
                        || !matches(r.param("stockorder"), stock.get("stockorder"))
                        || !matches(r.param("stockmemo"), stock.get("stockmemo"))) {
                    continue;
                }
                rows.add(billOrderJson(o, order, applied, limit));
            }
        }
        int start = Math.max(0, r.intParam("start", 0));
        int size = Math.max(1, r.intParam("limit", 10));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", rows.size());
        m.put("sum", rows.size());
        m.put("list", rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + size)));
        return m;
    }

    /** BillOrder of a paid order (the orders part's order gives the route and goods). */
    static Map<String, Object> billOrderJson(OrderDue o, OrdersPart.Order order, boolean applied, long limit) {
        Map<String, Object> stock = order == null ? new LinkedHashMap<>() : order.stock;
        String plate = order == null ? null : order.plateCode;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("loadname", stock.get("sourcename"));
        m.put("unloadname", stock.get("targetname"));
        m.put("paytime", o.paidTime);
        m.put("stockkind", stock.get("stockkind"));
        m.put("stockmemo", stock.get("stockmemo"));
        m.put("stockorder", stock.get("stockorder"));
        m.put("platenumber", plate);
        m.put("actualunit", order == null ? null : String.valueOf(order.actualUnit));
        m.put("originalunit", order == null ? null : String.valueOf(order.originalUnit));
        m.put("billtotalmoney", o.freightrates + o.poundage + o.dispatchcost);
        m.put("billserverfee", o.poundage);
        m.put("billschdulefee", o.dispatchcost);
        m.put("billfreightrates", o.freightrates);
        m.put("orderbillstate", applied ? 4 : 2);
        m.put("maxfreightamt", limit);
        m.put("maxdispatchamt", limit);
        m.put("maxfeeamt", limit);
        m.put("orderbillstatememo", applied ? "预审中" : "可开票");
        m.put("treadeid", null);
        m.put("ordernumber", o.orderNumber);
        return m;
    }

    /** The fees of an order that can be invoiced: type 1 运费, 2 服务费, 3 调度费. */
    static List<Invoice> fees(OrderDue o) {
        List<Invoice> list = new ArrayList<>();
        long[] money = {o.freightrates, o.poundage, o.dispatchcost};
        for (int t = 1; t <= 3; t++) {
            if (money[t - 1] > 0) {
                Invoice i = new Invoice();
                i.flowId = o.orderNumber + "-" + t;
                i.orderNumber = o.orderNumber;
                i.type = t;
                i.money = money[t - 1];
                list.add(i);
            }
        }
        return list;
    }

    static String plainYuan(long money) {
        return new DecimalFormat("0.00").format(money / (double) YUAN);
    }

    static Map<String, Object> billJson(Invoice i) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("billtype", i.type);
        m.put("billmoney", plainYuan(i.money));
        m.put("payno", i.orderNumber);
        m.put("billopen", i.state == 3);
        m.put("billtypename", i.type == 1 ? "运费发票" : i.type == 2 ? "服务费发票" : "调度费发票");
        m.put("flowid", i.flowId);
        m.put("billmemo", i.memo);
        m.put("submitdate", i.submitDate);
        m.put("billstate", i.state);
        return m;
    }

    /** The company's paid orders that may be applied for now. */
    List<OrderDue> billable(RopRequest r, WalletAccount w, List<String> numbers) throws RopError {
        List<OrderDue> orders = ordersOf(r, w, numbers);
        for (OrderDue o : orders) {
            if (!o.paid) {
                throw RopError.business(BILL_SERVICE, "ORDER_NOT_PAID", "订单未支付，不能开票:" + o.orderNumber);
            }
            if (appliedFor(w, o.orderNumber)) {
                throw RopError.business(BILL_SERVICE, "ORDER_APPLIED", "订单已申请开票:" + o.orderNumber);
            }
        }
        return orders;
    }

    Object billPreview(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        Map<Integer, List<Object>> pagers = new LinkedHashMap<>();
        long sum = 0;
        synchronized (w) {
            for (OrderDue o : billable(r, w, split(r.required("ordernumbers")))) {
                for (Invoice i : fees(o)) {
                    pagers.computeIfAbsent(i.type, k -> new ArrayList<>()).add(billJson(i));
                    sum += i.money;
                }
            }
        }
        String[] names = {"freightpager", "serverpager", "dispatchpager"};
        Map<String, Object> m = new LinkedHashMap<>();
        for (int t = 1; t <= 3; t++) {
            Map<String, Object> pager = new LinkedHashMap<>();
            pager.put("list", pagers.containsKey(t) ? pagers.get(t) : new ArrayList<>());
            m.put(names[t - 1], pager);
        }
        m.put("summoney", plainYuan(sum));
        return m;
    }

    Object billSubmit(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        Map<String, String> memos = new LinkedHashMap<>();
        List<String> numbers = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(r.required("billjson")).getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                String flow = b.get("flowid").getAsString();
                memos.put(flow, b.has("billmemo") && !b.get("billmemo").isJsonNull() ? b.get("billmemo").getAsString() : null);
                String number = flow.substring(0, flow.lastIndexOf('-'));
                if (!numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        } catch (RuntimeException e) {
            throw RopError.business(BILL_SERVICE, "DATA_ERROR", "开票数据格式错误");
        }
        long now = System.currentTimeMillis();
        synchronized (w) {
            List<Invoice> made = new ArrayList<>();
            for (OrderDue o : billable(r, w, numbers)) {
                for (Invoice i : fees(o)) {
                    i.submitDate = now;
                    i.memo = memos.get(i.flowId);
                    i.laborListing = r.intParam("laborlisting", 0);
                    made.add(i);
                }
            }
            w.invoices.addAll(0, made);
        }
        Map<String, Object> m = state(true);
        m.put("tips", "开票申请已提交，请等待审核");
        return m;
    }

    static Invoice invoice(WalletAccount w, String flowId) throws RopError {
        return byId(w.invoices, i -> i.flowId, flowId, BILL_SERVICE, "BILL_NOT_EXIST", "开票记录不存在");
    }

    /** The item of the list whose id (idOf) is the given one; else the business error (service, reason, message). */
    private static <T> T byId(List<T> list, java.util.function.Function<T, String> idOf, String id, String service,
                              String reason, String message) throws RopError {
        for (T t : list) {
            if (idOf.apply(t).equals(id)) {
                return t;
            }
        }
        throw RopError.business(service, reason, message);
    }

    Object invoiceList(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String month = r.param("month");
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMM");
            for (Invoice i : w.invoices) {
                if (month == null || month.isEmpty() || month.equals(f.format(new Date(i.submitDate)))) {
                    rows.add(billJson(i));
                }
            }
        }
        int start = Math.max(0, r.intParam("start", 0));
        int size = Math.max(1, r.intParam("limit", 10));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", rows.size());
        m.put("list", rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + size)));
        return m;
    }

    Object invoiceDetail(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        synchronized (w) {
            Invoice i = invoice(w, r.required("flowid"));
            Map<String, Object> m = billJson(i);
            m.put("billstatememo", i.state == 1 ? "已申请" : i.state == 2 ? "已受理" : i.state == 3 ? "已开票" : "已驳回");
            Store.Company c = r.store.company(w.companyCode);
            m.put("clientname", c == null ? null : c.companyName);
            m.put("clientphone", c == null ? null : c.companyPhone);
            return m;
        }
    }

    Object invoiceMemo(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        synchronized (w) {
            Invoice i = invoice(w, r.required("flowid"));
            if (i.state != 1) {
                throw RopError.business(BILL_SERVICE, "BILL_ACCEPTED", "发票已受理，不能修改备注");
            }
            i.memo = r.param("billmemo");
        }
        return state(true);
    }

    Object billOrderDetail(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        OrderDue o = ordersOf(r, w, split(r.required("ordernumber"))).get(0);
        OrdersPart.Order order = OrdersPart.order(r.store, o.orderNumber);
        Map<String, Object> stock = order == null ? new LinkedHashMap<>() : order.stock;
        Map<String, Object> driver = new LinkedHashMap<>();
        driver.put("drivername", order == null ? null : order.driverName);
        driver.put("driverphone", order == null ? null : order.driverPhone);
        driver.put("platenumber", order == null ? null : order.plateCode);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("loadname", stock.get("sourcename"));
        info.put("unloadname", stock.get("targetname"));
        info.put("loadtime", order == null ? 0 : order.createDate);
        info.put("paytime", o.paidTime);
        info.put("stockkind", stock.get("stockkind"));
        info.put("stockmemo", stock.get("stockmemo"));
        info.put("stockorder", stock.get("stockorder"));
        info.put("actualunit", order == null ? null : String.valueOf(order.actualUnit));
        List<Object> bills = new ArrayList<>();
        synchronized (w) {
            boolean applied = appliedFor(w, o.orderNumber);
            for (Invoice i : applied ? w.invoices : fees(o)) {
                if (i.orderNumber.equals(o.orderNumber)) {
                    bills.add(billJson(i));
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("driverinfo", driver);
        m.put("orderinfo", info);
        m.put("loadinfo", address(stock.get("sourcename")));
        m.put("unloadinfo", address(stock.get("targetname")));
        m.put("billlist", bills);
        return m;
    }

    static Map<String, Object> address(Object name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("addressname", name);
        m.put("addressdetail", name);
        return m;
    }

    Object billOrdersOfFlows(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<String> numbers = new ArrayList<>();
        for (String flow : split(r.required("flowids"))) {
            String number = flow.contains("-") ? flow.substring(0, flow.lastIndexOf('-')) : flow;
            if (!numbers.contains(number)) {
                numbers.add(number);
            }
        }
        long limit = (Long) table(r.store).computeIfAbsent("maxfreightamt", k -> 100000 * YUAN);
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            for (OrderDue o : ordersOf(r, w, numbers)) {
                rows.add(billOrderJson(o, OrdersPart.order(r.store, o.orderNumber), appliedFor(w, o.orderNumber), limit));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", rows);
        return m;
    }

    // ---- invoices, second flow (taxbill.*) ----

    static final String TAX_SERVICE = "taxbill-service";
    static final String[] TAX_ADDRESS = {"recipients", "phone", "area", "address", "province", "provinceCode",
            "city", "cityCode", "country", "countryCode"};

    static TaxApply taxApplyOf(WalletAccount w, String applyId) throws RopError {
        return byId(w.taxApplies, t -> t.applyId, applyId, TAX_SERVICE, "APPLY_NOT_EXIST", "开票申请不存在");
    }

    Object taxLast(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        Store.Company c = r.store.company(w.companyCode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("header", c == null ? null : c.companyName);
        m.put("content", "运输服务费");
        synchronized (w) {
            if (!w.taxApplies.isEmpty()) {
                for (Map.Entry<String, String> e : w.taxApplies.get(0).address.entrySet()) {
                    m.put(e.getKey().toLowerCase(), e.getValue());   // citycode, provincecode, ...
                }
            }
        }
        return m;
    }

    Object taxApply(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<String> numbers = split(r.required("taxBillId"));
        if (r.param("recipients") == null || r.param("recipients").trim().isEmpty()
                || r.param("address") == null || r.param("address").trim().isEmpty()) {
            throw RopError.business(TAX_SERVICE, "ADDRESS_ERROR", "请填写收件人和地址");
        }
        synchronized (w) {
            long sum = 0;
            for (OrderDue o : billable(r, w, numbers)) {
                for (TaxApply t : w.taxApplies) {
                    if (t.state == 1 && t.orders.contains(o.orderNumber)) {
                        throw RopError.business(TAX_SERVICE, "ORDER_APPLIED", "订单已申请开票:" + o.orderNumber);
                    }
                }
                sum += o.freightrates + o.poundage + o.dispatchcost;
            }
            TaxApply t = new TaxApply();
            t.applyId = r.store.newCode("TA");
            t.taxAmount = sum;
            t.created = System.currentTimeMillis();
            t.orders.addAll(numbers);
            for (String k : TAX_ADDRESS) {
                t.address.put(k, r.param(k));
            }
            w.taxApplies.add(0, t);
        }
        return state(true);
    }

    Object taxCancel(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        synchronized (w) {
            TaxApply t = taxApplyOf(w, r.required("applyId"));
            if (t.state != 1) {
                throw RopError.business(TAX_SERVICE, "APPLY_CANCELLED", "该申请已取消");
            }
            t.state = 2;
        }
        return state(true);
    }

    static Map<String, Object> taxOrderJson(Store store, TaxApply t, String number) {
        OrderDue o = orderDue(store, number);
        OrdersPart.Order order = OrdersPart.order(store, number);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ordernum", number);
        m.put("stockkind", order == null ? null : order.stock.get("stockkind"));
        m.put("stockname", order == null ? null : str(order.stock.get("sourcename")) + "-" + str(order.stock.get("targetname")));
        m.put("taxamount", o == null ? 0 : o.freightrates + o.poundage + o.dispatchcost);
        m.put("taxbillid", number);
        m.put("time", o == null ? 0 : o.paidTime);
        m.put("construct", order == null ? null : order.construct);
        m.put("length", order == null ? null : order.truckLength);
        m.put("drivername", order == null ? null : order.driverName);
        m.put("state", t.state);
        m.put("statedesc", t.state == 1 ? "已申请" : "已取消");
        m.put("companyextraurl", t.urls.get(number));
        return m;
    }

    Object taxOrders(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        List<Object> rows = new ArrayList<>();
        synchronized (w) {
            TaxApply t = taxApplyOf(w, r.required("applyId"));
            for (String n : t.orders) {
                rows.add(taxOrderJson(r.store, t, n));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", rows.size());
        m.put("list", page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        return m;
    }

    Object taxUpdate(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        String number = r.required("orderNum");
        synchronized (w) {
            TaxApply t = taxApplyOf(w, r.required("applyId"));
            if (!t.orders.contains(number)) {
                throw RopError.business(TAX_SERVICE, "ORDER_NOT_IN_APPLY", "该申请不含此订单");
            }
            t.urls.put(number, r.required("url"));
        }
        return state(true);
    }

    /** Orders an application could not take: none are refused by this stand-in, so the list is empty. */
    Object taxFailed(RopRequest r) throws RopError {
        walletOf(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", 0);
        m.put("list", new ArrayList<>());
        return m;
    }

    /** No courier service here: no tracking nodes for any number. */
    Object taxExpress(RopRequest r) throws RopError {
        walletOf(r);
        r.required("expressNum");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", new ArrayList<>());
        return m;
    }

    Object billUrlsOf(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        OrderDue o = ordersOf(r, w, split(r.required("ordernumber"))).get(0);
        Map<String, Object> m = state(true);
        synchronized (w) {
            m.put("urllist", new ArrayList<>(w.billUrls.getOrDefault(o.orderNumber, new ArrayList<>())));
        }
        return m;
    }

    Object billUrlsAdd(RopRequest r) throws RopError {
        WalletAccount w = walletOf(r);
        OrderDue o = ordersOf(r, w, split(r.required("ordernumber"))).get(0);
        List<String> urls = split(r.required("urls"));
        if (urls.isEmpty()) {
            throw RopError.business(BILL_SERVICE, "URLS_EMPTY", "请上传开票资料");
        }
        synchronized (w) {
            w.billUrls.put(o.orderNumber, urls);
        }
        return state(true);
    }
}
