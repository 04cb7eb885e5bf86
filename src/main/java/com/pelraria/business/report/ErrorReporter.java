/*
 * Sends a one-shot status report about a network call to the socketstate endpoint. The report is a
 * flat map of device and app fields from AppInfo, plus the caller's socket type, report type, url
 * and message, with the other fields filled by literal placeholder strings. The map is signed by
 * RequestSigner and posted through a Retrofit ReportApi call that runs asynchronously, and the
 * result is discarded.
 */
package com.pelraria.business.report;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.ReportApi;
import com.pelraria.business.http.RetrofitFactory;
import com.pelraria.business.sign.RequestSigner;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {

    public static void reportError(String socketType, String url, String errorMsg) {
        // Sends the literal text "null", not a Java null, as the report type; errorMsg goes into
        // the errormsg field.
        reportError(socketType, "null", url, errorMsg);

    }

    public static void reportError(String socketType, String reportType, String url, String errorType) {
        String reportUrl = ApiUrls.socketStateUrl;
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("ime", AppInfo.getIme());
        bodyParams.put("appqid", AppInfo.getAppQid());
        bodyParams.put("deviceid", AppInfo.getDeviceId());
        bodyParams.put("ttaccid", AppInfo.getTtAccId());
        bodyParams.put("apptypeid", AppInfo.getAppTypeId());
        bodyParams.put("ver", AppInfo.getVersion());
        bodyParams.put("softname", "null");
        bodyParams.put("softtype", "null");
        // OS name and version are joined with no separator, so "X" and "Y" give "XY".
        String os = AppInfo.getOsName() + AppInfo.getOsVersion();
        bodyParams.put("os", os);
        bodyParams.put("position", AppInfo.getPosition());
        bodyParams.put("device", AppInfo.getDevice());
        bodyParams.put("socketype", socketType);//socket 类型
        bodyParams.put("reporttype", reportType);//上报类型
        bodyParams.put("url", url);//接口
        bodyParams.put("retrynumber", "null");//重试次数
        bodyParams.put("failtype", "null");//接口失败类型
        bodyParams.put("responsetime", "0");//接口响应时间
        bodyParams.put("secondfailtype", "null");//失败具体 code
        bodyParams.put("errorkey", "null");//错误关键点
        bodyParams.put("errormsg", errorType);//错误信息

        // Signing runs after every field is added, so any field put later would be outside what
        // the signer saw; the returned map replaces the local one and is what gets posted.
        bodyParams = RequestSigner.sign(bodyParams);


        RetrofitFactory.create(ReportApi.class)
                .post(reportUrl, bodyParams)
                .enqueue(new Callback<String>() {
                    // Both callbacks are empty, so a failed report is neither retried nor logged.
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }
}
