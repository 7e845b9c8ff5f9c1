/*
 * Fills a URL template by replacing each {name} placeholder, left to right, with the next argument
 * in order, URL-encoded as UTF-8; placeholder names are not matched to arguments.
 */
package com.landatia.library.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地址模板: 依次用参数替换地址中的 {name} 变量(URL 编码)。
 */
public class UriTemplate {

    /**
     * A placeholder is a brace pair around one or more characters other than '/' and '}'.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\{([^/}]+)\\}");

    private final String uriTemplate;

    public UriTemplate(String uriTemplate) {
        this.uriTemplate = uriTemplate;
    }

    public String expand(Object... uriVariableValues) {
        Matcher matcher = VARIABLE.matcher(uriTemplate);
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (matcher.find()) {
            // Fewer values than placeholders throws, naming the first unfilled placeholder; extra
            // values are ignored.
            if (uriVariableValues == null || i >= uriVariableValues.length) {
                throw new IllegalArgumentException("Not enough variable values available to expand '"
                        + matcher.group(1) + "' in " + uriTemplate);
            }
            Object value = uriVariableValues[i++];
            // A null value becomes empty, and the encoded text is inserted literally;
            // "/user/{id}/q/{text}" with 7 and "a b" gives "/user/7/q/a+b".
            matcher.appendReplacement(sb, Matcher.quoteReplacement(encode(value == null ? "" : value.toString())));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback is not
            // expected to run.
            return value;
        }
    }
}
