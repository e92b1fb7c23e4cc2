// Stand-in for the DingTalk share SDK's DDWebpageMessage (com.android.dingtalk.share.ddsharemodule.message).
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;
}
