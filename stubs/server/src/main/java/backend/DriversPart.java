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
 * <li>group.search.4DDbykeyword {keyword, start, limit}: {count, cmpnyGroups: [MyGroup {group: Group}]}
 * (other companies whose name, phone or description holds the keyword)</li>
 * </ul>
 * Paths (/server/..., JSON body with session): /user/info_uploadLocation {latitude, longitude, city,
 * address} → null; /user/info_usersInRoster_1 {[rostercode]} → {userList: [DDBigDriver_V2]} (the company's
 * drivers, or a roster's).
 */
public class DriversPart implements Part {

    static final String SERVICE = "group-roster-service";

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

    @Override
    public void install(Routes routes) {
        routes.rop("group.roster.query", true, this::rosterQuery)
                .rop("group.roster.create", true, this::rosterCreate)
                .rop("group.roster.update", true, this::rosterUpdate)
                .rop("group.roster.delete", true, this::rosterDelete)
                .rop("group.search.4DDbykeyword", true, this::searchByKeyword)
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
            a = new Store.Account();
            a.account = phone;
            a.userName = name;
            a.userNick = name;
            a.userType = 1;
            store.addAccount(a);
            a.uid = a.userCode;
        }
        store.table("drivers.plates").put(a.userCode, plateCode);
        Set<String> l = links(store, companyCode);
        synchronized (l) {
            l.add(a.userCode);
        }
        return a;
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

    Object uploadLocation(PathRequest r) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("lat", MainPart.doubleOf(r.body.get("latitude")));
        l.put("lon", MainPart.doubleOf(r.body.get("longitude")));
        l.put("city", r.str("city"));
        l.put("address", r.str("address"));
        r.store.table("drivers.locations").put(r.account.userCode, l);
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

    /** DDBigDriver_V2 of a driver account. */
    static Map<String, Object> driver(Store store, Store.Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userCode", a.userCode);
        d.put("uid", a.account);
        d.put("userName", a.userName);
        d.put("userLogo", a.userLogo);
        d.put("idCardIsPass", a.idCardIsPass);
        d.put("plateCode", store.table("drivers.plates").get(a.userCode));
        @SuppressWarnings("unchecked")
        Map<String, Object> l = (Map<String, Object>) store.table("drivers.locations").get(a.userCode);
        if (l != null) {
            d.put("latitude", l.get("lat"));
            d.put("longitude", l.get("lon"));
            d.put("city", l.get("city"));
            d.put("address", l.get("address"));
        }
        return d;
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
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("count", ro.members.size());
            m.put("createdate", ro.createdate);
            m.put("groupcode", c.groupCode);
            m.put("rostercode", ro.rostercode);
            m.put("rosterlogourl", ro.rosterlogourl);
            m.put("rostername", ro.rostername);
            list.add(m);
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
        Store.Company c = MainPart.myCompany(r);
        Roster ro = (Roster) r.store.table("drivers.rosters").get(r.required("rostercode"));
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
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("group", MainPart.group(r.store, c));
            g.put("userCode", c.holderCode);
            groups.add(g);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", found.size());
        m.put("cmpnyGroups", groups.isEmpty() ? null : groups);
        return m;
    }
}
