/*
 * Shows a modal dialog from the refund layout with a confirm and a cancel button, plus title and
 * message texts that start hidden. Each button runs its MyOnClickListener callback and then
 * cancels the dialog. The callbacks default to no-ops and are read at click time, so they can be
 * set any time before the tap, and back presses and outside touches do not close the dialog.
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hdb.R;

/**
 * @description 描述:定制Dialog.
 */
public class CustomDialogRemark extends Dialog {
    private Button confirmBtn, cancleBtn;
    private TextView titleTx, messageTx;
    /**
     * Both callbacks must stay non-null, because the button handlers call them without a check.
     */
    private MyOnClickListener confirmClickListener, cancleBtnClickListener;
    public CustomDialogRemark(Context context) {
        super(context, R.style.customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custome_refund_dialog, null);
        confirmBtn = (Button) view.findViewById(R.id.certain);
        cancleBtn = (Button) view.findViewById(R.id.cancle);
        titleTx = (TextView) view.findViewById(R.id.title);
        messageTx = (TextView) view.findViewById(R.id.message);
        // The title and message stay hidden until setTitleTxText or setMessageTxText makes them
        // visible.
        titleTx.setVisibility(View.GONE);
        messageTx.setVisibility(View.GONE);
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
                // The callback runs before cancel(), so it sees the dialog still showing.
                confirmClickListener.onClick(v);
                CustomDialogRemark.this.cancel();
            }
        });
        cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleBtnClickListener.onClick(v);
                CustomDialogRemark.this.cancel();
            }
        });
        this.setCancelable(false);
        super.setContentView(view);
    }

    public Button getCancleBtn() {
        return cancleBtn;
    }

    public void setCancleBtn(Button cancleBtn) {
        this.cancleBtn = cancleBtn;
    }

    /**
     * String concatenation makes a null argument show as "null" rather than throw.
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

    /**
     * Setting the title text also makes the title visible.
     */
    public void setTitleTxText(String titleTx) {
        this.titleTx.setVisibility(View.VISIBLE);
        this.titleTx.setText("" + titleTx);
    }

    public TextView getMessageTx() {
        return messageTx;
    }

    /**
     * Only swaps the reference, so the layout and click wiring stay on the original view while
     * setMessageTxText writes to the new one.
     */
    public void setMessageTx(TextView messageTx) {
        this.messageTx = messageTx;
    }

    public void setMessageTxText(String messageTx) {
        this.messageTx.setVisibility(View.VISIBLE);
        this.messageTx.setText("" + messageTx);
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
}
