package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's back end: the calls of the maps, city and photo part (11).
 * <ul>
 * <li>/config/info_citys2 {versionNumber}: the server's city list, first read from the app's own
 * asset citys.json (its versionNumber and citys); answers {versionNumber, citys} when the caller's
 * version is older, else no data (nothing new).</li>
 * <li>/user/info_modify {session, modifyUserInfo: {userName, userNick, userLogo}}: a userLogo
 * "type@base64" is stored as a file (Store.saveFile) and becomes the account's userLogo key;
 * userName and userNick, when not empty, replace the account's. Answers {userLogo}.</li>
 * </ul>
 * Kept in the Store's table "maps": "citys" (JsonArray), "versionNumber" (Integer).
 */
public class MapsPart implements Part {

    static final String CITY_ASSET = "src/main/assets/citys.json";

    @Override
    public void install(Routes routes) {
        routes.path("/config/info_citys2", false, this::citys)
                .path("/user/info_modify", true, this::userModify);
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
}
