/*
 * Pairs a content string with a widget string, each behind a getter and setter.
 */
package com.milania.hbd.model;

import java.io.Serializable;

/**
 * 验证标签
 */


public class ValidateBean implements Serializable {

	private String content;
    private String widget;


    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
