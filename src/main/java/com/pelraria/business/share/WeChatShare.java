/*
 * Shares a webpage to a WeChat chat or to the timeline through the WeChat Open SDK, building the
 * message from the URL, title, description and thumbnail bytes in ShareData. Both public methods
 * only act when the share type is 3, and otherwise return without sending anything.
 */
package com.pelraria.business.share;

import android.content.Context;

import com.pelraria.business.AppContext;
import com.pelraria.business.utils.wechat.NetworkStatusChecker;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeChatShare {

    public void shareToSession(Context context, ShareData shareData) {
        // 仅处理网页类型的分享
        if (shareData.getShareType() == 3) {
            sendWebpage(SendMessageToWX.Req.WXSceneSession, shareData);
        }
    }

    public void shareToTimeline(Context context, ShareData shareData) {
        // 仅处理网页类型的分享
        if (shareData.getShareType() == 3) {
            sendWebpage(SendMessageToWX.Req.WXSceneTimeline, shareData);
        }
    }

    /**
     * wxType chooses the destination, a chat or the timeline, which is the only difference between
     * the two public methods.
     */
    private void sendWebpage(int wxType, ShareData shareData) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareData.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareData.getTitle();
        msg.description = shareData.getDescription();
        msg.thumbData = shareData.getImageBytes();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own identifier, unless two
        // requests are sent in the same millisecond.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = wxType;

        // The IWXAPI instance comes from the NetworkStatusChecker singleton, built with the
        // application context.
        IWXAPI api = NetworkStatusChecker.getInstance(AppContext.getContext()).getApi();
        api.sendReq(req);
    }

}
