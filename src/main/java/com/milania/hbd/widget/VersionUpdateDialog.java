/*
 * Shows release details from a VersionResponse in a custom dialog and reports which button the
 * user pressed to an OnUpgradeListener. The constructor inflates the content view and sets its
 * minimum width. The first showDialog call creates the Dialog and fills the texts through init.
 * Later calls reuse that Dialog and show it only if it is hidden. The caller closes the dialog
 * with dismiss.
 */
package com.milania.hbd.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.VersionResponse;
import com.milania.hdb.R;

public class VersionUpdateDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	/**
	 * Status codes passed to onUpgradel, one for each button.
	 */
	public final static int STATUS_CANCEL = 0; //取消
	public final static int STATUS_YES = 1; //确定

	public interface OnUpgradeListener {
		void onUpgradel(int status);
	}

	private OnUpgradeListener listener;

	private Dialog dialog;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private View convertView;
	private VersionResponse resp;
	private TextView mContentTv, mNameTv, mSizeTv, mDateTv;

	public VersionUpdateDialog(Context context, VersionResponse resp, OnUpgradeListener listener) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		convertView = mLayoutInflater.inflate(R.layout.verion_update_dialog, null);
		// fillWidth reads mContext, so the assignment above must come first.
		fillWidth(convertView);
		this.resp = resp;
		this.listener = listener;
	}

	public void showDialog() {

		if (dialog == null) {
			// The Dialog is built lazily, so init and its text binding run only once for each
			// instance.
			dialog = new Dialog(mContext, R.style.CustomProgressDialog);
			dialog.setContentView(convertView);
			init();

		}

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 计算自定义加载框的宽
	 */
	public void fillWidth(View v) {
		DbConfig dbHelper = new DbConfig(mContext);
		int w_screen = dbHelper.getWidth();
		// Takes 70% of the stored screen width, truncated by the cast. For example, 1080 becomes
		// 756.
		v.setMinimumWidth((int) (w_screen * 0.7));
	}


	/**
	 * 初始化
	 */
	public void init() {
		mDateTv = (TextView) convertView.findViewById(R.id.versionDate_tv);
		mSizeTv = (TextView) convertView.findViewById(R.id.versionSize_tv);
		mContentTv = (TextView) convertView.findViewById(R.id.content_tv);
		mNameTv = (TextView) convertView.findViewById(R.id.versionNmae_tv);

		convertView.findViewById(R.id.btnCancel).setOnClickListener(this);
		convertView.findViewById(R.id.btnSave).setOnClickListener(this);

		mDateTv.setText(resp.getDate());
		mNameTv.setText(resp.getVersion_name());
		mContentTv.setText(resp.getContent());
		// The size is shown with "M" appended, so 12 displays as 12M.
		mSizeTv.setText(resp.getSize() + "M");
	}

	@Override
	public void onClick(View view) {
		// Neither button closes the dialog. The listener gets the status and the caller must call
		// dismiss.
		switch (view.getId()) {
			case R.id.btnCancel:
				if (listener != null) {
					listener.onUpgradel(STATUS_CANCEL);
				}
				break;
			case R.id.btnSave:
				if (listener != null) {
					listener.onUpgradel(STATUS_YES);
				}
				break;
		}
	}


	public void dismiss() {
		// Does nothing if showDialog has never created the dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {

	}
}
