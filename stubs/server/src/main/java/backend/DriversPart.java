package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's back end: the calls of the drivers and groups jobs (part 09): the
 * company's drivers (its address book), rosters (车队 / 公司分组), the company's own location, and
 * the search of logistics circles.
 *
 * Data: drivers are accounts of the {@link Store} with userType 1; this part's tables:
 * "drivers.links" (companyCode → userCodes of the company's drivers), "drivers.rosters"
 * (rostercode → {@link Roster}), "drivers.locations" (userCode → {lat, lon, city, address}).
 *
 * ROP (OTHER_URL, all need the session):
 * <ul>
 * <li>group.roster.query {rostertype 1 车组|2 公司分组}: {list: [DDRoster {groupcode, rostercode, rostername,
 * rosterlogourl, createdate, count}]}</li>
 * <li>group.roster.create {rostertype, rostername, rosterlogo}, group.roster.update {rostercode, rostername},
 * group.roster.delete {rostercode}: {}</li>
 * <li>group.roster.member.remove {rostercodes, usercodes "a,b"}: {} (the drivers leave the rosters)</li>
 * <li>group.roster.member.add {rostercodes, usercodes "a,b", fromrostercodes "a,b"}: {} (the company's drivers
 * picked, and the members of the rosters picked, join the rosters; a 公司分组's members are the holders of
 * partner companies)</li>
 * <li>group.search.4DDbykeyword {keyword, start, limit}: {count, cmpnyGroups: [MyGroup {group: Group}]}
 * (other companies whose name, phone or description holds the keyword, with my relation to each)</li>
 * </ul>
 * Paths (/server/..., JSON body with session): /user/info_uploadLocation {latitude, longitude, city,
 * address} → null; /user/info_usersInRoster_1 {[rostercode]} → {userList: [DDBigDriver_V2]} (the company's
 * drivers, or a roster's).
 *
 * Company and driver ("drivers.rels": companyCode|userCode → {@link Rel}; relation 2 已加入, 11 司机申请,
 * 12 邀请待验证, 21 已拒绝, 3 已移除, 9 没有关系):
 * <ul>
 * <li>ROP driver.query {usercode}: DDDriverDetailInfo {driver, vehicle, location, groupRel {memo, relation,
 * roster}, memberstate}; driver.query.bykeyword {keyWord, start, limit}: {count, list: [DDDriver]} (drivers
 * whose phone, name or plate holds the keyword)</li>
 * <li>/cmpny/group_cmpnyOperate {userCode, operateType 7 邀请/添加/接受, 5 同意, 6 拒绝, 8 移除, memo} →
 * {memberRel: Relation}; /cmpny/group_queryMemberRelation4DD {userCodes} → {relation: [Relation]};
 * /cmpny/group_modifyGroupDriverMemo {userCode, memo}; /cmpny/grouproster_rosterQuery → {rosters};
 * /cmpny/grouproster_addUserToRoster {usercodes, rostercodes "a,b"}</li>
 * </ul>
 * Logistics circles of other companies ("drivers.partners": myCompany|otherCompany → relation as seen from
 * mine: 9 none, 30 我邀请中, 31 对方邀请我, 34 合作伙伴, 35 已退出, 36 被剔除, 32 我已拒绝, 33 被拒绝):
 * ROP company.query.bygroupcode {groupcode} → {group}; company.query.byusercode {usercode (holder)} →
 * {group, company, memberState, grade, discussCount}; /cmpny/group_cmpnyOperate with groupCode:
 * operateType 9 加入/邀请, 11 接受, 10 拒绝, 12 退出 (or 取消邀请).
 * 企业联系人: /cmpny/group_queryGroupListInMyGroup → {myGroupList: [MyGroup {group, userCode, relation}]}
 * (the partner companies, 34); /cmpny/group_queryGroupListInMyRoster {rostercode} → {myGroupList} (the
 * companies of a 公司分组).
 * Comments ("drivers.comments": list of {@link Comment}; each grade also goes to
 * {@link MainPart#addGrade}, keyed by the target, for comment.grade.query): comment.query {targetcode,
 * commenttype, start, limit} → {count, list: [Comment]}, newest first; comment.create {targetcode,
 * commenttype, grade 1..5, wordcontent, images "a,b", itskind, commentitscode}; comment.querybyits
 * {itskind, ordernumber} → {list: [Comment]} (mine on that order); comment.update {commentcode, grade,
 * wordcontent, images}.
 * Drivers around (ROP): driver.querybyregion {regioncode, start, limit, certifystate, constructcodes, lengthcodes,
 * targetcodes, usertype} → {count, list: [DDDriver {user, vehicle, location, rel}]}: the drivers whose stored
 * position ("drivers.locations") lies in the region ({@link MapsPart#regionsAt}; no region: all of them), the
 * nearest to the region's centre first;
 * certifystate ≠ 0: only 实名认证 drivers; the truck type, length and destination (expected route) of a driver are
 * not stored here, so with any of constructcodes, lengthcodes or targetcodes no driver is known to match;
 * group.member.querybyregion: the same among the company's own drivers.
 * Radar ("drivers.radar": userCode → {lat, lon}): /user/info_openAroundUserByRadar {latitude, longitude};
 * /user/info_searchAroundUserByRadar → {userList: [DDDriver] drivers, groupList: [MyGroup] companies, with
 * the radar open within {@link #RADAR_KM} km}; /user/info_closeAroundUserByRadar.
 */
public class DriversPart implements Part {

    static final String SERVICE = "group-roster-service";
    /** 雷达加好友的范围 (km). */
    static final double RADAR_KM = 5;

    /** 一个车组 / 公司分组. */
    public static class Roster {
        public String rostercode;
        public String companyCode;
        public int rostertype;
        public String rostername;
        public String rosterlogourl;
        public long createdate = System.currentTimeMillis();
        public final Set<String> members = new LinkedHashSet<>();
    }

    /** 公司与一个司机的关系. */
    public static class Rel {
        public int relation = 9;
        /** 1 公司邀请, 2 司机申请 */
        public int startType;
        /** 公司给司机的备注名 */
        public String memo;
        /** 邀请或申请时附的话 */
        public String attachMemo;
    }

    @Override
    public void install(Routes routes) {
        routes.rop("group.roster.query", true, this::rosterQuery)
                .rop("group.roster.create", true, this::rosterCreate)
                .rop("group.roster.update", true, this::rosterUpdate)
                .rop("group.roster.delete", true, this::rosterDelete)
                .rop("group.roster.member.remove", true, this::rosterMemberRemove)
                .rop("group.roster.member.add", true, this::rosterMemberAdd)
                .rop("group.search.4DDbykeyword", true, this::searchByKeyword)
                .rop("driver.query", true, this::driverQuery)
                .rop("driver.query.bykeyword", true, this::driverByKeyword)
                .rop("driver.querybyregion", true, r -> byRegion(r, false))
                .rop("group.member.querybyregion", true, r -> byRegion(r, true))
                .rop("company.query.bygroupcode", true, this::circleByGroupCode)
                .rop("company.query.byusercode", true, this::circleByHolder)
                .rop("comment.query", true, this::commentQuery)
                .rop("comment.create", true, this::commentCreate)
                .rop("comment.querybyits", true, this::commentByIts)
                .rop("comment.update", true, this::commentUpdate)
                .path("/cmpny/group_cmpnyOperate", true, this::operate)
                .path("/cmpny/group_queryMemberRelation4DD", true, this::relations)
                .path("/cmpny/group_modifyGroupDriverMemo", true, this::modifyMemo)
                .path("/cmpny/grouproster_rosterQuery", true, this::rosterList)
                .path("/cmpny/grouproster_addUserToRoster", true, this::addToRosters)
                .path("/cmpny/group_queryGroupListInMyGroup", true, this::partnerList)
                .path("/cmpny/group_queryGroupListInMyRoster", true, this::rosterCompanies)
                .path("/user/info_openAroundUserByRadar", true, this::radarOpen)
                .path("/user/info_searchAroundUserByRadar", true, this::radarSearch)
                .path("/user/info_closeAroundUserByRadar", true, this::radarClose)
                .path("/user/info_uploadLocation", true, this::uploadLocation)
                .path("/user/info_usersInRoster_1", true, this::usersInRoster);
    }

    // ---- drivers ----

    @SuppressWarnings("unchecked")
    static Set<String> links(Store store, String companyCode) {
        return (Set<String>) store.table("drivers.links").computeIfAbsent(companyCode, k -> new LinkedHashSet<String>());
    }

    /** A driver account (userType 1) in the company's address book, for tests; an existing account is linked as it is. */
    public static Store.Account addDriver(Store store, String companyCode, String phone, String name, String plateCode) {
        Store.Account a = store.account(phone);
        if (a == null) {
            a = newDriver(store, phone, name);
        }
        store.table("drivers.plates").put(a.userCode, plateCode);
        setRel(store, companyCode, a.userCode, 2, 1, null);
        return a;
    }

    /** A driver account (userType 1) that is in no company's book, for tests. */
    public static Store.Account driverAccount(Store store, String phone, String name, String plateCode) {
        Store.Account a = newDriver(store, phone, name);
        store.table("drivers.plates").put(a.userCode, plateCode);
        return a;
    }

    /** A new driver account (userType 1) in the store. */
    private static Store.Account newDriver(Store store, String phone, String name) {
        Store.Account a = new Store.Account();
        a.account = phone;
        a.userName = name;
        a.userNick = name;
        a.userType = 1;
        store.addAccount(a);
        a.uid = a.userCode;
        return a;
    }

    /**
     * A driver asks to join the company (for tests: the driver's own app is not this one): stored as
     * relation 11, and pushed to the company's holder as a new driver (0x1007).
     */
    public static Rel driverApplies(Backend backend, String companyCode, Store.Account driver, String reason) {
        Store store = backend.getStore();
        Rel rel = setRel(store, companyCode, driver.userCode, 11, 2, reason);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userCode", driver.userCode);
        user.put("userName", driver.userName);
        user.put("userLogo", driver.userLogo);
        user.put("idCardIsPass", driver.idCardIsPass);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", 2);
        data.put("user", user);
        data.put("relation", 11);
        data.put("startType", 2);
        data.put("reasonMemo", reason);
        String holder = store.company(companyCode).holderCode;
        backend.getPush().pushToUser(holder, PushChannel.message(store.getAppCode(), store.getAppCode(),
                driver.userCode, holder, 0x1007, new com.google.gson.Gson().toJson(data), null, "新的司机",
                driver.userName + "申请加入"));
        return rel;
    }

    /** The relation of a company and a driver (a new one with relation 9 when none). */
    public static Rel rel(Store store, String companyCode, String userCode) {
        synchronized (store.table("drivers.rels")) {
            return (Rel) store.table("drivers.rels").computeIfAbsent(companyCode + "|" + userCode, k -> new Rel());
        }
    }

    static Rel setRel(Store store, String companyCode, String userCode, int relation, int startType, String attachMemo) {
        Rel rel = rel(store, companyCode, userCode);
        rel.relation = relation;
        rel.startType = startType;
        rel.attachMemo = attachMemo;
        Set<String> l = links(store, companyCode);
        synchronized (l) {
            if (relation == 2) {
                l.add(userCode);
            } else {
                l.remove(userCode);
            }
        }
        if (relation != 2) {
            for (Roster ro : rosters(store, companyCode)) {
                synchronized (ro.members) {
                    ro.members.remove(userCode);
                }
            }
        }
        return rel;
    }

    /** The rosters of a company, for tests. */
    public static List<Roster> rosters(Store store, String companyCode) {
        List<Roster> out = new ArrayList<>();
        for (Object o : store.table("drivers.rosters").values()) {
            Roster r = (Roster) o;
            if (r.companyCode.equals(companyCode)) {
                out.add(r);
            }
        }
        return out;
    }

    /** A user's position as his app last reported it (for tests: a driver's app). */
    public static void locate(Store store, String userCode, double lat, double lon, String city, String address) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("lat", lat);
        l.put("lon", lon);
        l.put("city", city);
        l.put("address", address);
        l.put("time", System.currentTimeMillis());
        store.table("drivers.locations").put(userCode, l);
    }

    Object uploadLocation(PathRequest r) {
        locate(r.store, r.account.userCode, MainPart.doubleOf(r.body.get("latitude")),
                MainPart.doubleOf(r.body.get("longitude")), r.str("city"), r.str("address"));
        return null;
    }

    Object usersInRoster(PathRequest r) throws PathError {
        Store.Company c = MainPart.pathCompany(r);
        String code = r.str("rostercode");
        Set<String> codes;
        if (code != null && !code.isEmpty()) {
            Roster ro = (Roster) r.store.table("drivers.rosters").get(code);
            if (ro == null || !ro.companyCode.equals(c.companyCode)) {
                throw new PathError(PathError.FAILED, "车组不存在");
            }
            codes = ro.members;
        } else {
            codes = links(r.store, c.companyCode);
        }
        List<Object> list = new ArrayList<>();
        synchronized (codes) {
            for (String u : codes) {
                Store.Account a = r.store.accountByCode(u);
                if (a != null) {
                    list.add(driver(r.store, a));
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userList", list);
        return m;
    }

    /**
     * 姓名的拼音: 全拼 ("王师傅" → "wangshifu") or 简拼 ("wsf"), lower case without tones, first reading of
     * each character; other characters as they are.
     */
    static String spell(String name, boolean initials) {
        if (name == null) {
            return null;
        }
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat f = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        f.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        f.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String[] p = null;
            try {
                p = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, f);
            } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                // 不会发生: 格式固定
            }
            if (p != null && p.length > 0) {
                sb.append(initials ? p[0].substring(0, 1) : p[0]);
            } else {
                sb.append(Character.toLowerCase(ch));
            }
        }
        return sb.toString();
    }

    /** DDBigDriver_V2 of a driver account. */
    static Map<String, Object> driver(Store store, Store.Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userCode", a.userCode);
        d.put("uid", a.account);
        d.put("userName", a.userName);
        d.put("userLogo", a.userLogo);
        d.put("idCardIsPass", a.idCardIsPass);
        d.put("plateCode", store.table("drivers.plates").get(a.userCode));
        d.put("spellQuan", spell(a.userName, false));
        d.put("spellSuo", spell(a.userName, true));
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) store.table("drivers.locations").get(a.userCode);
        if (l != null) {
            putPosition(d, l);
        }
        return d;
    }

    /** The stored position l ({lat, lon, city, address}) under the app's names. */
    private static void putPosition(Map<String, Object> to, Map<String, Object> l) {
        to.put("latitude", l.get("lat"));
        to.put("longitude", l.get("lon"));
        to.put("city", l.get("city"));
        to.put("address", l.get("address"));
    }

    /** Relation (ixlebex.bean.Relation) of the company and a driver. */
    static Map<String, Object> relation(Store.Company c, String userCode, Rel rel) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupCode", c.groupCode);
        m.put("userCode", userCode);
        m.put("relation", rel.relation);
        m.put("startType", rel.startType);
        m.put("memo", rel.memo);
        m.put("attachMemo", rel.attachMemo);
        return m;
    }

    static Map<String, Object> user(Store.Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userCode", a.userCode);
        u.put("account", a.account);
        u.put("userMobile", a.account);
        u.put("userName", a.userName);
        u.put("userNick", a.userNick);
        u.put("userLogo", a.userLogo);
        u.put("uid", a.uid);
        u.put("userType", a.userType);
        u.put("needConfirm", a.needConfirm);
        u.put("idCardState", a.idCardState);
        u.put("idCardIsPass", a.idCardIsPass);
        return u;
    }

    static Map<String, Object> vehicle(Store store, Store.Account a) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("userCode", a.userCode);
        v.put("plateCode", store.table("drivers.plates").get(a.userCode));
        return v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> location(Store store, Store.Account a) {
        Map<String, Object> l = (Map<String, Object>) store.table("drivers.locations").get(a.userCode);
        if (l == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userCode", a.userCode);
        putPosition(m, l);
        m.put("timeStamp", l.get("time"));
        m.put("county", county(l));
        return m;
    }

    /**
     * The district of a reported position as its address (AMap's: 省, 市, 区/县, street) names it after
     * the city, or "": the city list holds one district of a city at most, too few to tell it from the point.
     */
    static String county(Map<String, Object> l) {
        String address = (String) l.get("address");
        String city = (String) l.get("city");
        if (address == null) {
            return "";
        }
        int at = city == null || city.isEmpty() ? -1 : address.indexOf(city);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[^省市区县]{1,6}?[区县]")
                .matcher(at < 0 ? address : address.substring(at + city.length()));
        return m.find() ? m.group() : "";
    }

    static Store.Account driverAccount(Store store, String userCode) {
        Store.Account a = userCode == null ? null : store.accountByCode(userCode);
        return a != null && a.userType == 1 ? a : null;
    }

    Object driverQuery(RopRequest r) throws RopError {
        Store.Company c = MainPart.myCompany(r);
        Store.Account a = driverAccount(r.store, r.required("usercode"));
        if (a == null) {
            throw RopError.business(SERVICE, "DRIVER_NOT_EXIST", "司机不存在");
        }
        Rel rel = rel(r.store, c.companyCode, a.userCode);
        Map<String, Object> groupRel = relation(c, a.userCode, rel);
        List<Object> roster = new ArrayList<>();
        for (Roster ro : rosters(r.store, c.companyCode)) {
            if (ro.members.contains(a.userCode)) {
                roster.add(rosterJson(c, ro));
            }
        }
        groupRel.put("roster", roster);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("driver", user(a));
        m.put("vehicle", vehicle(r.store, a));
        Map<String, Object> location = location(r.store, a);
        m.put("location", location != null ? location : java.util.Collections.singletonMap("userCode", a.userCode));
        m.put("groupRel", groupRel);
        m.put("memberstate", rel.relation);
        m.put("spell", spell(a.userName, false));
        m.put("spellLetter", spell(a.userName, true));
        return m;
    }

    Object driverByKeyword(RopRequest r) throws RopError {
        Store.Company c = MainPart.myCompany(r);
        String keyword = r.required("keyWord").trim();
        List<Object> found = new ArrayList<>();
        for (Store.Account a : r.store.accountsOf(null)) {
            if (a.userType == 1 && MainPart.matches(keyword, a.account, a.userName, r.store.table("drivers.plates").get(a.userCode))) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("user", user(a));
                d.put("vehicle", vehicle(r.store, a));
                d.put("location", location(r.store, a));
                d.put("rel", rel(r.store, c.companyCode, a.userCode).relation);
                d.put("spell", spell(a.userName, false));
                d.put("spellLetter", spell(a.userName, true));
                found.add(d);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", found.size());
        m.put("list", MainPart.page(found, r.intParam("start", 0), r.intParam("limit", 10)));
        return m;
    }

    Object byRegion(RopRequest r, boolean members) throws RopError {
        Store.Company c = MainPart.myCompany(r);
        String region = r.param("regioncode");
        boolean certified = r.intParam("certifystate", 0) != 0;
        boolean unknown = r.param("constructcodes") != null || r.param("lengthcodes") != null
                || r.param("targetcodes") != null;
        List<Object> found = new ArrayList<>();
        for (Store.Account a : r.store.accountsOf(null)) {
            Map<String, Object> l = location(r.store, a);
            if (a.userType != 1 || l == null || unknown || (certified && !a.idCardIsPass)
                    || (members && !links(r.store, c.companyCode).contains(a.userCode))) {
                continue;
            }
            if (region != null && !region.isEmpty() && !MapsPart.regionsAt(r.store,
                    MainPart.doubleOf(l.get("latitude")), MainPart.doubleOf(l.get("longitude"))).contains(region)) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user", user(a));
            d.put("vehicle", vehicle(r.store, a));
            d.put("location", l);
            d.put("rel", rel(r.store, c.companyCode, a.userCode).relation);
            found.add(d);
        }
        com.google.gson.JsonObject center = region == null ? null : MapsPart.regions(r.store).get(region);
        if (center != null) {
            found.sort(java.util.Comparator.comparingDouble(d -> MapsPart.km(center,
                    MainPart.doubleOf(((Map<?, ?>) ((Map<?, ?>) d).get("location")).get("latitude")),
                    MainPart.doubleOf(((Map<?, ?>) ((Map<?, ?>) d).get("location")).get("longitude")))));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", found.size());
        m.put("list", MainPart.page(found, r.intParam("start", 0), r.intParam("limit", 10)));
        return m;
    }

    /** 7 邀请 (接受申请; 司机不需确认时直接加入), 5 同意申请, 6 拒绝申请, 8 移除; with a groupCode, {@link #circleOperate}. */
    Object operate(PathRequest r) throws PathError {
        Store.Company c = MainPart.pathCompany(r);
        if (r.str("groupCode") != null) {
            return circleOperate(r, c);
        }
        Store.Account a = driverAccount(r.store, r.str("userCode"));
        if (a == null) {
            throw new PathError(PathError.FAILED, "司机不存在");
        }
        Rel rel = rel(r.store, c.companyCode, a.userCode);
        int op = r.intValue("operateType", 0);
        synchronized (rel) {
            if (op == 7) {
                if (rel.relation == 2) {
                    throw new PathError(PathError.FAILED, "该司机已是您的司机");
                }
                if (rel.relation == 11) {
                    setRel(r.store, c.companyCode, a.userCode, 2, rel.startType, rel.attachMemo);
                } else {
                    setRel(r.store, c.companyCode, a.userCode, a.needConfirm ? 12 : 2, 1, r.str("memo"));
                }
            } else if (op == 5 || op == 6) {
                if (rel.relation != 11) {
                    throw new PathError(PathError.FAILED, "没有该司机的申请");
                }
                setRel(r.store, c.companyCode, a.userCode, op == 5 ? 2 : 21, rel.startType, rel.attachMemo);
            } else if (op == 8) {
                if (rel.relation != 2) {
                    throw new PathError(PathError.FAILED, "该司机不是您的司机");
                }
                setRel(r.store, c.companyCode, a.userCode, 3, rel.startType, rel.attachMemo);
            } else {
                throw new PathError(PathError.FAILED, "操作类型不明");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberRel", relation(c, a.userCode, rel));
        return m;
    }

    Object relations(PathRequest r) throws PathError {
        Store.Company c = MainPart.pathCompany(r);
        List<Object> list = new ArrayList<>();
        if (r.body.has("userCodes") && r.body.get("userCodes").isJsonArray()) {
            for (com.google.gson.JsonElement e : r.body.getAsJsonArray("userCodes")) {
                Store.Account a = driverAccount(r.store, e.getAsString());
                if (a != null) {
                    list.add(relation(c, a.userCode, rel(r.store, c.companyCode, a.userCode)));
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("relation", list);
        return m;
    }

    Object modifyMemo(PathRequest r) throws PathError {
        Store.Company c = MainPart.pathCompany(r);
        Store.Account a = driverAccount(r.store, r.str("userCode"));
        Rel rel = a == null ? null : rel(r.store, c.companyCode, a.userCode);
        if (rel == null || rel.relation != 2) {
            throw new PathError(PathError.FAILED, "该司机不是您的司机");
        }
        String memo = r.str("memo");
        rel.memo = memo == null || memo.trim().isEmpty() ? null : memo.trim();
        return null;
    }

    Object rosterList(PathRequest r) throws PathError {
        Store.Company c = MainPart.pathCompany(r);
        List<Object> list = new ArrayList<>();
        for (Roster ro : rosters(r.store, c.companyCode)) {
            if (ro.rostertype == 1) {
                list.add(rosterJson(c, ro));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rosters", list);
        return m;
    }

    Object addToRosters(PathRequest r) throws PathError {
        Store.Company c = MainPart.pathCompany(r);
        String codes = r.str("rostercodes");
        List<Roster> to = new ArrayList<>();
        for (String code : (codes == null ? "" : codes).split(",")) {
            Roster ro = (Roster) r.store.table("drivers.rosters").get(code.trim());
            if (ro == null || !ro.companyCode.equals(c.companyCode)) {
                throw new PathError(PathError.FAILED, "车组不存在");
            }
            to.add(ro);
        }
        String users = r.str("usercodes");
        if (!join(r.store, c.companyCode, to, (users == null ? "" : users).split(","))) {
            throw new PathError(PathError.FAILED, "该司机不是您的司机");
        }
        return null;
    }

    /** The users join the rosters; false (and none joins) if one may not join one of them. */
    static boolean join(Store store, String companyCode, List<Roster> to, String... users) {
        for (Roster ro : to) {
            for (String u : users) {
                if (!mayJoin(store, companyCode, ro, u.trim())) {
                    return false;
                }
            }
        }
        for (Roster ro : to) {
            synchronized (ro.members) {
                for (String u : users) {
                    ro.members.add(u.trim());
                }
            }
        }
        return true;
    }

    /** A 车组 takes the company's drivers, a 公司分组 (rostertype 2) the holders of its partner companies. */
    static boolean mayJoin(Store store, String companyCode, Roster ro, String user) {
        if (ro.rostertype != 2) {
            return links(store, companyCode).contains(user);
        }
        Store.Company c = store.companyOf(store.accountByCode(user));
        return c != null && user.equals(c.holderCode) && partner(store, companyCode, c.companyCode) == 34;
    }

    static Map<String, Object> rosterJson(Store.Company c, Roster ro) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", ro.members.size());
        m.put("createdate", ro.createdate);
        m.put("groupcode", c.groupCode);
        m.put("rostercode", ro.rostercode);
        m.put("rosterlogourl", ro.rosterlogourl);
        m.put("rostername", ro.rostername);
        return m;
    }

    // ---- logistics circles of other companies ----

    /** The relation of my company to another company's circle (9 when none). */
    public static int partner(Store store, String mine, String other) {
        Object v = store.table("drivers.partners").get(mine + "|" + other);
        return v == null ? 9 : (Integer) v;
    }

    /** Sets the relation of two companies, each as seen from its side (for tests too). */
    public static void setPartner(Store store, String mine, String other, int relation, int theirs) {
        store.table("drivers.partners").put(mine + "|" + other, relation);
        store.table("drivers.partners").put(other + "|" + mine, theirs);
    }

    Object circleOperate(PathRequest r, Store.Company mine) throws PathError {
        Store.Company other = r.store.companyByGroupCode(r.str("groupCode"));
        if (other == null || other == mine) {
            throw new PathError(PathError.FAILED, "物流圈不存在");
        }
        int op = r.intValue("operateType", 0);
        synchronized (r.store.table("drivers.partners")) {
            int rel = partner(r.store, mine.companyCode, other.companyCode);
            if (op == 9 && rel != 34 && rel != 30) {
                if (rel == 31 || !other.needconfirm) {
                    setPartner(r.store, mine.companyCode, other.companyCode, 34, 34);
                } else {
                    setPartner(r.store, mine.companyCode, other.companyCode, 30, 31);
                }
            } else if (op == 11 && rel == 31) {
                setPartner(r.store, mine.companyCode, other.companyCode, 34, 34);
            } else if (op == 10 && rel == 31) {
                setPartner(r.store, mine.companyCode, other.companyCode, 32, 33);
            } else if (op == 12 && rel == 34) {
                setPartner(r.store, mine.companyCode, other.companyCode, 35, 36);
            } else if (op == 12 && rel == 30) {
                setPartner(r.store, mine.companyCode, other.companyCode, 9, 9);
            } else {
                throw new PathError(PathError.FAILED, "当前状态不能进行此操作");
            }
        }
        Map<String, Object> rel = new LinkedHashMap<>();
        rel.put("groupCode", other.groupCode);
        rel.put("relation", partner(r.store, mine.companyCode, other.companyCode));
        rel.put("startType", 1);
        rel.put("memo", r.str("memo"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberRel", rel);
        return m;
    }

    /** MyGroup of another company's circle: its group, holder and my relation to it. */
    static Map<String, Object> myGroup(Store store, Store.Company mine, Store.Company c) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("group", MainPart.group(store, c));
        g.put("userCode", c.holderCode);
        g.put("relation", mine == null ? 9 : partner(store, mine.companyCode, c.companyCode));
        return g;
    }

    /** 企业联系人: the partner companies (34) of mine. */
    Object partnerList(PathRequest r) throws PathError {
        Store.Company mine = MainPart.pathCompany(r);
        List<Object> list = new ArrayList<>();
        for (Store.Company c : r.store.companies()) {
            if (partner(r.store, mine.companyCode, c.companyCode) == 34) {
                list.add(myGroup(r.store, mine, c));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("myGroupList", list);
        return m;
    }

    /** The companies of one of my 公司分组 (members are holder codes). */
    Object rosterCompanies(PathRequest r) throws PathError {
        Store.Company mine = MainPart.pathCompany(r);
        Roster ro = (Roster) r.store.table("drivers.rosters").get(String.valueOf(r.str("rostercode")));
        if (ro == null || !ro.companyCode.equals(mine.companyCode)) {
            throw new PathError(PathError.FAILED, "分组不存在");
        }
        List<Object> list = new ArrayList<>();
        synchronized (ro.members) {
            for (String u : ro.members) {
                Store.Company c = r.store.companyOf(r.store.accountByCode(u));
                if (c != null) {
                    list.add(myGroup(r.store, mine, c));
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("myGroupList", list);
        return m;
    }

    Object circleByGroupCode(RopRequest r) throws RopError {
        Store.Company c = r.store.companyByGroupCode(r.required("groupcode"));
        if (c == null) {
            throw RopError.business(SERVICE, "GROUP_NOT_EXIST", "物流圈不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("group", MainPart.group(r.store, c));
        return m;
    }

    Object circleByHolder(RopRequest r) throws RopError {
        Store.Account holder = r.store.accountByCode(r.required("usercode"));
        Store.Company c = r.store.companyOf(holder);
        if (c == null || !holder.userCode.equals(c.holderCode)) {
            throw RopError.business(SERVICE, "GROUP_NOT_EXIST", "物流圈不存在");
        }
        Store.Company mine = r.store.companyOf(r.account);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("group", MainPart.group(r.store, c));
        m.put("company", AccountPart.company(c));
        m.put("memberState", mine == null ? 9 : mine == c ? 34 : partner(r.store, mine.companyCode, c.companyCode));
        return m;
    }

    // ---- comments ----

    /** 一条评价. */
    public static class Comment {
        public String commentCode;
        public int commentType;
        public String fromCode;
        public String targetCode;
        public int grade;
        public String wordContent;
        public List<String> images = new ArrayList<>();
        public String itsCode;
        public long commentTime = System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    static List<Comment> comments(Store store) {
        return (List<Comment>) store.table("drivers.comments").computeIfAbsent("all",
                k -> new java.util.concurrent.CopyOnWriteArrayList<Comment>());
    }

    /** A comment written to a target (for tests: a driver's comment on a circle comes from the drivers' app). */
    public static Comment addComment(Store store, String fromCode, String targetCode, int commentType, int grade,
                                     String wordContent, String itsCode) {
        Comment c = new Comment();
        c.commentCode = store.newCode("C");
        c.fromCode = fromCode;
        c.targetCode = targetCode;
        c.commentType = commentType;
        c.grade = grade;
        c.wordContent = wordContent;
        c.itsCode = itsCode;
        comments(store).add(c);
        MainPart.addGrade(store, targetCode, grade);
        return c;
    }

    static Map<String, Object> commentJson(Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commentCode", c.commentCode);
        m.put("commentType", String.valueOf(c.commentType));
        m.put("fromCode", c.fromCode);
        m.put("targetCode", c.targetCode);
        m.put("grade", c.grade);
        m.put("images", c.images);
        m.put("wordContent", c.wordContent);
        m.put("time", c.commentTime);
        m.put("commentTime", c.commentTime);
        return m;
    }

    /** The code the caller comments under: a driver's own, a company's group code. */
    static String fromCode(RopRequest r) {
        Store.Company c = r.store.companyOf(r.account);
        return r.account.userType == 1 || c == null ? r.account.userCode : c.groupCode;
    }

    Object commentQuery(RopRequest r) throws RopError {
        String target = r.required("targetcode");
        int type = r.intParam("commenttype", 0);
        List<Object> found = new ArrayList<>();
        List<Comment> all = new ArrayList<>(comments(r.store));
        java.util.Collections.reverse(all);
        for (Comment c : all) {
            if (c.targetCode.equals(target) && (type == 0 || c.commentType == type)) {
                found.add(commentJson(c));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", found.size());
        m.put("list", MainPart.page(found, r.intParam("start", 0), r.intParam("limit", 10)));
        return m;
    }

    static int grade(RopRequest r) throws RopError {
        int grade = r.intParam("grade", 0);
        if (grade < 1 || grade > 5) {
            throw RopError.business(SERVICE, "GRADE_ERROR", "请选择评价星级");
        }
        if (r.required("wordcontent").trim().isEmpty()) {
            throw RopError.business(SERVICE, "CONTENT_EMPTY", "评价内容不能为空");
        }
        return grade;
    }

    static List<String> images(RopRequest r) {
        List<String> out = new ArrayList<>();
        String images = r.param("images");
        for (String s : (images == null ? "" : images).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    Object commentCreate(RopRequest r) throws RopError {
        int grade = grade(r);
        String its = r.param("commentitscode");
        String from = fromCode(r);
        for (Comment c : comments(r.store)) {
            if (its != null && !its.isEmpty() && its.equals(c.itsCode) && from.equals(c.fromCode)) {
                throw RopError.business(SERVICE, "COMMENT_EXIST", "您已评价过");
            }
        }
        Comment c = addComment(r.store, from, r.required("targetcode"), r.intParam("commenttype", 0), grade,
                r.param("wordcontent").trim(), its);
        c.images.addAll(images(r));
        return null;
    }

    Object commentByIts(RopRequest r) throws RopError {
        String its = r.param("ordernumber");
        String from = fromCode(r);
        List<Object> list = new ArrayList<>();
        for (Comment c : comments(r.store)) {
            if (its != null && its.equals(c.itsCode) && from.equals(c.fromCode)) {
                list.add(commentJson(c));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    Object commentUpdate(RopRequest r) throws RopError {
        String code = r.required("commentcode");
        String from = fromCode(r);
        for (Comment c : comments(r.store)) {
            if (c.commentCode.equals(code) && from.equals(c.fromCode)) {
                int grade = grade(r);
                List<Integer> grades = MainPart.grades(r.store, c.targetCode);
                grades.remove(Integer.valueOf(c.grade));
                grades.add(grade);
                c.grade = grade;
                c.wordContent = r.param("wordcontent").trim();
                c.images.clear();
                c.images.addAll(images(r));
                return null;
            }
        }
        throw RopError.business(SERVICE, "COMMENT_NOT_EXIST", "评价不存在");
    }

    // ---- radar ----

    /** The user has the radar screen open at this point (for tests: a driver's app). */
    public static void radarOpen(Store store, String userCode, double lat, double lon) {
        double[] at = {lat, lon};
        store.table("drivers.radar").put(userCode, at);
    }

    Object radarOpen(PathRequest r) throws PathError {
        double lat = MainPart.doubleOf(r.body.get("latitude"));
        double lon = MainPart.doubleOf(r.body.get("longitude"));
        if (lat == 0 && lon == 0) {
            throw new PathError(PathError.FAILED, "定位失败");
        }
        radarOpen(r.store, r.account.userCode, lat, lon);
        return null;
    }

    Object radarClose(PathRequest r) {
        r.store.table("drivers.radar").remove(r.account.userCode);
        return null;
    }

    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    Object radarSearch(PathRequest r) throws PathError {
        double[] me = (double[]) r.store.table("drivers.radar").get(r.account.userCode);
        if (me == null) {
            throw new PathError(PathError.FAILED, "请先开启雷达");
        }
        Store.Company mine = r.store.companyOf(r.account);
        List<Object> users = new ArrayList<>();
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, Object> e : r.store.table("drivers.radar").entrySet()) {
            Store.Account a = r.store.accountByCode(e.getKey());
            if (a == null || a == r.account || km(me, (double[]) e.getValue()) > RADAR_KM) {
                continue;
            }
            if (a.userType == 1) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("user", user(a));
                d.put("vehicle", vehicle(r.store, a));
                d.put("rel", mine == null ? 9 : rel(r.store, mine.companyCode, a.userCode).relation);
                users.add(d);
            } else {
                Store.Company c = r.store.companyOf(a);
                if (c != null && c != mine && a.userCode.equals(c.holderCode)) {
                    groups.add(myGroup(r.store, mine, c));
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userList", users);
        m.put("groupList", groups);
        return m;
    }

    // ---- rosters ----

    Object rosterQuery(RopRequest r) throws RopError {
        Store.Company c = MainPart.myCompany(r);
        int type = r.intParam("rostertype", 0);
        List<Object> list = new ArrayList<>();
        for (Roster ro : rosters(r.store, c.companyCode)) {
            if (type != 0 && ro.rostertype != type) {
                continue;
            }
            list.add(rosterJson(c, ro));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    static String checkName(RopRequest r) throws RopError {
        String name = r.required("rostername").trim();
        if (name.isEmpty() || name.length() > 15) {
            throw RopError.business(SERVICE, "ROSTER_NAME_ERROR", "分组名称长度不能超过15位");
        }
        return name;
    }

    Object rosterCreate(RopRequest r) throws RopError {
        Store.Company c = MainPart.myCompany(r);
        int type = r.intParam("rostertype", 1);
        String name = checkName(r);
        synchronized (r.store.table("drivers.rosters")) {
            for (Roster ro : rosters(r.store, c.companyCode)) {
                if (ro.rostertype == type && ro.rostername.equals(name)) {
                    throw RopError.business(SERVICE, "ROSTER_EXIST", "已有同名分组");
                }
            }
            Roster ro = new Roster();
            ro.rostercode = r.store.newCode("R");
            ro.companyCode = c.companyCode;
            ro.rostertype = type;
            ro.rostername = name;
            String logo = r.param("rosterlogo");
            ro.rosterlogourl = logo == null || logo.isEmpty() ? null : logo;
            r.store.table("drivers.rosters").put(ro.rostercode, ro);
        }
        return null;
    }

    Roster myRoster(RopRequest r) throws RopError {
        return myRoster(r, r.required("rostercode"));
    }

    Roster myRoster(RopRequest r, String code) throws RopError {
        Store.Company c = MainPart.myCompany(r);
        Roster ro = (Roster) r.store.table("drivers.rosters").get(code);
        if (ro == null || !ro.companyCode.equals(c.companyCode)) {
            throw RopError.business(SERVICE, "ROSTER_NOT_EXIST", "分组不存在");
        }
        return ro;
    }

    Object rosterUpdate(RopRequest r) throws RopError {
        Roster ro = myRoster(r);
        ro.rostername = checkName(r);
        return null;
    }

    Object rosterDelete(RopRequest r) throws RopError {
        Roster ro = myRoster(r);
        r.store.table("drivers.rosters").remove(ro.rostercode);
        return null;
    }

    /** My rosters of a list of codes "a,b". */
    List<Roster> myRosters(RopRequest r, String codes) throws RopError {
        List<Roster> out = new ArrayList<>();
        for (String code : codes.split(",")) {
            out.add(myRoster(r, code.trim()));
        }
        return out;
    }

    Object rosterMemberRemove(RopRequest r) throws RopError {
        List<Roster> from = myRosters(r, r.required("rostercodes"));
        String[] users = r.required("usercodes").split(",");
        for (Roster ro : from) {
            synchronized (ro.members) {
                for (String u : users) {
                    ro.members.remove(u.trim());
                }
            }
        }
        return null;
    }

    Object rosterMemberAdd(RopRequest r) throws RopError {
        List<Roster> to = myRosters(r, r.required("rostercodes"));
        Set<String> users = new LinkedHashSet<>();
        String picked = r.param("usercodes");
        for (String u : (picked == null ? "" : picked).split(",")) {
            if (!u.trim().isEmpty()) {
                users.add(u.trim());
            }
        }
        String from = r.param("fromrostercodes");
        for (String code : (from == null ? "" : from).split(",")) {
            if (!code.trim().isEmpty()) {
                Roster ro = myRoster(r, code.trim());
                synchronized (ro.members) {
                    users.addAll(ro.members);
                }
            }
        }
        if (!join(r.store, MainPart.myCompany(r).companyCode, to, users.toArray(new String[0]))) {
            throw to.get(0).rostertype == 2 ? RopError.business(SERVICE, "NOT_MY_PARTNER", "该企业不是您的企业联系人")
                    : RopError.business(SERVICE, "NOT_MY_DRIVER", "该司机不是您的司机");
        }
        return null;
    }

    // ---- logistics circles ----

    Object searchByKeyword(RopRequest r) throws RopError {
        String keyword = r.required("keyword").trim();
        Store.Company mine = r.store.companyOf(r.account);
        List<Store.Company> found = new ArrayList<>();
        for (Store.Company c : r.store.companies()) {
            if (c != mine && MainPart.matches(keyword, c.companyName, c.companyPhone, c.companyDesc)) {
                found.add(c);
            }
        }
        List<Object> groups = new ArrayList<>();
        for (Store.Company c : MainPart.page(found, r.intParam("start", 0), r.intParam("limit", 10))) {
            groups.add(myGroup(r.store, mine, c));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", found.size());
        m.put("cmpnyGroups", groups.isEmpty() ? null : groups);
        return m;
    }
}
