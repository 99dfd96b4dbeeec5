package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's back end: the calls of the maps, city and photo part (11).
 * <ul>
 * <li>/config/info_citys2 {versionNumber}: the server's city list, first read from the app's own
 * asset citys.json (its versionNumber and citys); answers {versionNumber, citys} when the caller's
 * version is older, else no data (nothing new).</li>
 * <li>/user/info_modify {session, modifyUserInfo: {userName, userNick, userLogo}}: a userLogo
 * "type@base64" is stored as a file (Store.saveFile) and becomes the account's userLogo key;
 * userName and userNick, when not empty, replace the account's. Answers {userLogo}.</li>
 * <li>/config/info_aroundCitys {session, lat, lon, city, geoType}: the cities (regionLevel d0/d1) of that list
 * around the point, nearest first (the app takes the first as the city it is in): the nearest one and any
 * other within {@link #AROUND_KM} km. Answers {citys: [City]}.</li>
 * <li>/message/msg_transpondMsg (TranspondParm {session, message, type, filePath, attachMessage, userCodes,
 * groupRosters, isToAllUser}): forwards a message (a picture from the viewer: type 12288, filePath its
 * address) to the named users, the members of the caller's named rosters, and with isToAllUser to every
 * driver of the caller's company; each gets it as msg_sentToUser_1 delivers one (kept in ChatPart's
 * messages, pushed), then the note (attachMessage) as a text. A picture served here is kept as its file's
 * key. Refused: no receiver, or a picture whose file is not stored. Answers {count}.</li>
 * </ul>
 * Kept in the Store's table "maps": "citys" (JsonArray), "versionNumber" (Integer).
 */
public class MapsPart implements Part {

    static final String CITY_ASSET = "src/main/assets/citys.json";
    /** 周边城市的范围 (km). */
    static final double AROUND_KM = 200;

    @Override
    public void install(Routes routes) {
        routes.path("/config/info_citys2", false, this::citys)
                .path("/user/info_modify", true, this::userModify)
                .path("/config/info_aroundCitys", true, this::aroundCitys)
                .path("/message/msg_transpondMsg", true, this::transpond);
    }

    /** The server's city list, read once from the asset into the store. */
    static synchronized Map<String, Object> cityTable(Store store) {
        Map<String, Object> t = store.table("maps");
        if (!t.containsKey("citys")) {
            try {
                JsonObject o = new JsonParser().parse(new String(Files.readAllBytes(new File(CITY_ASSET).toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
                t.put("citys", o.getAsJsonArray("citys"));
                t.put("versionNumber", o.get("versionNumber").getAsInt());
            } catch (Exception e) {
                t.put("citys", new JsonArray());
                t.put("versionNumber", 0);
            }
        }
        return t;
    }

    /**
     * Adds a region to the server's city list (as citys.json lists one) and raises its version; the
     * app fetches it on its next /config/info_citys2.
     */
    public static synchronized void addCity(Store store, long regionCode, String regionName, long parentCode,
                                            String regionLevel, String spell, String spellLetter) {
        Map<String, Object> t = cityTable(store);
        JsonObject city = new JsonObject();
        city.addProperty("latitude", 0.0);
        city.addProperty("longitude", 0.0);
        city.addProperty("parentCode", parentCode);
        city.addProperty("regionCode", regionCode);
        city.addProperty("regionLevel", regionLevel);
        city.addProperty("regionName", regionName);
        city.addProperty("nickName", regionName);
        city.addProperty("sortIndex", 99);
        JsonObject sp = new JsonObject();
        sp.addProperty("firstLetter", spell.substring(0, 1).toUpperCase());
        sp.addProperty("spell", spell);
        sp.addProperty("spellLetter", spellLetter);
        JsonObject item = new JsonObject();
        item.add("city", city);
        item.add("spell", sp);
        ((JsonArray) t.get("citys")).add(item);
        t.put("versionNumber", (Integer) t.get("versionNumber") + 1);
    }

    Object citys(PathRequest r) {
        Map<String, Object> t = cityTable(r.store);
        synchronized (MapsPart.class) {
            int version = (Integer) t.get("versionNumber");
            if (r.intValue("versionNumber", -1) >= version) {
                return null;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("versionNumber", version);
            m.put("citys", ((JsonArray) t.get("citys")).deepCopy());
            return m;
        }
    }

    /** The regions of the server's list that have coordinates, by regionCode. */
    static Map<String, JsonObject> regions(Store store) {
        Map<String, Object> t = cityTable(store);
        Map<String, JsonObject> out = new LinkedHashMap<>();
        synchronized (MapsPart.class) {
            for (JsonElement e : (JsonArray) t.get("citys")) {
                JsonObject c = e.getAsJsonObject().getAsJsonObject("city");
                if (c.get("latitude").getAsDouble() != 0 || c.get("longitude").getAsDouble() != 0) {
                    out.put(c.get("regionCode").getAsString(), c);
                }
            }
        }
        return out;
    }

    static double km(JsonObject c, double lat, double lon) {
        return DriversPart.km(new double[]{c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble()},
                new double[]{lat, lon});
    }

    /** The cities (d0/d1) nearest first. */
    static List<JsonObject> citiesAround(Store store, final double lat, final double lon) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : regions(store).values()) {
            if (c.get("regionLevel").getAsString().matches("d[01]")) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingDouble(c -> km(c, lat, lon)));
        return out;
    }

    /**
     * The codes of the regions a point lies in: the nearest city, the province above it and the
     * nearest of that city's districts.
     */
    static Set<String> regionsAt(Store store, double lat, double lon) {
        Set<String> codes = new HashSet<>();
        List<JsonObject> cities = citiesAround(store, lat, lon);
        if (cities.isEmpty()) {
            return codes;
        }
        codes.add(cities.get(0).get("regionCode").getAsString());
        codes.add(cities.get(0).get("parentCode").getAsString());
        JsonObject district = districtAt(store, lat, lon);
        if (district != null) {
            codes.add(district.get("regionCode").getAsString());
        }
        return codes;
    }

    /** The nearest district of the city a point lies in (null when the list has none of it). */
    static JsonObject districtAt(Store store, double lat, double lon) {
        List<JsonObject> cities = citiesAround(store, lat, lon);
        String code = cities.isEmpty() ? null : cities.get(0).get("regionCode").getAsString();
        JsonObject district = null;
        for (JsonObject c : regions(store).values()) {
            if (c.get("parentCode").getAsString().equals(code)
                    && (district == null || km(c, lat, lon) < km(district, lat, lon))) {
                district = c;
            }
        }
        return district;
    }

    Object aroundCitys(PathRequest r) throws PathError {
        double lat = MainPart.doubleOf(r.body.get("lat"));
        double lon = MainPart.doubleOf(r.body.get("lon"));
        if (lat == 0 && lon == 0) {
            throw new PathError(PathError.FAILED, "定位失败");
        }
        Map<String, JsonObject> regions = regions(r.store);
        List<Object> citys = new ArrayList<>();
        for (JsonObject c : citiesAround(r.store, lat, lon)) {
            if (!citys.isEmpty() && km(c, lat, lon) > AROUND_KM) {
                break;
            }
            JsonObject parent = regions.get(c.get("parentCode").getAsString());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("regionCode", c.get("regionCode").getAsString());
            m.put("regionName", c.get("regionName").getAsString());
            m.put("regionLevel", c.get("regionLevel").getAsString());
            m.put("parentCode", c.get("parentCode").getAsString());
            m.put("parentName", parent == null ? null : parent.get("regionName").getAsString());
            m.put("nickName", c.has("nickName") ? c.get("nickName").getAsString() : null);
            m.put("latitude", c.get("latitude").getAsDouble());
            m.put("longitude", c.get("longitude").getAsDouble());
            citys.add(m);
        }
        if (citys.isEmpty()) {
            throw new PathError(PathError.FAILED, "没有周边城市");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("citys", citys);
        return m;
    }

    Object userModify(PathRequest r) throws PathError {
        JsonElement e = r.body.get("modifyUserInfo");
        if (e == null || !e.isJsonObject()) {
            throw new PathError(PathError.FAILED, "缺少用户信息");
        }
        PathRequest info = new PathRequest(r.backend, r.path, e.getAsJsonObject(), r.session, r.headers);
        String logo = info.str("userLogo");
        if (logo != null && !logo.isEmpty()) {
            int at = logo.indexOf('@');
            if (at <= 0) {
                throw new PathError(PathError.FAILED, "头像格式错误");
            }
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(logo.substring(at + 1));
            } catch (IllegalArgumentException x) {
                throw new PathError(PathError.FAILED, "头像格式错误");
            }
            String type = logo.substring(0, at);
            r.account.userLogo = r.store.saveFile(r.account.userCode,
                    r.account.userCode + "_logo." + type, false, data).key;
        }
        if (info.str("userName") != null && !info.str("userName").isEmpty()) {
            r.account.userName = info.str("userName");
        }
        if (info.str("userNick") != null && !info.str("userNick").isEmpty()) {
            r.account.userNick = info.str("userNick");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userLogo", r.account.userLogo);
        return m;
    }

    Object transpond(PathRequest r) throws PathError {
        Set<String> to = new java.util.LinkedHashSet<>();
        for (String list : new String[]{"userCodes", "groupRosters"}) {
            JsonElement e = r.body.get(list);
            if (e == null || !e.isJsonArray()) {
                continue;
            }
            for (JsonElement code : e.getAsJsonArray()) {
                if (list.equals("userCodes")) {
                    to.add(code.getAsString());
                } else {
                    DriversPart.Roster roster = (DriversPart.Roster) r.store.table("drivers.rosters").get(code.getAsString());
                    if (roster != null && r.account.companyCode != null && r.account.companyCode.equals(roster.companyCode)) {
                        to.addAll(roster.members);
                    }
                }
            }
        }
        if (r.boolValue("isToAllUser") && r.account.companyCode != null) {
            to.addAll(DriversPart.links(r.store, r.account.companyCode));
        }
        to.remove(r.account.userCode);
        if (to.isEmpty()) {
            throw new PathError(PathError.FAILED, "请选择联系人");
        }
        int type = r.intValue("type", 4096);
        String file = r.str("filePath");
        if (file != null && file.startsWith(r.backend.siteUrl())) {
            file = file.substring(r.backend.siteUrl().length());
        }
        if (type == 12288 && r.store.file(file) == null) {
            throw new PathError(PathError.FAILED, "图片不存在");
        }
        int count = 0;
        for (String code : to) {
            Store.Account target = r.store.accountByCode(code);
            if (target == null) {
                continue;
            }
            forward(r, target, type, r.str("message"), file);
            String note = r.str("attachMessage");
            if (note != null && !note.isEmpty()) {
                forward(r, target, 4096, note, null);
            }
            count++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", count);
        return m;
    }

    /** One forwarded message, kept and pushed as msg_sentToUser_1 keeps and pushes it. */
    static void forward(PathRequest r, Store.Account to, int type, String text, String file) {
        ChatPart.deliver(r, r.account, to, type, text, file, file == null ? 0 : r.store.file(file).data.length, 0);
    }
}
