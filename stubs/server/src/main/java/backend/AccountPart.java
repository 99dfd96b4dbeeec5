package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's back end: the calls of the start and the login (part 04, accounts).
 *
 * <ul>
 * <li>kepalive (URLS3): {"state": true|false} — whether "session" is live.</li>
 * <li>account.login, account.login.auto (URLS3): the UserInfo with a new sessionID.</li>
 * <li>account.company.login (URLS3): {"user": UserInfo, "company": DDCompanyInfo, "group":
 * DDGroup, "certify": GroupCertify}.</li>
 * <li>account.config.query (FINANCE_URL, session): {"response": CompanyConfig, "map": permissions}
 * (LoginFrg opens the main screen only once it has them).</li>
 * <li>app.ad.query (OTHER_URL): the newest Advertisement, or advcode -1 when none; "siteurl" is
 * where stored files are served.</li>
 * <li>/manager/app_newAppVersion: the published version with the highest code.</li>
 * </ul>
 * The password travels unsigned (added after signing). A login without force=true from another
 * device than the account's last login is refused with
 * isv.super-user-logon-service-error:DEVICECODE_DIFFRENECE; a forced login takes the account over
 * and ends its sessions on other devices.
 */
public class AccountPart implements Part {

    static final String LOGON_SERVICE = "super-user-logon-service";

    @Override
    public void install(Routes routes) {
        routes.rop("kepalive", false, this::kepalive)
                .rop("account.login", false, r -> login(r, false), "password")
                .rop("account.login.auto", false, r -> login(r, false), "password")
                .rop("account.company.login", false, r -> login(r, true), "password")
                .rop("account.config.query", true, this::configQuery)
                .rop("app.ad.query", false, this::adQuery)
                .path("/manager/app_newAppVersion", false, this::newAppVersion);
    }

    /** 保活：whether the session is still live. */
    Object kepalive(RopRequest r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", r.session != null);
        return m;
    }

    /** 登录：checks account, password and device; opens a session. */
    Object login(RopRequest r, boolean withCompany) throws RopError {
        String account = r.required("account");
        String password = r.param("password");
        Store.Account a = r.store.account(account);
        if (a == null) {
            throw RopError.business(LOGON_SERVICE, "ACCOUNT_NOT_EXIST", "该账号不存在");
        }
        if (password == null || !password.equals(a.password)) {
            throw RopError.business(LOGON_SERVICE, "PASSWORD_ERROR", "账号或密码错误");
        }
        String deviceNum = r.param("deviceNum");
        boolean force = r.boolParam("force");
        if (!force && a.deviceNum != null && deviceNum != null && !a.deviceNum.equals(deviceNum)) {
            throw RopError.business(LOGON_SERVICE, "DEVICECODE_DIFFRENECE", "您的账号已在其他设备登录");
        }
        Store.Session s = r.store.openSession(a, deviceNum);
        Map<String, Object> user = user(a, s);
        if (!withCompany) {
            return user;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", user);
        Store.Company c = r.store.companyOf(a);
        if (c != null) {
            m.put("company", company(c));
            m.put("group", group(c, r.store));
            m.put("certify", certify(c, a));
        }
        return m;
    }

    /** 公司配置与用户权限 of the caller's company. */
    Object configQuery(RopRequest r) {
        Store.Company c = r.store.companyOf(r.account);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("response", c == null ? new LinkedHashMap<String, Object>() : c.config);
        m.put("map", c == null ? new LinkedHashMap<String, Boolean>() : c.permissions);
        return m;
    }

    /** 开机广告：the newest stored ad (advcode -1 when there is none). */
    Object adQuery(RopRequest r) {
        Store.Ad ad = r.store.currentAd();
        Map<String, Object> m = new LinkedHashMap<>();
        if (ad == null) {
            m.put("advcode", -1);
        } else {
            m.put("advcode", ad.advcode);
            m.put("advname", ad.advname);
            m.put("createdate", ad.createdate);
            m.put("fileurl", ad.fileurl);
            m.put("oappcode", ad.oappcode);
            m.put("oappname", ad.oappname);
            m.put("showTime", ad.showTime);
        }
        m.put("siteurl", r.backend.siteUrl());
        return m;
    }

    /** 检查更新：the newest published version (null data when none is published). */
    Object newAppVersion(PathRequest r) throws PathError {
        Store.AppVersion v = r.store.latestVersion();
        if (v == null) {
            throw new PathError(PathError.FAILED, "暂无版本信息");
        }
        return v;
    }

    // ---- reply beans (the app's field names) ----

    /** UserInfo */
    static Map<String, Object> user(Store.Account a, Store.Session s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userCode", a.userCode);
        m.put("account", a.account);
        m.put("userName", a.userName);
        m.put("userNick", a.userNick);
        if (s != null) {
            m.put("sessionID", s.id);
        }
        m.put("userType", a.userType);
        m.put("userLogo", a.userLogo);
        m.put("uid", a.uid);
        m.put("needConfirm", a.needConfirm);
        m.put("userMobile", a.account);
        m.put("idCardState", a.idCardState);
        m.put("idCardIsPass", a.idCardIsPass);
        m.put("idCard", a.idCard);
        m.put("memberPayOrder", a.memberPayOrder);
        m.put("memberPayPassword", a.memberPayPassword);
        m.put("grade", a.grade);
        m.put("activeDays", a.activeDays);
        return m;
    }

    /** DDCompanyInfo */
    static Map<String, Object> company(Store.Company c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("companyCode", c.companyCode);
        m.put("logo", c.logo);
        m.put("companyName", c.companyName);
        m.put("linkMan", c.linkMan);
        m.put("companyPhone", c.companyPhone);
        m.put("companyDesc", c.companyDesc);
        m.put("companyScope", c.companyScope);
        m.put("companyAddr", c.companyAddr);
        m.put("lat", c.lat);
        m.put("lon", c.lon);
        return m;
    }

    /** DDGroup */
    static Map<String, Object> group(Store.Company c, Store store) {
        Store.Account holder = store.accountByCode(c.holderCode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appCode", store.getAppCode());
        m.put("companyCode", c.companyCode);
        m.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.createDate)));
        m.put("groupCode", c.groupCode);
        m.put("groupName", c.companyName);
        m.put("groupDesc", c.companyDesc);
        m.put("groupLogoURL", c.logo);
        m.put("holderCode", c.holderCode);
        m.put("holderName", holder == null ? null : holder.userName);
        m.put("regionCode", c.regionCode);
        m.put("regionName", c.regionName);
        m.put("needconfirm", c.needconfirm);
        m.put("certified", false);
        m.put("certifiedstate", 0);
        return m;
    }

    /** GroupCertify (未认证 until a part stores more) */
    static Map<String, Object> certify(Store.Company c, Store.Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("certifyState", 0);
        m.put("companyName", c.companyName);
        m.put("holderCode", c.holderCode);
        m.put("linker", c.companyPhone);
        m.put("updateState", 0);
        m.put("idCardState", a.idCardState);
        return m;
    }
}
