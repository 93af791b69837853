/*
 * Stand-in for the company's meeting and contacts services (test support, not app code): what the
 * video-call screen asks at the server's meeting URL: /meeting-service/meeting-host/ROOM/... (the
 * meeting's participants, host rights by host or control password, mute, disconnect, end,
 * invitations), /meeting-service/meeting-host/record (the caller's call records) and
 * /contacts-service/user[/device]/list. Computed from the store's users (call_number), devices and
 * meetings; the caller is the session named by the "user_token" header. Answers:
 * {"code": 0 or an error, "msg": .., "data": ..}.
 */
package com.telnevio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers meeting-room, call-record and contact-search routes whose handlers first resolve the
 * caller from the "user_token" header through store.sessionUser, failing with code 200001 when
 * none is found. Room routes take the meeting number from the path segment after HOST and search
 * store.meetings by "number", returning 200002 when absent; actions such as mute change the
 * matched meeting object in place. Mute, unmute, disconnect, mute-all and end need rights: the
 * caller's uid is the meeting's host or sits in its "hosts" list, which checkPassword adds to on a
 * matching control password. Mute, unmute and disconnect read the raw body as a JSON array of
 * callNumber items and check that every one is a participant before changing any, so one unknown
 * number leaves the meeting unchanged.
 */
final class Meeting {
    static final String HOST = "/meeting-service/meeting-host/";

    private Meeting() {
    }

    interface Answer {
        Object get(StubServer.Call c, JsonObject caller, JsonObject meeting) throws Exception;
    }

    interface WithCaller {
        Object get(JsonObject caller) throws Exception;
    }

    static void register(StubServer server, Store store) {
        room(server, store, "GET participants/list", (c, u, m) -> {
            JsonArray list = new JsonArray();
            for (JsonElement p : Json.a(m, "participants")) list.add(participant(store, p.getAsJsonObject()));
            return ok(list);
        });
        room(server, store, "host", (c, u, m) -> rights(u, m) ? ok(null) : fail(200003, "请输入会控密码"));
        room(server, store, "checkPassword", (c, u, m) -> {
            if (!Json.s(m, "control_password").equals(c.s("controlPassword"))) return fail(200004, "会控密码错误");
            Store.add(Store.list(m, "hosts"), Json.s(u, "uid"));
            return ok(null);
        });
        room(server, store, "muteall", (c, u, m) -> control(u, m, () -> {
            for (JsonElement p : Json.a(m, "participants")) p.getAsJsonObject().addProperty("mute", 1);
        }));
        room(server, store, "mute", (c, u, m) -> each(c, u, m, p -> p.addProperty("mute", 1)));
        room(server, store, "unmute", (c, u, m) -> each(c, u, m, p -> p.addProperty("mute", 0)));
        room(server, store, "disconnect", (c, u, m) -> each(c, u, m, p -> Json.a(m, "participants").remove(p)));
        room(server, store, "end", (c, u, m) -> control(u, m, () -> Json.put(m, "participants", new JsonArray(), "ended", Account.now())));
        room(server, store, "invitation", (c, u, m) -> {
            if (Json.a(c.body, "devices").size() == 0) return fail(200007, "请选择要呼叫的号码");
            for (JsonElement n : Json.a(c.body, "devices"))
                if (named(store, n.getAsString()) == null) return fail(200006, "号码不存在：" + n.getAsString());
            for (JsonElement n : Json.a(c.body, "devices"))
                Store.list(m, "invited").add(Json.put(new JsonObject(), "call_number", n.getAsString(), "by", Json.s(u, "uid"), "date", Account.now()));
            return ok(null);
        });
        server.route("GET " + HOST + "record", false, c -> caller(store, c, u -> {
            List<JsonObject> met = new ArrayList<>();
            for (JsonObject m : store.meetings)
                if (in(m, Json.s(u, "call_number")))
                    for (JsonElement p : Json.a(m, "participants"))
                        if (!Json.s(p, "call_number").equals(Json.s(u, "call_number"))) met.add(p.getAsJsonObject());
            met.sort(Comparator.comparingLong(p -> -Json.n(p, "join_time")));
            JsonArray list = new JsonArray();
            for (JsonObject p : met)
                list.add(Json.put(row(store, c, Json.s(p, "call_number")), "joinTime", Json.n(p, "join_time")));
            return ok(list);
        }));
        server.route("GET /contacts-service/user/list", false, c -> caller(store, c, u -> {
            JsonArray list = new JsonArray();
            for (JsonObject user : store.users.values())
                if ((Json.s(user, "fn") + " " + Json.s(user, "username")).toLowerCase().contains(c.s("name").toLowerCase()))
                    list.add(row(store, c, Json.s(user, "call_number")));
            return ok(Json.put(new JsonObject(), "list", list));
        }));
        server.route("GET /contacts-service/user/device/list", false, c -> caller(store, c, u -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : store.devices)
                if (Json.s(d, "name").toLowerCase().contains(c.s("name").toLowerCase())) list.add(row(store, c, Json.s(d, "call_number")));
            return ok(Json.put(new JsonObject(), "list", list));
        }));
    }

    /** A route under /meeting-service/meeting-host/ROOM/ (POST unless "GET " leads) for the meeting with that number. */
    private static void room(StubServer server, Store store, String action, Answer answer) {
        String get = action.startsWith("GET ") ? "GET " : "";
        server.route(get + HOST + "{room}/" + action.substring(get.length()), false, c -> caller(store, c, u -> {
            String number = c.ex.getRequestURI().getPath().substring(HOST.length()).split("/")[0];
            for (JsonObject m : store.meetings) if (number.equals(Json.s(m, "number"))) return answer.get(c, u, m);
            return fail(200002, "会议不存在：" + number);
        }));
    }

    private static Object caller(Store store, StubServer.Call c, WithCaller answer) throws Exception {
        JsonObject u = store.sessionUser(c.header("user_token"));
        return u == null ? fail(200001, "user_token 无效，请重新登录") : answer.get(u);
    }

    private static boolean rights(JsonObject u, JsonObject m) {
        return Json.s(m, "host").equals(Json.s(u, "uid")) || Store.has(Json.a(m, "hosts"), Json.s(u, "uid"));
    }

    private static Object control(JsonObject u, JsonObject m, Runnable change) {
        if (!rights(u, m)) return fail(200005, "没有会控权限");
        change.run();
        return ok(null);
    }

    /** Applies the change to each participant in the request's device list (a JSON array, by call number). */
    private static Object each(StubServer.Call c, JsonObject u, JsonObject m, java.util.function.Consumer<JsonObject> change) {
        if (!rights(u, m)) return fail(200005, "没有会控权限");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement d : JsonParser.parseString(new String(c.raw, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject p = null;
            for (JsonElement q : Json.a(m, "participants"))
                if (Json.s(q, "call_number").equals(Json.s(d, "callNumber"))) p = q.getAsJsonObject();
            if (p == null) return fail(200006, "不在会中：" + Json.s(d, "callNumber"));
            found.add(p);
        }
        found.forEach(change);
        return ok(null);
    }

    private static boolean in(JsonObject m, String callNumber) {
        for (JsonElement p : Json.a(m, "participants")) if (Json.s(p, "call_number").equals(callNumber)) return true;
        return false;
    }

    /** The user or device with this call number, or null. */
    private static JsonObject named(Store store, String callNumber) {
        for (JsonObject u : store.users.values()) if (callNumber.equals(Json.s(u, "call_number"))) return u;
        for (JsonObject d : store.devices) if (callNumber.equals(Json.s(d, "call_number"))) return d;
        return null;
    }

    /** A participant as the call screen reads it: name, inMute and the device the host controls. */
    private static JsonObject participant(Store store, JsonObject p) {
        JsonObject who = named(store, Json.s(p, "call_number"));
        boolean user = who != null && who.has("uid");
        return Json.put(new JsonObject(), "name", Json.s(who, user ? "fn" : "name"), "inMute", Json.n(p, "mute") == 1,
                "device", Json.put(new JsonObject(), "deviceId", Json.s(who, user ? "uid" : "id"), "callNumber", Json.s(p, "call_number"),
                        "deviceType", user ? 1 : Json.n(who, "type")));
    }

    /** A row of the invitation lists: a user (with department, phone, title) or a device. */
    private static JsonObject row(Store store, StubServer.Call c, String callNumber) {
        JsonObject who = named(store, callNumber), out = Json.put(new JsonObject(), "number", callNumber, "callNumber", callNumber);
        if (who != null && who.has("uid"))
            return Json.put(out, "name", Json.s(who, "fn"), "avatar", who.has("avatar") ? c.abs("/files/" + Json.s(who, "avatar")) : "",
                    "dept", Json.s(who, "department"), "phone", Json.s(who, "tel"), "jobTitle", Json.s(who, "title"));
        return Json.put(out, "name", Json.s(who, "name"));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = fail(0, "ok");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        return Json.put(new JsonObject(), "code", code, "msg", msg);
    }
}
