/* Part of the backend stand-in (see NewsServer): the detail area's endpoints (articles, comments, likes, favourites, votes, live, VR, e-paper). */
package newsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static newsserver.Store.eq;

final class DetailApi {

    private static final String LOGIN = "请先登录";

    private DetailApi() {
    }

    static void register(NewsServer server) {
        Store st = server.store;
        server.route("article.php", r -> article(st, r));
        server.route("album.php", r -> article(st, r));
        server.route("special.php", r -> article(st, r));
        server.route("live.php", r -> article(st, r));
        server.route("article_video.php", r -> video(st, r));
        server.route("vr.php", r -> vr(st, r));
        server.route("feedback.php", r -> feedback(st, r));
        server.route("stow.php", r -> stow(st, r));
        server.route("vote.php", r -> vote(st, r));
        server.route("toupiao.php", r -> toupiao(st, r));
        server.route("view.php", r -> view(st, r));
        server.route("diaocha.php", r -> survey(st, r));
        server.route("zipfilelist.php", r -> paperPages(st, r));
        server.route("zipfile", r -> paperHtml(st, r));
        server.route("getfile.php", r -> paperHtml(st, r));
        server.route("newspaperfeedback.php", r -> paperComments(st, r));
        server.route("epaper.php", r -> epaper(st, r));
    }

    /** The reader: with a password the account must match it, without one (portal API) the account is enough. */
    static JSONObject reader(Store st, NewsServer.Request r) {
        return r.params.containsKey("pwd") ? st.login(r.get("userid"), r.get("pwd")) : st.member(r.get("userid"));
    }

    /** article/album/special/live: the detail of one item (album adds imgurls, topic adds its notes); each read counts a click. */
    private static Object article(Store st, NewsServer.Request r) {
        JSONObject n = st.byId("news", r.get("aid"));
        if (n == null) {
            return Json.response(new JSONArray());
        }
        n.put("click", n.getIntValue("click") + 1);
        JSONObject d = st.detail(n, reader(st, r), "night".equals(r.get("showtype")));
        if (n.getIntValue("channel") == 103) {
            StringBuilder room = new StringBuilder(n.getString("body")).append("<h4>直播间</h4>");
            for (JSONObject m : Store.page(liveMessages(n), 1, 5)) {
                room.append("<p><b>").append(m.getString("username")).append("</b> ").append(m.getString("dtime"))
                        .append("<br>").append(m.getString("msg")).append("</p>");
            }
            room.append("<p><a href=\"http://app.bandaoapp.com/bandao/live.php?aid=").append(n.getIntValue("id")).append("\">刷新直播</a></p>");
            d.put("body", Store.page(n.getString("title"), room.toString(), false));
        }
        d.put("imgurls", Store.imgurls(n));
        JSONArray notes = new JSONArray();
        JSONArray all = new JSONArray();
        JSONArray seedNotes = n.getJSONArray("notes");
        for (int i = 0; seedNotes != null && i < seedNotes.size(); i++) {
            JSONObject note = seedNotes.getJSONObject(i);
            List<JSONObject> items = new ArrayList<>();
            for (Object id : note.getJSONArray("ids")) {
                JSONObject item = st.byId("news", id);
                if (item != null) {
                    items.add(item);
                }
            }
            JSONArray list = st.listItems(items);
            all.addAll(list);
            notes.add(Json.obj("notename", note.getString("notename"), "notelist", list));
        }
        d.put("notes", notes);
        d.put("note", all);
        return Json.response(Json.arr(d));
    }

    /** article_video.php: a video/VR detail (senddate as text) or, with action getAbout, related videos. */
    private static Object video(Store st, NewsServer.Request r) {
        JSONObject n = st.byId("news", r.get("aid"));
        if (n == null) {
            return Json.response(new JSONArray());
        }
        if ("getAbout".equals(r.get("action"))) {
            JSONArray list = new JSONArray();
            for (JSONObject v : Store.page(Store.newest(st.select("news", v -> eq(v.get("channel"), n.get("channel"))
                    && !eq(v.get("id"), n.get("id"))), "senddate"), 1, 6)) {
                JSONObject e = Json.pick(v, "id", "title", "litpic", "isweblink", "redirecturl");
                e.put("newclick", v.getIntValue("click"));
                e.put("senddate", Store.time(v.getLongValue("senddate"), "yyyy-MM-dd"));
                list.add(e);
            }
            return Json.response(list);
        }
        n.put("click", n.getIntValue("click") + 1);
        JSONObject d = st.detail(n, reader(st, r), false);
        d.put("senddate", Store.time(n.getLongValue("senddate"), "yyyy-MM-dd HH:mm"));
        return Json.response(Json.arr(d));
    }

    /** vr.php: a VR film (a channel 19 item) or the films of one VR category, msg "success" when found. */
    private static Object vr(Store st, NewsServer.Request r) {
        if ("category".equals(r.get("action"))) {
            JSONArray list = new JSONArray();
            for (JSONObject v : Store.newest(st.select("news", v -> eq(v.get("vrcate"), r.get("id"))), "senddate")) {
                list.add(Json.pick(v, "id", "title", "litpic", "description"));
            }
            return list.isEmpty() ? Json.base(-1, "empty", list) : Json.base(0, "success", list);
        }
        JSONObject n = st.byId("news", r.get("aid"));
        if (n == null || n.getIntValue("channel") != 19) {
            return Json.base(-1, "not found", null);
        }
        n.put("click", n.getIntValue("click") + 1);
        JSONObject d = Json.pick(n, "id", "title", "litpic", "description", "runningtime", "starring", "years", "vrurl");
        d.put("comments_num", st.count("comments", c -> eq(c.get("aid"), n.get("id")) && eq(c.get("kind"), "news")));
        return Json.base(0, "success", d);
    }

    static JSONObject comment(JSONObject c) {
        JSONObject m = Json.pick(c, "username", "face", "msg");
        m.put("dtime", Store.time(c.getLongValue("dtime"), "yyyy-MM-dd HH:mm"));
        return m;
    }

    /** Adds a comment of kind to aid by the user; answers with the action envelope (Json.ok / Json.fail). */
    static Object addComment(Store st, JSONObject user, String aid, String kind, String msg, String done) {
        if (user == null) {
            return Json.fail("error", LOGIN);
        }
        if (msg.trim().isEmpty()) {
            return Json.fail("error", "评论内容不能为空");
        }
        st.insert("comments", Json.obj("id", st.nextId("comments"), "aid", aid, "kind", kind, "userid", user.getString("userid"),
                "username", user.getString("uname"), "face", user.getString("face"), "msg", msg.trim(), "dtime", Store.now()));
        st.award(user, 2);
        return Json.ok(done);
    }

    static JSONArray comments(Store st, String aid, String kind, int pageNo, int size) {
        JSONArray list = new JSONArray();
        for (JSONObject c : Store.page(Store.newest(st.select("comments", c -> eq(c.get("aid"), aid) && eq(c.get("kind"), kind)), "dtime"), pageNo, size)) {
            list.add(comment(c));
        }
        return list;
    }

    private static List<JSONObject> liveMessages(JSONObject n) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray msgs = n.getJSONArray("livemsgs");
        for (int i = 0; msgs != null && i < msgs.size(); i++) {
            list.add(comment(msgs.getJSONObject(i)));
        }
        list.sort((a, b) -> b.getString("dtime").compareTo(a.getString("dtime")));
        return list;
    }

    /** feedback.php: comments, activity floors and likes, likes/dislikes (once per user), live room. */
    private static Object feedback(Store st, NewsServer.Request r) {
        String aid = r.get("aid");
        JSONObject user = st.login(r.get("userid"), r.get("pwd"));
        int pageNo = r.getInt("pageno", 1);
        switch (r.get("action")) {
            case "getlist":
                return Json.response(comments(st, aid, "news", pageNo, r.getInt("num", 20)));
            case "livecomments":
                return Json.response(comments(st, aid, "news", pageNo, r.getInt("pagesize", 20)));
            case "liveroom":
                JSONObject live = st.byId("news", aid);
                return Json.response(live == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(
                        Store.page(liveMessages(live), pageNo, r.getInt("pagesize", 20)))));
            case "send":
                return addComment(st, user, aid, "news", r.get("msg"), "评论成功");
            case "hdsend":
                return addComment(st, user, aid, "hd", r.get("msg"), "发表成功");
            case "gethdlist":
            case "getdzlist":
                boolean likes = "getdzlist".equals(r.get("action"));
                List<JSONObject> rows = likes ? st.select("likes", l -> eq(l.get("aid"), aid) && eq(l.get("kind"), "hd"))
                        : st.select("comments", c -> eq(c.get("aid"), aid) && eq(c.get("kind"), "hd"));
                int total = st.count("likes", l -> eq(l.get("aid"), aid) && eq(l.get("kind"), "hd"));
                JSONArray list = new JSONArray();
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JSONObject row = rows.get(i);
                    JSONObject floor = likes ? Json.obj("username", row.getString("username"), "face", row.getString("face"),
                            "msg", "为活动点赞", "dtime", Store.time(row.getLongValue("time"), "yyyy-MM-dd HH:mm")) : comment(row);
                    floor.put("lc", String.valueOf(i + 1));
                    floor.put("num", total);
                    list.add(floor);
                }
                return Json.response(new JSONArray(new ArrayList<Object>(Store.page(list, pageNo, r.getInt("num", 20)))));
            case "goodfb":
            case "hdgoodfb":
            case "badfb":
                String kind = r.get("action").equals("badfb") ? "bad" : r.get("action").equals("goodfb") ? "good" : "hd";
                if (user == null) {
                    return Json.fail("error", LOGIN);
                }
                if (st.first("likes", l -> eq(l.get("aid"), aid) && eq(l.get("kind"), kind) && eq(l.get("userid"), user.get("userid"))) != null) {
                    return Json.fail("error", "bad".equals(kind) ? "您已踩过" : "您已点过赞");
                }
                st.insert("likes", Json.obj("aid", aid, "kind", kind, "userid", user.getString("userid"), "username",
                        user.getString("uname"), "face", user.getString("face"), "time", Store.now()));
                if (!"bad".equals(kind)) {
                    st.award(user, 4);
                }
                return Json.ok("bad".equals(kind) ? "已踩" : "点赞成功");
            case "delgoodfb":
            case "delbadfb":
                String undo = r.get("action").equals("delgoodfb") ? "good" : "bad";
                if (user == null) {
                    return Json.fail("error", LOGIN);
                }
                return st.delete("likes", l -> eq(l.get("aid"), aid) && eq(l.get("kind"), undo) && eq(l.get("userid"), user.get("userid"))) > 0
                        ? Json.ok("已取消") : Json.fail("error", "尚未操作");
            default:
                return Json.fail("error", "unknown action");
        }
    }

    /** stow.php (news and /api paths): favourites of a user. */
    private static Object stow(Store st, NewsServer.Request r) {
        JSONObject user = st.login(r.get("userid"), r.get("pwd"));
        String aid = r.get("aid");
        if (user == null) {
            return "getStowlist".equals(r.get("action")) ? Json.response(new JSONArray()) : Json.fail("error", LOGIN);
        }
        String uid = user.getString("userid");
        switch (r.get("action")) {
            case "addStow":
                if (st.byId("news", aid) == null) {
                    return Json.fail("error", "文章不存在");
                }
                if (st.first("stows", s -> eq(s.get("aid"), aid) && eq(s.get("userid"), uid)) != null) {
                    return Json.fail("error", "您已收藏");
                }
                st.insert("stows", Json.obj("userid", uid, "aid", Integer.parseInt(aid), "time", Store.now()));
                return Json.ok("收藏成功");
            case "delStow":
                return st.delete("stows", s -> eq(s.get("aid"), aid) && eq(s.get("userid"), uid)) > 0
                        ? Json.ok("取消收藏成功") : Json.fail("error", "未收藏");
            case "delAllStow":
                st.delete("stows", s -> eq(s.get("userid"), uid));
                return Json.ok("已清空");
            case "getStowlist":
                JSONArray list = new JSONArray();
                for (JSONObject s : Store.page(Store.newest(st.select("stows", s -> eq(s.get("userid"), uid)), "time"),
                        r.getInt("pageno", 1), r.getInt("pagesize", 20))) {
                    JSONObject n = st.byId("news", s.get("aid"));
                    if (n != null) {
                        list.add(Json.obj("aid", n.getIntValue("id"), "title", n.getString("title"), "channel", n.getIntValue("channel"),
                                "type", n.getIntValue("mid") > 0 ? 1 : 0, "typeid", n.getIntValue("typeid"), "litpic", n.getString("litpic")));
                    }
                }
                return Json.response(list);
            default:
                return Json.fail("error", "unknown action");
        }
    }

    /** vote.php: a poll (options, results, one vote per user). The poll's aid is its vid. */
    private static Object vote(Store st, NewsServer.Request r) {
        JSONObject poll = st.byId("polls", r.get("vid"));
        if (poll == null) {
            return "send".equals(r.get("action")) ? Json.fail("error", "投票不存在") : Json.response(new JSONArray());
        }
        String vid = poll.getString("id");
        List<JSONObject> votes = st.select("pollvotes", v -> eq(v.get("vid"), vid));
        switch (r.get("action")) {
            case "showNormalMsg":
                return Json.response(Json.arr(Json.obj("aid", poll.getIntValue("id"), "totalcount", votes.size(),
                        "votename", poll.getString("votename"), "votenote", poll.getJSONArray("options"))));
            case "result":
                JSONArray list = new JSONArray();
                for (Object option : poll.getJSONArray("options")) {
                    long num = votes.stream().filter(v -> eq(v.get("value"), option)).count();
                    list.add(Json.obj("allnum", votes.size(), "num", num, "value", option,
                            "percent", votes.isEmpty() ? "0%" : Math.round(num * 100.0 / votes.size()) + "%"));
                }
                return Json.response(list);
            case "send":
                JSONObject user = st.login(r.get("userid"), r.get("pwd"));
                if (user == null) {
                    return Json.fail("error", LOGIN);
                }
                if (!poll.getJSONArray("options").contains(r.get("vname"))) {
                    return Json.fail("error", "无此选项");
                }
                if (votes.stream().anyMatch(v -> eq(v.get("userid"), user.get("userid")))) {
                    return Json.fail("error", "您已投票");
                }
                st.insert("pollvotes", Json.obj("vid", vid, "aid", r.get("aid"), "userid", user.getString("userid"), "value", r.get("vname"), "time", Store.now()));
                st.award(user, 5);
                return Json.ok("投票成功");
            default:
                return Json.fail("error", "unknown action");
        }
    }

    /** toupiao.php: votes for the players of a vote activity (once per user and player), and a page's first image. */
    private static Object toupiao(Store st, NewsServer.Request r) {
        if ("getuserfirstimg".equals(r.get("dopost"))) {
            JSONObject n = st.byId("news", r.get("aid"));
            JSONObject p = n == null ? st.byId("players", r.get("aid")) : null;
            return n != null ? n.getString("litpic") : p != null ? p.getString("img") : "";
        }
        JSONObject user = st.member(r.get("userid"));
        JSONObject player = st.byId("players", r.get("tpid"));
        JSONObject event = player == null ? null : st.byId("news", player.get("aid"));
        String msg = user == null ? LOGIN : event == null ? "选手不存在" : event.getLongValue("endtime") < Store.now() ? "投票已结束"
                : st.first("playervotes", v -> eq(v.get("tpid"), player.get("id")) && eq(v.get("userid"), user.get("userid"))) != null
                ? "您已为TA投过票" : null;
        if (msg != null) {
            return Json.obj("msg", msg);
        }
        st.insert("playervotes", Json.obj("tpid", player.getIntValue("id"), "aid", event.getIntValue("id"), "userid", user.getString("userid"), "time", Store.now()));
        st.award(user, 5);
        return Json.obj("msg", "投票成功");
    }

    /** view.php: the web page of an item; a vote activity lists its players with their votes. */
    private static Object view(Store st, NewsServer.Request r) {
        JSONObject n = st.byId("news", r.get("aid"));
        if (n == null) {
            return Store.page("", "<p>文章不存在</p>", false);
        }
        StringBuilder html = new StringBuilder("<div id=\"app_tip\">下载客户端参与投票</div><h3>").append(n.getString("title")).append("</h3>")
                .append(n.getString("body") == null ? "" : n.getString("body"));
        for (JSONObject p : st.select("players", p -> eq(p.get("aid"), n.get("id")))) {
            html.append("<div class=\"player\"><img src=\"").append(p.getString("img")).append("\"><p>").append(p.getIntValue("id"))
                    .append("号 ").append(p.getString("name")).append(" ").append(st.count("playervotes", v -> eq(v.get("tpid"), p.get("id"))))
                    .append("票</p><a href=\"javascript:vote(").append(n.getIntValue("id")).append(",").append(p.getIntValue("id"))
                    .append(")\">投票</a></div>");
        }
        html.append("<button id=\"confirmBtn\">确定</button><script>function ImageShare(){}</script>");
        return Store.page(n.getString("title"), html.toString(), false);
    }

    /** diaocha.php: a poll as a web page, its options (dopost=showNormalMsg) or its results (dopost=result). */
    private static Object survey(Store st, NewsServer.Request r) {
        JSONObject poll = st.byId("polls", r.get("vid"));
        if (poll == null) {
            return Store.page("", "<p>投票不存在</p>", false);
        }
        List<JSONObject> votes = st.select("pollvotes", v -> eq(v.get("vid"), poll.get("id")));
        StringBuilder html = new StringBuilder("<h3>").append(poll.getString("votename")).append("</h3><p>").append(votes.size()).append("人参与投票</p>");
        for (Object option : poll.getJSONArray("options")) {
            long num = votes.stream().filter(v -> eq(v.get("value"), option)).count();
            html.append("<p>").append(option).append("result".equals(r.get("dopost"))
                    ? "：" + num + "票（" + (votes.isEmpty() ? 0 : Math.round(num * 100.0 / votes.size())) + "%）" : "").append("</p>");
        }
        return Store.page(poll.getString("votename"), html.toString(), false);
    }

    private static JSONObject issue(Store st, String date) {
        String day = date.replace("-", "");
        return st.first("epaper", e -> e.getString("date").replace("-", "").equals(day));
    }

    /** zipfilelist.php: the page names of the issue of one date (yyyyMMdd). */
    private static Object paperPages(Store st, NewsServer.Request r) {
        JSONObject issue = issue(st, r.get("date"));
        JSONArray names = new JSONArray();
        for (int i = 0; issue != null && i < issue.getJSONArray("pages").size(); i++) {
            names.add(issue.getJSONArray("pages").getJSONObject(i).getString("name"));
        }
        return Json.response(names);
    }

    /** E-paper HTML: /epaper/zipfile/<date>/PageArticleIndexZG.htm (index), Page<name>MT.htm (a page), getfile.php (an article). */
    private static Object paperHtml(Store st, NewsServer.Request r) {
        String[] parts = r.path.split("/");
        boolean getfile = r.path.endsWith("getfile.php");
        String date = getfile ? r.get("date") : parts[parts.length - 2];
        String file = getfile ? r.get("filename") : parts[parts.length - 1];
        JSONObject issue = issue(st, date);
        if (issue == null) {
            return Store.page("", "<p>本期报纸不存在</p>", false);
        }
        String base = "http://app.epaper.example/epaper/zipfile/" + date.replace("-", "") + "/";
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < issue.getJSONArray("pages").size(); i++) {
            JSONObject page = issue.getJSONArray("pages").getJSONObject(i);
            boolean index = "PageArticleIndexZG.htm".equals(file);
            if (index || ("Page" + page.getString("name") + "MT.htm").equals(file)) {
                html.append("<h3>").append(page.getString("name")).append("版：").append(page.getString("title")).append("</h3><ul>");
                for (Object a : page.getJSONArray("articles")) {
                    JSONObject art = (JSONObject) a;
                    html.append("<li><a href=\"").append(base).append(art.getString("file")).append("\">").append(art.getString("title")).append("</a></li>");
                }
                html.append("</ul>");
            }
            for (Object a : page.getJSONArray("articles")) {
                JSONObject art = (JSONObject) a;
                if (art.getString("file").equals(file)) {
                    html.append("<h2>").append(art.getString("title")).append("</h2><p>").append(issue.getString("date")).append(" ")
                            .append(page.getString("name")).append("版</p>").append(art.getString("body"));
                }
            }
        }
        return Store.page(issue.getString("date"), html.length() == 0 ? "<p>页面不存在</p>" : html.toString(), false);
    }

    /** newspaperfeedback.php: comments on an e-paper article (aid = "date-file", sent encoded twice). */
    private static Object paperComments(Store st, NewsServer.Request r) {
        String aid = r.get("aid");
        try {
            aid = aid.contains("%") ? URLDecoder.decode(aid, "UTF-8") : aid;
        } catch (Exception ignored) {
            // kept as sent
        }
        if ("send".equals(r.get("action"))) {
            return addComment(st, st.login(r.get("userid"), r.get("pwd")), aid, "paper", r.get("msg"), "评论成功");
        }
        String key = aid;
        JSONArray list = new JSONArray();
        for (JSONObject c : Store.page(Store.newest(st.select("comments", c -> eq(c.get("aid"), key) && eq(c.get("kind"), "paper")), "dtime"),
                r.getInt("pageno", 1), r.getInt("num", 20))) {
            list.add(Json.pick(c, "username", "face", "msg", "dtime")); // ENewsCommentModel: dtime in seconds
        }
        return Json.response(list);
    }

    /** epaper.php check: the reader's e-paper subscription (0 none, 1 active, 2 ends within 7 days, 3 ended). */
    private static Object epaper(Store st, NewsServer.Request r) {
        if (!"check".equals(r.get("action"))) {
            return Json.obj("response", Json.obj("type", 0, "msg", "暂不支持在线订阅"));
        }
        JSONObject sub = st.find("epapersubs", "userid", r.get("userid"));
        long left = sub == null ? 0 : sub.getLongValue("expires") - Store.now();
        int type = sub == null ? 0 : left < 0 ? 3 : left < 7 * 86400 ? 2 : 1;
        String[] msgs = {"您尚未订阅电子报，订阅后即可阅读", "订阅有效", "您的电子报订阅即将到期", "您的电子报订阅已到期，请续订"};
        return Json.obj("response", Json.obj("type", type, "msg", msgs[type]));
    }
}
