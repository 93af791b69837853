/*
 * Stand-in for the company backend (test support, not app code): account endpoints of the
 * stand-in server: log-in, profile, password, SMS codes and phone binding, areas, user actions,
 * app upgrade check, upload tokens and the object-store style form upload.
 */
package com.telnevio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Account {
    /** Profile fields the server hands out (GetUserResponse). */
    static final List<String> PROFILE = List.of("uid", "fn", "avatar", "sc", "workid", "work_area", "org_code", "company",
            "department", "title", "group", "area", "tel", "desc", "status", "is_tel_bind", "sms_enable", "idnumber", "email",
            "adr", "area_code", "province", "city", "sex", "last_login", "last_act", "notify_type");
    /** Fields a user may change through /api/v2/user/update (the phone goes through SMS binding). */
    static final Set<String> EDITABLE = Set.of("fn", "avatar", "desc", "sex", "email", "adr", "idnumber", "workid",
            "work_area", "title", "department", "company", "area_code", "notify_type");
    static final int SMS_BIND = 0, SMS_UNBIND = 1, SMS_RESET = 2;
    static final long SMS_TTL = 10 * 60 * 1000L, DAY = 24 * 3600 * 1000L;

    private Account() {
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static void register(StubServer server, Store store) {
        server.route("/login", false, c -> login(store, c));
        server.route("/loginNotify", false, c -> {
            JsonObject u = store.sessionUser(c.s("loginId"));
            return u == null || !Json.s(u, "uid").equals(c.s("uid")) ? Json.err(10010013, "登录已失效，请重新登录")
                    : event(store, "login_notify", u, c);
        });
        server.route("/api/v2/user/get", true, c -> {
            JsonObject u = c.s("uid").isEmpty() ? c.user : store.userByUid(c.s("uid")), out = Json.ok();
            if (u == null) return Json.err(10010404, "用户不存在");
            for (String k : PROFILE) if (u.has(k)) out.add(k, u.get(k));
            return out;
        });
        server.route("/api/v2/user/update", true, c -> update(store, c));
        server.route("/api/v2/user/extension/get", true, c -> Json.ok("extensions", Content.visible(store.extensions, c)));
        server.route("/api/v2/user/reset_password", true, c -> {
            String old = c.s("old_password"), pwd = c.s("new_password").toLowerCase();
            if (!old.equalsIgnoreCase(Json.s(c.user, "password"))) return Json.err(10010105, "原密码错误");
            if (pwd.isEmpty()) return Json.err(10010001, "新密码不能为空");
            if (pwd.equalsIgnoreCase(old)) return Json.err(10010106, "新密码不能与原密码相同");
            c.user.addProperty("password", pwd);
            store.endSessions(Json.s(c.user, "username"), c.sessionId);
            return Json.ok();
        });
        server.route("/api/v2/sms/ver_code/get", false, c -> smsGet(store, c));
        server.route("/api/v2/sms/ver_code/check", false, c -> smsCheck(store, c));
        server.route("/api/v2/sms/password/reset", false, c -> {
            JsonObject rec = store.sms.get(c.s("sid"));
            if (rec == null || Json.n(rec, "type") != SMS_RESET || !rec.get("verified").getAsBoolean()
                    || !Json.s(rec, "user_name").equals(c.s("user_name")) || Json.n(rec, "expires") < now())
                return Json.err(10010208, "请先完成短信验证");
            if (c.s("new_password").isEmpty()) return Json.err(10010001, "新密码不能为空");
            store.users.get(c.s("user_name")).addProperty("password", c.s("new_password").toLowerCase());
            store.sms.remove(c.s("sid"));
            store.endSessions(c.s("user_name"), null);
            return Json.ok();
        });
        server.route("/api/v2/area/province/get", true, c -> Json.ok("provinces", areas(store.areas)));
        server.route("/api/v2/area/city/get", true, c -> {
            for (JsonObject p : store.areas)
                if (c.s("code").equals(Json.s(p, "code"))) return Json.ok("cities", areas(Json.a(p, "cities")));
            return Json.err(10010404, "未找到该省份");
        });
        server.route("/api/v2/area/county/get", true, c -> {
            for (JsonObject p : store.areas)
                for (JsonElement city : Json.a(p, "cities"))
                    if (c.s("code").equals(Json.s(city, "code"))) return Json.ok("counties", areas(Json.a(city, "counties")));
            return Json.err(10010404, "未找到该城市");
        });
        server.route("/api/v2/user/action/create", false, c -> {
            JsonObject out = event(store, "action", c.user != null ? c.user : store.userByLogin(c.header("uid")), c);
            store.actions.add(store.events.get(store.events.size() - 1));
            if (c.n("type") == 4 && c.user != null) store.sessions.remove(c.sessionId); // type 4: log-out
            return out;
        });
        server.route("/api/v2/app/check_upgrade", false, c -> upgrade(store, c));
        server.route("/api/v2/stuff/uptoken/create", true, c -> uptoken(store, c));
        server.route("/api/v2/stuff/create", true, c -> {
            JsonObject meta = store.files.get(c.s("stuff_id"));
            if (meta == null) return Json.err(10010404, "文件不存在，请先上传");
            for (String k : List.of("chid", "filename", "content_type", "tag", "open", "expires", "upload_type"))
                if (c.body.has(k)) meta.add(k, c.body.get(k));
            return Json.ok();
        });
        server.route("/", false, c -> upload(store, c));
        server.route("/upload", false, c -> upload(store, c));
    }

    /** Records what the app reports (actions, opens, shares, ...) with the user and time. */
    static JsonObject event(Store store, String kind, JsonObject u, StubServer.Call c) {
        store.events.add(Json.put(c.body.deepCopy(), "event", kind, "uid", Json.s(u, "uid"), "server_date", now()));
        return Json.ok();
    }

    private static JsonObject login(Store store, StubServer.Call c) {
        String name = c.s("username"), pwd = c.s("password");
        if (name.isEmpty() || pwd.isEmpty()) return Json.err(10010001, "用户名和密码不能为空");
        JsonObject u = store.userByLogin(name);
        if (u == null || !pwd.equalsIgnoreCase(Json.s(u, "password")))   // the app offers SMS help by sms_enable
            return Json.put(Json.err(10010011, "用户名或密码错误"), "sms_enable", u == null ? 0 : Json.n(u, "sms_enable"));
        if (Json.n(u, "status") < 0) return Json.err(10010012, "账号已停用");
        String sid = store.newSession(u);
        c.setCookie = "sid=" + sid + "; Path=/; HttpOnly";
        Json.put(u, "last_login", now(), "last_device", c.s("device_id", "deviceId"));
        return Json.ok("uid", Json.s(u, "uid"), "loginId", sid, "date", now(), "sms_enable", Json.n(u, "sms_enable"));
    }

    private static JsonObject update(Store store, StubServer.Call c) {
        if (c.body.size() == 0) return Json.err(10010001, "没有要修改的内容");
        for (String k : c.body.keySet()) if (!EDITABLE.contains(k)) return Json.err(10010002, "不能修改该项：" + k);
        if (c.body.has("area_code")) {
            String[] names = areaNames(store, c.s("area_code"));
            if (names == null) return Json.err(10010003, "地区编码无效");
            Json.put(c.user, "province", names[0], "city", names[1], "area", names[2]);
        }
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) c.user.add(e.getKey(), e.getValue());
        c.user.addProperty("last_act", now());
        return Json.ok();
    }

    /** Province, city and county names of a county (or city) code, from the area tree. */
    static String[] areaNames(Store store, String code) {
        for (JsonObject p : store.areas)
            for (JsonElement city : Json.a(p, "cities")) {
                if (code.equals(Json.s(city, "code"))) return new String[]{Json.s(p, "name"), Json.s(city, "name"), ""};
                for (JsonElement county : Json.a(city, "counties"))
                    if (code.equals(Json.s(county, "code")))
                        return new String[]{Json.s(p, "name"), Json.s(city, "name"), Json.s(county, "name")};
            }
        return null;
    }

    private static JsonArray areas(Iterable<? extends JsonElement> list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(Json.put(new JsonObject(), "code", Json.s(e, "code"), "name", Json.s(e, "name")));
        return out;
    }

    /** Type 0 binds a new phone, 1 unbinds the bound one, 2 resets the password through the bound one. */
    private static JsonObject smsGet(Store store, StubServer.Call c) {
        JsonObject u = store.users.get(c.s("user_name"));
        String tel = c.s("tel");
        long type = c.n("type");
        if (u == null) return Json.err(10010404, "用户不存在");
        if (tel.isEmpty()) return Json.err(10010001, "手机号不能为空");
        if (type < SMS_BIND || type > SMS_RESET) return Json.err(10010001, "不支持的验证类型");
        JsonObject owner = store.userByLogin(tel);
        if (type == SMS_BIND && owner != null)
            return owner == u ? Json.err(10010205, "该手机号已绑定当前账号") : Json.err(10010204, "该手机号已绑定其他账号");
        if ((type == SMS_UNBIND || type == SMS_RESET) && owner != u) return Json.err(10010203, "手机号与账号绑定的号码不一致");
        String sid = store.newId("s"), code = store.randomDigits(6);
        JsonObject rec = Json.put(new JsonObject(), "sid", sid, "user_name", c.s("user_name"), "tel", tel, "type", type,
                "code", code, "expires", now() + SMS_TTL, "verified", false, "tries", 0);
        store.sms.put(sid, rec);
        store.smsLog.add(rec);
        System.out.println("SMS to " + tel + ": verification code " + code); // the stand-in's SMS gateway
        return Json.ok("sid", sid);
    }

    private static JsonObject smsCheck(Store store, StubServer.Call c) {
        JsonObject rec = store.sms.get(c.s("sid"));
        if (rec == null || !Json.s(rec, "user_name").equals(c.s("user_name")) || !Json.s(rec, "tel").equals(c.s("tel")))
            return Json.err(10010206, "验证码已失效，请重新获取");
        if (Json.n(rec, "expires") < now()) return Json.err(10010207, "验证码已过期，请重新获取");
        if (!Json.s(rec, "code").equals(c.s("ver_code"))) {
            rec.addProperty("tries", Json.n(rec, "tries") + 1);
            if (Json.n(rec, "tries") >= 5) store.sms.remove(c.s("sid"));
            return Json.err(10010201, "验证码错误");
        }
        long type = Json.n(rec, "type");
        if (type == SMS_RESET) {
            rec.addProperty("verified", true);
        } else {
            Json.put(store.users.get(c.s("user_name")), "tel", type == SMS_BIND ? c.s("tel") : "", "is_tel_bind", type == SMS_BIND ? 1 : 0);
            store.sms.remove(c.s("sid"));
        }
        return Json.ok();
    }

    /**
     * The newest release of the caller's platform and branch, if newer than the caller's basevc.deltavc,
     * with its patch from the caller's version (vn) when the release has one.
     */
    private static JsonObject upgrade(Store store, StubServer.Call c) {
        JsonObject best = null;
        for (JsonObject r : store.releases)
            if (Json.n(r, "platform") == c.n("platform") && Json.s(r, "branch").equals(c.s("branch"))
                    && (best == null || version(r) > version(best))) best = r;
        if (best == null || version(best) <= version(c.body)) return Json.ok("result", 0);
        JsonObject app = Json.put(best.deepCopy(), "appurl", c.abs(Json.s(best, "appurl")));
        app.remove("patches");
        for (JsonElement p : Json.a(best, "patches"))
            if (Json.s(p, "vn").equals(c.s("vn"))) app.add("patch", Json.put(p.deepCopy().getAsJsonObject(), "url", c.abs(Json.s(p, "url"))));
        boolean toldToday = Json.s(best, "vn").equals(c.s("last_notify_vn")) && now() - c.n("last_notify_date") < DAY;
        return Json.ok("result", 1, "uptype", c.n("basevc") < Json.n(best, "min_basevc") ? 1 : 0, "notify", !toldToday, "app", app);
    }

    private static long version(JsonObject o) {
        return Json.n(o, "basevc") * 100000 + Json.n(o, "deltavc");
    }

    /**
     * An upload token in the object store's form access-key:signature:policy. Its scope is the
     * bucket, not one key: the app keeps a token per bucket (UptokenFetcher) and uploads later
     * stuff ids with it until it expires.
     */
    private static JsonObject uptoken(Store store, StubServer.Call c) {
        if (c.s("stuff_id").isEmpty()) return Json.err(10010001, "stuff_id 不能为空");
        long ttl = Json.n(store.settings, "uptoken_ttl_ms"), max = Json.n(store.settings, "upload_max_size");
        String policy = StubServer.GSON.toJson(Json.put(new JsonObject(), "scope", "stuff", "deadline", (now() + ttl) / 1000));
        // The middle part is twelve random bytes in hex, not a signature over the policy; upload
        // checks a token only by looking it up in store.uptokens, so its expiry and size limit
        // come from that record rather than from the policy's deadline.
        String token = "stand-in:" + b64(Json.hex(store.randomBytes(12))) + ":" + b64(policy);
        store.uptokens.put(token, Json.put(new JsonObject(), "key", c.s("stuff_id"), "uid", Json.s(c.user, "uid"),
                "expires", now() + ttl, "max_size", max));
        return Json.ok("uptoken", token, "expires_in", ttl, "max_size", max);
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Form upload as the object store takes it: fields token, key and file; errors as {"error": ..}. */
    private static Object upload(Store store, StubServer.Call c) {
        Map<String, Map<String, Object>> parts = StubServer.multipart(c);
        JsonObject rec = store.uptokens.get(parts.containsKey("token") ? (String) parts.get("token").get("value") : "");
        Map<String, Object> file = parts.get("file");
        String key = parts.containsKey("key") ? (String) parts.get("key").get("value") : Json.s(rec, "key");
        String error = rec == null ? "bad token" : Json.n(rec, "expires") < now() ? "expired token"
                : file == null ? "file is missing" : key.isEmpty() ? "key is missing"
                : ((byte[]) file.get("data")).length > Json.n(rec, "max_size") ? "file exceeds the upload limit" : null;
        if (error != null) {
            c.status = rec == null || error.startsWith("expired") ? 401 : error.startsWith("file exceeds") ? 413 : 400;
            return Json.put(new JsonObject(), "error", error);
        }
        JsonObject meta = store.putFile(key, (byte[]) file.get("data"), (String) file.get("type"), (String) file.get("filename"), Json.s(rec, "uid"));
        return Json.put(meta.deepCopy(), "url", c.base() + "/files/" + key);
    }
}
