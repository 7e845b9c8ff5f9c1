// Stand-in for the GPrinter SDK's GpCom: the service's result codes (callers index ERROR_CODE.values() by the
// int a GpService call returns; SUCCESS is ordinal 0) and their texts.
package com.gprinter.command;

public class GpCom {
    public enum ERROR_CODE {
        SUCCESS, FAILED, DEVICE_ALREADY_OPEN
    }

    public static String getErrorText(ERROR_CODE code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case DEVICE_ALREADY_OPEN:
                return "设备已打开";
            default:
                return "失败";
        }
    }
}
