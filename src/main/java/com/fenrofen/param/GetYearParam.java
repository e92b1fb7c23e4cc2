/*
 * Fetches the training years. The call takes no arguments, so params holds only the auth pair.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取培训年度
 */
public class GetYearParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.userCenter.userCenterCommonServices.getTrainingYear";
    public String id = "1";
    public Map<String, String> params;

    /**
     * PhoneLoginParam sends a training-year id as tyId, which is the kind of item this call
     * fetches.
     */
    public GetYearParam() {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
    }

    @Override
    public String getUrl() {
        return WebApi.getServerUrl() + "rpc/json";
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

}
