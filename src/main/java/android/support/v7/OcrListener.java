package android.support.v7;

/**
 * 结果监听接口
 */
public interface OcrListener {
    /**
     * 拍摄单张照片结果
     */
    void onTakePhoto(int status, String response);

    /**
     * 拍摄多张照片请求结果
     */
    void onTakePhotos(int status, String response);

    /**
     * 导入图片结果
     */
    void onChooseImages(int status, String response);

    /**
     * 证件识别请求结果
     */
    void onRecognizeCard(int status, String response);

    /**
     * 人脸注册结果
     */
    void onRegisterFace(int status, String response);

    /**
     * 人脸比对请求结果
     */
    void onCompareFace(int status, String response);
}
