// Stand-in for the GPrinter SDK sample's PrinterConnectDialog: the screen where a person connects the printers,
// started with the extras "connect.status" (boolean[], one per printer id) and "isOpened". It shows each
// printer's state; a person types the printer's address and taps 连接, and the screen has the print service
// (bound as the sample binds it) open printer 0 there. Here a TCP address (host:port, e.g. 127.0.0.1:9100)
// stands in for the Bluetooth device.
package com.gprinter.sample;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;

public class PrinterConnectDialog extends Activity {
    private GpService mGpService;
    private TextView mStates;
    private EditText mAddress;

    private final ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
            showStates(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mGpService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mStates = new TextView(this);
        mAddress = new EditText(this);
        mAddress.setId(android.R.id.edit);
        mAddress.setHint("打印机地址，如 127.0.0.1:9100");
        Button connect = new Button(this);
        connect.setId(android.R.id.button1);
        connect.setText("连接");
        connect.setOnClickListener(v -> connect(mAddress.getText().toString().trim()));
        layout.addView(mStates);
        layout.addView(mAddress);
        layout.addView(connect);
        setContentView(layout);
        showStates(getIntent().getBooleanArrayExtra("connect.status"));
        bindService(new Intent(this, GpPrintService.class), mConn, Context.BIND_AUTO_CREATE);
    }

    private void connect(String address) {
        int colon = address.lastIndexOf(':');
        if (mGpService == null || colon < 1) {
            Toast.makeText(this, mGpService == null ? "打印服务未连接" : "地址有误", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            int result;
            try {
                result = mGpService.openPort(0, GpPrintService.PORT_TYPE_ETHERNET, address.substring(0, colon),
                        Integer.parseInt(address.substring(colon + 1)));
            } catch (RemoteException | NumberFormatException e) {
                result = GpCom.ERROR_CODE.FAILED.ordinal();
            }
            String text = "打印机0 连接" + GpCom.getErrorText(GpCom.ERROR_CODE.values()[result]);
            runOnUiThread(() -> {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                showStates(null);
            });
        }).start();
    }

    /** The states given, or those the service reports (3 = connected). */
    private void showStates(boolean[] given) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            boolean on = false;
            try {
                on = given != null ? i < given.length && given[i] : mGpService != null && mGpService.getPrinterConnectStatus(i) == 3;
            } catch (RemoteException ignored) {
            }
            sb.append("打印机").append(i).append(on ? " 已连接" : " 未连接").append('\n');
        }
        mStates.setText(sb.toString().trim());
    }

    @Override
    protected void onDestroy() {
        unbindService(mConn);
        super.onDestroy();
    }
}
