package com.landatia.library.http;

import org.apache.http.HttpEntity;

/**
 * 一次请求及其结果, 由 HttpManager 填写请求部分, Server 填写 data。
 */
public class Response {

    /** 0 GET, 2 PUT, 4 POST **/
    public int httpMethod;
    public int requestCode;
    public String requestUrl;
    public Class<?> cls;
    public HttpEntity entity;
    /** 1 上传文件, 其它为普通请求 **/
    public int requestType;
    /** 服务端返回的文本, 解析后为 cls 的对象 **/
    public Object data;
    /** 服务端返回的业务码 **/
    public int code;
    /** 交给 onFailure 的错误码 **/
    public int responseCode;
    public String error;

    @Override
    public String toString() {
        return "Response{method=" + httpMethod + ", url=" + requestUrl + ", requestCode=" + requestCode
                + ", code=" + code + "}";
    }
}
