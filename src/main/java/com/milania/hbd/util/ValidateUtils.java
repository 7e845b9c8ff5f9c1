/*
 * Turns a JSON rule set into input checks for form fields. The constructor keeps four maps from
 * the JSON's data object: datatype, validations, patterns and messages. validateWidgetRules builds
 * filters that check one field while the user types, and validatePageRules checks a whole page of
 * entered values at once. isTel, isPhone and isEmail each test one value against a named pattern.
 * Rules are looked up as validations[module][widget], a list of rule objects, with
 * messages[module][widget][rule] as the text shown and datatype[rule] as its fallback.
 */
package com.milania.hbd.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;

import com.milania.hbd.model.ValidateBean;
import com.landatia.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:输入校验處理工具类
 */
public class ValidateUtils {

    /**
     * Per-module, per-widget lists of rule objects such as {"maxlength": 11, "open": true}; the
     * code treats open as a flag and every other key as a rule name.
     */
    private JSONObject jsonValidations;
    /**
     * Text per rule name, used when messages has no entry and directly by isTel, isPhone and
     * isEmail.
     */
    private JSONObject jsonDataType;
    /**
     * Regex source per rule name, possibly wrapped in slashes that callers strip before compiling.
     */
    private JSONObject jsonPattern;
    /**
     * Message text keyed by module, then widget, then rule name.
     */
    private JSONObject jsonMessage;
    private Context context;

    /**
     * If the string is not valid JSON, the exception is printed and all four maps stay null; the
     * JSON must contain a data object, because its members are read without a check.
     */
    public ValidateUtils(String json, Context context) {
        this.context = context;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonData = jsonObject.optJSONObject("data");
            jsonDataType = jsonData.optJSONObject("datatype");
            jsonValidations = jsonData.optJSONObject("validations");
            jsonPattern = jsonData.optJSONObject("patterns");
            jsonMessage = jsonData.optJSONObject("messages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单个输入框输入限制
     *
     * @param name   功能模块名称
     * @param widget 输入框名称
     */
    public List<InputFilter> validateWidgetRules(String name, String widget) {
        // Returns one ValidateFilter per enabled length or pattern rule, in the order the rule
        // objects and their keys are read; the list is empty when no rule is enabled, and a
        // JSONException returns the filters built up to that point.
        JSONArray jsonValidationArray;
        List<InputFilter> listFilter = new ArrayList<>();
        if (listFilter.size() > 0) {
            listFilter.clear();
        }
        try {
            // 获取对应模块和页面的验证规则
            JSONObject jsonValidation = jsonValidations.optJSONObject(name);
            // Messages for this widget; a rule with no message falls back to its datatype text.
            JSONObject jsonMessa = jsonMessage.optJSONObject(name).optJSONObject(widget);
            jsonValidationArray = jsonValidation.optJSONArray(widget);
            for (int i = 0; i < jsonValidationArray.length(); i++) {
                // get(i) needs each entry to exist, and the cast needs each one to be an object.
                JSONObject json = (JSONObject) jsonValidationArray.get(i);
                Iterator<String> rule = json.keys();
                while (rule.hasNext()) {
                    String next = rule.next();
                    // open is each rule object's enable flag, not a rule itself, so it is skipped.
                    if (!next.equals("open")) {
                        String msg = jsonMessa.optString(next);
                        String dataType = jsonDataType.optString(next);
                        switch (next) {
                            case "premise":
                                // A premise rule only reads its flag and adds no filter.
                                boolean premise = json.optBoolean("open");
                                break;
                            case "maxlength":
                                boolean maxOpen = json.optBoolean("open");
                                if (maxOpen) {
                                    // Example: {"maxlength": 11, "open": true} gives a filter that
                                    // drops any edit that would make the text longer than 11
                                    // characters.
                                    int len = json.optInt(next);
                                    ValidateFilter filter = new ValidateFilter(context);
                                    if (!TextUtils.isEmpty(msg)) {
                                        filter.setFilter("", msg, len);
                                    } else {
                                        filter.setFilter("", dataType, len);
                                    }
                                    listFilter.add(filter);
                                }
                                break;
                            case "rangelength":
                                boolean rangelength = json.optBoolean("open");
                                if (rangelength) {
                                    // Only the upper bound, at index 1, becomes a typing limit;
                                    // the lower bound at index 0 is checked only by
                                    // validatePageRules.
                                    JSONArray parseArray = json.optJSONArray(next);
                                    int maxLen = parseArray.optInt(1);
                                    ValidateFilter filter = new ValidateFilter(context);
                                    if (!TextUtils.isEmpty(msg)) {
                                        filter.setFilter("", msg, maxLen);
                                    } else {
                                        filter.setFilter("", dataType, maxLen);
                                    }
                                    listFilter.add(filter);
                                }
                                break;
                            default:
                                // Any other key is treated as the name of a pattern in patterns; a
                                // key with no pattern adds nothing.
                                String patternStr = jsonPattern.optString(next);
                                boolean open = json.optBoolean("open");
                                if (open && !TextUtils.isEmpty(patternStr)) {
                                    // replaceAll removes every slash, so /^\d+$/ becomes ^\d+$,
                                    // and a slash inside the expression itself is removed too.
                                    String subString = patternStr.replaceAll("/", "");
                                    ValidateFilter filter = new ValidateFilter(context);
                                    if (!TextUtils.isEmpty(msg)) {
                                        // A max of 0 selects regex mode, where the whole resulting
                                        // text is matched on every edit, so the pattern must
                                        // accept each partial value typed on the way to a full
                                        // one.
                                        filter.setFilter(subString, msg, 0);
                                    } else {
                                        filter.setFilter(subString, dataType, 0);
                                    }
                                    listFilter.add(filter);
                                }
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listFilter;
    }


    /**
     * 整个页面输入框输入验证
     *
     * @return true    校验失败
     * false   校验成功
     */
    public boolean validatePageRules(List<ValidateBean> list, String name) {

        // Checks each ValidateBean in list order against its widget's rules and stops at the first
        // failure, showing that rule's message and returning true; false means every rule passed
        // or a JSONException ended the check.
        try {
            // 获取对应模块和页面的验证规则
            JSONObject jsonMessa = jsonMessage.optJSONObject(name);
            JSONObject jsonValidation = jsonValidations.optJSONObject(name);
            for (int i = 0; i < list.size(); i++) {
                // This local jsonMessage holds the current widget's messages and hides the field
                // of the same name inside the loop.
                JSONObject jsonMessage = jsonMessa.optJSONObject(list.get(i).getWidget());
                //获取内容
                String content = list.get(i).getContent();

                JSONArray jsonValidationArray = jsonValidation.optJSONArray(list.get(i).getWidget());
                // 获取到对应的验证规则
                for (int j = 0; j < jsonValidationArray.length(); j++) {
                    JSONObject json = (JSONObject) jsonValidationArray.get(j);
                    Iterator<String> rule = json.keys();
                    while (rule.hasNext()) {
                        String next = rule.next();
                        if (!next.equals("open")) {
                            String msg = jsonMessage.optString(next);
                            String dataType = jsonDataType.optString(next);
                            // default is written first but runs only for keys that no case names;
                            // each branch ends in break or return, so nothing falls through.
                            switch (next) {
                                // 格式对应验证
                                default:
                                    String patternStr = jsonPattern.optString(next);
                                    // Unlike the length rules, a pattern rule is enabled by its
                                    // own value, as in {"email": true}, not by the open key.
                                    if (!TextUtils.isEmpty(patternStr) && json.optBoolean(next)) {
                                        String subString = patternStr.replaceAll("/", "");
                                        Pattern pattern = Pattern.compile(subString);
                                        Matcher matcher = pattern.matcher(content);
                                        if (!matcher.matches()) {
                                            if (!TextUtils.isEmpty(msg)) {
                                                ToastUtils.showShorTost(context, msg);
                                            } else {
                                                ToastUtils.showShorTost(context, dataType);
                                            }
                                            return true;
                                        }
                                    }
                                    break;
                                // 长度验证
                                case "maxlength":
                                    // The length rules here apply only when "open" is set; their
                                    // toast uses msg with no datatype fallback.
                                    int len = json.optInt(next);
                                    if (json.optBoolean("open") && content.length() > len) {
                                        ToastUtils.showShorTost(context, msg);
                                        return true;
                                    }
                                    break;
                                case "rangelength":
                                    JSONArray parseArray = json.optJSONArray(next);
                                    int minLen = parseArray.optInt(0);
                                    int maxLen = parseArray.optInt(1);
                                    // Example: [6, 16] fails a 5-character value; values of 6
                                    // through 16 characters pass, both ends inclusive.
                                    if (json.optBoolean("open") && !(content.length() >= minLen && content.length() <= maxLen)) {
                                        ToastUtils.showShorTost(context, msg);
                                        return true;
                                    }
                                    break;
                                // 比较验证
                                case "equalto":
                                    // Comparison rules read the previous bean, i - 1, so the
                                    // compared field must come just before this one in the list,
                                    // and such a rule cannot sit on the first item.
                                    if (!list.get(i).getContent()
                                            .equals(list.get(i - 1).getContent())) {
                                        ToastUtils.showShorTost(context, msg);
                                        return true;
                                    }
                                    break;
                                case "greaterthan":
                                    // Both contents must parse as integers, or the rule's
                                    // message is shown; equal values pass.
                                    try {
                                        // Example: previous 5 with current 3 fails; current 5 or 7
                                        // passes.
                                        if (Integer.valueOf(list.get(i).getContent()) < Integer.valueOf(list.get(i - 1).getContent())) {
                                            ToastUtils.showShorTost(context, msg);
                                            return true;
                                        }
                                    } catch (NumberFormatException e) {
                                        ToastUtils.showShorTost(context, msg);
                                        return true;
                                    }
                                    break;
                                case "lessthan":
                                    try {
                                        // The mirror of greaterthan: previous 5 with current 7
                                        // fails, while current 5 or 3 passes; input that does not
                                        // parse also fails.
                                        if (Integer.valueOf(list.get(i).getContent()) > Integer.valueOf(list.get(i - 1).getContent())) {
                                            ToastUtils.showShorTost(context, msg);
                                            return true;
                                        }
                                    } catch (NumberFormatException e) {
                                        ToastUtils.showShorTost(context, msg);
                                        return true;
                                    }
                                    break;
                                // 验证条件
                                case "premise":
                                    // Premise rules pass without any check.
                                    break;
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when the value fully matches the stripped tel pattern; on a mismatch it shows
     * datatype's tel text and returns false, the opposite sense to validatePageRules' return
     * value.
     */
    public boolean isTel(String tel) {
        String patternStr = jsonPattern.optString("tel");
        String subString = patternStr.replaceAll("/", "");
        Pattern pattern = Pattern.compile(subString);
        Matcher matcher = pattern.matcher(tel);
        if (!matcher.matches()) {
            ToastUtils.showShorTost(context, jsonDataType.optString("tel"));
            return false;
        }
        return true;
    }

    public boolean isPhone(String phone) {

        // Same steps as isTel, using the phone pattern and the phone datatype text.
        String patternStr = jsonPattern.optString("phone");
        String subString = patternStr.replaceAll("/", "");
        Pattern pattern = Pattern.compile(subString);
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            ToastUtils.showShorTost(context, jsonDataType.optString("phone"));
            return false;
        }
        return true;
    }

    public boolean isEmail(String email) {

        // Same steps again, using the email pattern and the email datatype text.
        String patternStr = jsonPattern.optString("email");
        String subString = patternStr.replaceAll("/", "");
        Pattern pattern = Pattern.compile(subString);
        Matcher matcher = pattern.matcher(email);
        if (!matcher.matches()) {
            ToastUtils.showShorTost(context, jsonDataType.optString("email"));
            return false;
        }
        return true;
    }


}
