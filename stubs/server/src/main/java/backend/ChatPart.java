package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the app's back end: the calls of chat and push (part 10) that no other part serves.
 * The pushes themselves go through {@link PushChannel} (and the message poll of {@link Backend}).
 * <ul>
 * <li>user.query (OTHER_URL; usercode): {user: UserInfo} of the stored account with that user code
 * (CreateTalkService opens a talk with the sender of a pushed message); with the sender's company's
 * group (物流圈) as well when the caller's company is its partner (34), so the talk is a group talk
 * (Talk.GROUP_TYPE "sender-circle", still addressed to the sender); an unknown code is refused.</li>
 * <li>/message/msg_sentToUser_1 (query string req.message, req.targetUserCode, req.type, req.msgType,
 * req.fileType, req.fileSize, req.appcode, req.session, [req.filePath]; a multipart post adds the
 * file part req.file): stores the message (table "chat", key "messages") and delivers it to the receiver
 * as a push of the same type (data: the text; extra: the file's key of a picture or voice, as the
 * app reads it into the message's url) through
 * {@link PushChannel} (kept for the poll while the receiver is offline). Answers MessageRes
 * {date, targetCode, code, type, message, fileSize, fileURL}. Refused: no live session (20/21), an
 * unknown receiver (1), a driver not in the sending company's address book (27, as the app reads
 * DRIVE_AND_DRIVER_NO_RELATION_TIPS).</li>
 * <li>/message/card_sent (multipart: sentReq.title, content, phone, linkUrl, isToAllUser 1|0,
 * userCodes and groupRosters (comma-separated), sentReq.session, [file part sentReq.imageZip]): a
 * notice (通知) of the company, sent to all its drivers (isToAllUser) or to the named drivers and the
 * drivers of the named rosters; the zip's pictures are stored one by one (cardMsgImages). Each
 * receiver gets a push of type 4101 (Custom5 JSON). Refused without receivers or a title.</li>
 * <li>/message/card_myCardMsg {session, start, limit}: {myCardMsgList: [{cardMsg: TongZhiBean,
 * cardMsgSentCount: {cardMsgCode, readCount, receivedCount, sentCount, type}}]}, the caller's
 * notices, newest first.</li>
 * <li>/message/card_operateCardMsgBatch {session, cardMsgCodes, operate}: -1 deletes the caller's
 * notices, 99 sends them again to their receivers.</li>
 * <li>/message/card_read {session, cardMsgCode}: a receiver has read the notice (readCount).</li>
 * <li>/user/info_userRelCardMsg, /cmpny/group_queryGroupRelCardMsg {session, cardMsgCode, start, limit}: 查阅情况
 * of the caller's notice, {cardMsgSentCount, userRelCardMsgList: [{dto, read}]} of its receiving drivers and
 * {cardMsgSentCount, groupRelCardMsgList: [{groupInfo, read}]} of its receiving companies (as the source's
 * 查收情况, {@link GoodsPart#rel}).</li>
 * </ul>
 */
public class ChatPart implements Part {

    static final String USER_SERVICE = "user-query-service";

    @Override
    public void install(Routes routes) {
        routes.rop("user.query", true, this::userQuery)
                .path("/message/msg_sentToUser_1", false, this::sentToUser)
                .path("/message/card_sent", false, this::cardSent)
                .path("/message/card_myCardMsg", true, this::myCards)
                .path("/message/card_operateCardMsgBatch", true, this::operateCards)
                .path("/message/card_read", true, this::cardRead)
                .path("/user/info_userRelCardMsg", true, r -> cardRel(r, false, "userRelCardMsgList"))
                .path("/cmpny/group_queryGroupRelCardMsg", true, r -> cardRel(r, true, "groupRelCardMsgList"));
    }

    /** 一条通知. */
    public static class Card {
        public String cardMsgCode;
        public String holderCode;
        public String holderCmpnyName;
        public String title;
        public String content;
        public String phone;
        public String linkUrl;
        public long createTime = System.currentTimeMillis();
        public final List<String> cardMsgImages = new ArrayList<>();
        public final Set<String> receivers = new LinkedHashSet<>();
        public final Set<String> readers = new LinkedHashSet<>();
    }

    /** The notices sent, oldest first (for tests). */
    @SuppressWarnings("unchecked")
    public static List<Card> cards(Store store) {
        return (List<Card>) store.table("chat").computeIfAbsent("cards", k -> new CopyOnWriteArrayList<Card>());
    }

    private static Store.Account caller(PathRequest r, String sessionField) throws PathError {
        String sessionId = r.str(sessionField);
        Store.Session session = r.store.session(sessionId);
        if (session == null) {
            throw r.store.knownSession(sessionId) ? new PathError(PathError.SESSION_EXPIRED, "登录已过期")
                    : new PathError(PathError.INVALID_SESSION, "未登录");
        }
        return r.store.accountByCode(session.userCode);
    }

    private static List<String> codes(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (String c : list.split(",")) {
                if (!c.trim().isEmpty() && !"null".equals(c.trim())) {
                    out.add(c.trim());
                }
            }
        }
        return out;
    }

    Object cardSent(PathRequest r) throws PathError {
        Store.Account from = caller(r, "sentReq.session");
        Store.Company company = r.store.companyOf(from);
        String title = r.str("sentReq.title");
        if (company == null || title == null || title.trim().isEmpty()) {
            throw new PathError(PathError.FAILED, "请填写通知标题");
        }
        Card card = new Card();
        card.cardMsgCode = r.store.newCode("K");
        card.holderCode = from.userCode;
        card.holderCmpnyName = company.companyName;
        card.title = title;
        card.content = r.str("sentReq.content");
        card.phone = r.str("sentReq.phone");
        card.linkUrl = r.str("sentReq.linkUrl");
        Set<String> drivers = DriversPart.links(r.store, company.companyCode);
        if ("1".equals(r.str("sentReq.isToAllUser"))) {
            card.receivers.addAll(drivers);
        }
        for (String code : codes(r.str("sentReq.userCodes"))) {
            if (r.store.accountByCode(code) != null) {
                card.receivers.add(code);
            }
        }
        List<String> rosters = codes(r.str("sentReq.groupRosters"));
        for (DriversPart.Roster ro : DriversPart.rosters(r.store, company.companyCode)) {
            if (rosters.contains(ro.rostercode)) {
                card.receivers.addAll(ro.members);
            }
        }
        if (card.receivers.isEmpty()) {
            throw new PathError(PathError.FAILED, "请选择接收人");
        }
        String zip = r.str("sentReq.imageZip");
        Store.StoredFile f = zip == null ? null : r.store.file(zip);
        if (f != null) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(f.data))) {
                ZipEntry e;
                while ((e = in.getNextEntry()) != null) {
                    if (!e.isDirectory()) {
                        card.cardMsgImages.add(r.store.saveFile(from.userCode, e.getName(), false,
                                Store.readAll(in)).key);
                    }
                }
            } catch (IOException x) {
                throw new PathError(PathError.FAILED, "图片压缩包错误");
            }
        }
        cards(r.store).add(card);
        deliver(r, card);
        return null;
    }

    /** The notice as a Custom5 push (type 4101) to each receiver. */
    private static void deliver(PathRequest r, Card card) {
        if (r.backend.getPush() == null) {
            return;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("title", card.title);
        detail.addProperty("cardMsgCode", card.cardMsgCode);
        detail.addProperty("linkurl", card.linkUrl);
        detail.addProperty("content", card.content);
        detail.addProperty("ishead", true);
        detail.addProperty("imageurl", card.cardMsgImages.isEmpty() ? null : card.cardMsgImages.get(0));
        detail.addProperty("date", card.createTime);
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject data = new JsonObject();
        data.addProperty("cardmsgcode", card.cardMsgCode);
        data.addProperty("createtime", card.createTime);
        data.add("details", details);
        for (String to : card.receivers) {
            r.backend.getPush().pushToUser(to, PushChannel.message(r.store.getAppCode(), r.store.getAppCode(),
                    card.holderCode, to, 4101, data.toString(), null, card.holderCmpnyName, card.title));
        }
    }

    private static Card ownCard(PathRequest r, String code) {
        for (Card c : cards(r.store)) {
            if (c.cardMsgCode.equals(code) && c.holderCode.equals(r.account.userCode)) {
                return c;
            }
        }
        return null;
    }

    Object myCards(PathRequest r) {
        List<Card> own = new ArrayList<>();
        for (Card c : cards(r.store)) {
            if (c.holderCode.equals(r.account.userCode)) {
                own.add(0, c);
            }
        }
        int start = Math.max(0, r.intValue("start", 0));
        int limit = r.intValue("limit", 10) > 0 ? r.intValue("limit", 10) : 10;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card c : own.subList(Math.min(start, own.size()), Math.min(start + limit, own.size()))) {
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("cardMsgCode", c.cardMsgCode);
            msg.put("cardMsgImages", c.cardMsgImages);
            msg.put("content", c.content);
            msg.put("createTime", c.createTime);
            msg.put("holderCode", c.holderCode);
            msg.put("holderCmpnyName", c.holderCmpnyName);
            msg.put("title", c.title);
            msg.put("phone", c.phone);
            msg.put("linkUrl", c.linkUrl);
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("cardMsgCode", c.cardMsgCode);
            count.put("readCount", c.readers.size());
            count.put("receivedCount", c.receivers.size());
            count.put("sentCount", c.receivers.size());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cardMsg", msg);
            item.put("cardMsgSentCount", count);
            list.add(item);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("myCardMsgList", list);
        return m;
    }

    Object operateCards(PathRequest r) throws PathError {
        JsonElement e = r.body.get("cardMsgCodes");
        int operate = r.intValue("operate", 0);
        if (e == null || !e.isJsonArray() || (operate != -1 && operate != 99)) {
            throw new PathError(PathError.FAILED, "参数错误");
        }
        for (JsonElement code : e.getAsJsonArray()) {
            Card c = ownCard(r, code.getAsString());
            if (c == null) {
                continue;
            }
            if (operate == -1) {
                cards(r.store).remove(c);
            } else {
                deliver(r, c);
            }
        }
        return null;
    }

    Object cardRead(PathRequest r) throws PathError {
        String code = r.str("cardMsgCode");
        for (Card c : cards(r.store)) {
            if (c.cardMsgCode.equals(code)) {
                if (c.receivers.contains(r.account.userCode)) {
                    c.readers.add(r.account.userCode);
                }
                return null;
            }
        }
        throw new PathError(PathError.FAILED, "通知不存在");
    }

    Object cardRel(PathRequest r, boolean companies, String listKey) throws PathError {
        Card c = ownCard(r, r.str("cardMsgCode"));
        if (c == null) {
            throw new PathError(PathError.FAILED, "通知不存在");
        }
        List<Store.Account> to = new ArrayList<>();
        for (String code : c.receivers) {
            Store.Account a = r.store.accountByCode(code);
            if (a != null) {
                to.add(a);
            }
        }
        return GoodsPart.rel(r, to, new LinkedHashSet<>(c.readers), companies, "cardMsgCode", c.cardMsgCode,
                "cardMsgSentCount", listKey);
    }

    static final int NO_RELATION = 27;

    /** The messages sent through msg_sentToUser_1, oldest first (for tests). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> messages(Store store) {
        return (List<Map<String, Object>>) store.table("chat").computeIfAbsent("messages",
                k -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    Object sentToUser(PathRequest r) throws PathError {
        String sessionId = r.str("req.session");
        Store.Session session = r.store.session(sessionId);
        if (session == null) {
            throw r.store.knownSession(sessionId) ? new PathError(PathError.SESSION_EXPIRED, "登录已过期")
                    : new PathError(PathError.INVALID_SESSION, "未登录");
        }
        Store.Account from = r.store.accountByCode(session.userCode);
        Store.Account to = r.store.accountByCode(r.str("req.targetUserCode"));
        if (from == null || to == null) {
            throw new PathError(PathError.FAILED, "接收人不存在");
        }
        if (to.userType == 1 && from.companyCode != null
                && !DriversPart.links(r.store, from.companyCode).contains(to.userCode)) {
            throw new PathError(NO_RELATION, "该司机不在您的物流圈中");
        }
        int type = r.intValue("req.type", 0);
        String text = r.str("req.message");
        String file = r.str("req.file") != null ? r.str("req.file") : r.str("req.filePath");
        if (file != null && (file.isEmpty() || "null".equals(file))) {
            file = null;
        }
        return deliver(r, from, to, type, text, file, r.longValue("req.fileSize", 0), r.intValue("req.msgType", 0));
    }

    /**
     * A message from one user to another, kept (with its sender and msgType) and pushed to the
     * receiver; answers the message as msg_sentToUser_1 returns it.
     */
    static Map<String, Object> deliver(PathRequest r, Store.Account from, Store.Account to, int type, String text,
                                       String file, long fileSize, int msgType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("date", System.currentTimeMillis());
        m.put("targetCode", to.userCode);
        m.put("code", r.store.newCode("M"));
        m.put("type", type);
        m.put("message", text);
        m.put("fileSize", fileSize);
        m.put("fileURL", file);
        Map<String, Object> kept = new LinkedHashMap<>(m);
        kept.put("fromCode", from.userCode);
        kept.put("msgType", msgType);
        messages(r.store).add(kept);
        if (r.backend.getPush() != null) {
            r.backend.getPush().pushToUser(to.userCode, PushChannel.message(r.store.getAppCode(),
                    r.store.getAppCode(), from.userCode, to.userCode, type, text, file,
                    from.userName, type == 4096 ? text : "[新消息]"));
        }
        return m;
    }

    Object userQuery(RopRequest r) throws RopError {
        Store.Account a = r.store.accountByCode(r.required("usercode"));
        if (a == null) {
            throw RopError.business(USER_SERVICE, "USER_NOT_EXIST", "用户不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", AccountPart.user(a, null));
        Store.Company theirs = r.store.companyOf(a);
        Store.Company mine = r.store.companyOf(r.account);
        if (theirs != null && mine != null && theirs != mine
                && DriversPart.partner(r.store, mine.companyCode, theirs.companyCode) == 34) {
            m.put("group", MainPart.group(r.store, theirs));
        }
        return m;
    }
}
