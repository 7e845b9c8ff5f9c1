/*
 * An EditText that strips disallowed characters from its content after every change, keeping ASCII
 * letters, digits, the U+4E00–U+9FA5 ideographs and a fixed set of punctuation.
 */
package com.milania.hbd.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class NumberChineseCharEditText extends EditText implements TextWatcher {
    public NumberChineseCharEditText(Context context) {
        super(context);
        addTextChangedListener(this);
    }
    public NumberChineseCharEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }
    public NumberChineseCharEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the current text rather than s and rewrites only when filtering changed it, so the
        // setText below re-enters once and then stops.
        String editable = getText().toString();
        String str = stringFilter(editable.toString());
        if (!editable.equals(str)) {
            setText(str);
            setSelection(str.length());
        }
    }



    /**
     * 禁止Edittext输入特殊字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // The class is negated, so every character not listed is deleted, spaces included: "a b"
        // becomes "ab". The trailing trim then removes any edge whitespace left.
        String regEx = "[^\\[\\]{};~!@#$%/^&*()_+<>:¥a-zA-Z0-9\u4E00-\u9FA5”“’‘！，。…'\",.?*]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
