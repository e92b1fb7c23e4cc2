// Stand-in for the DingTalk share SDK's SendMessageToDD (com.android.dingtalk.share.ddsharemodule.message).
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendMessageToDD {
    private SendMessageToDD() {
    }

    public static class Req {
        public DDMediaMessage mMediaMessage;
    }
}
