/*
 * Builds a reusable modal dialog from one inflated layout that holds a title, a message, two
 * buttons, a pager area, a number field and a reason field, and hides the optional parts until a
 * caller asks for them. Callers set it up through the getters and text setters, most of which make
 * their view visible as they fill or return it, and attach MyOnClickListener callbacks for the two
 * buttons. A button click runs the matching callback first and then cancels the dialog, which
 * ignores back presses and outside touches.
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdb.R;

/**
 * 描述:定制Dialog.
 */
public class CustomDialog extends Dialog {
    private Button confirmBtn, cancleBtn;
    private TextView titleTx, messageTx;
    private RelativeLayout mRelaLayout;
    private ViewPager mViewPager;
    private LinearLayout mLayout;
    private EditText edtUseNum;
    private EditText ed_reason;
    /**
     * The button handlers read these fields at click time, so they can be replaced any time before
     * the tap. They start as no-ops and must stay non-null, because the handlers call them without
     * a check.
     */
    private MyOnClickListener confirmClickListener, cancleBtnClickListener;

    public CustomDialog(Context context) {
        super(context, R.style.customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custome_dialog, null);
        confirmBtn = (Button) view.findViewById(R.id.certain);
        cancleBtn = (Button) view.findViewById(R.id.cancle);
        titleTx = (TextView) view.findViewById(R.id.title);
        messageTx = (TextView) view.findViewById(R.id.message);
        mRelaLayout = (RelativeLayout) view.findViewById(R.id.viewPagerLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        mLayout = (LinearLayout) view.findViewById(R.id.pagerBottom);
        edtUseNum = (EditText) view.findViewById(R.id.edtUseNum);
        ed_reason = (EditText) view.findViewById(R.id.ed_reason);
        // The pager container, number field, title, reason and message start hidden and appear
        // only when their getter or setter is called; pagerBottom keeps whatever visibility the
        // layout gives it.
        mRelaLayout.setVisibility(View.GONE);
        edtUseNum.setVisibility(View.GONE);
        titleTx.setVisibility(View.GONE);
        ed_reason.setVisibility(View.GONE);
        messageTx.setVisibility(View.GONE);

        edtUseNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the field whenever its trimmed text begins with '0', so a leading zero
                // cannot be typed: "0" or "05" empties it while "50" stays. The setText("") call
                // re-enters this callback with empty text, where indexOf returns -1, so it stops
                // after one round.
                if (edtUseNum.getText().toString().trim().indexOf('0') == 0) {
                    edtUseNum.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmClickListener = new MyOnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        cancleBtnClickListener = new MyOnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before cancel(), so it can still read values such as
                // getReason() while the dialog is showing.
                confirmClickListener.onClick(v);
                CustomDialog.this.cancel();
            }
        });
        cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleBtnClickListener.onClick(v);
                CustomDialog.this.cancel();
            }
        });
        // With cancelable set to false, back presses and outside touches leave the dialog open, so
        // the two buttons are its built-in way to close.
        this.setCancelable(false);
        super.setContentView(view);
    }

    public void setCancelBtnVisiable(boolean result) {
        cancleBtn.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetching the pager also shows it and its container, so a caller gets a visible pager just by
     * asking for it.
     */
    public ViewPager getViewPager() {
        mRelaLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        return mViewPager;
    }

    public LinearLayout getLinearLayout() {
        mLayout.setVisibility(View.VISIBLE);
        return mLayout;
    }

    public EditText getEditeText() {
        edtUseNum.setVisibility(View.VISIBLE);
        return edtUseNum;
    }

    public Button getCancleBtn() {
        return cancleBtn;
    }

    /**
     * Only replaces the field. The click handler and the on-screen layout stay with the inflated
     * button, and later setCancleBtnText calls go to the new one.
     */
    public void setCancleBtn(Button cancleBtn) {
        this.cancleBtn = cancleBtn;
    }

    /**
     * String concatenation turns a null argument into the text "null" instead of throwing.
     */
    public void setCancleBtnText(String cancletext) {
        cancleBtn.setText("" + cancletext);

    }

    public Button getConfirmBtn() {
        return confirmBtn;
    }

    public void setConfirmBtn(Button confirmBtn) {
        this.confirmBtn = confirmBtn;
    }

    public void setConfirmBtnText(String confirmtext) {
        confirmBtn.setText("" + confirmtext);
    }

    public TextView getTitleTx() {
        return titleTx;
    }

    public void setTitleTx(TextView titleTx) {
        this.titleTx = titleTx;
    }

    public void setTitleTxText(String titleTx) {

        this.titleTx.setVisibility(View.VISIBLE);
        this.titleTx.setText("" + titleTx);
    }

    public TextView getMessageTx() {
        return messageTx;
    }

    public void setMessageTx(TextView messageTx) {
        this.messageTx = messageTx;

    }

    public void setMessageTxText(String messageTx) {
        this.messageTx.setVisibility(View.VISIBLE);
        this.messageTx.setText("" + messageTx);
    }

    /**
     * BufferType.SPANNABLE keeps the span styling of the text it is given.
     */
    public void setMessageTxText(SpannableString string) {
        this.messageTx.setVisibility(View.VISIBLE);
        this.messageTx.setText(string, TextView.BufferType.SPANNABLE);
    }

    public MyOnClickListener getConfirmClickListener() {
        return confirmClickListener;
    }

    public void setConfirmClickListener(MyOnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public MyOnClickListener getCancleBtnClickListener() {
        return cancleBtnClickListener;
    }

    public void setCancleBtnClickListener(MyOnClickListener cancleBtnClickListener) {
        this.cancleBtnClickListener = cancleBtnClickListener;
    }

    /**
     * 设置原因edittext显示
     */
    public void setETReasonShow() {
        // Focus is requested so the field is ready for typing as soon as it appears.
        ed_reason.setVisibility(View.VISIBLE);
        ed_reason.requestFocus();
    }

    public EditText getReasonET() {
        return ed_reason;
    }

    /**
     * Whitespace around the reason is trimmed, so an untouched field gives an empty string.
     */
    public String getReason() {
        return ed_reason.getText().toString().trim();
    }

    /**
     * 具体功能点可二次定制。
     */
    public interface MyOnClickListener {
        void onClick(View view);
    }

    /**
     * Description:设置 edittext text
     */
    public void setEditeTextTxt(String text) {
        // The text passes through the leading-zero watcher, so a value like "07" is cleared at
        // once.
        edtUseNum.setVisibility(View.VISIBLE);
        edtUseNum.setText(text);
    }
}
