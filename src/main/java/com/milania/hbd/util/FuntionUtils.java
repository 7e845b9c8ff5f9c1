/*
 * Tells whether the user from MainApplication.getUser_2() holds a permission code by looking it up
 * in that user's comma-separated power string; with no user it returns false.
 */
package com.milania.hbd.util;

import com.milania.hbd.app.MainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能权限
 */

public class FuntionUtils {
    public static boolean isJurisdiction(String dd){
        boolean isHave = false;
        if (MainApplication.getUser_2()!=null) {
            String powe = MainApplication.getUser_2().getPower();
            String[] split = powe.split(",");
            List<String> list = new ArrayList<>();
            list = Arrays.asList(split);
            if(list!=null && list.size()!=0){
                // Matching is exact per item: power a,b grants b, but power a, b with a space
                // after the comma does not.
                isHave = list.contains(dd);
            }
        }
        return isHave;
    }
}
