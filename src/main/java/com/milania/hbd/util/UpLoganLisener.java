/*
 * One-method callback that reports success or failure as a boolean.
 */
package com.milania.hbd.util;

public interface UpLoganLisener {
    void state(boolean isOk);
}
