/*
 * Stand-in for the OCR and face service that a page names (test support, not app code): the JSON
 * POSTs /ocr/file_upload, /ocr/file_batch_upload, /ocr/img_ocr and /face_verifiy, each signed with
 * ?signature=sha1(salt + body). Uploads are stored (Store.ocrUploads). Recognition is a cloud
 * service, stood in for by what the picture itself carries: a card is read from the barcode or QR
 * code printed on it (zxing); faces are told apart by a fingerprint of the picture (8x8 average
 * hash), and a liveness move counts when the face's picture changed since the frame before.
 * Answers: {"rtncode": 0 or an error, "rtnmsg": .., "rtninfo": JSON text}.
 */
package com.telnevio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

final class Ocr {
    private Ocr() {
    }

    static void register(StubServer server, Store store) {
        server.route("/ocr/file_upload", false, c -> signed(c, "<file-upload-salt>", () -> {
            String id = upload(store, c, c.s("file_data"));
            return id == null ? fail(1001, "file_data 不是图片") : ok(Json.put(new JsonObject(), "file_id", id));
        }));
        server.route("/ocr/file_batch_upload", false, c -> signed(c, "<file-batch-upload-salt>", () -> {
            JsonArray ids = new JsonArray();
            for (JsonElement f : Json.a(c.body, "file_list")) {
                String id = upload(store, c, f.getAsString());
                if (id == null) return fail(1001, "file_list 第" + (ids.size() + 1) + "项不是图片");
                ids.add(id);
            }
            return ids.size() == 0 ? fail(1001, "file_list 为空") : ok(Json.put(new JsonObject(), "file_ids", ids));
        }));
        server.route("/ocr/img_ocr", false, c -> signed(c, "<img-ocr-salt>", () -> {
            BufferedImage img = image(c.s("image_data"));
            String text = img == null ? null : barcode(img);
            return text == null ? fail(2001, "未识别到证件") : ok(Json.put(new JsonObject(), "ocr_mode", c.s("ocr_mode"), "card_no", text));
        }));
        server.route("/face_verifiy", false, c -> signed(c, "<face-verify-salt>", () -> face(store, c)));
    }

    interface Answer {
        JsonObject get() throws Exception;
    }

    private static JsonObject signed(StubServer.Call c, String salt, Answer answer) throws Exception {
        String query = c.ex.getRequestURI().getRawQuery();
        String given = query != null && query.startsWith("signature=") ? query.substring(10) : "";
        String body = new String(c.raw, StandardCharsets.UTF_8);
        return given.equals(Json.hex(Store.digest("SHA-1", (salt + body).getBytes(StandardCharsets.UTF_8)))) ? answer.get() : fail(401, "签名错误");
    }

    private static JsonObject ok(JsonObject info) {
        JsonObject o = fail(0, "成功");
        o.addProperty("rtninfo", info.toString());
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        return Json.put(new JsonObject(), "rtncode", code, "rtnmsg", msg);
    }

    /** Stores one uploaded picture; its id, or null when it is no picture. */
    private static String upload(Store store, StubServer.Call c, String base64) throws Exception {
        if (image(base64) == null) return null;
        String id = store.newId("ocr");
        store.ocrUploads.add(Json.put(new JsonObject(), "file_id", id, "biz_info", c.s("biz_info"), "file_type", c.s("file_type"), "data", base64));
        return id;
    }

    /** Register (flag 1), compare (2), liveness moves (3 open the mouth, 4 blink) and the final verify (0) of biz_info's face. */
    private static JsonObject face(Store store, StubServer.Call c) throws Exception {
        String flag = c.s("flag"), who = c.s("biz_info");
        JsonObject rec = store.faces.get(who);
        if (flag.equals("0")) {
            boolean passed = rec != null && Json.n(rec, "matched") == 1 && Json.n(rec, "move3") >= 2 && Json.n(rec, "move4") >= 2;
            return ok(Json.put(new JsonObject(), "verify", passed ? 1 : 0));
        }
        BufferedImage img = image(c.s("img_face"));
        if (img == null) return fail(1001, "img_face 不是图片");
        long hash = hash(img);
        if (flag.equals("1")) {
            store.faces.put(who, Json.put(new JsonObject(), "hash", hash, "last", hash));
            return ok(Json.put(new JsonObject(), "register", 1));
        }
        if (rec == null) return fail(3001, "未注册人脸");
        boolean same = Long.bitCount(hash ^ Json.n(rec, "hash")) <= 12;
        int matching;
        if (flag.equals("2")) {
            matching = same ? 1 : 0;
            Json.put(rec, "matched", matching, "move3", 0, "move4", 0, "last", hash);
        } else {
            matching = same && hash != Json.n(rec, "last") ? 1 : 0;
            Json.put(rec, "move" + flag, Json.n(rec, "move" + flag) + matching, "last", hash);
        }
        return ok(Json.put(new JsonObject(), "matching", matching));
    }

    private static BufferedImage image(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (Exception notAPicture) {
            return null;
        }
    }

    private static String barcode(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w)))),
                    Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception noCode) {
            return null;
        }
    }

    /** 64 bits: each of 8x8 cells brighter than the picture's mean. */
    private static long hash(BufferedImage img) {
        double[] cell = new double[64];
        double mean = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y), grey = ((p >> 16 & 0xff) + (p >> 8 & 0xff) + (p & 0xff)) / 3;
                cell[y * 8 / img.getHeight() * 8 + x * 8 / img.getWidth()] += grey;
                mean += grey;
            }
        long bits = 0;
        for (int i = 0; i < 64; i++) if (cell[i] * 64 > mean) bits |= 1L << i;
        return bits;
    }
}
