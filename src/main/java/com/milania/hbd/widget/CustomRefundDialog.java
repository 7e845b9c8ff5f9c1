/*
 * Shows a refund dialog where the user enters an amount and a reason, then confirms or cancels. A
 * watcher on the amount field reshapes each edit and decides whether confirm is enabled. It checks
 * the amount against the order total that setEditeTextPriceTxt stores. Each button runs its
 * MyOnClickListener callback and then cancels the dialog; the values can be read back through the
 * trimmed getters.
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hdb.R;
import com.landatia.library.utils.ToastUtils;

public class CustomRefundDialog extends Dialog {

    private Context mContext;
    private Button cancleBtn;
    private Button confirmBtn;
    private EditText refund_price;
    private EditText refund_reason;
    private TextView refund_type;
    private MyOnClickListener confirmClickListener;
    private MyOnClickListener cancleBtnClickListener;
    /**
     * Order total from the caller, parsed as a float on each amount edit; while it is null or
     * empty, any positive amount is accepted.
     */
    private String totlePrice;


    public CustomRefundDialog(Context context) {
        super(context, R.style.twoDimensiondialog);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.custome_refund_dialog, null);
        confirmBtn = (Button) view.findViewById(R.id.refund_sure);
        cancleBtn = (Button) view.findViewById(R.id.refund_cancle);
        refund_price = (EditText) view.findViewById(R.id.refund_money);
        refund_reason = (EditText) view.findViewById(R.id.refund_reason);
        refund_type = (TextView) view.findViewById(R.id.refund_type);
        // Starts disabled. Only afterTextChanged turns it on, including for the priceText set by
        // setEditeTextPriceTxt.
        confirmBtn.setEnabled(false);
        refund_price.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two digits after the point: for "12.345", 6 - 1 - 2 = 3 exceeds 2,
                // so the text becomes "12.34" with the cursor at its end. The setText call
                // re-enters this watcher with the shorter text.
                if(s.toString().contains(".")){
                    if(s.length()-1-s.toString().indexOf(".")>2){
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".")+3);
                        refund_price.setText(s);
                        refund_price.setSelection(s.length());
                    }
                }
                // A lone point becomes "0." with the cursor placed after the point.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0" + s;
                    refund_price.setText(s);
                    refund_price.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is reset to "0", and the
                // return skips the length check for this pass.
                if(s.toString().startsWith("0")
                        && s.toString().trim().length()>1){
                    if(!s.toString().substring(1,2).equals(".")){
                        refund_price.setText(s.subSequence(0, 1));
                        refund_price.setSelection(1);
                        return;
                    }
                }
                // Amounts without a point keep only their first six characters, so "1234567"
                // becomes "123456".
                if(s.toString().trim().length()>6  && !s.toString().trim().contains(".")){
                    refund_price.setText(s.subSequence(0, 6));
                    refund_price.setSelection(6);
                }

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only a strictly positive amount enables confirm, so "0" and "0.00" fall to the
                // else branch.
                if (s.length() > 0 && Double.parseDouble(refund_price.getText().toString().trim()) > 0) {
                    confirmBtn.setBackgroundResource(R.drawable.btn_confirm_small);
                    confirmBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                    confirmBtn.setEnabled(true);
                    refund_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);

                    if (!s.toString().trim().equals(".")) {
                        // An amount above the total is rejected: with totlePrice "50" and input
                        // "60", a toast is shown, the field is cleared and confirm returns to grey
                        // and disabled at 18sp.
                        if (!TextUtils.isEmpty(totlePrice) && Float.parseFloat(s.toString().trim()) > Float.parseFloat(totlePrice)) {
                            ToastUtils.showLongTost(mContext, "退款金额大于总金额");
                            refund_price.setText("");
                            confirmBtn.setBackgroundResource(R.drawable.pay_textview_dark_border);
                            confirmBtn.setTextColor(mContext.getResources().getColor(R.color.gray));
                            confirmBtn.setEnabled(false);
                            refund_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

                        }
                    }
                } else {
                    // A typed zero keeps the 40sp size with confirm disabled, while an empty field
                    // goes back to 18sp.
                    confirmBtn.setBackgroundResource(R.drawable.pay_textview_dark_border);
                    confirmBtn.setTextColor(mContext.getResources().getColor(R.color.gray));
                    confirmBtn.setEnabled(false);
                    if (!TextUtils.isEmpty(refund_price.getText().toString().trim())) {
                        if(Double.parseDouble(refund_price.getText().toString().trim()) == 0){
                            refund_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
                        }
                    } else {
                        refund_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    }
                }
            }
        });

        // No-op defaults, so both buttons work before any callback is set.
        confirmClickListener = new MyOnClickListener() {

            @Override
            public void onClick(View view) {

            }
        };

        cancleBtnClickListener = new MyOnClickListener() {

            @Override
            public void onClick(View view) {

            }
        };

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The caller's callback runs while the dialog is still showing, before cancel().
                confirmClickListener.onClick(view);
                cancel();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cancleBtnClickListener.onClick(view);
                cancel();
            }
        });
        // Back presses and outside touches won't close the dialog, which leaves its two buttons as
        // its own way to close.
        setCancelable(false);
        super.setContentView(view);
    }

    public Button getCancleBtn() {
        return cancleBtn;
    }

    public void setCancleBtn(Button cancleBtn) {
        this.cancleBtn = cancleBtn;
    }

    public void setCancleBtnText(String text) {
        this.cancleBtn.setText("" + text);
    }

    public Button getConfirmBtn() {
        return confirmBtn;
    }

    public void setConfirmBtn(Button confirmBtn) {
        // Replacing this reference leaves the constructor's click handler on the inflated button.
        // The watcher and setEditeTextPriceTxt restyle whatever button this field holds.
        this.confirmBtn = confirmBtn;
    }

    public void setConfirmBtnText(String text) {
        this.confirmBtn.setText("" + text);
    }

    public void setTextViewTypeText(String text) {
        this.refund_type.setText(text);
    }

    public MyOnClickListener getConfirmClickListener() {
        return confirmClickListener;
    }

    public void setConfirmClickListener(
            MyOnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public MyOnClickListener getCancleBtnClickListener() {
        return cancleBtnClickListener;
    }

    public void setCancleBtnClickListener(
            MyOnClickListener cancleBtnClickListener) {
        this.cancleBtnClickListener = cancleBtnClickListener;
    }

    /**
     * Stores the upper bound used by the watcher. A non-empty priceText is written into the field,
     * which runs the watcher exactly as typing would. An empty one only resets confirm and the
     * font.
     */
    public void setEditeTextPriceTxt(boolean moreInfo, String orderPrice, String priceText) {
        this.refund_price.setVisibility(View.VISIBLE);
        totlePrice = orderPrice;
        if (!TextUtils.isEmpty(priceText)) {
            this.refund_price.setText(priceText);
        } else {
            confirmBtn.setBackgroundResource(R.drawable.pay_textview_dark_border);
            confirmBtn.setTextColor(mContext.getResources().getColor(R.color.gray));
            confirmBtn.setEnabled(false);
            refund_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }
        // When moreInfo is true the amount is locked against editing.
        this.refund_price.setEnabled(!moreInfo);
    }


    public String getEditeTextPriceTxt() {
        return this.refund_price.getText().toString().trim();
    }

    public void setEditeTextReasonTxt(String yunfei) {
        this.refund_reason.setVisibility(View.VISIBLE);
        this.refund_reason.setText(yunfei);
    }

    public String getEditeTextReasonTxt() {
        return this.refund_reason.getText().toString().trim();
    }

    public interface MyOnClickListener {
        void onClick(View view);
    }
}
