// Stand-in for the DingTalk share SDK's share API (com.android.dingtalk.share.ddsharemodule):
// DingTalk counts as installed when the package manager knows its package; a request is handed to
// it as a plain send intent carrying the web page's address, and refused (false) when it is absent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

final class DDShareApi implements IDDShareApi {
    static final String DD_PACKAGE = "com.alibaba.android.rimet";
    private final Context context;
    private final String appId;

    DDShareApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isDDAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(SendMessageToDD.Req req) {
        if (!isDDAppInstalled() || req == null || req.mMediaMessage == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(DD_PACKAGE).setType("text/plain")
                .putExtra("appId", appId)
                .putExtra(Intent.EXTRA_SUBJECT, req.mMediaMessage.mTitle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (req.mMediaMessage.mMediaObject instanceof DDWebpageMessage) {
            intent.putExtra(Intent.EXTRA_TEXT, ((DDWebpageMessage) req.mMediaMessage.mMediaObject).mUrl);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean sendReqToDing(SendMessageToDD.Req req) {
        return sendReq(req);
    }
}
