/*
 * Checks two kinds of form input, a user name and a party size; each check stops at the first rule
 * that fails, shows a toast from a string resource and returns false, so callers only need to test
 * the boolean.
 */
package com.milania.hbd.common;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;

import com.milania.hdb.R;
import com.landatia.library.utils.Utils;

public class VerifyCommon {

    /**
     * 验证用户名
     */
    public static boolean isCorrectUserName(Context context, String username) {
        if(TextUtils.isEmpty(username)) {
            Utils.showToast(context, R.string.faild_userName_empty);
            return false;
        }
        if(Utils.isNumeric(username)) {
            Utils.showToast(context, R.string.faild_userName_number);
            return false;
        }
        // Reached only for non-empty names that Utils.isNumeric rejects, so a one-character name
        // such as "a" fails here.
        if(username.length() < 2) {
            Utils.showToast(context, R.string.faild_userName_length);
            return false;
        }
        return true;
    }


    public static boolean isCorrectPeople(Context context, String peopleNo) {
        if (TextUtils.isEmpty(peopleNo)) {
            Utils.showToast(context, R.string.please_people_number);
            return false;
        }
        // The || keeps the number from being parsed unless isNumeric passed; accepted counts are 1 to 99.
        if (!Utils.isNumeric(peopleNo) || new BigInteger(peopleNo).signum() <= 0) {
            Utils.showToast(context, R.string.faild_people_number);
            return false;
        }

        // BigInteger compares a numeric string of any length without overflow; for example 100
        // exceeds 99 and is rejected, while 99 passes.
        if (new BigInteger(peopleNo).compareTo(BigInteger.valueOf(99)) > 0) {
            Utils.showToast(context, R.string.people_number_toomany);
            return false;
        }

        return  true;
    }


}
