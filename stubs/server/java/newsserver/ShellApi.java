/* Part of the backend stand-in (see NewsServer): the shell area's endpoints (channels, feeds, service, activities). */
package newsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static newsserver.Store.eq;

final class ShellApi {

    private ShellApi() {
    }

    static void register(NewsServer server) {
        Store st = server.store;
        server.route("channel.php", r -> channels(st, r));
        server.route("newslist.php", r -> newslist(st, r));
        server.route("service.php", r -> service(st));
        server.route("quan.php", r -> quan(st, r));
        server.route("device.php", r -> device(st, r));
    }

    /** channel.php: the home (no type), local or video channel list; "type" wins over ctype. */
    private static Object channels(Store st, NewsServer.Request r) {
        String ctype = r.get("type").isEmpty() ? "main" : r.get("type");
        List<JSONObject> rows = st.select("channels", c -> ctype.equals(c.getString("ctype")));
        rows.sort(Comparator.comparingInt(c -> c.getIntValue("orderId")));
        JSONArray list = new JSONArray();
        for (JSONObject c : rows) {
            JSONObject tab = Json.pick(c, "typename", "description", "orderId", "sortrank");
            tab.put("id", c.getString("id"));
            list.add(tab);
        }
        return Json.response(list);
    }

    private static Object newslist(Store st, NewsServer.Request r) {
        int pageNo = r.getInt("pageno", 1);
        int size = r.getInt("pagesize", 20);
        switch (r.get("type")) {
            case "search":
                return Json.response(st.listItems(Store.page(search(st, r.get("newskeyword")), pageNo, size)));
            case "searchlist":
                return Json.response(Json.obj("list", suggestions(st, r.get("keywords").trim())));
            case "f":
                JSONObject main = st.first("channels", c -> c.getIntValue("sortrank") == 1 && "main".equals(c.getString("ctype")));
                return Json.response(banners(st, main == null ? "" : main.getString("id")));
            case "otherf":
                return Json.response(banners(st, r.get("id")));
            case "livef":
                return Json.response(flows(Store.page(live(st), 1, r.getInt("num", 5))));
            case "livelist":
                return Json.response(st.listItems(Store.page(live(st), pageNo, size)));
            case "about":
                JSONObject news = st.byId("news", r.get("aid"));
                List<JSONObject> about = news == null ? new ArrayList<JSONObject>() : Store.newest(st.select("news",
                        n -> eq(n.get("typeid"), news.get("typeid")) && !eq(n.get("id"), news.get("id"))), "senddate");
                return Json.response(st.listItems(Store.page(about, 1, r.getInt("num", 3))));
            case "myad":
                JSONArray ads = new JSONArray();
                for (JSONObject ad : st.select("splash", a -> !a.containsKey("endtime") || a.getLongValue("endtime") > Store.now())) {
                    ads.add(Json.pick(ad, "imgurl", "isweblink", "redirecturl"));
                }
                return Json.response(ads);
            case "isupdate":
                JSONObject app = st.table("app").get(0);
                boolean newer = r.getInt("ver", 0) < app.getIntValue("version");
                return Json.base(0, newer ? "发现新版本" : "已是最新版本", newer ? Json.pick(app, "downloadUrl", "title", "desc")
                        : Json.obj("downloadUrl", "", "title", "", "desc", ""));
            case "media":
            case "onemedia":
                return audio(st, r);
            case "zimeiti":
                JSONArray topics = new JSONArray();
                for (JSONObject n : Store.page(Store.newest(st.select("news", n -> n.getIntValue("channel") == -1), "senddate"), pageNo, size)) {
                    topics.add(Json.pick(n, "id", "title", "litpic"));
                }
                return Json.response(topics);
            case "epaper":
                JSONArray issues = new JSONArray();
                List<JSONObject> rows = st.select("epaper", e -> true);
                rows.sort(Comparator.comparing((JSONObject e) -> e.getString("date")).reversed());
                for (JSONObject e : Store.page(rows, pageNo, size)) {
                    issues.add(Json.obj("title", e.getString("date"), "litpic", e.getString("litpic")));
                }
                return Json.response(issues);
            case "history":
                List<JSONObject> seen = new ArrayList<>();
                for (String aid : r.get("aids").split(",")) {
                    JSONObject n = st.byId("news", aid.trim());
                    if (n != null && !seen.contains(n)) {
                        seen.add(n);
                    }
                }
                return Json.response(st.listItems(seen));
            default:
                return "28".equals(r.get("typeid")) ? hot(st, pageNo, size) : feed(st, r, pageNo, size);
        }
    }

    /** One channel's feed, newest first, limited to items sent before apptime when it is given. */
    private static Object feed(Store st, NewsServer.Request r, int pageNo, int size) {
        String typeid = r.get("typeid");
        long apptime = r.getInt("apptime", 0);
        List<JSONObject> rows = Store.newest(st.select("news", n -> eq(n.get("typeid"), typeid)
                && (apptime <= 0 || n.getLongValue("senddate") <= apptime)), "senddate");
        return Json.response(st.listItems(Store.page(rows, pageNo, size)));
    }

    /** Today's hot (typeid 28): self-media articles by clicks, with the circle grid (two login entries last). */
    private static Object hot(Store st, int pageNo, int size) {
        JSONArray names = new JSONArray();
        for (JSONObject c : Store.page(st.table("circles"), 1, 4)) {
            names.add(Json.obj("id", c.getString("id"), "title", c.getString("title")));
        }
        names.add(Json.obj("id", "0", "title", "订阅动态"));
        names.add(Json.obj("id", "1", "title", "申请入驻"));
        List<JSONObject> rows = st.select("news", n -> n.getIntValue("mid") > 0);
        rows.sort(Comparator.comparingInt((JSONObject n) -> n.getIntValue("click")).reversed());
        return Json.obj("typeNames", names, "response", st.listItems(Store.page(rows, pageNo, size)));
    }

    static List<JSONObject> search(Store st, String keyword) {
        String kw = keyword.trim().toLowerCase();
        return Store.newest(st.select("news", n -> !kw.isEmpty() && (contains(n, "title", kw)
                || contains(n, "description", kw) || contains(n, "keywords", kw)
                || (n.getString("body") != null && n.getString("body").replaceAll("<[^>]*>", "").toLowerCase().contains(kw)))), "senddate");
    }

    private static boolean contains(JSONObject row, String field, String kw) {
        String value = row.getString(field);
        return value != null && value.toLowerCase().contains(kw);
    }

    /** Search suggestions: matching services, self-media accounts and news titles. */
    private static JSONArray suggestions(Store st, String kw) {
        JSONArray list = new JSONArray();
        if (kw.isEmpty()) {
            return list;
        }
        for (JSONObject s : st.select("services", s -> contains(s, "typename", kw.toLowerCase()))) {
            list.add(Json.obj("id", s.getString("id"), "title", s.getString("typename"), "showtype", "service",
                    "isweblink", s.getBooleanValue("redirect") ? "1" : "0", "redirecturl", s.getString("url")));
        }
        for (JSONObject m : st.select("medias", m -> contains(m, "medianame", kw.toLowerCase()))) {
            list.add(Json.obj("id", m.getString("mid"), "title", m.getString("medianame"), "showtype", "bdhao",
                    "isweblink", "0", "redirecturl", ""));
        }
        for (JSONObject n : Store.page(search(st, kw), 1, 10)) {
            list.add(Json.obj("id", n.getString("id"), "title", n.getString("title"), "showtype", "news",
                    "isweblink", "0", "redirecturl", ""));
        }
        return list;
    }

    /** The banner rows of a channel (news flagged "banner"), as FlowModel. */
    private static JSONArray banners(Store st, String typeid) {
        return flows(Store.newest(st.select("news", n -> n.getBooleanValue("banner") && eq(n.get("typeid"), typeid)), "senddate"));
    }

    private static JSONArray flows(List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (JSONObject n : rows) {
            String pic = n.getString("bannerpic");
            list.add(Json.obj("id", n.getIntValue("id"), "title", n.getString("title"),
                    "litpic", pic == null || pic.isEmpty() ? n.getString("litpic") : pic, "channel", n.getIntValue("channel"),
                    "isweblink", n.getIntValue("isweblink"), "redirecturl", n.getString("redirecturl") == null ? "" : n.getString("redirecturl"),
                    "post_id", ""));
        }
        return list;
    }

    private static List<JSONObject> live(Store st) {
        return Store.newest(st.select("news", n -> n.getIntValue("channel") == 103), "senddate");
    }

    /** Audio news of one presenter ("who"), with the presenter's favourite and play totals. */
    private static Object audio(Store st, NewsServer.Request r) {
        String who = r.get("who");
        List<JSONObject> rows = Store.newest(st.select("news", n -> n.getBooleanValue("audio")
                && (who.isEmpty() || eq(n.get("who"), who))), "senddate");
        int clicks = 0;
        int stows = 0;
        for (JSONObject n : rows) {
            clicks += n.getIntValue("click");
            stows += st.count("stows", s -> eq(s.get("aid"), n.get("id")));
        }
        JSONArray list = new JSONArray();
        boolean one = "onemedia".equals(r.get("type"));
        for (JSONObject n : Store.page(rows, one ? 1 : r.getInt("pageno", 1), one ? 1 : r.getInt("pagesize", 20))) {
            JSONObject m = Json.pick(n, "id", "title", "shorttitle", "senddate", "body", "writer", "who");
            m.put("ismedia", 1);
            m.put("isweblink", n.getIntValue("isweblink"));
            m.put("redirecturl", n.getString("redirecturl") == null ? "" : n.getString("redirecturl"));
            list.add(m);
        }
        return Json.obj("allnumstow", String.valueOf(stows), "numclick", String.valueOf(clicks), "response", list);
    }

    /** service.php: the four service categories (one row each), the top row and the banner. */
    private static Object service(Store st) {
        JSONObject answer = new JSONObject(true);
        for (String category : new String[]{"交通出行", "生活健康", "政务办事", "文化教育"}) {
            JSONArray items = new JSONArray();
            for (JSONObject s : st.select("services", s -> category.equals(s.getString("category")))) {
                items.add(Json.pick(s, "typename", "litpic", "url", "redirect"));
            }
            answer.put(category, Json.arr(items));
        }
        JSONArray top = new JSONArray();
        for (JSONObject s : st.select("services", s -> s.getBooleanValue("top"))) {
            top.add(Json.pick(s, "typename", "litpic", "url", "redirect"));
        }
        answer.put("top", top);
        JSONArray banner = new JSONArray();
        for (JSONObject b : st.table("servicebanners")) {
            banner.add(Json.pick(b, "litpic", "url", "redirect"));
        }
        answer.put("banner", banner);
        return answer;
    }

    /** quan.php: the activity list (channel 106 events and channel 17 votes) and the sign-up. */
    private static Object quan(Store st, NewsServer.Request r) {
        if ("reg".equals(r.get("action"))) {
            JSONObject user = st.login(r.get("userid"), r.get("pwd"));
            JSONObject event = st.byId("news", r.get("aid"));
            String mobile = r.get("mobile").trim();
            String msg = user == null ? "请先登录" : event == null || event.getIntValue("channel") != 106 ? "活动不存在"
                    : event.getLongValue("endtime") < Store.now() ? "活动已结束"
                    : !mobile.matches("1\\d{10}") ? "请输入正确的手机号"
                    : st.first("signups", s -> eq(s.get("aid"), event.get("id")) && eq(s.get("userid"), user.get("userid"))) != null
                    ? "您已报名" : null;
            if (msg != null) {
                return Json.obj("code", -1, "msg", msg);
            }
            st.insert("signups", Json.obj("aid", event.getIntValue("id"), "userid", user.getString("userid"), "mobile", mobile, "time", Store.now()));
            return Json.obj("code", 0, "msg", "报名成功");
        }
        List<JSONObject> rows = Store.newest(st.select("news", n -> n.getIntValue("channel") == 106
                || n.getIntValue("channel") == 17), "senddate");
        JSONArray list = new JSONArray();
        for (JSONObject n : Store.page(rows, r.getInt("pageno", 1), r.getInt("pagesize", 20))) {
            JSONObject a = Json.pick(n, "id", "title", "litpic");
            a.put("status", n.getLongValue("endtime") > Store.now() ? "进行中" : "回顾");
            a.put("channel", n.getString("channel"));
            a.put("typeid2", n.getString("typeid2") == null ? "" : n.getString("typeid2"));
            list.add(a);
        }
        return Json.response(list);
    }

    /** device.php: the start-up device report (device id and install channel). */
    private static Object device(Store st, NewsServer.Request r) {
        JSONObject dev = st.find("devices", "dev", r.get("dev"));
        if (dev == null) {
            dev = st.insert("devices", Json.obj("dev", r.get("dev"), "channel", r.get("channel"), "first", Store.now(), "reports", 0));
        }
        dev.put("reports", dev.getIntValue("reports") + 1);
        dev.put("last", Store.now());
        return Json.obj("code", 0, "msg", "ok");
    }
}
