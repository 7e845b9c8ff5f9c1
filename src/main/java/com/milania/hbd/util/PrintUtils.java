/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.milania.hbd.util;

class PrintUtils {
}
