/*
 * Maps each character of a string to the lower-case initial of its pinyin by locating the
 * character's GB2312 row-and-column code in a table of section starts. ASCII and characters
 * outside the table pass through unchanged.
 */
package com.milania.hbd.widget;

import java.nio.charset.Charset;

/**
 * 汉字转换成拼音首字母的类：按GB2312一级汉字的拼音分区取首字母。
 */
public class CharacterParser {

    /** 各首字母在GB2312一级汉字中的起始区位码，最后一项为一级汉字的结束 */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
            5249, 5590};
    private static final char[] FIRST_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final Charset GB2312 = Charset.forName("GB2312");

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 取每个汉字的拼音首字母（小写）；非汉字原样保留，例如"宫保鸡丁"得到"gbjd"。
     */
    public String getInitials(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            sb.append(firstLetter(chs.charAt(i)));
        }
        return sb.toString();
    }

    private char firstLetter(char ch) {
        if (ch < 0x80) {
            return ch;
        }
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        // A character GB2312 cannot encode comes back as a single replacement byte, so it is
        // returned as is.
        if (bytes.length < 2) {
            return ch;
        }
        // Each byte minus 160 gives the row and the column, which are combined as row * 100 +
        // column.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        if (code < SEC_POS_VALUE[0] || code >= SEC_POS_VALUE[SEC_POS_VALUE.length - 1]) {
            return ch;
        }
        // FIRST_LETTER has one entry fewer than SEC_POS_VALUE, so i + 1 stays in bounds. A code of
        // 1700 lies between 1637 and 1833, which gives index 1 and the letter 'b'.
        for (int i = 0; i < FIRST_LETTER.length; i++) {
            if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
                return FIRST_LETTER[i];
            }
        }
        return ch;
    }
}
