/*
 * Stand-in for the company backend (test support, not app code): content endpoints of the
 * stand-in server: channels and subscriptions, messages and replies, channel Q&A, favourites,
 * web apps and their offline packages, QR codes, URL/JS-API checks, adverts, and the GET side
 * (uploaded files, web-app pages, offline zips).
 */
package com.telnevio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Content {
    private Content() {
    }

    static void register(StubServer server, Store store) {
        server.route("/api/v2/channel/get_batch", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : Store.list(c.user, "channels"))
                if (store.channels.containsKey(id.getAsString())) list.add(channelItem(store, store.channels.get(id.getAsString()), c.user));
            return Json.ok("channels", list, "noalert_chids", Store.list(c.user, "noalert"), "date", Account.now(),
                    "limit", Json.n(store.settings, "channel_limit"));
        });
        server.route("/api/v2/channel/subscribe/all/get_batch", true, c -> {
            String kw = c.s("keyword").toLowerCase(), after = c.s("chid");
            int page = (int) Json.n(store.settings, "page_size");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject ch : store.channels.values())
                if (Json.n(ch, "enable_sub") == 1 && !subscribed(c.user, Json.s(ch, "id")) && Json.s(ch, "id").compareTo(after) > 0
                        && (Json.s(ch, "name") + " " + Json.s(ch, "desc") + " " + Json.s(ch, "code")).toLowerCase().contains(kw)) found.add(ch);
            found.sort(Comparator.comparing(ch -> Json.s(ch, "id")));
            JsonArray list = new JsonArray();
            for (JsonObject ch : found.subList(0, Math.min(page, found.size()))) list.add(channelItem(store, ch, c.user));
            return Json.ok("channels", list, "limit", page);
        });
        server.route("/api/v2/channel/subscribe", true, c -> subscribe(store, c));
        server.route("/api/v2/channel/unsubscribe", true, c -> {
            JsonArray done = new JsonArray();
            for (JsonElement e : Json.a(c.body, "chids")) {
                if (Json.n(store.channels.get(e.getAsString()), "force_sub") == 1) return Json.err(10010005, "该频道不可退订");
                if (Store.list(c.user, "channels").remove(e)) done.add(e);
                Store.list(c.user, "stick").remove(e);
                Store.list(c.user, "noalert").remove(e);
            }
            return Json.ok("chids", done);
        });
        server.route("/api/v2/channel/stick", true, c -> flag(c, "stick", true));
        server.route("/api/v2/channel/unstick", true, c -> flag(c, "stick", false));
        server.route("/api/v2/channel/update", true, c -> flag(c, "noalert", c.n("alert") == 0));
        server.route("/api/v2/channel/qa", true, c -> qa(store, c));
        server.route("/api/v2/message/history/get_batch", true, c -> page(c, visibleMessages(store, c.user, c.s("chid")), "messages", false));
        server.route("/api/v2/message/sync/get_batch", true, c -> page(c, visibleMessages(store, c.user, c.s("chid")), "messages", true));
        server.route("/api/v2/message/delete_batch", true, c -> mark(c, "deleted"));
        server.route("/api/v2/message/read_batch", true, c -> mark(c, "read"));
        server.route("/api/v2/message/by_channel/delete_batch", true, c -> {
            if (!c.user.has("cleared")) c.user.add("cleared", new JsonObject());
            c.user.getAsJsonObject("cleared").addProperty(c.s("chid"), Account.now());
            return Json.ok();
        });
        server.route("/api/v2/message/reply", true, c -> {
            JsonObject m = message(store, c.user, c.s("mid"));
            if (m == null) return Json.err(10010101, "消息不存在");
            if (Json.n(m, "reply") == 1) return Json.err(10010301, "该消息不支持回复");   // reply 0: open to replies
            if (c.s("reply_content").trim().isEmpty()) return Json.err(10010001, "回复内容不能为空");
            Store.list(m, "replies").add(Json.put(new JsonObject(), "uid", Json.s(c.user, "uid"), "content", c.s("reply_content"), "date", Account.now()));
            return Json.ok();
        });
        for (String p : List.of("/api/v2/channel/open", "/api/v2/message/receive_batch", "/api/v2/message/open_batch",
                "/api/v2/message/copy_batch", "/api/v2/message/share_batch", "/api/v2/favorite/open_batch",
                "/api/v2/favorite/copy_batch", "/api/v2/advert/played", "/api/v2/advert/click"))
            server.route(p, true, c -> Account.event(store, p.substring(8), c.user, c));
        server.route("/api/v2/favorite/create", true, c -> createFav(store, c));
        server.route("/api/v2/favorite/history/get_batch", true, c -> page(c, myFavs(store, c.user), "favorites", false));
        server.route("/api/v2/favorite/sync/get_batch", true, c -> page(c, myFavs(store, c.user), "favorites", true));
        server.route("/api/v2/favorite/delete", true, c -> {
            JsonObject f = store.favs.get(c.s("fid"));
            if (f == null || !Json.s(f, "uid").equals(Json.s(c.user, "uid"))) return Json.err(10010102, "收藏不存在");
            store.favs.remove(c.s("fid"));
            return Json.ok();
        });
        server.route("/api/v2/user/webapp/get", true, c -> Json.ok("webapps", visible(store.webapps, c)));
        server.route("/api/v2/qrcode/parse", true, c -> qrcode(store, c));
        // a page of a web app (on this server under /webapp/TOKEN, or under the app's own url): the user's
        // own with its token, proxy and cache, one outside the user's groups refused; any other page is plain
        server.route("/api/v2/auth/url/check", true, c -> {
            String url = c.s("url");
            for (JsonObject w : store.webapps) {
                String page = c.base() + "/webapp/" + Json.s(w, "token");
                if (url.equals(page) || url.startsWith(page + "/") || url.startsWith(page + "?")
                        || !Json.s(w, "url").isEmpty() && url.startsWith(Json.s(w, "url")))
                    return visibleTo(w, c.user) ? Json.ok("url", url, "token", Json.s(w, "token"), "proxy", Json.n(w, "proxy") == 1,
                            "cache", Json.n(w, "offline_vc") > 0 ? 1 : 0) : Json.err(10010403, "该网址不属于您的应用");
            }
            return Json.ok("url", url, "proxy", false, "cache", 0);
        });
        server.route("/api/v2/auth/jsapi/check", true, c -> {
            for (JsonObject w : store.webapps)
                if (visibleTo(w, c.user) && (c.s("appid").equals(Json.s(w, "appid")) || c.s("appid").equals(Json.s(w, "token")))) return Json.ok();
            return Json.err(10010402, "该应用无权调用 JS 接口");
        });
        // the Cordova-era in-app browser's JS-API consent: the user's web app with that appid, for one of its
        // pages (/webapp/TOKEN..., its own url, or yzl-wp://TOKEN as the dialog names a web-app page)
        server.route("/jsapi/config", true, c -> {
            String url = c.s("url");
            for (JsonObject w : store.webapps)
                if (visibleTo(w, c.user) && c.s("appid").equals(Json.s(w, "appid")) && (url.contains("/webapp/" + Json.s(w, "token"))
                        || url.equals("yzl-wp://" + Json.s(w, "token")) || !Json.s(w, "url").isEmpty() && url.startsWith(Json.s(w, "url"))))
                    return Json.ok("appid", Json.s(w, "appid"), "name", Json.s(w, "name"));
            return Json.err(10010402, "该应用无权调用 JS 接口");
        });
        server.route("/api/v2/webapp/offline_patch/check_upgrade", true, c -> {
            JsonArray patches = new JsonArray();
            for (JsonObject w : store.webapps) {
                long vc = Json.n(w, "offline_vc");
                if (vc > 0 && visibleTo(w, c.user))
                    patches.add(Json.put(new JsonObject(), "id", Json.s(w, "id"), "token", Json.s(w, "token"), "vc", vc,
                            "zip_url", c.base() + "/offline/" + Json.s(w, "token") + "/" + vc + ".zip",
                            "md5", Json.hex(Store.digest("MD5", zip(w))), "expires", Account.now() + 7 * Account.DAY));
            }
            return Json.ok("patches", patches);
        });
        server.route("/api/v2/advert/check_upgrade", true, c -> {
            JsonArray list = new JsonArray();
            long now = Account.now();
            for (JsonObject ad : store.adverts)
                if (Json.n(ad, "type") == c.n("type") && Json.n(ad, "start_date") <= now && now <= Json.n(ad, "end_date") && visibleTo(ad, c.user)) {
                    JsonObject copy = ad.deepCopy();
                    for (JsonElement img : Json.a(copy, "images"))
                Json.put(img.getAsJsonObject(), "url", c.abs(Json.s(img, "url")));
                    list.add(copy);
                }
            return list.size() == 0 ? Json.err(10010902, "暂无广告") : Json.ok("adverts", list);
        });
    }

    static boolean subscribed(JsonObject u, String chid) {
        return Store.has(Store.list(u, "channels"), chid);
    }

    /** Entries without a "groups" list are for everyone; otherwise for the listed groups or uids. */
    static boolean visibleTo(JsonObject item, JsonObject u) {
        return !item.has("groups") || Store.has(Json.a(item, "groups"), Json.s(u, "group")) || Store.has(Json.a(item, "groups"), Json.s(u, "uid"));
    }

    static JsonArray visible(List<JsonObject> items, StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items)
            if (visibleTo(item, c.user)) {
                JsonObject copy = item.deepCopy();
                copy.remove("files");
                if (copy.has("avatar")) copy.addProperty("avatar", c.abs(Json.s(item, "avatar")));
                out.add(copy);
            }
        return out;
    }

    private static JsonObject channelItem(Store store, JsonObject ch, JsonObject u) {
        String id = Json.s(ch, "id");
        int unread = 0;
        long last = 0;
        for (JsonObject m : visibleMessages(store, u, id)) {
            last = Math.max(last, Json.n(m, "date"));
            if (!Store.has(Store.list(u, "read"), Json.s(m, "id"))) unread++;
        }
        JsonObject item = Json.put(ch.deepCopy(), "uid", Json.s(u, "uid"), "unread", unread, "last_msg_date", last, "sync_date", Account.now(),
                "stick", Store.has(Store.list(u, "stick"), id) || Json.n(ch, "force_stick") == 1 ? 1 : 0);
        item.remove("qa");
        return item;
    }

    /** Messages of the user's channels (or of one), minus those for other users, deleted or cleared. */
    private static List<JsonObject> visibleMessages(Store store, JsonObject u, String chid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.messages) {
            String ch = Json.s(m, "chid");
            if (subscribed(u, ch) && (chid.isEmpty() || ch.equals(chid)) && (!m.has("to") || Json.s(m, "to").equals(Json.s(u, "uid")))
                    && !Store.has(Store.list(u, "deleted"), Json.s(m, "id")) && Json.n(m, "date") > Json.n(Json.o(u, "cleared"), ch)) out.add(m);
        }
        return out;
    }

    private static JsonObject message(Store store, JsonObject u, String mid) {
        for (JsonObject m : visibleMessages(store, u, "")) if (Json.s(m, "id").equals(mid)) return m;
        return null;
    }

    private static List<JsonObject> myFavs(Store store, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.favs.values()) if (Json.s(f, "uid").equals(Json.s(u, "uid"))) out.add(f);
        return out;
    }

    /** History pages back from start_date, newest first; sync goes forward from it, oldest first (both by "date"). */
    private static JsonObject page(StubServer.Call c, List<JsonObject> items, String listKey, boolean sync) {
        String dateKey = "date";
        String kw = c.s("keyword").toLowerCase();
        long start = c.n("start_date", "startDate"), limit = c.n("limit") > 0 ? Math.min(c.n("limit"), 100) : 10, to = start;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : items) {
            long d = Json.n(m, dateKey);
            if ((sync ? d > start : start <= 0 || d < start) && text(m).contains(kw)) found.add(m);
        }
        found.sort(Comparator.comparingLong(m -> sync ? Json.n(m, dateKey) : -Json.n(m, dateKey)));
        JsonArray list = new JsonArray();
        for (JsonObject m : found.subList(0, (int) Math.min(limit, found.size()))) {
            JsonObject copy = m.deepCopy();
            copy.remove("replies");
            copy.remove("to");
            list.add(copy);
            to = Json.n(m, dateKey);
        }
        boolean msgs = listKey.equals("messages");
        JsonObject out = list.size() > 0 ? Json.ok() : msgs ? Json.err(10010101, "没有更多消息") : Json.err(10010102, "没有更多收藏");
        return Json.put(out, listKey, list, "to_date", to);
    }

    private static String text(JsonObject m) {
        StringBuilder b = new StringBuilder(Json.s(m, "contents") + " " + Json.s(m, "chname"));
        for (JsonElement e : Json.a(m, "content"))
            b.append(' ').append(Json.s(e, "title")).append(' ').append(Json.s(e, "desc")).append(' ').append(Json.s(e, "body"));
        return b.toString().toLowerCase();
    }

    private static JsonObject mark(StubServer.Call c, String set) {
        for (JsonElement mid : Json.a(c.body, "mids")) Store.add(Store.list(c.user, set), mid.getAsString());
        return Json.ok();
    }

    private static JsonObject flag(StubServer.Call c, String set, boolean on) {
        if (!subscribed(c.user, c.s("chid"))) return Json.err(10010006, "未订阅该频道");
        if (on) Store.add(Store.list(c.user, set), c.s("chid"));
        else Store.list(c.user, set).remove(new JsonPrimitive(c.s("chid")));
        return Json.ok();
    }

    private static JsonObject subscribe(Store store, StubServer.Call c) {
        JsonArray ids = Json.a(c.body, "chids"), added = new JsonArray(), mine = Store.list(c.user, "channels");
        for (JsonElement e : ids) {
            JsonObject ch = store.channels.get(e.getAsString());
            if (ch == null) return Json.err(10010404, "频道不存在：" + e.getAsString());
            if (Json.n(ch, "enable_sub") != 1 && !mine.contains(e)) return Json.err(10010004, "该频道不允许订阅：" + Json.s(ch, "name"));
        }
        for (JsonElement e : ids) {
            if (!mine.contains(e) && mine.size() >= Json.n(store.settings, "channel_limit")) return Json.err(10010007, "订阅的频道已达上限");
            Store.add(mine, e.getAsString());
            added.add(channelItem(store, store.channels.get(e.getAsString()), c.user));
        }
        return Json.ok("channels", added);
    }

    /**
     * The channel answers what the user sent (kept in the store's Q&A log): typed text from its Q&A
     * table, a menu click (input = the button's key) with the button's reply, a Wi-Fi sign-in by
     * the attendance Wi-Fi list, a scan result, a location or an uploaded picture (input = JSON).
     */
    private static JsonObject qa(Store store, StubServer.Call c) {
        JsonObject ch = store.channels.get(c.s("chid")), table = Json.o(ch, "qa");
        if (ch == null || !subscribed(c.user, c.s("chid"))) return Json.err(10010006, "未订阅该频道");
        String input = c.s("input").trim(), event = c.s("event_type"), type = c.s("input_type"), answer = null;
        JsonObject in = new JsonObject();
        try {
            if (input.startsWith("{")) in = com.google.gson.JsonParser.parseString(input).getAsJsonObject();
        } catch (RuntimeException notJson) {
            // plain text
        }
        if (event.equals("click")) {
            JsonObject b = button(Json.a(ch, "button"), input);
            if (b == null) return Json.err(10010404, "菜单不存在");
            answer = b.has("reply") ? Json.s(b, "reply") : "「" + Json.s(b, "name") + "」";
        } else if (event.equals("rb_signin")) {
            for (JsonElement w : Json.a(store.attendance, "wifis"))
                if (!Json.s(in, "bssid").isEmpty() && Json.s(in, "bssid").equalsIgnoreCase(Json.s(w, "bssid"))) answer = "签到成功：" + Json.s(w, "ssid");
            if (answer == null) answer = "签到失败：当前 Wi-Fi（" + Json.s(in, "bssid") + "）不在签到范围内";
        } else if (event.equals("scancode_push")) {
            answer = "已收到扫码结果：" + Json.s(in, "scanResult");
        } else if (type.equals("location") || event.startsWith("location_")) {
            answer = "已收到位置：" + Json.s(in, "label") + "（" + Json.d(in, "latitude") + ", " + Json.d(in, "longitude") + "）";
        } else if (type.equals("image") || event.startsWith("pic_")) {
            JsonObject file = store.files.get(Json.s(in, "stuffId"));
            if (file == null) return Json.err(10010404, "图片不存在");
            answer = "已收到图片：" + Json.s(file, "filename") + "（" + Json.n(file, "fsize") + " 字节）";
        } else if (input.isEmpty()) {
            return Json.err(10010001, "请输入问题");
        }
        for (Map.Entry<String, JsonElement> e : table.entrySet())
            if (answer == null && input.contains(e.getKey())) answer = e.getValue().getAsString();
        if (answer == null) answer = "没有找到与「" + input + "」有关的答案，可以问：" + String.join("、", table.keySet());
        store.questions.add(Json.put(c.body.deepCopy(), "uid", Json.s(c.user, "uid"), "answer", answer, "date", Account.now()));
        JsonObject m = Json.put(store.addMessage(c.s("chid"), answer, answer), "to", Json.s(c.user, "uid"));
        JsonObject copy = m.deepCopy();
        copy.remove("to");
        JsonArray list = new JsonArray();
        list.add(copy);
        return Json.ok("messages", list);
    }

    private static JsonObject button(JsonArray buttons, String key) {
        for (JsonElement b : buttons) {
            JsonObject sub = key.equals(Json.s(b, "key")) ? b.getAsJsonObject() : button(Json.a(b, "sub_button"), key);
            if (sub != null) return sub;
        }
        return null;
    }

    /** A favourite copies the stored message, or (for a page) the title and url the app sends. */
    private static JsonObject createFav(Store store, StubServer.Call c) {
        String mid = c.s("mid");
        for (JsonObject f : myFavs(store, c.user))
            if (!mid.isEmpty() && mid.equals(Json.s(f, "mid")))
                return Json.put(Json.err(10010103, "已收藏"), "fid", Json.s(f, "id"), "cdate", Json.n(f, "cdate"));
        JsonObject msg = Json.o(c.body, "msg"), f = new JsonObject();
        if (message(store, c.user, mid) != null) {
            f = favOf(store, c.user, mid);
        } else {
            // type 10: a page or picture favourited in the in-app browser, sent without title and url
            if (Json.s(msg, "title").isEmpty() && Json.s(msg, "url").isEmpty() && Json.n(msg, "type") != 10) return Json.err(10010001, "收藏内容为空");
            JsonArray content = new JsonArray();
            content.add(Json.put(new JsonObject(), "title", Json.s(msg, "title"), "body", Json.s(msg, "url")));
            Json.put(f, "chid", Json.s(msg, "chid"), "type", Json.n(msg, "type"), "contents", Json.s(msg, "title"), "content", content,
                    "date", Account.now(), "chname", Json.s(msg, "chname"));
            store(store, f, Json.s(c.user, "uid"), mid);
        }
        return Json.ok("fid", Json.s(f, "id"), "cdate", Json.n(f, "cdate"));
    }

    /** Stores a favourite of the user; the app reads the favourited message's id from "msg": {"mid"}. */
    static JsonObject store(Store store, JsonObject f, String uid, String mid) {
        JsonObject ch = store.channels.get(Json.s(f, "chid"));
        Json.put(f, "id", store.newId("f"), "uid", uid, "mid", mid, "msg", Json.put(new JsonObject(), "mid", mid), "cdate", Account.now(), "copy", 1,
                "chname", ch != null ? Json.s(ch, "name") : Json.s(f, "chname"), "chavatar", Json.s(ch, "avatar"));
        store.favs.put(Json.s(f, "id"), f);
        return f;
    }

    /** A favourite of a stored message (its fields copied). */
    static JsonObject favOf(Store store, JsonObject u, String mid) {
        JsonObject m = message(store, u, mid), f = new JsonObject();
        for (String k : List.of("chid", "type", "contents", "content", "date", "share", "level", "reply", "watermark"))
            if (m.has(k)) f.add(k, m.get(k).deepCopy());
        return store(store, f, Json.s(u, "uid"), mid);
    }

    /** yzl-qr://channel/ID, qa/ID?q=.., url/URL, text/TEXT; any other kind shows its source. */
    private static JsonObject qrcode(Store store, StubServer.Call c) {
        String code = c.s("qrcode");
        if (!code.matches("^yz[lm]-qr://.*")) return Json.err(10010001, "无效的二维码");
        String[] kv = code.substring(9).split("/", 2);
        String kind = kv[0], arg = URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
        JsonObject content = new JsonObject();
        int action = 0;
        if (kind.equals("channel") || kind.equals("qa")) {
            String chid = arg.split("\\?")[0];
            JsonObject ch = store.channels.get(chid);
            if (ch == null) return Json.err(10010404, "频道不存在");
            for (String k : List.of("name", "avatar", "desc", "appid", "enable_sub")) if (ch.has(k)) content.add(k, ch.get(k));
            Json.put(content, "chid", chid, "text", Json.s(ch, "name"));
            if (kind.equals("qa")) content.addProperty("question", arg.contains("?q=") ? arg.substring(arg.indexOf("?q=") + 3) : "");
            else if (Json.n(ch, "enable_sub") != 1 && !subscribed(c.user, chid)) return Json.err(10010004, "该频道不允许订阅");
            action = kind.equals("qa") ? 4 : subscribed(c.user, chid) ? 3 : 5;
        } else if (kind.equals("url")) {
            action = 2;
            content.addProperty("url", arg);
        } else if (kind.equals("text")) {
            content.addProperty("text", arg);
        } else {
            action = 1;
            content.addProperty("text", code);
        }
        return Json.ok("action", action, "content", content);
    }

    /**
     * The web app's files packed as its offline package, in the folder TOKEN_VVC/ that the app
     * unpacks it to (folder entry first); fixed entry times keep the md5 stable.
     */
    static byte[] zip(JsonObject app) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String folder = Json.s(app, "token") + "_V" + Json.n(app, "offline_vc") + "/";
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry dir = new ZipEntry(folder);
            dir.setTime(Json.n(app, "offline_date"));
            zip.putNextEntry(dir);
            for (Map.Entry<String, JsonElement> f : Json.o(app, "files").entrySet()) {
                ZipEntry e = new ZipEntry(folder + f.getKey());
                e.setTime(Json.n(app, "offline_date"));
                zip.putNextEntry(e);
                zip.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** GET: uploaded and seeded files (/files/KEY, /rainbow/KEY or /KEY; the seed's webapp/HelpFeedback), web-app pages (/webapp/TOKEN[/FILE]), offline zips (/offline/TOKEN/VC.zip). */
    static void get(Store store, HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        String type = "text/html; charset=utf-8", key = path.replaceFirst("^/(files/|rainbow/)?", ""); // the app's image host: apiUrl = host + "/rainbow/" + id
        String[] seg = path.split("/", 4);
        String rest = seg.length == 4 && !seg[3].isEmpty() ? seg[3] : "index.html";
        synchronized (store) {
            if (!"GET".equals(ex.getRequestMethod())) {
                type = "text/plain; charset=utf-8";
            } else if (store.blobs.containsKey(key)) {
                data = store.blobs.get(key);
                type = Json.s(store.files.get(key), "mimeType");
            } else if (seg.length >= 3) {
                for (JsonObject w : store.webapps) {
                    if (!seg[2].equals(Json.s(w, "token"))) continue;
                    if (seg[1].equals("webapp") && Json.o(w, "files").has(rest))
                        data = Json.s(Json.o(w, "files"), rest).getBytes(StandardCharsets.UTF_8);
                    if (seg[1].equals("offline") && rest.equals(Json.n(w, "offline_vc") + ".zip")) {
                        data = zip(w);
                        type = "application/zip";
                    }
                }
            }
        }
        if (data == null) StubServer.send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        else StubServer.send(ex, 200, type, data);
    }
}
