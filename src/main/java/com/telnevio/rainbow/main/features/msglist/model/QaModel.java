/*
 * Declares the model operations the message-list presenter relies on: the device identity, turning
 * a user input article into local question messages and into a question-answer request, showing or
 * picking locations on a map, sending and resending images, and a Wi-Fi sign-in that yields the
 * same QaResponse stream as a normal question.
 */
package com.telnevio.rainbow.main.features.msglist.model;

import android.support.v7.ArticleInfo;
import android.support.v7.ImageSendManager;
import android.support.v7.LocationListener;

import com.telnevio.rainbow.common.model.Button;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.model.WifiIds;
import com.telnevio.rainbow.common.network.response.QaResponse;
import com.telnevio.rainbow.main.features.msglist.presenter.OptionImageType;

import java.util.ArrayList;

import rx.Observable;

public interface QaModel {
    String getDeviceId();
    String getDeviceModel();

    /**
     * Builds the messages shown locally for an input; the list can be empty when an input has no
     * local echo.
     */
    ArrayList<Msg> generateQuestion(ArticleInfo articleInfo);
    Observable<QaResponse> qa(ArticleInfo articleInfo);
    void sendLocation(String inputEvent, Button button, String rootChid, LocationListener listener);

    void showLocationsOnMap(ArrayList<ShowLocationItem> items);
    void sendImage(String chid, String cover, String message, OptionImageType type, String rootChid, ImageSendManager.SendCallback callback);
    void reSendImage(Msg msg);
    /**
     * Returns the same response type as qa, so callers can handle sign-in replies like answers.
     */
    Observable<QaResponse> sendWifiInfo(WifiIds wifiIds, String chid, String owner, String rootChid, long time, String message);
}
