/*
 * Holds custom permission names as string constants inside the nested permission class.
 */
package com.milania.hdb;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String JPUSH_MESSAGE = "com.milania.hdb.permission.JPUSH_MESSAGE";
        public static final String hdb = "getui.permission.GetuiService.com.buss.hdb";
    }
}
