/*
 * Exposes the attendance endpoints through one cached AttendanceApi. That object holds an
 * ApiClient made by create2 for the server chosen by env. Its methods either forward a ready
 * request or build one from plain arguments, so callers never touch the Retrofit layer.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.StayRecord;
import com.telnevio.rainbow.attendance.network.request.ClockinRequest;
import com.telnevio.rainbow.attendance.network.request.GetSettingRequest;
import com.telnevio.rainbow.attendance.network.request.GetStaySettingRequest;
import com.telnevio.rainbow.attendance.network.request.ReportStayRequest;
import com.telnevio.rainbow.attendance.network.response.BaseResponse;
import com.telnevio.rainbow.attendance.network.response.GetSettingResponse;
import com.telnevio.rainbow.attendance.network.response.GetStaySettingResponse;

import java.util.ArrayList;

public class AttendanceApi {
    private static AttendanceApi instance;
    private static int environment = 1;

    /**
     * Example: getInstance(ctx, 1) then getInstance(ctx, 2) builds a new client for
     * GlobalConfig.connUrl, and a further call with 2 returns that same object. A later change to
     * GlobalConfig.connUrl is not picked up until env changes, and environment starts at 1.
     */
    public static AttendanceApi getInstance(Context context, int env){
        if (instance == null || environment != env){
            environment = env;
            instance = new AttendanceApi(context, env);
        }

        return instance;
    }

    private ApiClient client;

    private AttendanceApi(Context context, int env){
        // 1 selects the production server, anything else the server that the server setting names
        if (1 == env){
            client = ApiClient.create2(context, "https://attendance.example");
        } else {
            // GlobalConfig.connUrl is read once here, when the client is built, not per request.
            client = ApiClient.create2(context, GlobalConfig.connUrl);
        }
    }

    /**
     * 考勤设置
     * @param request
     * @return
     */
    public rx.Observable<GetSettingResponse> getSetting(GetSettingRequest request){
        return client.getSetting(request);
    }

    /**
     * 上报考勤数据
     * @param request
     * @return
     */
    public rx.Observable<BaseResponse> clockin(ClockinRequest request){
        return client.clockin(request);
    }

    /**
     * 获取停留设置
     * @param uid
     * @return
     */
    public rx.Observable<GetStaySettingResponse> getStaySetting(String uid){
        // The request carries only the uid; no other field is set here.
        GetStaySettingRequest request = new GetStaySettingRequest();
        request.setUid(uid);
        return client.getStaySetting(request);
    }

    /**
     * 上报停留数据
     *
     * @param uid
     * @param device
     * @param date
     * @param lastDate
     * @param records
     * @return
     */
    public rx.Observable<BaseResponse> reportStay(String uid, AttendanceDeviceItem device,
                                         long date, long lastDate, ArrayList<StayRecord> records){
        // date goes to setDate and lastDate to setLocalDate. The device and records are stored in
        // the request as passed, without copying here.
        ReportStayRequest request = new ReportStayRequest();
        request.setDate(date);
        request.setLocalDate(lastDate);
        request.setUid(uid);
        request.setDevice(device);
        request.setRecords(records);
        return client.reportStay(request);
    }
}
