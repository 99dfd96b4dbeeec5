package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's back end: the list of its parts. Each part of the app adds its calls in
 * its own class and one line here.
 */
public final class Parts {

    private Parts() {
    }

    public static List<Part> all() {
        List<Part> parts = new ArrayList<>();
        parts.add(new AccountPart());     // 04 账号：启动、登录、保活、广告、升级
        return parts;
    }
}
