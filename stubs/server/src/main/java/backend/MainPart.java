package backend;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's back end: the calls of the main screen and the "me" jobs (part 05): the
 * company profile and its editors, certification, business cities, salesmen, members, company
 * addresses (remove), goods statistics, receipt review (收单复核), my apps and the activity banner.
 *
 * Data: companies and accounts of the {@link Store} (the logged-in account's company), members in
 * Store.Company.members (joined accounts get an entry, state 12, when first listed), orders of
 * {@link OrdersPart} (table "orders"), company addresses of {@link GoodsPart}, the wallet of
 * {@link WalletPart}; this part's own tables: "main.certify" (companyCode → Certify),
 * "main.bizcity" (companyCode → cities), "main.linkers" (companyCode → salesmen), "main.powers"
 * (userCode → member powers), "main.grades" (holderCode → grades), "main.checks" (orderNumber →
 * receipt review), "main.sms" (activation texts sent), "main.modules", "main.activities".
 *
 * ROP (replies are the client's bean fields; all need the session):
 * <ul>
 * <li>company.query (OTHER_URL): {company: DDCompanyInfo + bizCitys, group: DDGroup, certifyData: GroupCertify}</li>
 * <li>user.information.query (OTHER_URL): {pending, loading, sending, commenting, consulting, approving, moneybalance}</li>
 * <li>comment.grade.query {holdercode}: {discussCount, grade, grade1..grade5}</li>
 * <li>company.bizcity.add {regioncodes}, company.bizcity.remove {companycode, regioncodes}: {}</li>
 * <li>company.certify {companyCode, companyLicenseCode, companyLicenseImage, companyManIdcard, companyManImage,
 * companyManImageBack, companyManName, companyName, companyOtherImage}: {} (certifyState 2 审核中, or
 * updateState 2 更新中 when certified; {@link #reviewCertify} decides)</li>
 * <li>company.member.query.list (URLS3) {companyCode}: {memberList, memberApplyJoinList, memberApplyQuitList} of DDMemInfo</li>
 * <li>company.member.operate {companyCode, memberMobile, operateType 11|21..26}: {state}</li>
 * <li>company.member.update {companyCode, companyMemberCode, memberMobile, newMobile | newName}: {state}</li>
 * <li>company.member.send.sms.activite {account}: {state}</li>
 * <li>company.member.query.power {usercode}: OrderPermission {payOrder, submitLoad, submitUnload, submitReceipt, powerOpen}</li>
 * <li>company.address.remove {zoneCodes a,b}: {state}</li>
 * <li>assureorder.orderaddress.update (STOCK) {orderNumber, orignalAddressCode, targetAddressCode, type 1 装货|2 卸货}: DDZoneBean</li>
 * <li>assureorder.ordercheck.statics.query.new (STOCK) {begindate, enddate, membercode, staticstype 1 下单|2 实发|3 实收}:
 * {list: [Statistics by day, orderRouterList by route], sum, count};
 * assureorder.ordercheck.statics.list.query.new {.., loadadresscode, unLoadadresscode, start, limit}: {list: [GoodsStatisticsDetail], sum, count}</li>
 * <li>assureorder.ordercheck.list.query.app (STOCK) {keyword, start, limit, [beginDate, endDate, checkState 2|3|4,
 * signPeopleMobile]}: {list: [ShoudanFuheListBean], count, sum}; assureorder.ordercheck.add.detail.query.app
 * {somethingcode}: FuheDetail; assureorder.ordercheck.batch.pass {orderNumbers, payPassword (unsigned)} and
 * assureorder.ordercheck.batch.notpass {orderNumbers, checkMemo}: {state, tips}; coal.query.recopient.list (TOOL):
 * {list: [{name, phone}]}</li>
 * <li>app.module.query (PLATFORM) {oappcode, modulekind}: {count, list: [Module with modules]}</li>
 * <li>app.activity.query.list (OTHER_URL): {activities: [AppActivity]}</li>
 * </ul>
 * Paths (/server/..., JSON body with session; reply {resultStatus, data, message}):
 * /cmpny/info_modify (UploadLogoCondition: the string fields sent, logo as "type@base64", the address with lat/lon,
 * needconfirm 1|2) → DDCompanyInfo; /cmpny/info_queryCompanyLinker → {linkers}; /cmpny/info_createCompanyLinker
 * {linkerName, linkerTel, type}, /cmpny/info_modifyCompanyLinker {linkerCode, ..}, /cmpny/info_removeCompanyLinker
 * {companyLinkerCode} → Linkers.
 */
public class MainPart implements Part {

    static final String MEMBER_SERVICE = "company-member-service";
    static final String COMPANY_SERVICE = "company-service";
    static final String CHECK_SERVICE = "assureorder-ordercheck-service";

    /** 企业认证 (GroupCertify) of one company. */
    public static class Certify {
        public String certifyCode;
        public int certifyState;        // 0 未认证, 2 审核中, 3 未通过, 4 已认证
        public int updateState;         // 2 更新中, 3 更新未通过
        public String memo;
        public String updateStateMemo;
        public String createDate;
        public String updateDate;
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** An update sent while certified, applied when {@link #reviewCertify} passes it. */
        public Map<String, String> pending;
    }

    /** 收单复核 of one order. */
    public static class Check {
        public int checkState;          // 3 拒绝付款, 4 复核通过
        public String checkMemo;
        public long checkTime;
        public String checkerCode;
    }

    @Override
    public void install(Routes routes) {
        routes.rop("company.query", true, this::companyQuery)
                .rop("user.information.query", true, this::userInformation)
                .rop("comment.grade.query", true, this::gradeQuery)
                .rop("company.bizcity.add", true, r -> bizcity(r, true))
                .rop("company.bizcity.remove", true, r -> bizcity(r, false))
                .rop("company.certify", true, this::certifySubmit)
                .rop("company.member.query.list", true, this::memberList)
                .rop("company.member.operate", true, this::memberOperate)
                .rop("company.member.update", true, this::memberUpdate)
                .rop("company.member.send.sms.activite", true, this::memberSmsActivate)
                .rop("company.member.query.power", true, this::memberPower)
                .rop("company.address.remove", true, this::addressRemove)
                .rop("assureorder.orderaddress.update", true, this::orderAddressUpdate)
                .rop("assureorder.ordercheck.statics.query.new", true, this::statistics)
                .rop("assureorder.ordercheck.statics.list.query.new", true, this::statisticsList)
                .rop("assureorder.ordercheck.list.query.app", true, this::checkList)
                .rop("assureorder.ordercheck.add.detail.query.app", true, this::checkDetail)
                .rop("assureorder.ordercheck.batch.pass", true, r -> checkBatch(r, true), "payPassword")
                .rop("assureorder.ordercheck.batch.notpass", true, r -> checkBatch(r, false))
                .rop("coal.query.recopient.list", true, this::recipients)
                .rop("app.module.query", true, this::modules)
                .rop("app.activity.query.list", true, this::activities)
                .path("/cmpny/info_modify", true, this::companyModify)
                .path("/cmpny/info_queryCompanyLinker", true, this::linkerQuery)
                .path("/cmpny/info_createCompanyLinker", true, r -> linkerSave(r, false))
                .path("/cmpny/info_modifyCompanyLinker", true, r -> linkerSave(r, true))
                .path("/cmpny/info_removeCompanyLinker", true, this::linkerRemove);
    }

    // ---- company ----

    Object companyQuery(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("company", companyInfo(r.store, c));
        m.put("group", group(r.store, c));
        m.put("certifyData", certifyData(r.store, c));
        return m;
    }

    /** DDCompanyInfo with its business cities. */
    static Map<String, Object> companyInfo(Store store, Store.Company c) {
        Map<String, Object> m = AccountPart.company(c);
        m.put("bizCitys", new ArrayList<>(cities(store, c.companyCode).values()));
        return m;
    }

    /** DDGroup with the certification state. */
    static Map<String, Object> group(Store store, Store.Company c) {
        Map<String, Object> g = AccountPart.group(c, store);
        Certify cf = certify(store, c.companyCode);
        g.put("certified", cf.certifyState == 4);
        g.put("certifiedstate", cf.certifyState);
        g.put("certifyMemo", cf.memo);
        g.put("certifyFile", cf.fields.get("companyLicenseImage"));
        return g;
    }

    /** GroupCertify of the company (what was submitted, and the review). */
    public static Map<String, Object> certifyData(Store store, Store.Company c) {
        Certify cf = certify(store, c.companyCode);
        Store.Account holder = store.accountByCode(c.holderCode);
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (cf) {
            m.put("certifyCode", cf.certifyCode);
            m.put("certifyState", cf.certifyState);
            m.put("companyName", cf.fields.containsKey("companyName") ? cf.fields.get("companyName") : c.companyName);
            m.put("createDate", cf.createDate);
            m.put("holderCode", c.holderCode);
            m.put("linker", cf.fields.get("companyManName"));
            String other = cf.fields.get("companyOtherImage");
            List<String> others = new ArrayList<>();
            if (other != null) {
                for (String s : other.split(",")) {
                    if (!s.trim().isEmpty()) {
                        others.add(s.trim());
                    }
                }
            }
            m.put("otherUrl", others);
            m.put("sfzUrl", cf.fields.get("companyManImage"));
            m.put("sfzUrlBack", cf.fields.get("companyManImageBack"));
            m.put("updateDate", cf.updateDate);
            m.put("yyzCode", cf.fields.get("companyLicenseCode"));
            m.put("yyzUrl", cf.fields.get("companyLicenseImage"));
            m.put("memo", cf.memo);
            m.put("idCode", cf.fields.get("companyManIdcard"));
            m.put("updateState", cf.updateState);
            m.put("updateStateMemo", cf.updateStateMemo);
            m.put("idCardState", holder == null ? 0 : holder.idCardState);
        }
        return m;
    }

    static Certify certify(Store store, String companyCode) {
        return (Certify) store.table("main.certify").computeIfAbsent(companyCode, k -> new Certify());
    }

    static final String[] CERTIFY_FIELDS = {"companyLicenseCode", "companyLicenseImage", "companyManIdcard",
            "companyManImage", "companyManImageBack", "companyManName", "companyName", "companyOtherImage"};

    /** 提交企业认证: the holder of the company sends its papers; they wait for {@link #reviewCertify}. */
    Object certifySubmit(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        String code = r.param("companyCode");
        if (code != null && !code.isEmpty() && !code.equals(c.companyCode)) {
            throw RopError.business(COMPANY_SERVICE, "NO_PERMISSION", "不是本公司账号");
        }
        if (!r.account.userCode.equals(c.holderCode)) {
            throw RopError.business(COMPANY_SERVICE, "NO_PERMISSION", "只有管理员可以提交企业认证");
        }
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : CERTIFY_FIELDS) {
            f.put(k, k.equals("companyOtherImage") ? r.param(k) : r.required(k));
        }
        Certify cf = certify(r.store, c.companyCode);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        synchronized (cf) {
            if (cf.certifyState == 2 || cf.certifyState == 6 || (cf.certifyState == 4 && cf.updateState == 2)) {
                throw RopError.business(COMPANY_SERVICE, "CERTIFY_IN_REVIEW", "认证资料审核中，请勿重复提交");
            }
            if (cf.certifyState == 4) {
                cf.pending = f;
                cf.updateState = 2;
                cf.updateStateMemo = null;
            } else {
                cf.fields.clear();
                cf.fields.putAll(f);
                cf.certifyState = 2;
                cf.memo = null;
                if (cf.certifyCode == null) {
                    cf.certifyCode = r.store.newCode("RZ");
                    cf.createDate = today;
                }
            }
            cf.updateDate = today;
        }
        return null;
    }

    /**
     * 审核企业认证 (the platform's side; for tests): passes or refuses what the company sent last.
     * A passed first certification makes certifyState 4 and takes the certified company name; a
     * passed update replaces the papers. Returns false when nothing waits for review.
     */
    public static boolean reviewCertify(Store store, String companyCode, boolean pass, String memo) {
        Certify cf = certify(store, companyCode);
        Store.Company c = store.company(companyCode);
        synchronized (cf) {
            if (cf.certifyState == 2 || cf.certifyState == 6) {
                cf.certifyState = pass ? 4 : 3;
                cf.memo = pass ? null : memo;
            } else if (cf.certifyState == 4 && cf.updateState == 2) {
                if (pass) {
                    cf.fields.clear();
                    cf.fields.putAll(cf.pending);
                    cf.updateState = 0;
                } else {
                    cf.updateState = 3;
                    cf.updateStateMemo = memo;
                }
                cf.pending = null;
            } else {
                return false;
            }
            cf.updateDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (pass && c != null && cf.fields.get("companyName") != null) {
                c.companyName = cf.fields.get("companyName");
            }
        }
        return true;
    }

    /** 修改公司信息: the fields the body carries (UploadLogoCondition); returns DDCompanyInfo. */
    Object companyModify(PathRequest r) throws PathError {
        Store.Company c = r.store.companyOf(r.account);
        if (c == null) {
            throw new PathError(PathError.FAILED, "您还没有加入公司");
        }
        synchronized (c) {
            String logo = r.str("logo");
            if (logo != null) {
                c.logo = saveLogo(r.store, r.account, logo);
            }
            if (r.str("companyName") != null) {
                if (r.str("companyName").trim().isEmpty()) {
                    throw new PathError(PathError.FAILED, "公司名称不能为空");
                }
                c.companyName = r.str("companyName");
            }
            if (r.str("linkMan") != null) {
                c.linkMan = r.str("linkMan");
            }
            if (r.str("companyPhone") != null) {
                c.companyPhone = r.str("companyPhone");
            }
            if (r.str("companyDesc") != null) {
                c.companyDesc = r.str("companyDesc");
            }
            if (r.str("companyScope") != null) {
                c.companyScope = r.str("companyScope");
            }
            if (r.str("companyAddr") != null) {
                c.companyAddr = r.str("companyAddr");
                c.lat = doubleOf(r.body.get("lat"));
                c.lon = doubleOf(r.body.get("lon"));
            }
            int needconfirm = r.intValue("needconfirm", 0);
            if (needconfirm == 1 || needconfirm == 2) {
                c.needconfirm = needconfirm == 1;
            }
            return companyInfo(r.store, c);
        }
    }

    /** "type@base64" (DDImageOprateFrg) stored as a file; a plain value is kept as the key it is. */
    static String saveLogo(Store store, Store.Account a, String value) throws PathError {
        int at = value.indexOf('@');
        if (at <= 0) {
            return value;
        }
        String type = value.substring(0, at);
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(value.substring(at + 1));
        } catch (IllegalArgumentException e) {
            throw new PathError(PathError.FAILED, "图片数据有误");
        }
        return store.saveFile(a.userCode, "logo_" + a.companyCode + "." + type, false, data).key;
    }

    // ---- business cities ----

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> cities(Store store, String companyCode) {
        return (Map<String, Map<String, Object>>) store.table("main.bizcity")
                .computeIfAbsent(companyCode, k -> Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>()));
    }

    Object bizcity(RopRequest r, boolean add) throws RopError {
        Store.Company c = myCompany(r);
        String code = r.param("companycode");
        if (!add && code != null && !code.isEmpty() && !code.equals(c.companyCode)) {
            throw RopError.business(COMPANY_SERVICE, "NO_PERMISSION", "不是本公司账号");
        }
        Map<String, Map<String, Object>> cities = cities(r.store, c.companyCode);
        for (String rc : r.required("regioncodes").split(",")) {
            rc = rc.trim();
            if (rc.isEmpty()) {
                continue;
            }
            if (add) {
                Map<String, Object> city = new LinkedHashMap<>();
                city.put("regionCode", rc);
                city.put("regionName", GoodsPart.Dict.region(rc));
                cities.put(rc, city);
            } else {
                cities.remove(rc);
            }
        }
        return null;
    }

    // ---- salesmen (业务员) ----

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> linkers(Store store, String companyCode) {
        return (List<Map<String, Object>>) store.table("main.linkers")
                .computeIfAbsent(companyCode, k -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    Object linkerQuery(PathRequest r) throws PathError {
        Store.Company c = pathCompany(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> l : linkers(r.store, c.companyCode)) {
            list.add(new LinkedHashMap<>(l));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("linkers", list);
        return m;
    }

    Object linkerSave(PathRequest r, boolean modify) throws PathError {
        Store.Company c = pathCompany(r);
        List<Map<String, Object>> list = linkers(r.store, c.companyCode);
        synchronized (list) {
            Map<String, Object> l;
            if (modify) {
                l = find(list, r.str("linkerCode"));
                if (l == null) {
                    throw new PathError(PathError.FAILED, "业务员不存在");
                }
            } else {
                l = new LinkedHashMap<>();
                l.put("companyCode", c.companyCode);
                l.put("companyLinkerCode", r.store.newCode("L"));
            }
            String name = r.str("linkerName");
            String tel = r.str("linkerTel");
            if (name == null || name.trim().isEmpty() || tel == null || tel.trim().isEmpty()) {
                throw new PathError(PathError.FAILED, "请输入业务员姓名和电话");
            }
            int type = r.intValue("type", 2) == 1 ? 1 : 2;
            l.put("name", name);
            l.put("tel", tel);
            l.put("type", type);
            l.put("updateTime", System.currentTimeMillis());
            if (type == 1) {
                for (Map<String, Object> o : list) {
                    if (o != l) {
                        o.put("type", 2);
                    }
                }
            }
            if (!modify) {
                list.add(l);
            }
            return new LinkedHashMap<>(l);
        }
    }

    Object linkerRemove(PathRequest r) throws PathError {
        Store.Company c = pathCompany(r);
        List<Map<String, Object>> list = linkers(r.store, c.companyCode);
        synchronized (list) {
            Map<String, Object> l = find(list, r.str("companyLinkerCode"));
            if (l == null) {
                throw new PathError(PathError.FAILED, "业务员不存在");
            }
            list.remove(l);
            return new LinkedHashMap<>(l);
        }
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String code) {
        for (Map<String, Object> l : list) {
            if (code != null && code.equals(l.get("companyLinkerCode"))) {
                return l;
            }
        }
        return null;
    }

    // ---- counts of the "me" tab ----

    Object userInformation(RopRequest r) {
        int pending = 0, loading = 0, sending = 0, commenting = 0, consulting = 0;
        for (OrdersPart.Order o : OrdersPart.visible(r.store, r.account, null)) {
            synchronized (o) {
                if (OrdersPart.tab(o) == 3) {
                    consulting++;
                    continue;
                }
                switch (o.state) {
                    case 1: case 3: case 13:
                        pending++;
                        break;
                    case 4: case 5:
                        loading++;
                        break;
                    case 6: case 7: case 9:
                        sending++;
                        break;
                    case 10:
                        if (o.commenttag == 0 && !OrdersPart.commented(r.store, o)) {
                            commenting++;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        int approving = 0;
        Store.Company c = r.store.companyOf(r.account);
        if (c != null && r.account.userCode.equals(c.holderCode)) {
            for (Object v : OrdersPart.table(r.store).values()) {
                OrdersPart.Order o = (OrdersPart.Order) v;
                if (c.companyCode.equals(o.companyCode) && o.approval != null && o.approval.approveResult == 0) {
                    approving++;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pending", pending);
        m.put("loading", loading);
        m.put("sending", sending);
        m.put("commenting", commenting);
        m.put("consulting", consulting);
        m.put("approving", approving);
        m.put("moneybalance", c == null ? 0L : WalletPart.wallet(r.store, c.companyCode).balance);
        return m;
    }

    // ---- grades ----

    @SuppressWarnings("unchecked")
    static List<Integer> grades(Store store, String holderCode) {
        return (List<Integer>) store.table("main.grades")
                .computeIfAbsent(holderCode, k -> new CopyOnWriteArrayList<Integer>());
    }

    /** 评价：one grade (1..5) given to a company holder (for the part that stores comments, and tests). */
    public static void addGrade(Store store, String holderCode, int grade) {
        grades(store, holderCode).add(Math.max(1, Math.min(5, grade)));
    }

    Object gradeQuery(RopRequest r) throws RopError {
        List<Integer> list = grades(r.store, r.required("holdercode"));
        int[] n = new int[6];
        int sum = 0;
        for (int g : list) {
            n[g]++;
            sum += g;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("discussCount", list.size());
        m.put("grade", list.isEmpty() ? 0 : Math.round((float) sum / list.size()));
        for (int i = 1; i <= 5; i++) {
            m.put("grade" + i, n[i]);
        }
        return m;
    }

    // ---- members ----

    /**
     * The company's member records, each joined account having one (state 12, the holder as
     * administrator).
     */
    static List<Store.Member> members(Store store, Store.Company c) {
        synchronized (c.members) {
            for (Store.Account a : store.accountsOf(c.companyCode)) {
                Store.Member m = memberByCode(c, a.userCode);
                if (m == null) {
                    m = memberByMobile(c, a.account);
                    if (m != null && m.memberCode == null) {
                        m.memberCode = a.userCode;
                        if (m.memberState == 7 || m.memberState == 6 || m.memberState == 21) {
                            m.memberState = 12;
                        }
                    }
                }
                if (m == null) {
                    m = new Store.Member();
                    m.companyMemberCode = store.newCode("M");
                    m.companyCode = c.companyCode;
                    m.memberCode = a.userCode;
                    m.memberName = a.userName;
                    m.memberMobile = a.account;
                    m.memberState = 12;
                    m.memberSourceType = 2;
                    c.members.add(m);
                }
                m.companyName = c.companyName;
                m.memberType = a.userCode.equals(c.holderCode) ? 1 : 2;
            }
        }
        return c.members;
    }

    static Store.Member memberByCode(Store.Company c, String userCode) {
        for (Store.Member m : c.members) {
            if (userCode != null && userCode.equals(m.memberCode) && live(m)) {
                return m;
            }
        }
        return null;
    }

    static Store.Member memberByMobile(Store.Company c, String mobile) {
        for (Store.Member m : c.members) {
            if (mobile != null && mobile.equals(m.memberMobile) && live(m)) {
                return m;
            }
        }
        return null;
    }

    /** Not refused, left, deleted or history. */
    static boolean live(Store.Member m) {
        return m.memberState != 8 && m.memberState != 11 && m.memberState != 13 && m.memberState != 20;
    }

    static Map<String, Object> memInfo(Store.Member m, Store.Account me) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("companyMemberCode", m.companyMemberCode);
        d.put("companyCode", m.companyCode);
        d.put("companyName", m.companyName);
        d.put("memberCode", m.memberCode != null ? m.memberCode : m.companyMemberCode);
        d.put("memberName", m.memberName);
        d.put("memberMobile", m.memberMobile);
        d.put("memberMemo", m.memberMemo);
        d.put("memberState", m.memberState);
        d.put("memberType", m.memberType);
        d.put("isMe", me != null && me.userCode.equals(m.memberCode));
        return d;
    }

    Object memberList(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        String code = r.param("companyCode");
        List<Object> list = new ArrayList<>();
        List<Object> join = new ArrayList<>();
        List<Object> quit = new ArrayList<>();
        if (code == null || code.isEmpty() || code.equals(c.companyCode)) {
            for (Store.Member m : members(r.store, c)) {
                switch (m.memberState) {
                    case 6:
                        join.add(memInfo(m, r.account));
                        break;
                    case 9:
                        quit.add(memInfo(m, r.account));
                        list.add(memInfo(m, r.account));
                        break;
                    case 7: case 10: case 12: case 21:
                        list.add(memInfo(m, r.account));
                        break;
                    default:
                        break;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberList", list);
        m.put("memberApplyJoinList", join);
        m.put("memberApplyQuitList", quit);
        return m;
    }

    /**
     * 成员操作: 11 the member applies to leave (→ 9); the administrator: 21/22 agree/refuse a join
     * (6 → 21 / 20), 25/26 agree/refuse a leave (9 → 11 / 10), 23/24 delete a member ({state:
     * false} while the member has orders not finished).
     */
    Object memberOperate(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        String code = r.param("companyCode");
        if (code != null && !code.isEmpty() && !code.equals(c.companyCode)) {
            throw RopError.business(MEMBER_SERVICE, "NO_PERMISSION", "不是本公司成员");
        }
        int type = r.intParam("operateType", 0);
        String mobile = r.required("memberMobile");
        members(r.store, c);
        synchronized (c.members) {
            Store.Member m = memberByMobile(c, mobile);
            if (m == null) {
                throw RopError.business(MEMBER_SERVICE, "MEMBER_NOT_EXIST", "该成员不存在");
            }
            boolean admin = r.account.userCode.equals(c.holderCode);
            if (type == 11) {
                if (!r.account.userCode.equals(m.memberCode)) {
                    throw RopError.business(MEMBER_SERVICE, "NO_PERMISSION", "只能申请自己退出公司");
                }
                if (m.memberType == 1) {
                    throw RopError.business(MEMBER_SERVICE, "ADMIN_CAN_NOT_QUIT", "管理员不能退出公司");
                }
                if (m.memberState == 9) {
                    throw RopError.business(MEMBER_SERVICE, "STATE_ERROR", "已申请退出，请等待管理员审核");
                }
                m.memberState = 9;
                return state(true);
            }
            if (!admin) {
                throw RopError.business(MEMBER_SERVICE, "NO_PERMISSION", "只有管理员可以操作");
            }
            switch (type) {
                case 21: case 22:
                    if (m.memberState != 6) {
                        throw RopError.business(MEMBER_SERVICE, "STATE_ERROR", "该成员没有申请加入");
                    }
                    m.memberState = type == 21 ? 21 : 20;
                    return state(true);
                case 25: case 26:
                    if (m.memberState != 9) {
                        throw RopError.business(MEMBER_SERVICE, "STATE_ERROR", "该成员没有申请退出");
                    }
                    if (type == 26) {
                        m.memberState = 10;
                        return state(true);
                    }
                    if (hasOpenOrders(r.store, c, m)) {
                        return state(false);
                    }
                    m.memberState = 11;
                    leave(r.store, m);
                    return state(true);
                case 23: case 24:
                    if (m.memberType == 1 || r.account.userCode.equals(m.memberCode)) {
                        throw RopError.business(MEMBER_SERVICE, "NO_PERMISSION", "不能删除管理员");
                    }
                    if (hasOpenOrders(r.store, c, m)) {
                        return state(false);
                    }
                    m.memberState = 13;
                    leave(r.store, m);
                    return state(true);
                default:
                    throw RopError.business(MEMBER_SERVICE, "OPERATE_TYPE_ERROR", "不支持的操作类型");
            }
        }
    }

    /** Whether the member has orders (as their 收单员) that are not finished. */
    static boolean hasOpenOrders(Store store, Store.Company c, Store.Member m) {
        if (m.memberCode == null) {
            return false;
        }
        for (Object v : OrdersPart.table(store).values()) {
            OrdersPart.Order o = (OrdersPart.Order) v;
            if (c.companyCode.equals(o.companyCode) && m.memberCode.equals(o.holderCode) && OrdersPart.tab(o) != 4) {
                return true;
            }
        }
        return false;
    }

    /** The member's account leaves the company, and its sessions end. */
    static void leave(Store store, Store.Member m) {
        Store.Account a = store.accountByCode(m.memberCode);
        if (a != null && m.companyCode.equals(a.companyCode)) {
            a.companyCode = null;
            store.expireSessions(a.account);
        }
    }

    /** 修改成员姓名或手机号 (the administrator, or the member himself). */
    Object memberUpdate(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        members(r.store, c);
        synchronized (c.members) {
            Store.Member m = null;
            String cmc = r.param("companyMemberCode");
            for (Store.Member x : c.members) {
                if (cmc != null && cmc.equals(x.companyMemberCode) && live(x)) {
                    m = x;
                }
            }
            if (m == null) {
                m = memberByMobile(c, r.required("memberMobile"));
            }
            if (m == null) {
                throw RopError.business(MEMBER_SERVICE, "MEMBER_NOT_EXIST", "该成员不存在");
            }
            if (!r.account.userCode.equals(c.holderCode) && !r.account.userCode.equals(m.memberCode)) {
                throw RopError.business(MEMBER_SERVICE, "NO_PERMISSION", "只有管理员可以修改成员信息");
            }
            Store.Account a = r.store.accountByCode(m.memberCode);
            String newName = r.param("newName");
            String newMobile = r.param("newMobile");
            if (newMobile != null) {
                if (newMobile.trim().isEmpty()) {
                    throw RopError.business(MEMBER_SERVICE, "MOBILE_EMPTY", "请输入手机号");
                }
                if (!newMobile.equals(m.memberMobile)) {
                    Store.Member other = memberByMobile(c, newMobile);
                    if (other != null || (a == null && r.store.account(newMobile) != null)
                            || (a != null && !r.store.renameAccount(a, newMobile))) {
                        throw RopError.business(MEMBER_SERVICE, "ACCOUNT_HAS_EXIST_ERROR", "该手机号已被使用");
                    }
                    m.memberMobile = newMobile;
                }
            } else if (newName != null) {
                if (newName.trim().isEmpty()) {
                    throw RopError.business(MEMBER_SERVICE, "NAME_EMPTY", "请输入姓名");
                }
                m.memberName = newName;
                if (a != null) {
                    a.userName = newName;
                }
            } else {
                return state(false);
            }
            return state(true);
        }
    }

    /** 发送激活短信 to a member the company added who has not joined yet; kept in "main.sms". */
    @SuppressWarnings("unchecked")
    Object memberSmsActivate(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        String phone = r.required("account");
        members(r.store, c);
        Store.Member m = memberByMobile(c, phone);
        if (m == null) {
            throw RopError.business(MEMBER_SERVICE, "MEMBER_NOT_EXIST", "该成员不存在");
        }
        if (m.memberState != 7) {
            throw RopError.business(MEMBER_SERVICE, "MEMBER_ACTIVATED", "该成员已激活");
        }
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("mobile", phone);
        sms.put("companyCode", c.companyCode);
        sms.put("companyName", c.companyName);
        sms.put("time", System.currentTimeMillis());
        ((List<Object>) r.store.table("main.sms").computeIfAbsent(phone, k -> new CopyOnWriteArrayList<Object>())).add(sms);
        return state(true);
    }

    /** The activation texts sent to a mobile (for tests). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> smsSent(Store store, String mobile) {
        Object v = store.table("main.sms").get(mobile);
        return v == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>((List<Map<String, Object>>) v);
    }

    /** A member's order powers (OrderPermission fields); the holder has them all. */
    @SuppressWarnings("unchecked")
    static Map<String, Boolean> powers(Store store, String userCode) {
        return (Map<String, Boolean>) store.table("main.powers")
                .computeIfAbsent(userCode, k -> Collections.synchronizedMap(new LinkedHashMap<String, Boolean>()));
    }

    /** Sets one of payOrder, submitLoad, submitUnload, submitReceipt for a member (for tests). */
    public static void setMemberPower(Store store, String userCode, String power, boolean on) {
        powers(store, userCode).put(power, on);
    }

    Object memberPower(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        String userCode = r.required("usercode");
        Store.Account a = r.store.accountByCode(userCode);
        if (a == null || !c.companyCode.equals(a.companyCode)) {
            throw RopError.business(MEMBER_SERVICE, "MEMBER_NOT_EXIST", "该成员不存在");
        }
        boolean holder = userCode.equals(c.holderCode);
        Map<String, Boolean> p = powers(r.store, userCode);
        Map<String, Object> m = new LinkedHashMap<>();
        boolean any = false;
        for (String k : new String[]{"payOrder", "submitLoad", "submitReceipt", "submitUnload"}) {
            boolean on = holder || Boolean.TRUE.equals(p.get(k));
            any |= on;
            m.put(k, on);
        }
        m.put("userCode", userCode);
        m.put("powerOpen", any);
        return m;
    }

    // ---- company addresses ----

    Object addressRemove(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        GoodsPart.Data d = GoodsPart.data(r.store);
        synchronized (d) {
            List<String> codes = new ArrayList<>();
            for (String z : r.required("zoneCodes").split(",")) {
                z = z.trim();
                if (z.isEmpty()) {
                    continue;
                }
                Map<String, Object> zone = d.addresses.get(z);
                if (zone == null || !c.companyCode.equals(zone.get("companyCode"))) {
                    throw RopError.business("company-address-service", "ADDRESS_NOT_EXIST", "地址不存在");
                }
                codes.add(z);
            }
            for (String z : codes) {
                d.addresses.remove(z);
            }
        }
        return state(true);
    }

    /** A company address (DDZoneBean, as company.address.create stores it), for tests; returns its zoneCode. */
    public static String putAddress(Store store, String companyCode, String zoneName, String address) {
        GoodsPart.Data d = GoodsPart.data(store);
        Map<String, Object> z = new LinkedHashMap<>();
        z.put("zoneCode", store.newCode("Z"));
        z.put("companyCode", companyCode);
        z.put("zoneName", zoneName);
        z.put("address", address);
        z.put("zoneType", 2);
        synchronized (d) {
            d.addresses.put((String) z.get("zoneCode"), z);
        }
        return (String) z.get("zoneCode");
    }

    /** The zone names of the company's addresses. */
    public static List<String> addressNames(Store store, String companyCode) {
        GoodsPart.Data d = GoodsPart.data(store);
        List<String> names = new ArrayList<>();
        synchronized (d) {
            for (Map<String, Object> z : d.addresses.values()) {
                if (companyCode.equals(z.get("companyCode"))) {
                    names.add((String) z.get("zoneName"));
                }
            }
        }
        return names;
    }

    /** 修改运单的装货地 (type 1) 或卸货地 (type 2) to one of the company's addresses; returns that address. */
    @SuppressWarnings("unchecked")
    Object orderAddressUpdate(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        OrdersPart.Order o = OrdersPart.order(r.store, r.required("orderNumber"));
        if (o == null || !c.companyCode.equals(o.companyCode)) {
            throw RopError.business(OrdersPart.SERVICE, "ORDER_NOT_EXIST", "运单不存在");
        }
        GoodsPart.Data d = GoodsPart.data(r.store);
        Map<String, Object> target;
        synchronized (d) {
            Map<String, Object> z = d.addresses.get(r.required("targetAddressCode"));
            if (z == null || !c.companyCode.equals(z.get("companyCode"))) {
                throw RopError.business("company-address-service", "ADDRESS_NOT_EXIST", "地址不存在");
            }
            target = new LinkedHashMap<>(z);
        }
        boolean source = r.intParam("type", 1) == 1;
        String original = r.param("orignalAddressCode");
        synchronized (o) {
            if (OrdersPart.tab(o) == 4) {
                throw RopError.business(OrdersPart.SERVICE, "ORDER_STATE_ERROR", "运单已结束，不能修改地址");
            }
            String listKey = source ? "sourceaddresses" : "targetaddresses";
            List<Object> zones = new ArrayList<>();
            Object old = o.stock.get(listKey);
            boolean replaced = false;
            if (old instanceof List) {
                for (Object x : (List<Object>) old) {
                    Object code = x instanceof Map ? ((Map<String, Object>) x).get("zoneCode") : null;
                    if (!replaced && original != null && original.equals(code)) {
                        zones.add(target);
                        replaced = true;
                    } else {
                        zones.add(x);
                    }
                }
            }
            if (!replaced) {
                zones.add(target);
            }
            o.stock.put(listKey, zones);
            StringBuilder codes = new StringBuilder();
            for (Object x : zones) {
                if (x instanceof Map) {
                    if (codes.length() > 0) {
                        codes.append(',');
                    }
                    codes.append(((Map<String, Object>) x).get("zoneCode"));
                }
            }
            o.stock.put(source ? "sourceAddressCodes" : "targetAddressCodes", codes.toString());
            OrdersPart.addHistory(o, 0, (source ? "物流公司修改装货地址：" : "物流公司修改卸货地址：") + target.get("zoneName"),
                    r.account.userName, r.account.userCode);
        }
        return target;
    }

    // ---- goods statistics ----

    /** The orders one statistics type counts: 1 下单 (not cancelled), 2 实发 (loaded), 3 实收 (received). */
    static boolean counts(OrdersPart.Order o, int type) {
        if (o.state == 0 || o.state == 2 || o.state == 11) {
            return false;
        }
        switch (type) {
            case 2:
                return o.state == 6 || o.state == 7 || o.state == 9 || o.state == 10;
            case 3:
                return o.state == 9 || o.state == 10;
            default:
                return true;
        }
    }

    static double weight(OrdersPart.Order o, int type) {
        switch (type) {
            case 2:
                return o.originalUnit;
            case 3:
                return o.actualUnit;
            default:
                return o.originalUnit > 0 ? o.originalUnit : doubleOf(o.stock.get("stockheft"));
        }
    }

    List<OrdersPart.Order> statisticsOrders(RopRequest r) {
        int type = r.intParam("staticstype", 1);
        long begin = r.longParam("begindate", 0);
        long end = r.longParam("enddate", Long.MAX_VALUE);
        List<OrdersPart.Order> list = new ArrayList<>();
        for (OrdersPart.Order o : OrdersPart.visible(r.store, r.account, r.param("membercode"))) {
            if (o.createDate >= begin && o.createDate <= end && counts(o, type)) {
                list.add(o);
            }
        }
        return list;
    }

    Object statistics(RopRequest r) {
        int type = r.intParam("staticstype", 1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        TreeMap<String, List<OrdersPart.Order>> byDay = new TreeMap<>(Collections.reverseOrder());
        long sum = 0;
        List<OrdersPart.Order> orders = statisticsOrders(r);
        for (OrdersPart.Order o : orders) {
            byDay.computeIfAbsent(day.format(new Date(o.createDate)), k -> new ArrayList<>()).add(o);
            sum += o.freightRates;
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<OrdersPart.Order>> e : byDay.entrySet()) {
            Map<String, Object> s = new LinkedHashMap<>();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(e.getValue().get(0).createDate);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long amount = 0;
            double heft = 0;
            Map<String, Map<String, Object>> routes = new LinkedHashMap<>();
            for (OrdersPart.Order o : e.getValue()) {
                amount += o.freightRates;
                heft += weight(o, type);
                String from = OrdersPart.str(o.stock.get("sourcecode"));
                String to = OrdersPart.str(o.stock.get("targetcode"));
                Map<String, Object> route = routes.get(from + "|" + to);
                if (route == null) {
                    route = new LinkedHashMap<>();
                    route.put("loadAdressName", o.stock.get("sourcename"));
                    route.put("loadAdressCode", from);
                    route.put("unLoadAdressName", o.stock.get("targetname"));
                    route.put("unLoadAdressCode", to);
                    route.put("orderCount", "0");
                    route.put("amount", 0L);
                    route.put("weightCount", "0");
                    routes.put(from + "|" + to, route);
                }
                route.put("orderCount", String.valueOf(Integer.parseInt((String) route.get("orderCount")) + 1));
                route.put("amount", (Long) route.get("amount") + o.freightRates);
                route.put("weightCount", number(Double.parseDouble((String) route.get("weightCount")) + weight(o, type)));
            }
            s.put("dateformat", e.getKey());
            s.put("beginTime", cal.getTimeInMillis());
            s.put("endTime", cal.getTimeInMillis() + 24L * 3600 * 1000 - 1);
            s.put("orderCount", e.getValue().size());
            s.put("amount", amount);
            s.put("weightCount", number(heft));
            s.put("orderRouterList", new ArrayList<>(routes.values()));
            list.add(s);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("sum", sum);
        m.put("count", orders.size());
        return m;
    }

    Object statisticsList(RopRequest r) {
        String from = r.param("loadadresscode");
        String to = r.param("unLoadadresscode");
        List<OrdersPart.Order> picked = new ArrayList<>();
        long sum = 0;
        for (OrdersPart.Order o : statisticsOrders(r)) {
            if (from != null && !from.isEmpty() && !from.equals(OrdersPart.str(o.stock.get("sourcecode")))) {
                continue;
            }
            if (to != null && !to.isEmpty() && !to.equals(OrdersPart.str(o.stock.get("targetcode")))) {
                continue;
            }
            picked.add(o);
            sum += o.freightRates;
        }
        List<Object> list = new ArrayList<>();
        for (OrdersPart.Order o : page(picked, r.intParam("start", 0), r.intParam("limit", 10))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("orderNumber", o.orderNumber);
            d.put("driverName", o.driverName);
            d.put("driverPhone", o.driverPhone);
            d.put("plateNumber", o.plateCode);
            d.put("stockKindName", o.stock.get("stockname"));
            d.put("stockUnit", o.stock.get("unit"));
            d.put("prePay", o.freightRates);
            d.put("createTime", o.createDate);
            d.put("loadDate", o.intermediaryPayTime);
            d.put("lineName", o.stock.get("sourcename") + "—" + o.stock.get("targetname"));
            d.put("orderStateDesc", o.state >= 0 && o.state < OrdersPart.MEMOS.length ? OrdersPart.MEMOS[o.state] : "");
            d.put("isLeaderDriver", false);
            d.put("isoil", o.isoil);
            d.put("isetc", o.isetc);
            list.add(d);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", picked.size());
        m.put("sum", sum);
        m.put("list", list);
        return m;
    }

    // ---- receipt review (收单复核) ----

    static Check check(Store store, String orderNumber) {
        return (Check) store.table("main.checks").get(orderNumber);
    }

    /** 2 待复核 (order waiting for the receipt review), 3 拒绝付款, 4 复核通过, 0 none. */
    static int checkState(Store store, OrdersPart.Order o) {
        Check k = check(store, o.orderNumber);
        if (k != null) {
            return k.checkState;
        }
        return o.state == 9 ? 2 : 0;
    }

    Object checkList(RopRequest r) {
        String keyword = r.param("keyword");
        int state = r.intParam("checkState", 0);
        long begin = r.longParam("beginDate", 0);
        long end = r.longParam("endDate", 0);
        String signer = r.param("signPeopleMobile");
        List<OrdersPart.Order> picked = new ArrayList<>();
        long sum = 0;
        for (OrdersPart.Order o : OrdersPart.visible(r.store, r.account, null)) {
            int cs = checkState(r.store, o);
            if (cs == 0 || (state != 0 && cs != state)) {
                continue;
            }
            Check k = check(r.store, o.orderNumber);
            long time = k != null ? k.checkTime : o.updateDate;
            if (end > 0 && (time < begin || time > end)) {
                continue;
            }
            Store.Account holder = r.store.accountByCode(o.holderCode);
            if (signer != null && !signer.isEmpty() && (holder == null || !signer.equals(holder.account))) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !matches(keyword, o.orderNumber, o.driverName, o.driverPhone,
                    o.plateCode, o.stock.get("stockname"), o.stock.get("sourcename"), o.stock.get("targetname"),
                    holder == null ? null : holder.userName)) {
                continue;
            }
            picked.add(o);
            sum += o.freightRates;
        }
        List<Object> list = new ArrayList<>();
        for (OrdersPart.Order o : page(picked, r.intParam("start", 0), r.intParam("limit", 10))) {
            Store.Account holder = r.store.accountByCode(o.holderCode);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("ordernumber", o.orderNumber);
            b.put("stockkindname", o.stock.get("stockname"));
            b.put("sourcecityname", o.stock.get("sourcename"));
            b.put("targetcityname", o.stock.get("targetname"));
            b.put("vehiclenum", o.plateCode);
            b.put("drivername", o.driverName);
            b.put("createdate", o.updateDate);
            b.put("clientname", holder == null ? null : holder.userName);
            b.put("stockunit", o.stock.get("unit"));
            b.put("totalpay", o.freightRates);
            b.put("ordercheckstate", checkState(r.store, o));
            list.add(b);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", picked.size());
        m.put("list", list);
        m.put("sum", sum);
        return m;
    }

    Object checkDetail(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        OrdersPart.Order o = OrdersPart.order(r.store, r.required("somethingcode"));
        if (o == null || !c.companyCode.equals(o.companyCode)) {
            throw RopError.business(OrdersPart.SERVICE, "ORDER_NOT_EXIST", "运单不存在");
        }
        Check k = check(r.store, o.orderNumber);
        Store.Account holder = r.store.accountByCode(o.holderCode);
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (o) {
            m.put("actualunit", o.actualUnit);
            m.put("checkmemo", k == null ? null : k.checkMemo);
            m.put("clientname", holder == null ? null : holder.userName);
            m.put("intermediarypoundage", o.intermediaryPoundage);
            m.put("lastschedulingfee", o.scheduleFee);
            m.put("originalunit", o.originalUnit);
            m.put("unitprice", OrdersPart.num(o.stock.get("unitprice")));
        }
        return m;
    }

    /** 复核通过 (with the pay password: the order completes) or 拒绝付款 (with a memo). */
    Object checkBatch(RopRequest r, boolean pass) throws RopError {
        Store.Company c = myCompany(r);
        String memo = r.param("checkMemo");
        if (pass) {
            OrdersPart.checkPayPassword(r.store, r.account, r.param("payPassword"));
        } else if (memo == null || memo.trim().isEmpty()) {
            throw RopError.business(CHECK_SERVICE, "MEMO_EMPTY", "请填写拒绝原因");
        }
        List<OrdersPart.Order> orders = new ArrayList<>();
        for (String n : r.required("orderNumbers").split(",")) {
            n = n.trim();
            if (n.isEmpty()) {
                continue;
            }
            OrdersPart.Order o = OrdersPart.order(r.store, n);
            if (o == null || !c.companyCode.equals(o.companyCode)) {
                throw RopError.business(OrdersPart.SERVICE, "ORDER_NOT_EXIST", "运单不存在");
            }
            int cs = checkState(r.store, o);
            if (o.state != 9 || (cs != 2 && !(pass && cs == 3))) {
                throw RopError.business(CHECK_SERVICE, "ORDER_STATE_ERROR", "运单" + n + "不是待复核状态");
            }
            orders.add(o);
        }
        for (OrdersPart.Order o : orders) {
            synchronized (o) {
                Check k = new Check();
                k.checkState = pass ? 4 : 3;
                k.checkMemo = memo;
                k.checkTime = System.currentTimeMillis();
                k.checkerCode = r.account.userCode;
                if (pass) {
                    OrdersPart.receive(o, true, r.account);
                } else {
                    OrdersPart.addHistory(o, 0, "收单复核未通过：" + memo, r.account.userName, r.account.userCode);
                }
                r.store.table("main.checks").put(o.orderNumber, k);
            }
        }
        Map<String, Object> m = state(true);
        m.put("tips", (pass ? "复核通过" : "已拒绝付款") + orders.size() + "单");
        return m;
    }

    /** 收单员: the company's members with an account. */
    Object recipients(RopRequest r) throws RopError {
        Store.Company c = myCompany(r);
        List<Object> list = new ArrayList<>();
        for (Store.Account a : r.store.accountsOf(c.companyCode)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", a.userName);
            m.put("phone", a.account);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    // ---- my apps, activity banner ----

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> table(Store store, String name) {
        return (List<Map<String, Object>>) store.table(name).computeIfAbsent("list", k -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    /**
     * Publishes a module (Module fields) of an app; parentcode names the module it sits under
     * (null for a top one); groupcode null shows it to every company. Returns the module code.
     */
    public static String putModule(Store store, String appcode, String groupcode, String modulename, String moduleurl,
                                   int moduletype, int moduleorder, String parentcode, String modulekind, String modulelogourl) {
        Map<String, Object> m = new LinkedHashMap<>();
        String code = store.newCode("MOD");
        m.put("groupcode", groupcode);
        m.put("appcode", appcode);
        m.put("modulecode", code);
        m.put("modulename", modulename);
        m.put("moduleurl", moduleurl);
        m.put("moduletype", moduletype);
        m.put("moduleorder", moduleorder);
        m.put("parentcode", parentcode);
        m.put("modulekind", modulekind);
        m.put("modulelogourl", modulelogourl);
        table(store, "main.modules").add(m);
        return code;
    }

    Object modules(RopRequest r) {
        String app = r.param("oappcode");
        String kind = r.param("modulekind");
        Store.Company c = r.store.companyOf(r.account);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : table(r.store, "main.modules")) {
            if (app != null && !app.isEmpty() && !app.equals(m.get("appcode"))) {
                continue;
            }
            if (kind != null && !kind.isEmpty() && !kind.equals(m.get("modulekind"))) {
                continue;
            }
            Object g = m.get("groupcode");
            if (g != null && (c == null || !g.equals(c.groupCode))) {
                continue;
            }
            all.add(m);
        }
        List<Object> top = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (m.get("parentcode") == null) {
                top.add(withChildren(m, all));
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("count", top.size());
        res.put("list", top);
        return res;
    }

    static Map<String, Object> withChildren(Map<String, Object> m, List<Map<String, Object>> all) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        List<Object> children = new ArrayList<>();
        for (Map<String, Object> x : all) {
            if (m.get("modulecode").equals(x.get("parentcode"))) {
                children.add(withChildren(x, all));
            }
        }
        if (!children.isEmpty()) {
            copy.put("modules", children);
        }
        return copy;
    }

    /** Publishes a banner activity (AppActivity) with its picture stored as a file; returns its code. */
    public static String putActivity(Store store, String imageName, byte[] image, String linkUrl, String version) {
        Map<String, Object> a = new LinkedHashMap<>();
        String code = store.newCode("ACT");
        a.put("activityCode", code);
        a.put("imageUrl", store.saveFile(null, imageName, false, image).key);
        a.put("linkUrl", linkUrl);
        a.put("version", version);
        table(store, "main.activities").add(a);
        return code;
    }

    /** Ends a banner activity. */
    public static boolean removeActivity(Store store, String activityCode) {
        List<Map<String, Object>> list = table(store, "main.activities");
        for (Map<String, Object> a : list) {
            if (activityCode.equals(a.get("activityCode"))) {
                return list.remove(a);
            }
        }
        return false;
    }

    Object activities(RopRequest r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : table(r.store, "main.activities")) {
            list.add(new LinkedHashMap<>(a));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("activities", list);
        return m;
    }

    // ---- helpers ----

    static Store.Company myCompany(RopRequest r) throws RopError {
        Store.Company c = r.store.companyOf(r.account);
        if (c == null) {
            throw RopError.business(COMPANY_SERVICE, "COMPANY_NOT_EXIST", "您还没有加入公司");
        }
        return c;
    }

    static Store.Company pathCompany(PathRequest r) throws PathError {
        Store.Company c = r.store.companyOf(r.account);
        if (c == null) {
            throw new PathError(PathError.FAILED, "您还没有加入公司");
        }
        return c;
    }

    static Map<String, Object> state(boolean ok) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", ok);
        return m;
    }

    static <T> List<T> page(List<T> list, int start, int limit) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = limit <= 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    static boolean matches(String keyword, Object... values) {
        for (Object v : values) {
            if (v != null && v.toString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static double doubleOf(Object v) {
        try {
            if (v instanceof JsonElement) {
                return ((JsonElement) v).getAsDouble();
            }
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String number(double d) {
        if (d == Math.rint(d)) {
            return String.valueOf((long) d);
        }
        return String.valueOf(Math.round(d * 1000) / 1000.0);
    }
}
