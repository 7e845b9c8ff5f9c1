package com.milania.hbd.service;

/**
 * Print contract: printText starts printing the given text.
 */
interface PinterInterface {
    /**
     * begin to print
     */
    void printText(String text);

    boolean result();
}
