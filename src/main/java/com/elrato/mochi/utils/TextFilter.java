/*
 * Loads a list of censor words and applies it to strings. The words come from CensorWords.txt in
 * the app's files directory, or from the bundled assets copy under config/ when that file is
 * absent. installThesaurus copies the assets list into the files directory. Each line is split on
 * ';', the full-width '；' or '|', and each non-empty piece is trimmed and kept. stringFilter,
 * isStringFilter and containsFilter re-read the whole list on every call before they mask, detect
 * or list matches.
 */
package com.elrato.mochi.utils;

import android.content.Context;
import android.text.TextUtils;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * 屏蔽词辅助处理
 */

public class TextFilter {

    public static final String FILE_NAME = "CensorWords.txt";

    /**
     * 检查屏蔽词文件是否存在
     */
    public static boolean isExists(Context context) {
        File file = getDirFile(context);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取屏蔽词文件
     */
    public static File getDirFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * 获取所有屏蔽词
     */
    public static Hashtable<String, String> getFilterText(Context context) {
        File file = getDirFile(context);
        // Values are empty strings and only the keys are used, so a word listed twice becomes one
        // entry.
        Hashtable<String, String> filter = new Hashtable<>();
        if (!file.exists()) {
            // If the assets copy cannot be read, this is null and the method returns an empty
            // table.
            List<String> filterBean = getFromAssets(context);
            if (filterBean != null) {
                for (String bean : filterBean) {
                    filter.put(bean, "");
                }
            }
            return filter;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String readline;
            while ((readline = reader.readLine()) != null) {
                // Encodes the line with the platform default charset, then decodes those bytes as
                // UTF-8.
                String fils = EncodingUtils.getString(readline.getBytes(), "utf-8");
                // For example, "abc；def|gh;" gives "abc", "def" and "gh"; a leading empty piece is
                // skipped by the isEmpty check.
                String[] fileline = fils.split("[；|;]");
                if (fileline != null && fileline.length > 0) {
                    for (String filterstr : fileline) {
                        if(!TextUtils.isEmpty(filterstr)){
                            filter.put(filterstr.trim(), "");
                        }
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }


    /**
     * 获取所有屏蔽词from assets
     */
    public static List<String> getFromAssets(Context context) {
        try {
            List<String> filter = new ArrayList<>();
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("config/" + FILE_NAME));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String readline;
            while ((readline = bufReader.readLine()) != null) {
                String fils = EncodingUtils.getString(readline.getBytes(), "utf-8");
                String[] fileline = fils.split("[；|;]");
                if (fileline != null && fileline.length > 0) {
                    for (String filterstr : fileline) {
                        if(!TextUtils.isEmpty(filterstr)){
                            filter.add(filterstr.trim());
                        }
                    }
                }
            }
            bufReader.close();
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null, which every caller here treats as having no words.
            return null;
        }
    }



    /**
     * 将assets中的屏蔽词写入本地文件
     */
    public static void installThesaurus(Context context) {
        StringBuffer sb = new StringBuffer();
        List<String> filterBean = getFromAssets(context);
        if (filterBean != null) {
            for (String bean : filterBean) {
                // Writes one word per line, which getFilterText reads back as one word per line.
                sb.append(bean+"\n");
            }
        }
        // Opened with append set to false, so the file is overwritten. If the assets could not be
        // read, an empty file is written, and getFilterText then returns no words instead of
        // falling back to the assets.
        File dir = new File(context.getFilesDir(), FILE_NAME);
        BufferedWriter bufOut = null;
        try {
            bufOut = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dir, false)));
            bufOut.write(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 字符过滤
     */
    public static String stringFilter(Context context, String str) throws Exception {
        Hashtable<String, String> filter = getFilterText(context);

        Enumeration<String> en = filter.keys();
        while (en.hasMoreElements()) {
            String ikey = en.nextElement();
            StringBuffer sb = new StringBuffer();
            // The mask has the same length as the word, so "bad" becomes "***".
            for (int i = 0; i < ikey.length(); i++) {
                sb.append("*");
            }
            // Words are replaced in Hashtable enumeration order, which is unspecified. With
            // overlapping words the result depends on that order: with "ab" and "abc" in "abcd",
            // replacing "ab" first gives "**cd", and "abc" is then no longer found.
            str = str.replace(ikey, sb.toString());
        }
        return str;
    }

    /**
     * 判断字符串是否包含屏蔽字
     */
    public static boolean isStringFilter(Context context,String str) {
        Hashtable<String, String> filter = getFilterText(context);
        // Masks a copy in the same way as stringFilter; any change to the copy means at least one
        // word was present.
        String tempstr = str;

        Enumeration<String> en = filter.keys();
        while (en.hasMoreElements()) {
            String ikey = en.nextElement();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ikey.length(); i++) {
                sb.append("*");
            }
            tempstr = tempstr.replace(ikey, sb.toString());
        }

        if (str.equals(tempstr)) {//如果过滤前和过滤后的字符串没变化，说明没包含屏蔽字
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns every word that occurs as a substring of str, in enumeration order, or an empty list
     * if there is none.
     */
    public static List<String> containsFilter(Context context, String str) {
        Hashtable<String, String> filter = getFilterText(context);
        List<String> contains = new ArrayList<>();

        Enumeration<String> en = filter.keys();
        while (en.hasMoreElements()) {
            String ikey = en.nextElement();
            if (str.contains(ikey)) {
                contains.add(ikey);
            }
        }

        return contains;
    }

    /**
     * 统计字符串中包含的屏蔽词数量
     */
    private static int searchkeyword(String[] keyword, int keylen, String str) {
        // Counts how many of the first keylen entries occur in str at least once. For example,
        // keywords a, b and c with keylen 2 and str "ab" give 2. A keylen larger than the array
        // length throws ArrayIndexOutOfBoundsException.
        int re = 0;
        for (int i = 0; i < keylen; i++) {
            if (str.indexOf(keyword[i]) > -1) {
                re = re + 1;
            }
        }
        return re;
    }
}
