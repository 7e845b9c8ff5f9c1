/*
 * Checked exception for a reply that cannot be used, such as a non-2xx status.
 */
package com.landatia.library.http;

/**
 * 服务端返回了无法识别的结果
 */
public class HttpResponseException extends Exception {

    public HttpResponseException(String message) {
        super(message);
    }
}
