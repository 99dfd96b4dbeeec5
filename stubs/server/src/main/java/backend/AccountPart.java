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
 * Register, passwords, mobile, joining a company, feedback (see each method):
 * <ul>
 * <li>account.sms.register, account.sms.forget.password, account.sms.modify.mobile (session),
 * company.member.send.sms.apply.join: "send" a code to "account" — the code is only kept
 * ({@link #smsCode}); reply {}.</li>
 * <li>account.sms.check.register, account.sms.check.forget.password, account.sms.check.modify.mobile
 * (session): "password" is the code; {"state": true}, a wrong code is refused.</li>
 * <li>account.company.register: the company and its holder account, for a phone whose register code
 * was checked; reply UserInfo with a new sessionID.</li>
 * <li>account.password.reset (after the forget code was checked), account.password.modify
 * (session, old password checked), account.password.check (session), account.idcard.check
 * (session): {"state": ...}.</li>
 * <li>account.logout, user.logout (PLATFROM_URL): end the caller's session; reply {}.</li>
 * <li>account.user.modify (session): "mobile" + "smsNum" changes the login mobile, or
 * userName/idCode store the real name; reply UserInfo.</li>
 * <li>company.member.query.preinfo: {"company": DDCompanyInfo, "admin": member} of a 公司账号
 * (groupCode); company.member.create: a member applies (memberSourceType 1, smsNum) or is added
 * by the company (2, session); {"state": true}.</li>
 * <li>user.vitality (PLATFROM_URL, session): counts the day as active; reply {}.</li>
 * <li>/user/info_queryDriverInfoFormCompany, /manager/app_uploadFile, /manager/app_createAppComment,
 * /manager/app_newAppADVersion: see the methods.</li>
 * </ul>
 * The password travels unsigned (added after signing). A login without force=true from another
 * device than the account's last login is refused with
 * isv.super-user-logon-service-error:DEVICECODE_DIFFRENECE; a forced login takes the account over,
 * ends its sessions on other devices and kicks their push connections (KICK).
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
                .path("/manager/app_newAppVersion", false, this::newAppVersion)
                .rop("account.sms.register", false, r -> sendSms(r, SMS_REGISTER))
                .rop("account.sms.check.register", false, r -> checkSms(r, SMS_REGISTER))
                .rop("account.company.register", false, this::companyRegister)
                .rop("account.sms.forget.password", false, r -> sendSms(r, SMS_FORGET))
                .rop("account.sms.check.forget.password", false, r -> checkSms(r, SMS_FORGET))
                .rop("account.password.reset", false, this::passwordReset)
                .rop("account.password.modify", true, this::passwordModify)
                .rop("account.password.check", true, this::passwordCheck)
                .rop("account.idcard.check", true, this::idcardCheck)
                .rop("account.logout", true, this::logout)
                .rop("user.logout", true, this::logout)
                .rop("account.sms.modify.mobile", true, r -> sendSms(r, SMS_MOBILE))
                .rop("account.sms.check.modify.mobile", true, r -> checkSms(r, SMS_MOBILE))
                .rop("account.user.modify", true, this::userModify)
                .rop("company.member.query.preinfo", false, this::memberPreinfo)
                .rop("company.member.send.sms.apply.join", false, r -> sendSms(r, SMS_JOIN))
                .rop("company.member.create", false, this::memberCreate)
                .rop("user.vitality", true, this::vitality)
                .path("/user/info_queryDriverInfoFormCompany", false, this::driverInfoFromCompany)
                .path("/manager/app_uploadFile", false, this::uploadFile)
                .path("/manager/app_createAppComment", true, this::createAppComment)
                .path("/manager/app_newAppADVersion", false, this::newAppAdVersion);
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
        if (a.deviceNum != null && deviceNum != null && !a.deviceNum.equals(deviceNum) && r.backend.getPush() != null) {
            r.backend.getPush().kick(a.userCode); // the other device hears it (PusherService.onKickUser)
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
            m.put("certify", certify(r.store, c, a));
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

    // ---- SMS codes ----

    static final String SMS_REGISTER = "register";
    static final String SMS_FORGET = "forget.password";
    static final String SMS_MOBILE = "modify.mobile";
    static final String SMS_JOIN = "apply.join";
    static final String SMS_SERVICE = "account-sms-service";
    private static final String SMS_TABLE = "account.sms";
    private static final java.util.Random RANDOM = new java.security.SecureRandom();

    /** A code "sent" to a phone: kept in the Store's table "account.sms" instead of sent. */
    public static class Sms {
        public String purpose;
        public String phone;
        public String code;
        /** The session's user that asked for it (change of mobile), else null. */
        public String userCode;
        public boolean checked;
        public long sentAt;
    }

    /** The code last "sent" to phone (any purpose), or null: what the user would read in the SMS. */
    public static String smsCode(Store store, String phone) {
        Sms last = null;
        for (Object o : store.table(SMS_TABLE).values()) {
            Sms s = (Sms) o;
            if (s.phone.equals(phone) && (last == null || s.sentAt >= last.sentAt)) {
                last = s;
            }
        }
        return last == null ? null : last.code;
    }

    static Sms sms(Store store, String purpose, String phone) {
        return (Sms) store.table(SMS_TABLE).get(purpose + ":" + phone);
    }

    /** 发送验证码：a new 6-digit code for "account", replacing an earlier one of the same purpose. */
    Object sendSms(RopRequest r, String purpose) throws RopError {
        String phone = r.required("account");
        boolean registered = r.store.account(phone) != null;
        if (SMS_REGISTER.equals(purpose) && registered) {
            throw RopError.business(SMS_SERVICE, "ACCOUNT_HAS_EXIST", "该手机号已注册");
        }
        if (SMS_FORGET.equals(purpose) && !registered) {
            throw RopError.business(SMS_SERVICE, "ACCOUNT_NOT_EXIST", "该手机号未注册");
        }
        if (SMS_MOBILE.equals(purpose)) {
            if (registered) {
                throw RopError.business(SMS_SERVICE, "ACCOUNT_HAS_EXIST", "该手机号已被注册");
            }
            String idcard = r.param("idcardNumber");
            if (idcard != null && !idcard.equalsIgnoreCase(r.account.idCard)) {
                throw RopError.business(SMS_SERVICE, "IDCARD_ERROR", "身份证号不符");
            }
        }
        Sms s = new Sms();
        s.purpose = purpose;
        s.phone = phone;
        s.code = String.format("%06d", RANDOM.nextInt(1000000));
        s.userCode = r.account == null ? null : r.account.userCode;
        s.sentAt = System.nanoTime();
        r.store.table(SMS_TABLE).put(purpose + ":" + phone, s);
        return null;
    }

    /** 校验验证码："password" must be the code last sent to "account" for this purpose. */
    Object checkSms(RopRequest r, String purpose) throws RopError {
        Sms s = matchSms(r, purpose, r.required("account"), r.required("password"));
        s.checked = true;
        return state(true, null);
    }

    /** The sent code that code matches, refused when none was sent or it differs. */
    static Sms matchSms(RopRequest r, String purpose, String phone, String code) throws RopError {
        Sms s = sms(r.store, purpose, phone);
        String userCode = r.account == null ? null : r.account.userCode;
        if (s == null || (s.userCode != null && !s.userCode.equals(userCode))) {
            throw RopError.business(SMS_SERVICE, "CODE_NOT_SEND", "请先获取验证码");
        }
        if (!s.code.equals(code)) {
            throw RopError.business(SMS_SERVICE, "CODE_ERROR", "验证码错误");
        }
        return s;
    }

    // ---- register, passwords, logout ----

    /** 注册公司：the phone's register code must have been checked; opens a session on deviceNum. */
    Object companyRegister(RopRequest r) throws RopError {
        String phone = r.required("account");
        String password = r.required("password");
        String companyName = r.required("companyName");
        Sms s = sms(r.store, SMS_REGISTER, phone);
        if (s == null || !s.checked) {
            throw RopError.business("account-register-service", "PHONE_NOT_VERIFIED", "请先验证手机号");
        }
        Store.Account a = r.store.registerCompany(phone, password, companyName, r.param("companyLinkMan"),
                r.param("companyLogo"), r.doubleParam("lat", 0), r.doubleParam("lon", 0));
        if (a == null) {
            throw RopError.business("account-register-service", "ACCOUNT_HAS_EXIST", "该手机号已注册");
        }
        r.store.table(SMS_TABLE).remove(SMS_REGISTER + ":" + phone);
        return user(a, r.store.openSession(a, r.param("deviceNum")));
    }

    /** 找回密码：sets "newpass" once the phone's forget-password code was checked. */
    Object passwordReset(RopRequest r) throws RopError {
        String phone = r.required("account");
        String newpass = r.required("newpass");
        Sms s = sms(r.store, SMS_FORGET, phone);
        if (s == null || !s.checked) {
            throw RopError.business("account-password-service", "PHONE_NOT_VERIFIED", "请先验证手机号");
        }
        if (!r.store.setPassword(phone, newpass)) {
            throw RopError.business("account-password-service", "ACCOUNT_NOT_EXIST", "该手机号未注册");
        }
        r.store.table(SMS_TABLE).remove(SMS_FORGET + ":" + phone);
        return state(true, null);
    }

    /** 修改登录密码：oldPassword must be the caller's password. */
    Object passwordModify(RopRequest r) throws RopError {
        String oldPassword = r.required("oldPassword");
        String newPassword = r.required("newPassword");
        if (!oldPassword.equals(r.account.password)) {
            throw RopError.business("account-password-service", "OLD_PASSWORD_ERROR", "原密码错误");
        }
        r.account.password = newPassword;
        return state(true, null);
    }

    /** 校验登录密码 */
    Object passwordCheck(RopRequest r) throws RopError {
        boolean ok = r.required("password").equals(r.account.password);
        return state(ok, ok ? null : "登录密码错误");
    }

    /**
     * 身份校验：idcard and userName must be the caller's stored real name or, for a company
     * account, the company's certified person.
     */
    Object idcardCheck(RopRequest r) throws RopError {
        String idcard = r.required("idcard");
        String name = r.param("userName");
        boolean ok = idcard.equalsIgnoreCase(r.account.idCard)
                && (name == null || name.equals(r.account.userName));
        if (!ok && r.account.userType == 2 && r.account.companyCode != null) {
            Map<String, String> certified = MainPart.certify(r.store, r.account.companyCode).fields;
            ok = idcard.equalsIgnoreCase(certified.get("companyManIdcard"))
                    && (name == null || name.equals(certified.get("companyManName")));
        }
        return state(ok, ok ? null : "身份信息不符");
    }

    /** 退出登录：ends the caller's session. */
    Object logout(RopRequest r) {
        r.store.expireSession(r.session.id);
        return null;
    }

    /**
     * 修改用户信息: with "mobile" the login mobile changes to it ("smsNum" being the code sent to it
     * for the caller); otherwise userName and idCode (实名认证, then 认证中) are stored.
     */
    Object userModify(RopRequest r) throws RopError {
        Store.Account a = r.account;
        String mobile = r.param("mobile");
        if (mobile != null) {
            matchSms(r, SMS_MOBILE, mobile, r.required("smsNum"));
            if (!r.store.renameAccount(a, mobile)) {
                throw RopError.business("account-user-modify-service", "ACCOUNT_HAS_EXIST", "该手机号已被注册");
            }
            r.store.table(SMS_TABLE).remove(SMS_MOBILE + ":" + mobile);
        } else {
            if (r.param("userName") != null) {
                a.userName = r.param("userName");
            }
            if (r.param("idCode") != null) {
                a.idCard = r.param("idCode");
                a.idCardIsPass = false;
                a.idCardState = 1;
            }
        }
        return user(a, r.session);
    }

    /** 活跃天数：the first call of a day adds one to the caller's activeDays. */
    Object vitality(RopRequest r) {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Object last = r.store.table("account.vitality").put(r.account.userCode, today);
        if (!today.equals(last)) {
            r.account.activeDays++;
        }
        return null;
    }

    // ---- joining a company ----

    static final String MEMBER_SERVICE = "company-member-create-service";

    /**
     * 公司账号 (groupCode) → the company and its administrator. "company" is read as DDCompanyInfo
     * (InputCmyAccountFrg) and as DDCompany (ApplyPayOrderFrg, 07): it carries both.
     */
    Object memberPreinfo(RopRequest r) throws RopError {
        Store.Company c = r.store.companyByGroupCode(r.required("groupCode"));
        if (c == null) {
            throw RopError.business("company-member-query-service", "COMPANY_NOT_EXIST", "该公司账号不存在");
        }
        Store.Account holder = r.store.accountByCode(c.holderCode);
        Map<String, Object> admin = new LinkedHashMap<>();
        admin.put("companyCode", c.companyCode);
        admin.put("companyName", c.companyName);
        admin.put("memberCode", c.holderCode);
        admin.put("memberName", holder == null ? c.linkMan : holder.userName);
        admin.put("memberMobile", holder == null ? c.companyPhone : holder.account);
        admin.put("memberState", 12);
        admin.put("memberType", 1);
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> company = company(c);
        company.put("cmpny", company(c));
        company.put("group", group(c, r.store));
        if (holder != null) {
            company.put("certifyData", certify(r.store, c, holder));
        }
        m.put("company", company);
        m.put("admin", admin);
        return m;
    }

    /**
     * 新增成员: memberSourceType 1 = the person applies to join (smsNum: the apply.join code sent
     * to memberMobile; state 6 加入公司待验证), 2 = the company adds them (session of that company;
     * state 7 等待对方同意). A mobile with an account, or in a company already, is refused.
     */
    Object memberCreate(RopRequest r) throws RopError {
        Store.Company c = r.store.company(r.required("companyCode"));
        String mobile = r.required("memberMobile");
        String name = r.required("memberName");
        boolean apply = "1".equals(r.param("memberSourceType"));
        if (c == null) {
            throw RopError.business(MEMBER_SERVICE, "COMPANY_NOT_EXIST", "公司不存在");
        }
        if (apply) {
            matchSms(r, SMS_JOIN, mobile, r.required("smsNum"));
        } else if (r.account == null) {
            String session = r.param("session");
            throw r.store.knownSession(session) ? new RopError(RopError.SESSION_EXPIRED, null, "会话已过期")
                    : new RopError(RopError.INVALID_SESSION, null, "无效会话");
        } else if (!c.companyCode.equals(r.account.companyCode)) {
            throw RopError.business(MEMBER_SERVICE, "NO_PERMISSION", "不是本公司账号");
        }
        if (r.store.account(mobile) != null || memberOfAnyCompany(r.store, mobile)) {
            throw RopError.business(MEMBER_SERVICE, "ACCOUNT_HAS_EXIST_ERROR", "手机号已注册或已加入其它公司");
        }
        Store.Member m = new Store.Member();
        m.companyMemberCode = r.store.newCode("M");
        m.companyCode = c.companyCode;
        m.companyName = c.companyName;
        m.memberName = name;
        m.memberMobile = mobile;
        m.memberState = apply ? 6 : 7;
        m.memberSourceType = apply ? 1 : 2;
        c.members.add(m);
        if (apply) {
            r.store.table(SMS_TABLE).remove(SMS_JOIN + ":" + mobile);
        }
        return state(true, null);
    }

    /** Whether mobile is a member (or pending one) of some company: not refused, quit or history. */
    private static boolean memberOfAnyCompany(Store store, String mobile) {
        for (Store.Company c : store.companies()) {
            for (Store.Member m : c.members) {
                if (mobile.equals(m.memberMobile) && m.memberState != 8 && m.memberState != 11
                        && m.memberState != 13 && m.memberState != 20) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- path calls ----

    /**
     * 注册时查司机信息 (body "mobile"): the driver account of that mobile as DriverInfo (holderCode =
     * its company's holder), or null data when the mobile is no driver's.
     */
    Object driverInfoFromCompany(PathRequest r) {
        Store.Account a = r.store.account(r.str("mobile"));
        if (a == null || a.userType != 1) {
            return null;
        }
        Store.Company c = r.store.companyOf(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("holderCode", c == null ? null : c.holderCode);
        m.put("idCard", a.idCard);
        m.put("mobile", a.account);
        m.put("realName", a.userName);
        return m;
    }

    /**
     * 上传反馈图片 (multipart; "fileReq.session", "fileReq.appcode" in the query): answers {"url":
     * key} of the stored "fileReq.file". The back end hands a multipart call to its path as a body
     * of the query parameters and text parts, with each file part already stored
     * (Store.saveFile) and named by its key.
     */
    Object uploadFile(PathRequest r) throws PathError {
        String sessionId = r.str("fileReq.session");
        Store.Session s = r.store.session(sessionId);
        if (s == null) {
            throw r.store.knownSession(sessionId) ? new PathError(PathError.SESSION_EXPIRED, "登录已过期")
                    : new PathError(PathError.INVALID_SESSION, "未登录");
        }
        Store.StoredFile f = r.store.file(r.str("fileReq.file"));
        if (f == null) {
            throw new PathError(PathError.FAILED, "未收到上传的文件");
        }
        f.userCode = s.userCode;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", f.key);
        return m;
    }

    /** A feedback (/manager/app_createAppComment), kept in the Store's table "account.feedback". */
    public static class Feedback {
        public String commentCode;
        public String userCode;
        public String commentContent;
        public int type;
        public String url;
        public long createDate;
    }

    /** 意见反馈：stores commentContent, type and url (a stored file's key, or empty). */
    Object createAppComment(PathRequest r) throws PathError {
        String content = r.str("commentContent");
        if (content == null || content.trim().isEmpty()) {
            throw new PathError(PathError.FAILED, "反馈内容不能为空");
        }
        String url = r.str("url");
        if (url != null && !url.isEmpty() && r.store.file(url) == null) {
            throw new PathError(PathError.FAILED, "图片不存在");
        }
        Feedback f = new Feedback();
        f.commentCode = r.store.newCode("FB");
        f.userCode = r.account.userCode;
        f.commentContent = content;
        f.type = r.intValue("type", 0);
        f.url = url;
        f.createDate = System.currentTimeMillis();
        r.store.table("account.feedback").put(f.commentCode, f);
        return f;
    }

    /** 新广告 (body "advcode"): the newest ad when its advcode is higher, else null data. */
    Object newAppAdVersion(PathRequest r) {
        Store.Ad ad = r.store.currentAd();
        return ad == null || ad.advcode <= r.intValue("advcode", 0) ? null : ad;
    }

    /** RopStatusResult: {"state": ...} with a message when false. */
    static Map<String, Object> state(boolean state, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        if (message != null) {
            m.put("message", message);
        }
        return m;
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
        int state = MainPart.certify(store, c.companyCode).certifyState;
        m.put("certified", state == 4);
        m.put("certifiedstate", state);
        return m;
    }

    /** GroupCertify: the certification that MainPart stores, with the account's own 实名认证 state. */
    static Map<String, Object> certify(Store store, Store.Company c, Store.Account a) {
        Map<String, Object> m = MainPart.certifyData(store, c);
        m.put("idCardState", a.idCardState);
        return m;
    }
}
