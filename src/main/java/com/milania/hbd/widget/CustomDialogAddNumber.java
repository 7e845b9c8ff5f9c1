/*
 * Shows a modal dialog with two buttons whose input is the people_number text field. The title and
 * message stay hidden until their text setters are called. The field rejects text that starts with
 * zero, each button runs a replaceable MyOnClickListener and then cancels the dialog, and the
 * dialog ignores back presses and outside touches. Because the confirm callback runs before the
 * dialog closes, it can read the entered number through getPeople_number().
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hdb.R;

/**
 * @description 加号自定义弹框
 */
public class CustomDialogAddNumber extends Dialog {
    private Button confirmBtn, cancleBtn;
    private TextView titleTx, messageTx;
    /**
     * These start as no-op callbacks and are read at click time. They must stay non-null, since
     * the button handlers call them unchecked.
     */
    private MyOnClickListener confirmClickListener, cancleBtnClickListener;
    private EditText people_number;

    public CustomDialogAddNumber(Context context) {
        super(context, R.style.customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custome_dialog_add_number, null);
        confirmBtn = (Button) view.findViewById(R.id.certain);
        cancleBtn = (Button) view.findViewById(R.id.cancle);
        titleTx = (TextView) view.findViewById(R.id.title);
        messageTx = (TextView) view.findViewById(R.id.message);
        // The title and message start hidden, while people_number keeps the visibility its layout
        // gives it.
        titleTx.setVisibility(View.GONE);
        messageTx.setVisibility(View.GONE);
        people_number = (EditText) view.findViewById(R.id.people_number);
        people_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the trimmed text begins with '0' it is wiped, so "003" is cleared and "30"
                // stays. The clearing setText re-enters this callback with empty text, where
                // indexOf returns -1, ending the loop.
                if (people_number.getText().toString().trim().indexOf('0') == 0) {
                    people_number.setText("");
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
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback runs first, while the field and its text are still on
                // screen, and then cancel() closes the dialog.
                confirmClickListener.onClick(v);
                CustomDialogAddNumber.this.cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleBtnClickListener.onClick(v);
                CustomDialogAddNumber.this.cancel();
            }
        });
        // Back presses and outside touches are ignored, so the buttons are the built-in way to
        // close the dialog.
        this.setCancelable(false);
        super.setContentView(view);
    }

    public Button getCancleBtn() {
        return cancleBtn;
    }

    /**
     * Only the field changes. The click handler stays on the inflated button, which remains the
     * one on screen.
     */
    public void setCancleBtn(Button cancleBtn) {
        this.cancleBtn = cancleBtn;
    }

    /**
     * A null argument shows as "null" because of the string concatenation.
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
     * The span styling of the passed text is kept by requesting a spannable buffer.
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
     * 具体功能点可二次定制。
     */
    public interface MyOnClickListener {
        void onClick(View view);
    }

    /**
     * Description: 确定点击监听
     */
    public interface OnSureClickListener {
        void getText(String num);
    }

    /**
     * A hint is shown only while the field is empty.
     */
    public void setEditeTextHint(String str) {
        people_number.setHint(str);
    }

    public EditText getPeople_number() {
        return people_number;
    }

    /**
     * Replacing the field leaves the leading-zero watcher and the layout on the original view.
     * setEditeTextHint and getPeople_number then act on the new one.
     */
    public void setPeople_number(EditText people_number) {
        this.people_number = people_number;
    }
}
