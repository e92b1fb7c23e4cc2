package com.tortemex.response;

/**
 * 网络响应基类
 *
 */
public class Response {

    private int err_code;
    private String err_msg;

    /**
     * 获取ERR_CODE
     *
     * @return 错误码
     */
    public int getErr_code() {
        return err_code;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getErr_msg() {
        return err_msg;
    }

}
