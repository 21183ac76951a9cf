/* Part of the backend stand-in (see NewsServer): the forum area's endpoints ("Api/<Controller>/<action>", status/msg/data replies). */
package newsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static newsserver.Store.eq;

final class ForumApi {

    private static final String LOGIN = "请先登录";

    private ForumApi() {
    }

    static void register(NewsServer server) {
        Store st = server.store;
        server.route("User/getUser", r -> user(st, r));
        server.route("Bbs/getFavorBbs", r -> Json.status(true, "", forums(st, st.select("forums", f -> fan(st, r.get("userId"), f)), r.get("userId"))));
        server.route("Bbs/addFavor", r -> favor(st, r, true));
        server.route("Bbs/removeFavor", r -> favor(st, r, false));
        server.route("Bbs/getCategory", r -> category(st, r));
        server.route("Bbs/getBbs", r -> {
            JSONObject f = st.byId("forums", r.get("id"));
            return f == null ? Json.status(false, "论坛不存在", new JSONArray()) : Json.status(true, "", forums(st, java.util.Collections.singletonList(f), r.get("userId")));
        });
        server.route("Hot/getBanner", r -> banners(st, false));
        server.route("Hot/getBanner_new", r -> banners(st, true));
        server.route("Hot/getPost", r -> {
            List<JSONObject> posts = st.select("posts", p -> true);
            posts.sort(Comparator.comparing((JSONObject p) -> p.getString("is_top")).thenComparingInt(p -> comments(st, p).size())
                    .thenComparingLong(p -> p.getLongValue("add_time")).reversed());
            return Json.status(true, "", items(st, Store.page(posts, r.getInt("pageNo", 1), 20)));
        });
        server.route("Post/favorPostList", r -> Json.status(true, "", items(st, Store.page(Store.newest(st.select("posts",
                p -> fan(st, r.get("userId"), st.byId("forums", p.get("bbs_id")))), "add_time"), r.getInt("pageNo", 1), 20))));
        server.route("Post/userPostList", r -> Json.status(true, "", items(st, Store.page(Store.newest(st.select("posts",
                p -> eq(p.get("user_id"), r.get("userId"))), "add_time"), r.getInt("pageNo", 1), 20))));
        server.route("Post/postList", r -> postList(st, r));
        server.route("Post/postContent", r -> postContent(st, r));
        server.route("Post/deletePost", r -> {
            boolean deleted = st.delete("posts", p -> eq(p.get("id"), r.get("id"))) > 0;
            st.delete("bbscomments", c -> eq(c.get("post_id"), r.get("id")));
            return Json.status(deleted, deleted ? "删除成功" : "帖子不存在", null);
        });
        server.route("Post/addPost", r -> addPost(st, r));
        server.route("Comment/getList", r -> {
            JSONObject post = st.byId("posts", r.get("id"));
            List<JSONObject> list = post == null ? st.select("bbscomments", c -> false) : comments(st, post);
            JSONArray data = new JSONArray();
            for (JSONObject c : Store.page(list, r.getInt("pageNo", 1), 20)) {
                data.add(comment(st, c, 3));
            }
            return Json.status(true, "", data);
        });
        server.route("Comment/getDetail", r -> {
            JSONObject c = st.byId("bbscomments", r.get("id"));
            if (c == null) {
                return Json.status(false, "评论不存在", null);
            }
            JSONObject data = comment(st, c, Integer.MAX_VALUE);
            data.put("goods_count", String.valueOf(c.getIntValue("goods_count")));
            return Json.status(true, "", data);
        });
        server.route("Comment/userCommentList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject c : Store.page(Store.newest(st.select("bbscomments", c -> eq(c.get("user_id"), r.get("userId"))), "add_time"), r.getInt("pageNo", 1), 20)) {
                data.add(comment(st, c, 3));
            }
            return Json.status(true, "", data);
        });
        server.route("Comment/addComment", r -> addComment(st, r));
        server.route("Comment/addGood", r -> {
            JSONObject c = st.byId("bbscomments", r.get("id"));
            if (c != null) {
                c.put("goods_count", c.getIntValue("goods_count") + 1);
            }
            return Json.status(c != null, c != null ? "点赞成功" : "评论不存在", null);
        });
    }

    /** A forum author: the app member of that account, or the name and avatar the author posted with. */
    private static JSONObject author(Store st, String userId) {
        JSONObject u = st.member(userId);
        if (u != null) {
            return Json.obj("nickname", u.getString("uname"), "cover", Store.path(u.getString("face")), "score", u.getIntValue("scores"));
        }
        JSONObject p = st.first("posts", x -> eq(x.get("user_id"), userId));
        JSONObject c = p != null ? p : st.first("bbscomments", x -> eq(x.get("user_id"), userId));
        return c == null ? null : Json.obj("nickname", c.getString("nickname"), "cover", c.getString("cover"), "score", 0);
    }

    private static Object user(Store st, NewsServer.Request r) {
        String id = r.get("id").isEmpty() ? r.get("username") : r.get("id");
        JSONObject a = author(st, id);
        if (a == null || (!r.get("password").isEmpty() && st.login(id, r.get("password")) == null)) {
            return Json.status(false, "用户不存在", null);
        }
        int posts = st.count("posts", p -> eq(p.get("user_id"), id));
        int replies = st.count("bbscomments", c -> eq(c.get("user_id"), id));
        int goods = 0;
        for (JSONObject c : st.select("bbscomments", c -> eq(c.get("user_id"), id))) {
            goods += c.getIntValue("goods_count");
        }
        int rank = Math.min(5, 1 + (posts * 5 + replies * 2) / 20);
        return Json.status(true, "", Json.obj("cover", a.getString("cover"), "nickname", a.getString("nickname"),
                "remark", "http://community.example/uploads/bbs/rank" + rank + ".png", "rank", String.valueOf(rank),
                "score", String.valueOf(a.getIntValue("score")), "favor_count", String.valueOf(st.count("bbsfavors", f -> eq(f.get("userId"), id))),
                "post_count", String.valueOf(posts), "comment_count", String.valueOf(replies), "argued_count", "0",
                "goods_count", String.valueOf(goods), "agree_count", String.valueOf(goods)));
    }

    private static boolean fan(Store st, String userId, JSONObject forum) {
        return forum != null && st.first("bbsfavors", f -> eq(f.get("userId"), userId) && eq(f.get("bbs_id"), forum.get("id"))) != null;
    }

    private static JSONArray forums(Store st, List<JSONObject> rows, String userId) {
        JSONArray list = new JSONArray();
        for (JSONObject f : rows) {
            JSONObject o = Json.pick(f, "id", "title", "logo", "background");
            o.put("id", f.getString("id"));
            o.put("fans_count", String.valueOf(st.count("bbsfavors", x -> eq(x.get("bbs_id"), f.get("id")))));
            o.put("post_count", String.valueOf(st.count("posts", p -> eq(p.get("bbs_id"), f.get("id")))));
            o.put("is_fan", fan(st, userId, f) ? "1" : "0");
            list.add(o);
        }
        return list;
    }

    private static Object favor(Store st, NewsServer.Request r, boolean add) {
        String userId = r.get("userId");
        JSONObject forum = st.byId("forums", r.get("id"));
        if (userId.isEmpty() || forum == null) {
            return Json.status(false, userId.isEmpty() ? LOGIN : "论坛不存在", null);
        }
        boolean was = fan(st, userId, forum);
        if (add && !was) {
            st.insert("bbsfavors", Json.obj("userId", userId, "bbs_id", forum.getIntValue("id"), "time", Store.now()));
        } else if (!add) {
            st.delete("bbsfavors", f -> eq(f.get("userId"), userId) && eq(f.get("bbs_id"), forum.get("id")));
        }
        return Json.status(add != was, add ? (was ? "已加入" : "加入成功") : (was ? "已退出" : "尚未加入"), null);
    }

    private static Object category(Store st, NewsServer.Request r) {
        JSONArray data = new JSONArray();
        for (JSONObject c : st.table("bbscats")) {
            JSONArray children = forums(st, st.select("forums", f -> eq(f.get("cat"), c.get("id"))), r.get("userId"));
            data.add(Json.obj("id", c.getString("id"), "title", c.getString("title"), "logo", c.getString("logo"), "is_fan",
                    children.stream().anyMatch(f -> "1".equals(((JSONObject) f).getString("is_fan"))) ? "1" : "0", "child", children));
        }
        return Json.status(true, "", data);
    }

    /** Banner posts; the portal's banner gives a bare image path (the app adds its image host). */
    private static Object banners(Store st, boolean portal) {
        JSONArray data = new JSONArray();
        for (JSONObject p : Store.newest(st.select("posts", p -> p.getBooleanValue("banner")), "add_time")) {
            String image = p.getString("banner_image");
            data.add(portal ? Json.obj("id", p.getString("id"), "title", p.getString("title"), "image", Store.path(image).substring(1),
                    "link_type", "0", "post_id", p.getString("id")) : Json.obj("image", image, "title", p.getString("title"), "post_id", p.getString("id")));
        }
        return Json.status(true, "", data);
    }

    private static List<JSONObject> comments(Store st, JSONObject post) {
        return st.select("bbscomments", c -> eq(c.get("post_id"), post.get("id")) && c.getIntValue("parent") == 0);
    }

    private static JSONArray items(Store st, List<JSONObject> posts) {
        JSONArray list = new JSONArray();
        for (JSONObject p : posts) {
            JSONObject forum = st.byId("forums", p.get("bbs_id"));
            JSONObject o = Json.pick(p, "title", "info", "images", "nickname", "user_id", "is_top", "is_elite", "is_trace");
            o.put("id", p.getString("id"));
            o.put("bbs_id", p.getString("bbs_id"));
            o.put("bbs_title", forum == null ? "" : forum.getString("title"));
            o.put("add_time", Store.time(p.getLongValue("add_time"), "yyyy-MM-dd HH:mm"));
            o.put("comment_count", String.valueOf(st.count("bbscomments", c -> eq(c.get("post_id"), p.get("id")))));
            list.add(o);
        }
        return list;
    }

    /** Post/postList: a forum's posts; type 1 by latest reply, 2 by posting time, 3 elite only. */
    private static Object postList(Store st, NewsServer.Request r) {
        String type = r.get("type");
        List<JSONObject> posts = st.select("posts", p -> eq(p.get("bbs_id"), r.get("id")) && (!"3".equals(type) || "1".equals(p.getString("is_elite"))));
        posts.sort(Comparator.comparingLong((JSONObject p) -> {
            long last = p.getLongValue("add_time");
            if ("1".equals(type)) {
                for (JSONObject c : st.select("bbscomments", c -> eq(c.get("post_id"), p.get("id")))) {
                    last = Math.max(last, c.getLongValue("add_time"));
                }
            }
            return last;
        }).reversed());
        return Json.status(true, "", items(st, Store.page(posts, r.getInt("pageNo", 1), 20)));
    }

    private static Object postContent(Store st, NewsServer.Request r) {
        JSONObject p = st.byId("posts", r.get("id"));
        if (p == null) {
            return Json.status(false, "帖子不存在", null);
        }
        JSONObject forum = st.byId("forums", p.get("bbs_id"));
        JSONObject data = Json.pick(p, "title", "content", "cover", "nickname", "user_id");
        data.put("id", p.getString("id"));
        data.put("comment_count", String.valueOf(st.count("bbscomments", c -> eq(c.get("post_id"), p.get("id")))));
        data.put("bbs_id", p.getString("bbs_id"));
        data.put("bbs_title", forum == null ? "" : forum.getString("title"));
        data.put("bbs_logo", forum == null ? "" : forum.getString("logo"));
        data.put("bbs_post_count", String.valueOf(st.count("posts", x -> eq(x.get("bbs_id"), p.get("bbs_id")))));
        return Json.status(true, "", data);
    }

    /** A comment with its floor, likes and up to max replies (newest last). */
    private static JSONObject comment(Store st, JSONObject c, int max) {
        JSONObject o = Json.pick(c, "user_id", "nickname", "cover", "content");
        o.put("id", c.getString("id"));
        o.put("post_id", c.getString("post_id"));
        o.put("floor", String.valueOf(comments(st, Json.obj("id", c.get("post_id"))).indexOf(c) + 1));
        o.put("add_time", Store.time(c.getLongValue("add_time"), "yyyy-MM-dd HH:mm"));
        o.put("goods_count", c.getIntValue("goods_count"));
        List<JSONObject> replies = st.select("bbscomments", x -> eq(x.get("parent"), c.get("id")));
        o.put("replies_count", replies.size());
        JSONArray child = new JSONArray();
        for (JSONObject x : replies.subList(Math.max(0, replies.size() - max), replies.size())) {
            JSONObject ch = Json.pick(x, "user_id", "nickname", "content", "reply_user");
            ch.put("id", x.getString("id"));
            child.add(ch);
        }
        o.put("child", child);
        return o;
    }

    /** Comment/addComment: a comment on a post, or with commentId a reply to a comment. */
    private static Object addComment(Store st, NewsServer.Request r) {
        JSONObject parent = r.get("commentId").isEmpty() ? null : st.byId("bbscomments", r.get("commentId"));
        JSONObject post = st.byId("posts", parent != null ? parent.get("post_id") : r.get("postId"));
        JSONObject a = author(st, r.get("userId"));
        String content = r.get("content").trim();
        String msg = r.get("userId").isEmpty() || a == null ? LOGIN : post == null || (!r.get("commentId").isEmpty() && parent == null) ? "帖子不存在"
                : content.isEmpty() ? "内容不能为空" : null;
        if (msg != null) {
            return Json.status(false, msg, null);
        }
        JSONObject c = st.insert("bbscomments", Json.obj("id", st.nextId("bbscomments"), "post_id", post.getIntValue("id"),
                "parent", parent == null ? 0 : parent.getIntValue("id"), "user_id", r.get("userId"), "nickname", a.getString("nickname"),
                "cover", a.getString("cover"), "content", content, "add_time", Store.now(), "goods_count", 0,
                "reply_user", parent == null ? "" : parent.getString("nickname")));
        return Json.status(true, parent == null ? "评论成功" : "回复成功", Json.write(comment(st, c, 3)));
    }

    /** Post/addPost: a new topic; content is the app's JSON list of text and base64 image blocks. */
    private static Object addPost(Store st, NewsServer.Request r) {
        JSONObject forum = st.byId("forums", r.get("bbsId"));
        JSONObject a = author(st, r.get("userId"));
        String title = r.get("title").trim();
        String msg = r.get("userId").isEmpty() || a == null ? LOGIN : forum == null ? "请选择论坛" : title.isEmpty() ? "标题不能为空" : null;
        if (msg != null) {
            return Json.status(false, msg, null);
        }
        int id = st.nextId("posts");
        StringBuilder html = new StringBuilder();
        StringBuilder info = new StringBuilder();
        JSONArray images = new JSONArray();
        Object blocks = r.get("content").trim().startsWith("[") ? Json.read(r.get("content")) : Json.arr(Json.obj("type", "text", "data", r.get("content")));
        for (Object b : (JSONArray) blocks) {
            JSONObject block = (JSONObject) b;
            String data = block.getString("data") == null ? "" : block.getString("data");
            if ("image".equals(block.getString("type"))) {
                String url = AccountApi.save(st, "bbs/" + id + "_", "image.jpg", Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)));
                url = url.replace("http://app.news.example", "http://media.example");
                images.add(url);
                html.append("<p><img src=\"").append(url).append("\"></p>");
            } else {
                info.append(data);
                html.append("<p>").append(data.replace("\n", "<br>")).append("</p>");
            }
        }
        st.insert("posts", Json.obj("id", id, "bbs_id", forum.getIntValue("id"), "user_id", r.get("userId"), "nickname", a.getString("nickname"),
                "cover", a.getString("cover"), "title", title, "info", info.length() > 60 ? info.substring(0, 60) : info.toString(),
                "content", html.toString(), "images", new JSONArray(images.subList(0, Math.min(3, images.size()))), "add_time", Store.now(),
                "is_top", "1".equals(r.get("userTop")) ? "1" : "0", "is_elite", "0", "is_trace", "1".equals(r.get("isTrace")) ? "1" : "0"));
        JSONObject answer = Json.status(true, "发帖成功", null);
        answer.put("id", String.valueOf(id));
        return answer;
    }
}
