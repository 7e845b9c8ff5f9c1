/*
 * Shows a full-screen dialog holding a 240 by 240 image built from the given code string, closed
 * by its back image.
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.milania.hbd.util.BarcodeCreater;
import com.milania.hdb.R;

public class PayCodeDialog {


    public static void showMessage(Context context, String qrCode) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_paycode, null);
        RelativeLayout mDialogContent = (RelativeLayout) view.findViewById(R.id.dialog_view);
        ImageView mBack = (ImageView) view.findViewById(R.id.dialog_back);
        ImageView mTwoCodeIv = (ImageView) view.findViewById(R.id.twoCodeIv);
        // The bitmap is built on the calling thread before the dialog exists.
        mTwoCodeIv.setImageBitmap(BarcodeCreater.creatBarcode(context, qrCode, 240, 240, false, 2));
        final Dialog mDialog = new Dialog(context, R.style.twoDimensiondialog);
        // Back presses don't close the dialog, so the back image's listener is how it is
        // dismissed.
        mDialog.setCancelable(false);
        // Only the dialog_view subtree of the inflated layout becomes the content, stretched to
        // fill the dialog.
        mDialog.setContentView(mDialogContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.show();
        // mDialog is final so this handler can dismiss it.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
