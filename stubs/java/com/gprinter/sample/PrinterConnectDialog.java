// Stand-in for the GPrinter SDK sample's PrinterConnectDialog: the screen that shows the printers' connection
// states, started with the extras "connect.status" (boolean[], one per printer id) and "isOpened".
package com.gprinter.sample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PrinterConnectDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean[] state = getIntent().getBooleanArrayExtra("connect.status");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; state != null && i < state.length; i++) {
            sb.append("打印机").append(i).append(state[i] ? " 已连接" : " 未连接").append('\n');
        }
        TextView tv = new TextView(this);
        tv.setText(sb.toString());
        setContentView(tv);
    }
}
