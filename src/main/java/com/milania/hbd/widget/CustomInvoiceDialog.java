/*
 * Shows a modal dialog with a remotely loaded image and two buttons, using its own dialog style
 * and layout. The btn_invoice button plays the cancel role: getCancleBtn, setCancleBtn,
 * setCancleBtnText and the cancel callback all act on it. Either button runs its MyOnClickListener
 * and then cancels the dialog, which otherwise ignores back presses and outside touches.
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.milania.hdb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description:二维码dialog
 */
public class CustomInvoiceDialog extends Dialog {
    private Context mContext;
    private Button confirmBtn, btn_invoice;
    private ImageView img_invoice;
    /**
     * Both callbacks start as no-ops and are read at click time. They must stay non-null because
     * the handlers call them unchecked.
     */
    private MyOnClickListener confirmClickListener, cancleBtnClickListener;

    public CustomInvoiceDialog(Context context) {
        super(context, R.style.twoDimensiondialog);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.custome_invoice_dialog, null);
        confirmBtn = (Button) view.findViewById(R.id.btn_sure);
        btn_invoice = (Button) view.findViewById(R.id.btn_invoice);
        img_invoice = (ImageView) view.findViewById(R.id.img_invoice);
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
                confirmClickListener.onClick(v);
                CustomInvoiceDialog.this.cancel();
            }
        });
        btn_invoice.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A btn_invoice click runs the cancel-role callback and then closes the dialog.
                cancleBtnClickListener.onClick(v);
                CustomInvoiceDialog.this.cancel();
            }
        });
        this.setCancelable(false);
        super.setContentView(view);
    }

    public Button getCancleBtn() {
        return btn_invoice;
    }

    /**
     * Only the field changes. The inflated btn_invoice keeps its click handler and its place on
     * screen.
     */
    public void setCancleBtn(Button cancleBtn) {
        this.btn_invoice = cancleBtn;
    }

    public void setCancleBtnText(String cancletext) {
        btn_invoice.setText("" + cancletext);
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

    /**
     * The image is loaded asynchronously through the shared ImageLoader instance, which must be
     * configured before this is called. The dialog can appear before the image arrives.
     */
    public void setImg_invoice(String url) {
        ImageLoader.getInstance().displayImage(url, img_invoice);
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
