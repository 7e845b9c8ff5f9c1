/*
 * Fills an existing container with number-pad buttons and writes each press into one EditText at
 * its cursor. The buttons are built on the first showKeyboard call and reused afterwards; each
 * click goes to onKey, which replaces the selection with the key or deletes text.
 */
package com.milania.hbd.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.milania.hdb.R;

/**
 * 输入 IP 地址用的数字键盘。键盘放在界面布局的 keyboard_view(一个纵向的 LinearLayout)里,
 * 首次显示时按行填入 1-9、"."、0 和 "删除" 键, 按键写入绑定的输入框光标处。
 */
public class KeyboardUtil {

    private static final String DELETE = "删除";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {".", "0", DELETE}};

    private final Context mContext;
    private final EditText mEditText;
    private final View mKeyboardView;

    public KeyboardUtil(Context context, Application application, EditText editText) {
        mContext = context;
        mEditText = editText;
        // The view can only be found through an Activity; for any other context it is null and
        // showKeyboard does nothing.
        mKeyboardView = context instanceof Activity ? ((Activity) context).findViewById(R.id.keyboard_view) : null;
    }

    public void showKeyboard() {
        // instanceof is also false for null, which covers both a missing view and a view that
        // cannot hold children.
        if (!(mKeyboardView instanceof ViewGroup)) {
            return;
        }
        ViewGroup keyboard = (ViewGroup) mKeyboardView;
        // Rows are built only once, so later calls just make the pad visible instead of adding the
        // keys again.
        if (keyboard.getChildCount() == 0) {
            for (String[] row : KEYS) {
                LinearLayout line = new LinearLayout(mContext);
                line.setOrientation(LinearLayout.HORIZONTAL);
                for (final String key : row) {
                    Button button = new Button(mContext);
                    button.setText(key);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key);
                        }
                    });
                    // Zero width with weight 1 splits each row into three equal buttons.
                    line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                keyboard.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        keyboard.setVisibility(View.VISIBLE);
    }

    private void onKey(String key) {
        Editable editable = mEditText.getText();
        // 没有光标时写在末尾
        int start = mEditText.getSelectionStart() < 0 ? editable.length() : mEditText.getSelectionStart();
        // Taking the max keeps end at or after start, so the range passed to delete or replace is
        // always valid.
        int end = Math.max(start, mEditText.getSelectionEnd());
        if (DELETE.equals(key)) {
            // Deletes the selection if there is one; otherwise it deletes the single character
            // before the cursor, and does nothing at position 0.
            if (end > start) {
                editable.delete(start, end);
            } else if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else {
            // Typing replaces any selected text: "192.168" with "168" selected becomes "192.1"
            // after pressing 1.
            editable.replace(start, end, key);
        }
    }
}
