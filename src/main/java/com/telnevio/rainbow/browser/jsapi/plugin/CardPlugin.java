/*
 * Handles the ID-card and bank-card scan actions from the JS side. exec stores the caller's
 * callback, starts an asynchronous OCR token request and launches the camera activity for a
 * result. onActivityResult takes the first captured file path and passes it to the OCR SDK. The
 * SDK listener copies the recognised fields into a JSONObject for callback.success, or sends the
 * SDK error message. The callback is a single field read when the listeners fire, so a second exec
 * before a scan finishes changes which callback gets the first result.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.GlobalConfig;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.takepicture.CameraActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPlugin extends BasePlugin {

	/**
	 * Replaced on every exec and read later by onActivityResult and the OCR listeners; it stays
	 * null until the first exec.
	 */
	private BaseCallback callback;
	/**
	 * Cast to Activity whenever the camera is launched, so a context that is not an Activity
	 * throws ClassCastException there.
	 */
	private Context context;
	//百度识别需要的临时文件存放目录
    private static final String TEMP_FILE_DIR = "baidu_ai_imgs/";
	/**
	 * Both ID-card sides share this request code; onActivityResult tells front from back by the
	 * contentType extra that comes back.
	 */
	private static final int REQUEST_CODE_CAMERA = 102;
	private static final int REQUEST_CODE_BANKCARD = 103;

	public CardPlugin(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean exec(String action, JSONArray args, BaseCallback callback)
			throws JSONException {
		boolean ret = true;
		this.callback = callback;
		// Runs before every action, including those passed on to the base class.
		initAccessTokenWithAkSk();
		// args must hold a JSON object at index 0, otherwise getJSONObject throws JSONException
		// out of exec.
		if (action.equals(RainbowPluginManager.CMD.IDC_RECOGNISE.toString())) {
			cardRecognize(args.getJSONObject(0));
		} else if (action
				.equals(RainbowPluginManager.CMD.OCR_BANK_RECOGNISE.toString())) {
			bankCardRecognize();
		} else {
			ret = super.exec(action, args, callback);
		}
		return ret;
	}

	// 用明文ak，sk初始化, 参数:appcontext,AK, SK
	private void initAccessTokenWithAkSk() {
		// The token arrives asynchronously, so a scan started right after may reach recognition
		// first; a token error is only printed and is never passed to the JS callback.
		OCR.getInstance().initAccessTokenWithAkSk(
				new OnResultListener<AccessToken>() {
					@Override
					public void onResult(AccessToken result) {
						String token = result.getAccessToken();
					}

					@Override
					public void onError(OCRError error) {
						error.printStackTrace();
					}
				}, this.context, GlobalConfig.ocrApiKey, GlobalConfig.ocrSecretKey);
	}

	/**
	 * 身份证识别 type 0,从人像面扫描; 1,从国徽面扫描
	 * 
	 * @param obj
	 */
	private void cardRecognize(JSONObject obj) {
		try {
			// A missing type defaults to 0, the front side. Any value other than 0 or 1 reaches
			// the empty default branch, and the callback gets no answer.
			int type = obj.optInt("type", 0);
			switch (type) {
			case 0:
				idCardFront();
				break;
			case 1:
				idCardBack();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when obj is null or launching the camera throws, for example when the
			// context is not an Activity.
			this.callback.error("ocr params error");
		}
	}

	private void bankCardRecognize() {
		// The camera activity gets the output folder and a content type; its reply arrives in
		// onActivityResult with REQUEST_CODE_BANKCARD.
		Intent intent = new Intent(this.context, CameraActivity.class);
		intent.putExtra("outputDirPath",
				getTempFileDir(this.context));
		intent.putExtra("contentType",
				"bankCard");
		((Activity) this.context).startActivityForResult(intent,
				REQUEST_CODE_BANKCARD);
	}

	// 身份证人像面
	private void idCardFront() {
		Intent intent = new Intent(this.context, CameraActivity.class);
		intent.putExtra("outputDirPath",
				getTempFileDir(this.context));
		intent.putExtra("contentType",
				"IDCardFront");
		((Activity) this.context).startActivityForResult(intent,
				REQUEST_CODE_CAMERA);
	}

	// 身份证国徽面
	private void idCardBack() {
		Intent intent = new Intent(this.context, CameraActivity.class);
		intent.putExtra("outputDirPath",
				getTempFileDir(this.context));
		intent.putExtra("contentType",
				"IDCardBack");
		((Activity) this.context).startActivityForResult(intent,
				REQUEST_CODE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code pass through unhandled.
		if (requestCode == REQUEST_CODE_CAMERA
				|| requestCode == REQUEST_CODE_BANKCARD) {
			if (resultCode == Activity.RESULT_CANCELED) {// 取消
				if (this.callback != null) {
					this.callback.error(ApiConfig.Status.BAIDU_CANCEL);
				}
			} else {
				// data is dereferenced here, and the first path in the files list is the image
				// sent to OCR.
				@SuppressWarnings("unchecked")
				ArrayList<String> paths = (ArrayList<String>) data
						.getSerializableExtra("files");
				// A result code that is neither RESULT_OK nor RESULT_CANCELED matches neither
				// branch, so no callback is sent.
				if ((requestCode == REQUEST_CODE_CAMERA)
						&& (resultCode == Activity.RESULT_OK)) {
					String contentType = data
							.getStringExtra("contentType");
					// The side comes from the extra returned by the camera, not from the request,
					// so an unknown or empty contentType sends nothing.
					if (!TextUtils.isEmpty(contentType)) {
						if ("IDCardFront"
								.equals(contentType)) {
							recIDCard("front",
									paths.get(0));
						} else if ("IDCardBack"
								.equals(contentType)) {
							recIDCard("back",
									paths.get(0));
						}
					}
				} else if (requestCode == REQUEST_CODE_BANKCARD
						&& resultCode == Activity.RESULT_OK) {
					recBankCard(paths.get(0));
				}
			}
		}
    }
	//身份证识别
	private void recIDCard(String idCardSide, String filePath) {
		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(filePath));
		// 设置身份证正反面
		param.setIdCardSide(idCardSide);
		// 设置方向检测
		param.setDetectDirection(true);

		// The listener reads the callback field when it fires, not when recognition starts.
		OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
			@Override
			public void onResult(IDCardResult result) {
				// A null result produces no callback at all.
				if (result != null) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("name", result.getName());
						obj.put("gender", result.getGender());
						obj.put("folk", result.getEthnic());
						obj.put("birthday", result.getBirthday());
						obj.put("address", result.getAddress());
						obj.put("id", result.getIdNumber());
						obj.put("expireStart", result.getSignDate());
						obj.put("expireEnd", result.getExpiryDate());
						obj.put("agency", result.getIssueAuthority());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// org.json put removes a key whose value is null instead of storing it, so a
					// field the SDK could not read is missing from the object.
					callback.success(obj);

				}
			}

			@Override
			public void onError(OCRError error) {
				callback.error(error.getMessage());
			}
		});
	}

	private void recBankCard(String filePath) {
		// Unlike an ID card, a bank card takes no side or direction setting.
		BankCardParams param = new BankCardParams();
		param.setImageFile(new File(filePath));
		OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
			@Override
			public void onResult(BankCardResult result) {
				if (result != null) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("bankName", result.getBankName());
						obj.put("cardNo", result.getBankCardNumber());
						obj.put("cardType", result.getBankCardType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callback.success(obj);

				}
			}

			@Override
			public void onError(OCRError error) {
				callback.error(error.getMessage());
			}
		});
	}

	private String getTempFileDir(Context context) {
		// Resolves to the TEMP_FILE_DIR subfolder of the app's private files directory. File drops
		// the trailing slash, and nothing here creates the folder.
		File file = new File(context.getFilesDir(), TEMP_FILE_DIR);
		return file.getAbsolutePath();
	}

}
