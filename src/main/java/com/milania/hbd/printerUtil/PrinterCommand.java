package com.milania.hbd.printerUtil;

/**
 * 打印机指令类型(网络打印代理只发 ESC 指令)
 */
public enum PrinterCommand {
    ESC
}
