package com.landatia.library.http;

/**
 * HttpManager 的请求回调: code 200 的结果到 onResponse, 其余到 onFailure。
 */
public interface OnHttpListener {

    /**
     * @param result 按请求的 cls 解析后的对象(未给 cls 时为原始字符串)
     * @param requestCode addRequestCode 设置的请求标识
     */
    void onResponse(Object result, int requestCode);

    /**
     * @param errorShow 可以直接提示给用户的错误信息
     * @param errorCode 服务端返回码或本地错误码(501~507)
     * @param requestCode addRequestCode 设置的请求标识
     */
    void onFailure(String errorShow, int errorCode, int requestCode);
}
