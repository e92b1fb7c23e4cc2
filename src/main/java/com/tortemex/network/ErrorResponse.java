package com.tortemex.network;

/**
 * 网络请求错误信息
 */
public class ErrorResponse {

    /**
     * An HTTP status code, or one of the HttpModuleImpl.CODE_* values (10000 and up).
     */
    private int code;
    private String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息，可能为null
     */
    public String getMessage() {
        return message;
    }
}
