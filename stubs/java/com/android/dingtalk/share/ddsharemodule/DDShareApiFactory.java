// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): a plain share API
// on the package manager and a send intent; DingTalk itself is not installed here.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public final class DDShareApiFactory {
    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new DDShareApi(context, appId);
    }
}
