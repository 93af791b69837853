/*
 * Stand-in for the company backend (test support, not app code): attendance (/api/v1/attend/*),
 * stay detection (/api/v1/stay/*), page tracking and crash reports of the stand-in server.
 */
package com.telnevio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers handlers that store clock-ins, stay reports, tracking events and crash reports in the
 * Store, each copy stamped with Account.now(). Settings, clock-in and stay report need a uid that
 * store.userByUid finds, else error 10010404; a clock-in counts only on a matching listed BSSID
 * (any case) or a place within lbs_range metres by haversine distance.
 */
final class Field {
    private Field() {
    }

    static void register(StubServer server, Store store) {
        server.route("/api/v1/attend/setting/get", false, c -> known(store, c) ? Json.ok("setting", store.attendance) : unknown());
        server.route("/api/v1/stay/setting/get", false, c -> known(store, c) ? Json.ok("setting", store.stay) : unknown());
        server.route("/api/v1/attend/clockin", false, c -> known(store, c) ? clockin(store, c) : unknown());
        server.route("/api/v1/stay/report", false, c -> {
            if (!known(store, c)) return unknown();
            if (!c.body.has("records")) return Json.err(10010001, "缺少停留记录");
            store.stayReports.add(Json.put(c.body.deepCopy(), "server_date", Account.now()));
            return Json.ok();
        });
        server.route("/api/v1/app/track/report", false, c -> {
            if (Json.a(c.body, "tracks").size() == 0) return Json.err(1, "数据错误：没有埋点");
            for (JsonElement e : Json.a(c.body, "tracks")) if (Json.s(e, "event").isEmpty()) return Json.err(1, "数据错误：缺少事件名");
            for (JsonElement e : Json.a(c.body, "tracks"))
                store.tracks.add(Json.put(e.getAsJsonObject().deepCopy(), "device_id", c.header("device-id"), "server_date", Account.now()));
            return Json.ok();
        });
        server.route("/api/v2/monitor/acra/create", false, c -> {
            if (c.s("log").isEmpty()) return Json.err(10010001, "崩溃日志为空");
            JsonObject u = c.user != null ? c.user : store.userByLogin(c.header("uid"));
            store.crashReports.add(Json.put(c.body.deepCopy(), "uid", Json.s(u, "uid"), "server_date", Account.now()));
            return Json.ok();
        });
    }

    private static boolean known(Store store, StubServer.Call c) {
        return store.userByUid(c.s("uid")) != null;
    }

    private static JsonObject unknown() {
        return Json.err(10010404, "用户不存在");
    }

    /** Accepts the clock-in when the Wi-Fi is one of the office's or the place is within lbs_range metres of one. */
    private static JsonObject clockin(Store store, StubServer.Call c) {
        JsonObject set = store.attendance, lbs = Json.o(c.body, "lbs");
        String bssid = Json.s(Json.o(c.body, "wifi"), "bssid"), by = null;
        for (JsonElement w : Json.a(set, "wifis"))
            if (!bssid.isEmpty() && bssid.equalsIgnoreCase(Json.s(w, "bssid"))) by = "wifi:" + Json.s(w, "ssid");
        for (JsonElement p : Json.a(set, "lbs_locations"))
            if (by == null && lbs.has("lat")
                    && metres(Json.d(lbs, "lat"), Json.d(lbs, "lng"), Json.d(p, "lat"), Json.d(p, "lng")) <= Json.n(set, "lbs_range"))
                by = "lbs:" + Json.s(p, "name");
        if (by == null) return Json.err(20001, "不在考勤范围内");
        store.clockins.add(Json.put(c.body.deepCopy(), "matched", by, "date", Account.now() - c.n("interval"), "server_date", Account.now()));
        return Json.ok();
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
