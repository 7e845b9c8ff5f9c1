package com.milania.hbd;

/**
 * 网络打印机(以太网口, ESC 指令走 TCP, 一般端口 9100)
 */
public class NetPrinter {

    /**
     * 到一台网络打印机 ip:port 的连接; PrinterProxyServiceNew 只用它作字段的类型
     */
    public static class EthernetPort {
    }
}
