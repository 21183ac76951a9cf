/* Part of the backend stand-in (see NewsServer): the self-media area's endpoints (accounts, circles, subscriptions, chat, sign-up). */
package newsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

import static newsserver.Store.eq;

final class MediaApi {

    private MediaApi() {
    }

    static void register(NewsServer server) {
        Store st = server.store;
        server.route("privateMedia.php", r -> privateMedia(st, r));
        server.route("wemedia_circle.php", r -> circle(st, r));
        server.route("sms.php", r -> {
            String mobile = r.get("mobile").trim();
            if (!mobile.matches("1\\d{10}")) {
                return Json.response(Json.arr(Json.obj("result", "error", "msg", "请输入正确的手机号")));
            }
            return Json.response(Json.arr(Json.obj("result", "ok", "checkcode", AccountApi.issueCode(st, mobile, r.get("action")), "mobile", mobile)));
        });
    }

    private static List<JSONObject> articles(Store st, Object mid) {
        return Store.newest(st.select("news", n -> eq(n.get("mid"), mid)), "senddate");
    }

    private static JSONObject subscription(Store st, JSONObject user, Object mid) {
        return user == null ? null : st.first("subs", s -> eq(s.get("userid"), user.get("userid")) && eq(s.get("media"), mid));
    }

    /** A media account row as the lists read it: its newest article's title and date, and unread articles since the last visit. */
    private static JSONObject media(Store st, JSONObject m, JSONObject user) {
        List<JSONObject> list = articles(st, m.get("mid"));
        JSONObject sub = subscription(st, user, m.get("mid"));
        JSONObject o = Json.pick(m, "mid", "medianame", "face", "description");
        o.put("title", list.isEmpty() ? "" : list.get(0).getString("title"));
        o.put("pubdate", list.isEmpty() ? "" : Store.time(list.get(0).getLongValue("senddate"), "yyyy-MM-dd"));
        o.put("unread", sub == null ? 0 : list.stream().filter(n -> n.getLongValue("senddate") > sub.getLongValue("readtime")).count());
        o.put("isSubscribe", sub == null ? "0" : "1");
        return o;
    }

    private static JSONArray medias(Store st, List<JSONObject> rows, JSONObject user) {
        JSONArray list = new JSONArray();
        for (JSONObject m : rows) {
            list.add(media(st, m, user));
        }
        return list;
    }

    /** Subscribes the member to the media, or unsubscribes when already subscribed; false if either is unknown. */
    private static boolean toggle(Store st, JSONObject user, String mid) {
        if (user == null || st.find("medias", "mid", mid) == null || eq(user.get("mid"), mid)) {
            return false;
        }
        if (st.delete("subs", s -> eq(s.get("userid"), user.get("userid")) && eq(s.get("media"), mid)) == 0) {
            st.insert("subs", Json.obj("userid", user.getString("userid"), "media", Integer.parseInt(mid), "time", Store.now(), "readtime", 0));
        }
        return true;
    }

    private static Object privateMedia(Store st, NewsServer.Request r) {
        JSONObject user = st.member(r.get("userId"));
        int pageNo = r.getInt("pageNo", 1);
        int size = r.getInt("pageSize", 20);
        switch (r.get("action")) {
            case "subscribe":
                return Json.obj("result", toggle(st, user, r.get("mid")) ? "ok" : "error");
            case "titlelist":
                JSONArray titles = Json.arr(Json.obj("title", "我的订阅", "id", "58"));
                for (JSONObject c : st.table("circles")) {
                    titles.add(Json.obj("title", c.getString("title"), "id", c.getString("id")));
                }
                return Json.response(titles);
            case "group":
                String typeId = r.get("typeId");
                List<JSONObject> rows = st.select("medias", m -> !articles(st, m.get("mid")).isEmpty()
                        && ("58".equals(typeId) ? subscription(st, user, m.get("mid")) != null : eq(m.get("circle"), typeId)));
                JSONArray list = new JSONArray();
                for (JSONObject m : Store.page(rows, pageNo, size)) {
                    JSONObject circle = st.byId("circles", m.get("circle"));
                    list.add(Json.obj("mName", circle == null ? "" : circle.getString("title"), "header", m.getString("face"),
                            "medianame", m.getString("medianame"), "mid", m.getIntValue("mid"), "isSubscribe", subscription(st, user, m.get("mid")) != null,
                            "rank", m.getIntValue("rank"), "articles", st.listItems(Store.page(articles(st, m.get("mid")), 1, 3))));
                }
                return Json.response(list);
            case "list":
                int cate = r.getInt("cateId", 0);
                return Json.response(st.listItems(Store.page(Store.newest(st.select("news", n -> eq(n.get("mid"), r.get("mid"))
                        && (cate == 0 || n.getIntValue("cateId") == cate)), "senddate"), pageNo, size)));
            case "subcategory":
                JSONObject m = st.find("medias", "mid", r.get("mid"));
                JSONArray cats = m == null ? null : m.getJSONArray("subcats");
                return Json.response(cats == null ? new JSONArray() : cats);
            case "protocol":
                if (user == null || !r.get("phone").trim().matches("1\\d{10}")) {
                    return Json.obj("result", "error");
                }
                if (st.find("medias", "mid", user.get("mid")) == null) {
                    st.insert("medias", Json.obj("mid", user.getIntValue("mid"), "medianame", user.getString("uname"), "face", user.getString("face"),
                            "description", "", "circle", st.table("circles").get(0).getIntValue("id"), "rank", 120, "phone", r.get("phone").trim()));
                }
                return Json.obj("result", "ok");
            default:
                return Json.response(new JSONArray());
        }
    }

    /** wemedia_circle.php (portal and /api paths): circles, media lists and search, subscriptions, a media home, chat. */
    private static Object circle(Store st, NewsServer.Request r) {
        JSONObject user = st.member(r.get("userid"));
        int pageNo = r.getInt("pageno", 1);
        int size = r.getInt("pagesize", 20);
        String mid = r.get("mid");
        switch (r.get("action")) {
            case "getCircle":
                JSONArray circles = new JSONArray();
                for (JSONObject c : st.table("circles")) {
                    circles.add(Json.obj("id", c.getString("id"), "title", c.getString("title"), "litpics", c.getString("litpic")));
                }
                return Json.response(circles);
            case "getscribelist":
                List<JSONObject> hot = st.select("medias", m -> true);
                hot.sort(Comparator.comparingInt((JSONObject m) -> st.count("subs", s -> eq(s.get("media"), m.get("mid")))).reversed());
                return Json.response(medias(st, Store.page(hot, pageNo, size), user));
            case "search":
                String kw = r.get("keyword").trim();
                List<JSONObject> found = st.select("medias", m -> (user == null || subscription(st, user, m.get("mid")) != null)
                        && (r.get("channel").isEmpty() || eq(m.get("circle"), r.get("channel")))
                        && (kw.isEmpty() || m.getString("medianame").contains(kw) || articles(st, m.get("mid")).stream().anyMatch(n -> n.getString("title").contains(kw))));
                JSONArray rows = medias(st, found, user);
                rows.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("pubdate")).reversed());
                return Json.response(new JSONArray(Store.page(rows, pageNo, size)));
            case "subscribe":
                List<JSONObject> mine = st.select("medias", m -> subscription(st, user, m.get("mid")) != null);
                return Json.obj("response", medias(st, mine, user), "isMedia", user != null && st.find("medias", "mid", user.get("mid")) != null);
            case "unsubscribe":
                return Json.response(medias(st, Store.page(st.select("medias", m -> subscription(st, user, m.get("mid")) == null
                        && (user == null || !eq(user.get("mid"), m.get("mid")))), pageNo, size), user));
            case "hot":
                List<JSONObject> top = st.select("news", n -> n.getIntValue("mid") > 0);
                top.sort(Comparator.comparingInt((JSONObject n) -> n.getIntValue("click")).reversed());
                JSONArray hotList = new JSONArray();
                for (JSONObject n : Store.page(top, pageNo, size)) {
                    JSONObject m = st.find("medias", "mid", n.get("mid"));
                    hotList.add(Json.obj("id", n.getString("id"), "title", n.getString("title"), "litpic", n.getString("litpic"),
                            "medianame", m == null ? "" : m.getString("medianame"), "newclick", n.getString("click")));
                }
                return Json.response(hotList);
            case "getarticlelist":
                JSONObject sub = subscription(st, user, mid);
                if (sub != null) {
                    sub.put("readtime", Store.now());
                }
                JSONArray list = new JSONArray();
                for (JSONObject n : Store.page(articles(st, mid), pageNo, size)) {
                    list.add(Json.obj("id", n.getString("id"), "title", n.getString("title"), "litpic", n.getString("litpic"),
                            "newclick", n.getString("click"), "pubdate", Store.time(n.getLongValue("senddate"), "yyyy-MM-dd")));
                }
                return Json.response(list);
            case "getwemediainfo":
                JSONObject m = st.find("medias", "mid", mid);
                if (m == null) {
                    return Json.obj("medianame", "", "description", "", "face", "", "isfans", 0, "isread", 0);
                }
                boolean unread = user != null && st.first("chats", c -> eq(c.get("userid"), user.get("userid")) && eq(c.get("media"), mid)
                        && "1".equals(c.getString("type")) && !c.getBooleanValue("read")) != null;
                return Json.obj("medianame", m.getString("medianame"), "description", m.getString("description"), "face", m.getString("face"),
                        "isfans", subscription(st, user, mid) != null ? 1 : 0, "isread", unread ? 1 : 0);
            case "getfeedbacklist":
                JSONArray chat = new JSONArray();
                JSONObject media = st.find("medias", "mid", mid);
                for (JSONObject c : user == null ? st.select("chats", c -> false) : st.select("chats", c -> eq(c.get("userid"), user.get("userid")) && eq(c.get("media"), mid))) {
                    c.put("read", true);
                    boolean mineMsg = "0".equals(c.getString("type"));
                    chat.add(Json.obj("face", mineMsg ? user.getString("face") : media == null ? "" : media.getString("face"), "msg", c.getString("msg"),
                            "type", c.getString("type"), "time", Store.time(c.getLongValue("time"), "yyyy-MM-dd HH:mm")));
                }
                return Json.response(chat);
            case "send":
                JSONObject sayer = st.login(r.get("sayid"), r.get("pwd"));
                if (sayer == null || st.find("medias", "mid", r.get("toid")) == null || r.get("msg").trim().isEmpty()) {
                    return Json.obj("result", "error");
                }
                st.insert("chats", Json.obj("userid", sayer.getString("userid"), "media", r.getInt("toid", 0), "type", "0",
                        "msg", r.get("msg").trim(), "time", Store.now(), "read", true));
                return Json.obj("result", "ok");
            default:
                return Json.response(new JSONArray());
        }
    }
}
