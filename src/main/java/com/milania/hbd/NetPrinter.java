package com.milania.hbd;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * 网络打印机(以太网口, ESC 指令走 TCP, 一般端口 9100)
 */
public class NetPrinter {

    /**
     * 到一台网络打印机 ip:port 的 TCP 连接
     */
    public static class EthernetPort {

        private static final int CONNECT_TIMEOUT = 4000;

        private final String ip;
        private final int port;
        private Socket socket;
        private OutputStream outputStream;

        public EthernetPort(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        /**
         * 打开连接, 成功返回 true
         */
        public synchronized boolean openPort() {
            closePort();
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                outputStream = socket.getOutputStream();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                closePort();
                return false;
            }
        }

        public synchronized boolean getConnState() {
            return socket != null && socket.isConnected() && !socket.isClosed();
        }

        /**
         * 立即发送打印数据(ESC 指令字节), 成功返回 true
         */
        public synchronized boolean writeDataImmediately(Vector<Byte> data) {
            if (!getConnState() || data == null) {
                return false;
            }
            byte[] bytes = new byte[data.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = data.get(i);
            }
            try {
                outputStream.write(bytes);
                outputStream.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                closePort();
                return false;
            }
        }

        public synchronized void closePort() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            outputStream = null;
        }
    }
}
