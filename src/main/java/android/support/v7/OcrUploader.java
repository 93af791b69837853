/*
 * Builds, signs and posts the SDK's HTTP requests. Each public call puts its fields into a flat
 * JSON string. The signature is the SHA-1 hex digest of an endpoint-specific token followed by
 * that exact string, and it is appended to baseUrl plus path as the signature query parameter. The
 * url and body then go to OcrHttpClient.postJson with the caller's callback. The four face
 * operations share one path and differ only in the flag field. One instance, and therefore one
 * HTTP client, serves every caller, so cancelAll affects all of them.
 */
package android.support.v7;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OcrUploader {

    private OcrHttpClient mHttpClient;

    public static OcrUploader getInstance() {
        return OcrUploader.SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then
     * and only once.
     */
    private static final class SingletonHolder {
        private static OcrUploader instance = new OcrUploader();
    }

    private OcrUploader(){
        mHttpClient = new OcrHttpClient();
    }

    public void cancelAll() {
        mHttpClient.cancelRequests();
    }

    public void uploadFile(Context context, String baseUrl, String filePath,
                           String fileType, String bizInfo, final ResultCallback callback) {
        String path = "/ocr/file_upload";
        HashMap<String, String> params = new HashMap<>();
        // filePath is sent as the file_data value exactly as passed in.
        params.put("file_data", filePath);
        params.put("file_type", fileType);
        params.put("biz_info", bizInfo);
        String jsonArgs = mapToJson(params);
        String url = buildSignedUrl(baseUrl, path, jsonArgs);
        mHttpClient.postJson(context, url, jsonArgs, callback);
    }

    public void uploadFileBatch(Context context, String baseUrl, ArrayList<String> files,
                                String fileType, String bizInfo, final ResultCallback callback) {
        String path = "/ocr/file_batch_upload";
        // A separate builder is used because file_list is a JSON array, which mapToJson cannot
        // write.
        String jsonArgs = buildBatchJson(bizInfo, files, fileType);
        String url = buildSignedUrl(baseUrl, path, jsonArgs);
        mHttpClient.postJson(context, url, jsonArgs, callback);
    }

    public void recognizeImage(Context context, String baseUrl, String imageData, String bizInfo,
                               String ocrMode, final ResultCallback callback) {
        String path = "/ocr/img_ocr";
        HashMap<String, String> params = new HashMap<>();
        params.put("image_data", imageData);
        params.put("biz_info", bizInfo);
        params.put("ocr_mode", ocrMode);
        String jsonArgs = mapToJson(params);
        String url = buildSignedUrl(baseUrl, path, jsonArgs);
        mHttpClient.postJson(context, url, jsonArgs, callback);
    }

    /**
     * 人脸验证（flag=0）
     */
    public void verifyFace(Context context, String baseUrl, String bizInfo,
                           String faceData, final ResultCallback callback) {
        postFaceRequest(context, baseUrl, bizInfo, faceData, "0", callback);
    }

    /**
     * 人脸比对（flag=2）
     */
    public void compareFace(Context context, String baseUrl, String bizInfo,
                            String faceData, final ResultCallback callback) {
        postFaceRequest(context, baseUrl, bizInfo, faceData, "2", callback);
    }

    /**
     * 人脸活体检测，flag 为动作类型
     */
    public void verifyFaceWithMode(Context context, String baseUrl, String bizInfo,
                           String faceData, int moveType, final ResultCallback callback) {
        // The move type number, 3 or 4 from LivenessDetector, becomes the flag, next to 0 for
        // verify, 1 for register and 2 for compare.
        postFaceRequest(context, baseUrl, bizInfo, faceData, String.valueOf(moveType), callback);
    }

    /**
     * 人脸注册（flag=1）
     */
    public void registerFace(Context context, String baseUrl, String bizInfo,
                                String faceData, final ResultCallback callback) {
        postFaceRequest(context, baseUrl, bizInfo, faceData, "1", callback);
    }

    private void postFaceRequest(Context context, String baseUrl, String bizInfo,
                                String faceData, String flag, final ResultCallback callback) {
        String path = "/face_verifiy";
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_info", bizInfo);
        params.put("img_face", faceData);
        params.put("flag", flag);
        String jsonArgs = mapToJson(params);
        // The signature covers the same jsonArgs string that is posted, so the body must not be
        // rebuilt between signing and sending.
        String url = buildSignedUrl(baseUrl, path, jsonArgs);
        mHttpClient.postJson(context, url, jsonArgs, callback);
    }

    /**
     * Keys come out in HashMap iteration order, not insertion order. That does not affect signing,
     * because the signed string is the posted one. Every value is written as a quoted string, e.g.
     * {"flag":"2","biz_info":"x",...}.
     */
    private String mapToJson(HashMap<String, String> params) {
        String json = "{";
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            json += "\"" + key + "\":";
            String value = params.get(key);
            json += "\"" + value + "\"";
            // A comma follows every pair except the last, which closes the object instead.
            json += iterator.hasNext() ? "," : "}";
        }
        return json;
    }

    private String buildBatchJson(String bizInfo, ArrayList<String> files, String fileType) {
        String json = "{";
        // A null bizInfo is written as the bare literal null; any other value is quoted.
        if (bizInfo == null) {
            json += "\"biz_info\":" + bizInfo + ",";
        } else {
            json += "\"biz_info\":" + "\"" + bizInfo + "\",";
        }
        json += "\"file_list\":[";
        for (int i = 0; i < files.size(); i++) {
            String item = files.get(i);
            // The last file closes the array and is followed by a comma before file_type, e.g.
            // ["a","b"],"file_type":"t"}.
            if (i == files.size() - 1) {
                json += "\"" + item + "\"],";
            } else {
                json += "\"" + item + "\",";
            }
        }
        json += "\"file_type\":\"" + fileType + "\"}";
        return json;
    }

    private String buildSignedUrl(String baseUrl, String path, String jsonArgs) {
        String signature = buildSignature(path, jsonArgs);
        // Example result: baseUrl, then /ocr/img_ocr?signature=, then 40 hex characters.
        return baseUrl + path + "?signature=" + signature;
    }

    // 签名 = SHA-1(接口对应的 token + 请求参数)
    private String buildSignature(String action, String jsonArgs) {
        String token = "<file-upload-salt>";
        // Any path not listed here, /ocr/file_upload included, is signed with the first token.
        if ("/ocr/file_batch_upload".equals(action))
            token = "<file-batch-upload-salt>";
        else if ("/ocr/img_ocr".equals(action))
            token = "<img-ocr-salt>";
        else if ("/face_verifiy".equals(action))
            token = "<face-verify-salt>";
        return sha1Hex(token + jsonArgs);
    }

    private String sha1Hex(String source) {
        String sha1 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(source.getBytes());
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes ff rather
                // than ffffffff.
                String shaHex = Integer.toHexString(aMessageDigest & 0xFF);
                // Single-digit values get a leading zero, so 0x0a becomes 0a and the 20-byte
                // digest always yields 40 characters.
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            sha1 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns an empty string if SHA-1 is unavailable, and that string is then sent as the
        // signature.
        return sha1;
    }
}
