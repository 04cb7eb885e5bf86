package com.pelraria.business.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pelraria.business.AppContext;
import com.pelraria.business.utils.wechat.NetworkStatusChecker;
import com.pelraria.lib.common.utils.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Shares to a named channel. "weChat" sends to a WeChat chat: the data's picture when it is in
 * image mode, otherwise its web page (through {@link WeChatShare}). Other channels are not known.
 */
public class ShareChannel {

    public void share(Activity activity, ShareData data, String channel) {
        if (!"weChat".equals(channel) || data == null) {
            return;
        }
        if (!data.isImageMode()) {
            data.setShareType(3);
            new WeChatShare().shareToSession(activity, data);
            return;
        }
        Bitmap bitmap = data.getBitmap();
        if (bitmap == null) {
            return;
        }
        WXImageObject image = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.thumbData = BitmapUtils.compressToBytes(BitmapUtils.scale(bitmap, 120, 120), Bitmap.CompressFormat.JPEG);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        NetworkStatusChecker.getInstance(AppContext.getContext()).getApi().sendReq(req);
    }
}
