package backend;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's back end: the in-memory store behind the server. Everything the server
 * answers is read from here; tests may seed it directly (registerCompany, putAd, publishVersion,
 * saveFile) and look at what the calls stored.
 *
 * Each part keeps its own data in its own class; {@link #table(String)} gives it a named map that
 * lives as long as this store.
 */
public class Store {

    /** A login account (the app's UserInfo fields that the server owns). */
    public static class Account {
        public String userCode;
        public String account;      // 手机号，登录名
        public String password;
        public String userName;
        public String userNick;
        public int userType = 2;    // 2 = 司机组织（公司账号）
        public String userLogo;
        public String uid;
        public String companyCode;
        /** Device of the last login; a login.auto from another device is refused. */
        public String deviceNum;
        public boolean needConfirm;
        public int idCardState;
        public boolean idCardIsPass;
        public String idCard;
        public boolean memberPayOrder;
        public boolean memberPayPassword;
        public int grade;
        public int activeDays;
    }

    /** A company (DDCompanyInfo + its DDGroup). */
    public static class Company {
        public String companyCode;
        public String companyName;
        public String logo;
        public String linkMan;
        public String companyPhone;
        public String companyDesc;
        public String companyScope;
        public String companyAddr;
        public double lat;
        public double lon;
        public String groupCode;
        public String holderCode;
        public String regionCode;
        public String regionName;
        public boolean needconfirm;
        public long createDate = System.currentTimeMillis();
        /** 公司配置 (account.config.query "response"), keyed by the reply's field names. */
        public final Map<String, Object> config = new LinkedHashMap<>();
        /** 用户权限 (account.config.query "map"). */
        public final Map<String, Boolean> permissions = new LinkedHashMap<>();
        /** 公司成员：申请加入的、公司添加的 (company.member.create). */
        public final List<Member> members = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    /** A company member (the app's DDMemInfo fields). */
    public static class Member {
        public String companyMemberCode;
        public String companyCode;
        public String companyName;
        public String memberCode;       // the member's userCode, once it has an account
        public String memberName;
        public String memberMobile;
        public String memberMemo;
        public int memberState;         // DDMemInfo.MEMSTATUS_*: 6 申请加入待验证, 7 等待对方同意, 12 已加入 ...
        public int memberType = 2;      // 1 管理员, 2 普通成员
        public int memberSourceType;    // 1 申请加入, 2 公司添加
    }

    /** A login session. */
    public static class Session {
        public final String id;
        public final String userCode;
        public final String deviceNum;
        volatile long lastUsed;
        volatile boolean expired;

        Session(String id, String userCode, String deviceNum) {
            this.id = id;
            this.userCode = userCode;
            this.deviceNum = deviceNum;
            this.lastUsed = System.currentTimeMillis();
        }
    }

    /** 开机广告 (app.ad.query). */
    public static class Ad {
        public int advcode;
        public String advname;
        public String createdate;
        public String fileurl;     // key of a stored file
        public String oappcode;
        public String oappname;
        public long showTime;
    }

    /** A published app version (/manager/app_newAppVersion). */
    public static class AppVersion {
        public String verName;
        public int verCode;
        public String verDesc;
        public String fileUrl;
        public long createDate = System.currentTimeMillis();
        public String appCode;
        public String appName;
        public String fileSize;
    }

    /** A stored file, served at /files/&lt;key&gt;. */
    public static class StoredFile {
        public String key;
        public String userCode;
        public String fileName;
        public boolean zip;
        public byte[] data;
    }

    /** Idle time after which a session expires (ms); tests may lower it. */
    public volatile long sessionTtlMillis = 2 * 60 * 60 * 1000L;

    private final String appCode;
    private final AtomicLong seq = new AtomicLong(10001);
    private final Map<String, Account> accountsByCode = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByName = new ConcurrentHashMap<>();
    private final Map<String, Company> companies = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    private final List<AppVersion> versions = new ArrayList<>();
    private final Map<String, Map<String, Object>> tables = new ConcurrentHashMap<>();

    public Store(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    /** A new code, unique in this store, with the given prefix. */
    public String newCode(String prefix) {
        return prefix + seq.getAndIncrement();
    }

    /** A named map for a part's own data. */
    public Map<String, Object> table(String name) {
        return tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    // ---- accounts and companies ----

    /**
     * 注册公司：creates the company and its holder account (account = phone). Refuses a phone that
     * has an account already (returns null).
     */
    public synchronized Account registerCompany(String phone, String password, String companyName, String linkMan,
                                                String logo, double lat, double lon) {
        if (phone == null || accountsByName.containsKey(phone)) {
            return null;
        }
        Company c = new Company();
        c.companyCode = newCode("C");
        c.companyName = companyName;
        c.linkMan = linkMan;
        c.logo = logo;
        c.companyPhone = phone;
        c.lat = lat;
        c.lon = lon;
        c.groupCode = newCode("G");
        Account a = new Account();
        a.userCode = newCode(""); // user codes are numbers: the app derives notification ids from them
        a.uid = a.userCode;
        a.account = phone;
        a.password = password;
        a.userName = linkMan != null ? linkMan : companyName;
        a.userNick = a.userName;
        a.userLogo = logo;
        a.userType = 2;
        a.companyCode = c.companyCode;
        c.holderCode = a.userCode;
        companies.put(c.companyCode, c);
        addAccount(a);
        return a;
    }

    /** Adds an account as it is (a member joining a company, or a test's own). */
    public synchronized Account addAccount(Account a) {
        if (a.userCode == null) {
            a.userCode = newCode("");
        }
        accountsByCode.put(a.userCode, a);
        accountsByName.put(a.account, a);
        return a;
    }

    public Account account(String account) {
        return account == null ? null : accountsByName.get(account);
    }

    public Account accountByCode(String userCode) {
        return userCode == null ? null : accountsByCode.get(userCode);
    }

    public Company company(String companyCode) {
        return companyCode == null ? null : companies.get(companyCode);
    }

    public Company companyOf(Account a) {
        return a == null ? null : company(a.companyCode);
    }

    /** The accounts of a company (all accounts when companyCode is null). */
    public List<Account> accountsOf(String companyCode) {
        List<Account> list = new ArrayList<>();
        for (Account a : accountsByCode.values()) {
            if (companyCode == null || companyCode.equals(a.companyCode)) {
                list.add(a);
            }
        }
        return list;
    }

    /** Every company. */
    public java.util.Collection<Company> companies() {
        return companies.values();
    }

    /** The company whose group code (公司账号) this is, or null. */
    public Company companyByGroupCode(String groupCode) {
        for (Company c : companies.values()) {
            if (c.groupCode != null && c.groupCode.equals(groupCode)) {
                return c;
            }
        }
        return null;
    }

    /** Changes an account's password (返回 false when the account is unknown). */
    public synchronized boolean setPassword(String account, String password) {
        Account a = account(account);
        if (a == null) {
            return false;
        }
        a.password = password;
        return true;
    }

    /** Gives an account a new login name (手机号); false when the name is taken. */
    public synchronized boolean renameAccount(Account a, String account) {
        if (account == null || accountsByName.containsKey(account)) {
            return false;
        }
        accountsByName.remove(a.account);
        a.account = account;
        accountsByName.put(account, a);
        return true;
    }

    // ---- sessions ----

    /**
     * Opens a session for the account on deviceNum. The account's earlier sessions end (one live
     * session per account).
     */
    public Session openSession(Account a, String deviceNum) {
        for (Session s : sessions.values()) {
            if (s.userCode.equals(a.userCode)) {
                s.expired = true;
            }
        }
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), a.userCode, deviceNum);
        sessions.put(s.id, s);
        a.deviceNum = deviceNum;
        return s;
    }

    /** The live session with this id (touching it), or null when unknown, ended or idle too long. */
    public Session session(String id) {
        if (id == null) {
            return null;
        }
        Session s = sessions.get(id);
        if (s == null || s.expired) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now - s.lastUsed > sessionTtlMillis) {
            s.expired = true;
            return null;
        }
        s.lastUsed = now;
        return s;
    }

    /** Whether this id was ever given out (an unknown id is invalid, a known dead one expired). */
    public boolean knownSession(String id) {
        return id != null && sessions.containsKey(id);
    }

    /** Ends one session; true when it was live. */
    public boolean expireSession(String id) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null || s.expired) {
            return false;
        }
        s.expired = true;
        return true;
    }

    /** Ends every session of an account; returns how many were live. */
    public int expireSessions(String account) {
        Account a = account(account);
        int n = 0;
        if (a != null) {
            for (Session s : sessions.values()) {
                if (s.userCode.equals(a.userCode) && !s.expired) {
                    s.expired = true;
                    n++;
                }
            }
        }
        return n;
    }

    // ---- files ----

    /** Stores bytes under "ixlebex/&lt;fileName&gt;" (a fresh name when taken); returns the key. */
    public StoredFile saveFile(String userCode, String fileName, boolean zip, byte[] data) {
        String name = (fileName == null || fileName.isEmpty()) ? newCode("F") : fileName.replace('/', '_');
        String key = "ixlebex/" + name;
        synchronized (files) {
            while (files.containsKey(key)) {
                key = "ixlebex/" + newCode("F") + "_" + name;
            }
            StoredFile f = new StoredFile();
            f.key = key;
            f.userCode = userCode;
            f.fileName = name;
            f.zip = zip;
            f.data = data == null ? new byte[0] : data;
            files.put(key, f);
            return f;
        }
    }

    public StoredFile file(String key) {
        return key == null ? null : files.get(key);
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- ads and versions ----

    /** Publishes an ad whose picture is stored as a file; returns it. */
    public synchronized Ad putAd(String advname, String imageName, byte[] image, long showTime) {
        Ad ad = new Ad();
        ad.advcode = ads.size() + 1;
        ad.advname = advname;
        ad.createdate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        ad.fileurl = saveFile(null, imageName, false, image).key;
        ad.oappcode = appCode;
        ad.showTime = showTime;
        ads.add(ad);
        return ad;
    }

    /** The newest ad, or null. */
    public synchronized Ad currentAd() {
        return ads.isEmpty() ? null : ads.get(ads.size() - 1);
    }

    public synchronized AppVersion publishVersion(int verCode, String verName, String verDesc, String fileUrl) {
        AppVersion v = new AppVersion();
        v.verCode = verCode;
        v.verName = verName;
        v.verDesc = verDesc;
        v.fileUrl = fileUrl;
        v.appCode = appCode;
        versions.add(v);
        return v;
    }

    /** The published version with the highest code, or null. */
    public synchronized AppVersion latestVersion() {
        AppVersion best = null;
        for (AppVersion v : versions) {
            if (best == null || v.verCode > best.verCode) {
                best = v;
            }
        }
        return best;
    }
}
