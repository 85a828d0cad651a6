package com.elrato.mochi.ui.atFriends;

import android.icu.text.Transliterator;

/**
 * Pinyin of names, for sorting and searching users by name.
 */
public class PinYinUtil {

    private static Transliterator transliterator;

    /**
     * Each Chinese character of name becomes its toneless pinyin, other characters stay as they
     * are: "张三" gives "zhangsan", "Tom李" gives "Tomli".
     */
    public static synchronized String getPinYin(String name) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); ) {
            int codePoint = name.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                sb.append(transliterator.transliterate(ch));
            } else {
                sb.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
