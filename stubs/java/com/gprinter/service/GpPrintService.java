// Stand-in for the GPrinter SDK's GpPrintService: the printer driver service. Its binder (a GpService.Stub)
// opens the port it is told per printer id: a network printer (port type 3) is a TCP connection to
// address:port; sendEscCommand decodes the Base64 ESC/POS bytes and writes them there. Other port types
// (USB, Bluetooth) have no device on this host and fail. Connection changes are broadcast as the SDK does:
// "action.connect.status" with "connect.status" (3 connected, 0 none) and "printer.id".
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class GpPrintService extends Service {
    public static final String ACTION_CONNECT_STATUS = "action.connect.status";
    public static final int PORT_TYPE_ETHERNET = 3;
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTED = 3;
    private static final String TAG = "GpPrintService";

    private final Map<Integer, Socket> mPorts = new HashMap<>();

    private final GpService.Stub mBinder = new GpService.Stub() {
        @Override
        public synchronized int openPort(int printerId, int portType, String address, int port) {
            Socket open = mPorts.get(printerId);
            if (open != null && !open.isClosed()) {
                InetSocketAddress at = (InetSocketAddress) open.getRemoteSocketAddress();
                if (at.getHostString().equals(address) && at.getPort() == port) {
                    return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
                }
                closePort(printerId);
            }
            if (portType != PORT_TYPE_ETHERNET) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), 3000);
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "open " + address + ":" + port + " failed: " + e);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            mPorts.put(printerId, socket);
            broadcastState(printerId, STATE_CONNECTED);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public synchronized void closePort(int printerId) {
            Socket socket = mPorts.remove(printerId);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                broadcastState(printerId, STATE_NONE);
            }
        }

        @Override
        public synchronized int getPrinterConnectStatus(int printerId) {
            Socket socket = mPorts.get(printerId);
            return socket != null && socket.isConnected() && !socket.isClosed() ? STATE_CONNECTED : STATE_NONE;
        }

        @Override
        public int getPrinterCommandType(int printerId) {
            // Fixed at ESC/POS (0) for every printer id, even one with no open port, whereas the
            // SDK reports the command type of the printer it is connected to.
            return 0;
        }

        @Override
        public int queryPrinterStatus(int printerId, int timeoutMs) {
            // The timeout is ignored and nothing is asked of the printer: an open socket counts as
            // ready (0) and anything else as offline (0x01), whereas the SDK queries the printer
            // itself, so states such as out of paper never appear here.
            return getPrinterConnectStatus(printerId) == STATE_CONNECTED ? 0 : 0x01;
        }

        @Override
        public synchronized int sendEscCommand(int printerId, String base64) {
            Socket socket = mPorts.get(printerId);
            if (socket == null || socket.isClosed()) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            try {
                socket.getOutputStream().write(Base64.decode(base64, Base64.DEFAULT));
                socket.getOutputStream().flush();
                return GpCom.ERROR_CODE.SUCCESS.ordinal();
            } catch (IOException e) {
                Log.w(TAG, "send to printer " + printerId + " failed: " + e);
                closePort(printerId);
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
        }
    };

    private void broadcastState(int printerId, int state) {
        Intent intent = new Intent(ACTION_CONNECT_STATUS);
        intent.putExtra("connect.status", state);
        intent.putExtra("printer.id", printerId);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        for (Integer id : mPorts.keySet().toArray(new Integer[0])) {
            try {
                mBinder.closePort(id);
            } catch (RemoteException ignored) {
            }
        }
        super.onDestroy();
    }
}
