package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's back end: the calls of chat and push (part 10) that no other part serves.
 * The pushes themselves go through {@link PushChannel} (and the message poll of {@link Backend}).
 * <ul>
 * <li>user.query (OTHER_URL; usercode): {user: UserInfo} of the stored account with that user code
 * (CreateTalkService opens a talk with the sender of a pushed message); an unknown code is
 * refused.</li>
 * </ul>
 */
public class ChatPart implements Part {

    static final String USER_SERVICE = "user-query-service";

    @Override
    public void install(Routes routes) {
        routes.rop("user.query", true, this::userQuery);
    }

    Object userQuery(RopRequest r) throws RopError {
        Store.Account a = r.store.accountByCode(r.required("usercode"));
        if (a == null) {
            throw RopError.business(USER_SERVICE, "USER_NOT_EXIST", "用户不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", AccountPart.user(a, null));
        return m;
    }
}
