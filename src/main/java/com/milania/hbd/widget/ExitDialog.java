/*
 * Builds a white, rounded dialog in code with a centred title over two equal-width buttons, "取消"
 * then "确定". Each button's click goes to a listener field that setYesOnclickListener or
 * setNoOnclickListener fills in. Clicks read the field at the moment they happen, so listeners set
 * after show still apply.
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题加“取消”“确定”两个按钮，按钮的文字和回调由调用方设置（显示后设置也生效）。
 */
public class ExitDialog extends Dialog {

    private TextView mTitleTv;
    private Button mYesBtn;
    private Button mNoBtn;
    /**
     * Null until set. With a null yes listener the confirm button does nothing; with a null no
     * listener the cancel button dismisses the dialog.
     */
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, doubled for the title padding and halved for the corner radius.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);

        mTitleTv = new TextView(context);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextColor(Color.BLACK);
        mTitleTv.setTextSize(17);
        mTitleTv.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
        root.addView(mTitleTv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mNoBtn = new Button(context);
        mNoBtn.setText("取消");
        mYesBtn = new Button(context);
        mYesBtn.setText("确定");
        // A zero width with weight 1 splits the row's width evenly between the buttons.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(mNoBtn, lp);
        // The confirm button gets a copy of the params rather than sharing one object with the
        // cancel button.
        buttons.addView(mYesBtn, new LinearLayout.LayoutParams(lp));
        root.addView(buttons);

        mYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        mNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The window has no title feature, so the title is written into this dialog's own text view
     * instead of the platform title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    /**
     * 设置确定按钮的文字和点击回调
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        // A null label keeps the current button text while still replacing the listener, which may
        // itself be null.
        if (str != null) {
            mYesBtn.setText(str);
        }
        this.yesOnclickListener = listener;
    }

    /**
     * 设置取消按钮的文字和点击回调
     */
    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        if (str != null) {
            mNoBtn.setText(str);
        }
        this.noOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
