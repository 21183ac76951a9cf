/*
 * Part of the backend stand-in (see NewsServer): the in-memory store. Its tables (news, channels, users, ...)
 * are lists of JSON objects, seeded from seed.json; the endpoints read and change them.
 */
package newsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    /** Files uploaded (avatars, report and forum images), served back under their path. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    static Store load(File seed) throws IOException {
        Store store = new Store();
        JSONObject data = (JSONObject) Json.read(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (String name : data.keySet()) {
            JSONArray rows = data.getJSONArray(name);
            for (int i = 0; i < rows.size(); i++) {
                store.table(name).add(rows.getJSONObject(i));
            }
        }
        return store;
    }

    /** The rows of a table, created empty on first use. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JSONObject> select(String name, Predicate<JSONObject> where) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(name)) {
            if (where.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JSONObject first(String name, Predicate<JSONObject> where) {
        for (JSONObject row : table(name)) {
            if (where.test(row)) {
                return row;
            }
        }
        return null;
    }

    public synchronized JSONObject insert(String name, JSONObject row) {
        table(name).add(row);
        return row;
    }

    public synchronized int delete(String name, Predicate<JSONObject> where) {
        List<JSONObject> rows = table(name);
        int before = rows.size();
        rows.removeIf(where);
        return before - rows.size();
    }

    /** One more than the largest integer "id" in the table. */
    public synchronized int nextId(String name) {
        return nextId(name, "id");
    }

    /** One more than the largest integer value of field in the table. */
    public synchronized int nextId(String name, String field) {
        int max = 0;
        for (JSONObject row : table(name)) {
            max = Math.max(max, row.getIntValue(field));
        }
        return max + 1;
    }

    public synchronized int count(String name, Predicate<JSONObject> where) {
        return select(name, where).size();
    }

    /** The row whose field equals value (compared as text). */
    public JSONObject find(String name, String field, Object value) {
        return first(name, r -> eq(r.get(field), value));
    }

    /** The row of a table with this "id" (compared as text). */
    public JSONObject byId(String name, Object id) {
        return find(name, "id", id);
    }

    /** A member by account (userid) or member id (mid); null for an empty key. */
    public JSONObject member(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        JSONObject user = find("users", "userid", key.trim());
        return user != null ? user : find("users", "mid", key.trim());
    }

    /** The member whose account and password match, else null. */
    public JSONObject login(String userid, String pwd) {
        JSONObject user = member(userid);
        return user != null && eq(user.get("pwd"), pwd) ? user : null;
    }

    /** Rows sorted newest first by a seconds field. */
    public static List<JSONObject> newest(List<JSONObject> rows, String field) {
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue(field)).reversed());
        return rows;
    }

    public static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Seconds since the epoch as text in the given pattern. */
    public static String time(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** "http://host/path" → "/path" (uploads and placeholders are served by path on any host). */
    public static String path(String url) {
        int at = url == null ? -1 : url.indexOf("://");
        int slash = at < 0 ? -1 : url.indexOf('/', at + 3);
        return url == null ? "" : at < 0 ? url : slash < 0 ? "/" : url.substring(slash);
    }

    /** Page pageNo (from 1) of size rows. */
    public static <T> List<T> page(List<T> rows, int pageNo, int size) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    // ---- Views of a news row as the app reads it ----

    private static final String[] INTS = {"id", "channel", "isweblink", "click", "typeid"};

    /** A feed row (ShortNewsModel): counts and sums computed from the store. */
    public JSONObject listItem(JSONObject n) {
        JSONObject o = Json.pick(n, "title", "shorttitle", "description", "litpic", "bannerpic", "showtype",
                "redirecturl", "source", "videourl", "videotime", "tabinfo");
        for (String key : INTS) {
            o.put(key, n.getIntValue(key));
        }
        int id = n.getIntValue("id");
        o.put("senddate", time(n.getLongValue("senddate"), "yyyy-MM-dd HH:mm"));
        o.put("newclick", n.getIntValue("click"));
        o.put("comments_num", count("comments", c -> eq(c.get("aid"), id) && eq(c.get("kind"), "news")));
        o.put("mflag", n.getString("mflag") == null ? "无" : n.getString("mflag"));
        o.put("ismedia", n.getIntValue("mid") > 0 ? 1 : 0);
        o.put("mid", n.getIntValue("mid"));
        o.put("sharelink", "http://app.news.example/portal/plus/view.php?aid=" + id);
        JSONArray pics = new JSONArray();
        for (Object img : imgurls(n)) {
            pics.add(Json.obj("img", ((JSONObject) img).getString("img")));
        }
        o.put("picarray", pics);
        List<JSONObject> players = select("players", p -> eq(p.get("aid"), id));
        int votes = 0;
        for (JSONObject p : players) {
            votes += count("playervotes", v -> eq(v.get("tpid"), p.get("id")));
        }
        o.put("tp_user_num", players.size());
        o.put("tp_good_num", votes);
        if (n.getBooleanValue("vrhub")) {
            JSONArray groups = new JSONArray();
            JSONArray cats = new JSONArray();
            for (JSONObject cat : table("vrcats")) {
                cats.add(Json.pick(cat, "id", "typename", "content"));
                JSONArray values = new JSONArray();
                for (JSONObject v : newest(select("news", r -> eq(r.get("vrcate"), cat.get("id"))), "senddate")) {
                    values.add(Json.pick(v, "id", "title", "litpic", "description"));
                }
                groups.add(Json.obj("cateId", cat.getIntValue("id"), "cateName", cat.getString("typename"), "values", values));
            }
            o.put("vrGroup", groups);
            o.put("vrCategory", Json.obj("cateId", 0, "cateName", "全部分类", "values", cats));
        }
        return o;
    }

    public JSONArray listItems(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.add(listItem(row));
        }
        return array;
    }

    public static JSONArray imgurls(JSONObject n) {
        JSONArray imgs = n.getJSONArray("imgurls");
        return imgs == null ? new JSONArray() : imgs;
    }

    /** A detail (DetailNewsModel) as seen by user (may be null); night selects the dark page. */
    public JSONObject detail(JSONObject n, JSONObject user, boolean night) {
        int id = n.getIntValue("id");
        String uid = user == null ? null : user.getString("userid");
        JSONObject o = listItem(n);
        o.put("senddate", n.getLongValue("senddate"));
        o.put("writer", n.getString("writer") == null ? "" : n.getString("writer"));
        o.put("body", n.getBooleanValue("audio") ? n.getString("body") : page(n.getString("title"), n.getString("body"), night));
        o.put("goodpost", count("likes", l -> eq(l.get("aid"), id) && eq(l.get("kind"), "good")));
        o.put("badpost", count("likes", l -> eq(l.get("aid"), id) && eq(l.get("kind"), "bad")));
        int voteid = n.getIntValue("voteid");
        o.put("voteid", voteid);
        o.put("had_vote", voteid > 0 && first("pollvotes", v -> eq(v.get("vid"), voteid) && eq(v.get("userid"), uid)) == null ? 1 : 0);
        o.put("isabout", count("news", r -> eq(r.get("typeid"), n.get("typeid")) && !eq(r.get("id"), id)) > 0 ? 1 : 0);
        o.put("isvideo", n.getIntValue("channel") == 102 || n.getIntValue("channel") == 19 ? 1 : 0);
        JSONObject media = find("medias", "mid", n.get("mid"));
        o.put("mid", media == null ? "" : media.getString("mid"));
        o.put("medianame", media == null ? "" : media.getString("medianame"));
        o.put("isstow", first("stows", s -> eq(s.get("aid"), id) && eq(s.get("userid"), uid)) != null ? 1 : 0);
        o.put("isgoodpost", first("likes", l -> eq(l.get("aid"), id) && eq(l.get("kind"), "good") && eq(l.get("userid"), uid)) != null ? 1 : 0);
        o.put("videosize", n.getString("videosize") == null ? "" : n.getString("videosize"));
        o.put("video", n.getString("videourl") == null ? "" : n.getString("videourl"));
        return o;
    }

    /** A detail body page: the article HTML, reporting its height to the app's window.app bridge. */
    public static String page(String title, String body, boolean night) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><style>body{margin:8px;font-size:17px;line-height:1.7;"
                + (night ? "background:#222;color:#bbb" : "background:#fff;color:#222") + "}img{max-width:100%}</style></head><body>"
                + (body == null ? "" : body)
                + "<script>window.onload=function(){if(window.app){window.app.getBodyHeight(document.body.scrollHeight);}};</script>"
                + "</body></html>";
    }

    /** Credits user with score rule ruleId (see "scorerules"), up to the rule's daily limit. */
    public synchronized void award(JSONObject user, int ruleId) {
        JSONObject rule = byId("scorerules", ruleId);
        if (user == null || rule == null) {
            return;
        }
        long today = now() - now() % 86400;
        int times = count("scorelog", l -> eq(l.get("userid"), user.get("userid")) && eq(l.get("rule"), ruleId)
                && l.getLongValue("time") >= today);
        if (times < rule.getIntValue("limit")) {
            insert("scorelog", Json.obj("userid", user.getString("userid"), "rule", ruleId, "time", now()));
            user.put("scores", user.getIntValue("scores") + rule.getIntValue("num"));
        }
    }
}
