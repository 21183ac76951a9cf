/* Part of the backend stand-in (see NewsServer): the account area's endpoints (login, SMS registration, profile, score, messages, reports). */
package newsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import static newsserver.Store.eq;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PHONE = "1\\d{10}";

    private AccountApi() {
    }

    static void register(NewsServer server) {
        Store st = server.store;
        server.route("login.php", r -> login(st, r));
        server.route("otherlogin.php", r -> otherLogin(st, r));
        server.route("sms_android.php", r -> sms(st, r));
        server.route("userinfo.php", r -> userinfo(st, r));
        server.route("scores.php", r -> Json.response(rules(st)));
        server.route("headupload.php", r -> upload(st, r));
        server.route("usernews.php", r -> usernews(st, r));
        server.route("invitecode.php", r -> invite(st, r));
        server.route("sub_news.php", r -> report(st, r));
        server.route("sendnews.php", r -> sendnews(st, r));
    }

    /** The member as the login reply gives it; rank 120 marks a self-media account. */
    static JSONObject profile(Store st, JSONObject u, boolean withPwd) {
        JSONObject o = Json.pick(u, "mid", "userid", "uname", "sex", "scores", "face", "province", "city", "safeanswer");
        int scores = u.getIntValue("scores");
        o.put("honor", scores < 100 ? "新手上路" : scores < 500 ? "资深读者" : "新闻达人");
        o.put("isjournalist", u.getBooleanValue("isjournalist"));
        o.put("rank", st.find("medias", "mid", u.get("mid")) != null ? 120 : u.getIntValue("rank"));
        if (withPwd) {
            o.put("pwd", u.getString("pwd"));
        }
        return o;
    }

    private static Object login(Store st, NewsServer.Request r) {
        String phone = r.get("userid").trim();
        switch (r.get("action")) {
            case "login":
                if (phone.isEmpty() || r.get("pwd").isEmpty()) {
                    return Json.response(Json.obj("result", "error1"));
                }
                JSONObject user = st.login(phone, r.get("pwd"));
                if (user == null) {
                    return Json.response(Json.obj("result", "error2"));
                }
                st.award(user, 1);
                return Json.obj("result", "ok", "response", profile(st, user, false));
            case "reg":
            case "resetpwd":
                boolean reg = "reg".equals(r.get("action"));
                JSONObject existing = st.member(phone);
                JSONObject inviter = r.get("invitecode").trim().isEmpty() ? null : st.find("users", "invitecode", r.get("invitecode").trim());
                String msg = !phone.matches(PHONE) ? "请输入正确的手机号" : r.get("pwd").length() < 6 ? "密码不能少于6位"
                        : !r.get("pwd").equals(r.get("pwdc")) ? "两次输入的密码不一致"
                        : reg && existing != null ? "该手机号已注册" : !reg && existing == null ? "该手机号尚未注册"
                        : reg && inviter == null && !r.get("invitecode").trim().isEmpty() ? "邀请码无效" : null;
                JSONObject code = msg == null ? useCode(st, phone, reg ? "send" : "findsend", r.get("code")) : null;
                if (msg != null || code == null) {
                    return Json.base(-1, msg != null ? msg : "验证码错误或已过期", null);
                }
                if (!reg) {
                    existing.put("pwd", r.get("pwd"));
                    return Json.base(0, "密码修改成功", null);
                }
                int mid = st.nextId("users", "mid");
                JSONObject u = st.insert("users", Json.obj("mid", mid, "userid", phone, "pwd", r.get("pwd"),
                        "uname", "用户" + phone.substring(7), "sex", "男", "scores", 0, "face", "http://app.news.example/uploads/face/default.png",
                        "province", "", "city", "", "safeanswer", "", "rank", 0, "invitecode", "BD" + (1000 + mid), "regtime", Store.now()));
                st.insert("messages", Json.obj("touserid", phone, "floginid", "系统消息", "face", "http://app.news.example/uploads/face/system.png",
                        "message", "欢迎注册，" + u.getString("uname") + "！", "sendtime", Store.now(), "read", false));
                if (inviter != null) {
                    st.award(u, 8);
                    st.award(inviter, 7);
                }
                return Json.base(0, "注册成功", Json.pick(u, "uname", "face", "userid", "mid"));
            default:
                return Json.base(-1, "unknown action", null);
        }
    }

    /** The unused SMS code sent to mobile for action within the last 10 minutes, marked used; null if none matches. */
    static JSONObject useCode(Store st, String mobile, String action, String code) {
        JSONObject sms = st.first("sms", s -> eq(s.get("mobile"), mobile) && eq(s.get("action"), action) && eq(s.get("code"), code)
                && !s.getBooleanValue("used") && Store.now() - s.getLongValue("time") <= 600);
        if (sms != null) {
            sms.put("used", true);
        }
        return sms;
    }

    /** Issues a 6-digit code for mobile and keeps it in the "sms" table (the test reads it there). */
    static String issueCode(Store st, String mobile, String action) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.insert("sms", Json.obj("mobile", mobile, "action", action, "code", code, "time", Store.now(), "used", false));
        return code;
    }

    private static Object sms(Store st, NewsServer.Request r) {
        String mobile = r.get("mobile").trim();
        boolean send = "send".equals(r.get("action"));
        String msg = !mobile.matches(PHONE) ? "请输入正确的手机号" : !send && !"findsend".equals(r.get("action")) ? "unknown action"
                : send && st.member(mobile) != null ? "该手机号已注册" : !send && st.member(mobile) == null ? "该手机号尚未注册" : null;
        if (msg != null) {
            return Json.base(-1, msg, null);
        }
        // No text message goes out here; the code is only stored in the table, unlike a live SMS
        // service, which delivers it to the phone.
        issueCode(st, mobile, r.get("action"));
        return Json.base(0, "验证码已发送，10分钟内有效", null);
    }

    /** otherlogin.php: a third-party account, created on first use with a generated password. */
    private static Object otherLogin(Store st, NewsServer.Request r) {
        String openid = r.get("openid").trim();
        if (openid.isEmpty()) {
            return Json.response(Json.obj("result", "error1"));
        }
        JSONObject user = st.find("users", "openid", openid);
        if (user == null) {
            int mid = st.nextId("users", "mid");
            user = st.insert("users", Json.obj("mid", mid, "userid", "u" + (100000 + mid), "openid", openid,
                    "pwd", Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36), "uname", r.get("username").isEmpty() ? "用户" + mid : r.get("username"),
                    "sex", "男", "scores", 0, "face", r.get("icon"), "province", "", "city", "", "safeanswer", "", "rank", 0,
                    "invitecode", "BD" + (1000 + mid), "regtime", Store.now()));
        }
        st.award(user, 1);
        return Json.obj("result", "ok", "response", profile(st, user, true));
    }

    private static Object userinfo(Store st, NewsServer.Request r) {
        JSONObject user = st.login(r.get("userid"), r.get("pwd"));
        String action = r.get("action");
        if ("guestbook".equals(action)) {
            String text = (r.get("msg") + r.get("other") + r.get("share")).trim();
            if (text.isEmpty()) {
                return Json.fail("error", "内容不能为空");
            }
            st.insert("guestbook", Json.obj("userid", user == null ? "" : user.getString("userid"), "msg", r.get("msg"),
                    "phone", r.get("phone"), "other", r.get("other"), "share", r.get("share"), "time", Store.now()));
            return Json.ok("提交成功");
        }
        if (user == null) {
            return "userinfoedit".equals(action) || "addscores".equals(action) ? Json.fail("error", "请先登录") : Json.response(new JSONArray());
        }
        switch (action) {
            case "userinfo":
                return Json.response(Json.arr(profile(st, user, false)));
            case "userinfoedit":
                String uname = r.get("uname").trim();
                if (uname.isEmpty()) {
                    return Json.fail("error", "昵称不能为空");
                }
                if (st.first("users", u -> uname.equals(u.getString("uname")) && !eq(u.get("mid"), user.get("mid"))) != null) {
                    return Json.fail("有重名！", "昵称已被使用");
                }
                for (String key : new String[]{"uname", "sex", "safeanswer", "province", "city", "face"}) {
                    if (r.params.containsKey(key)) {
                        user.put(key, r.get(key).trim());
                    }
                }
                return Json.ok("修改成功");
            case "addscores":
                st.award(user, r.getInt("nameid", 0));
                return Json.ok("积分已增加");
            case "scores":
                return Json.response(Json.arr(Json.obj("scores", user.getIntValue("scores"))));
            case "scoreslist":
                long today = Store.now() - Store.now() % 86400;
                JSONArray list = new JSONArray();
                for (JSONObject rule : st.table("scorerules")) {
                    int times = st.count("scorelog", l -> eq(l.get("userid"), user.get("userid")) && eq(l.get("rule"), rule.get("id"))
                            && l.getLongValue("time") >= today);
                    list.add(Json.obj("name", rule.getString("name"), "tj", String.valueOf(times),
                            "num", String.valueOf(times * rule.getIntValue("num")), "memo", rule.getString("memo")));
                }
                return Json.response(list);
            default:
                return Json.response(new JSONArray());
        }
    }

    private static JSONArray rules(Store st) {
        JSONArray list = new JSONArray();
        for (JSONObject rule : st.table("scorerules")) {
            list.add(Json.pick(rule, "name", "num", "memo"));
        }
        return list;
    }

    /** headupload.php: an avatar (dopost=upload, upfile1) or a self-media author's material files (upfile<N>). */
    private static Object upload(Store st, NewsServer.Request r) {
        boolean face = "upload".equals(r.get("dopost"));
        JSONObject user = face ? st.login(r.get("userid"), r.get("pwd")) : null;
        JSONArray list = new JSONArray();
        if (face && user == null) {
            return Json.response(list);
        }
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            String url = save(st, face ? "face/" + user.getString("mid") + "_" : "news/", r.get("filename:" + file.getKey()), file.getValue());
            list.add(face ? Json.obj("url", url) : Json.obj("code", file.getKey().replace("upfile", ""), "url", url));
            if (face) {
                break;
            }
        }
        return Json.response(list);
    }

    /** Keeps an uploaded file in store.uploads and gives its URL (served back under that path). */
    static String save(Store st, String prefix, String filename, byte[] data) {
        String ext = filename != null && filename.lastIndexOf('.') > 0 ? filename.substring(filename.lastIndexOf('.')).toLowerCase() : ".png";
        String path;
        synchronized (st.uploads) {
            path = "/uploads/" + prefix + (st.uploads.size() + 1) + ext;
            st.uploads.put(path, data);
        }
        return "http://app.news.example" + path;
    }

    private static JSONObject message(JSONObject c, Store st) {
        JSONObject n = st.byId("news", c.get("aid"));
        return Json.obj("aid", c.getString("aid"), "arctitle", n == null ? "" : n.getString("title"), "channel", n == null ? 1 : n.getIntValue("channel"),
                "dtime", c.getString("dtime"), "face", c.getString("face"), "msg", c.getString("msg"), "username", c.getString("username"));
    }

    /** usernews.php: replies in threads the user commented in, the user's comments, private messages and their counts. */
    private static Object usernews(Store st, NewsServer.Request r) {
        JSONObject user = st.login(r.get("userid"), r.get("pwd"));
        if (user == null) {
            return Json.response(new JSONArray());
        }
        String uid = user.getString("userid");
        List<JSONObject> mine = st.select("comments", c -> eq(c.get("userid"), uid) && eq(c.get("kind"), "news"));
        List<JSONObject> replies = st.select("comments", c -> eq(c.get("kind"), "news") && !eq(c.get("userid"), uid)
                && mine.stream().anyMatch(m -> eq(m.get("aid"), c.get("aid")) && m.getLongValue("dtime") < c.getLongValue("dtime")));
        List<JSONObject> inbox = Store.newest(st.select("messages", m -> eq(m.get("touserid"), uid)), "sendtime");
        int pageNo = r.getInt("pageno", 1);
        int size = r.getInt("pagesize", 20);
        JSONArray list = new JSONArray();
        switch (r.get("action")) {
            case "mywm":
            case "myview":
                for (JSONObject c : Store.page(Store.newest("mywm".equals(r.get("action")) ? replies : mine, "dtime"), pageNo, size)) {
                    list.add(message(c, st));
                }
                return Json.response(list);
            case "mymsg":
                for (JSONObject m : Store.page(inbox, pageNo, size)) {
                    m.put("read", true);
                    list.add(Json.pick(m, "face", "floginid", "message", "sendtime"));
                }
                return Json.response(list);
            case "mynewsnum":
                return Json.response(Json.arr(Json.obj("result", String.valueOf(inbox.stream().filter(m -> !m.getBooleanValue("read")).count()))));
            case "myfeedbacknum":
                return Json.response(Json.arr(Json.obj("result", String.valueOf(mine.size()))));
            default:
                return Json.response(list);
        }
    }

    /** invitecode.php: the user's invite code, the invite text built from it, and the invite template. */
    private static Object invite(Store st, NewsServer.Request r) {
        JSONObject tpl = st.table("invite").get(0);
        if ("getstr".equals(r.get("action"))) {
            return Json.response(Json.arr(Json.obj("invitestr", tpl.getString("template").replace("{code}", "XXXXXX"))));
        }
        JSONObject user = st.login(r.get("userid"), r.get("pwd"));
        if (user == null) {
            return Json.response(new JSONArray());
        }
        String code = user.getString("invitecode");
        if ("invitecode".equals(r.get("action"))) {
            return Json.response(Json.arr(Json.obj("invitecode", code)));
        }
        String url = tpl.getString("url") + "?invitecode=" + code;
        return Json.response(Json.arr(Json.obj("invitestr", tpl.getString("template").replace("{code}", code), "title", tpl.getString("title"),
                "url", url, "invitestrurl", tpl.getString("template").replace("{code}", code) + " " + url)));
    }

    /** sub_news.php: a reader's news report (text, with any attached images kept). */
    private static Object report(Store st, NewsServer.Request r) {
        JSONObject user = st.login(r.get("userid"), r.get("pwd"));
        if (user == null) {
            return Json.fail("error", "请先登录");
        }
        if (r.get("body").trim().isEmpty()) {
            return Json.fail("error", "内容不能为空");
        }
        JSONArray images = new JSONArray();
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            images.add(save(st, "report/", r.get("filename:" + file.getKey()), file.getValue()));
        }
        st.insert("reports", Json.obj("id", st.nextId("reports"), "userid", user.getString("userid"), "body", r.get("body").trim(),
                "images", images, "time", Store.now()));
        st.award(user, 6);
        return Json.ok("提交成功");
    }

    /** sendnews.php: a self-media author's drafts (list, detail, create, update while unreviewed, delete). */
    private static Object sendnews(Store st, NewsServer.Request r) {
        JSONObject draft = st.byId("drafts", r.get("newsid"));
        switch (r.get("type")) {
            case "channel":
                JSONArray labels = new JSONArray();
                for (JSONObject c : st.select("channels", c -> "main".equals(c.getString("ctype")) && c.getIntValue("id") != 28)) {
                    labels.add(Json.obj("id", c.getIntValue("id"), "title", c.getString("typename")));
                }
                return Json.response(labels);
            case "mynews":
                JSONArray list = new JSONArray();
                for (JSONObject d : Store.newest(st.select("drafts", d -> eq(d.get("mid"), r.get("mid"))), "time")) {
                    list.add(Json.pick(d, "id", "title", "status", "type", "articleid"));
                }
                return Json.response(list);
            case "newsdetail":
                return Json.response(draft == null ? new JSONObject() : Json.pick(draft, "title", "tags", "cid", "status", "body"));
            case "sendnews":
                if (st.member(r.get("mid")) == null || r.get("title").trim().isEmpty()) {
                    return Json.obj("result", "error");
                }
                st.insert("drafts", Json.obj("id", st.nextId("drafts"), "mid", r.getInt("mid", 0), "cid", r.getInt("cid", 0), "title", r.get("title").trim(),
                        "tags", r.get("tags"), "body", r.get("body"), "status", 0, "type", 0, "articleid", 0, "time", Store.now()));
                return Json.obj("result", "ok");
            case "updatenews":
                if (draft == null || draft.getIntValue("status") != 0 || r.get("title").trim().isEmpty()) {
                    return Json.obj("result", "error");
                }
                draft.put("cid", r.getInt("cid", draft.getIntValue("cid")));
                draft.put("title", r.get("title").trim());
                draft.put("tags", r.get("tags"));
                draft.put("body", r.get("body"));
                draft.put("time", Store.now());
                return Json.obj("result", "ok");
            case "del":
                return Json.obj("result", st.delete("drafts", d -> eq(d.get("id"), r.get("newsid"))) > 0 ? "ok" : "error");
            default:
                return Json.obj("result", "error");
        }
    }
}
