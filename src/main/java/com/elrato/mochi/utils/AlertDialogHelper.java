/*
 * Finds the private mShowing field on the dialog's Dialog base class by reflection, then sets it
 * to false or true. Call ignoreClose inside a button handler to keep the dialog open, and
 * recoverClose before the dialog should close normally.
 */
package com.elrato.mochi.utils;

import android.content.DialogInterface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Keeps a dialog open after a button click by toggling its private mShowing field via reflection.
 */
public class AlertDialogHelper {
    private final static String LogTag = "AlertDialogHelper";
    /**
     * 得到mShowing字段
     * @param dialog
     * @return
     */
    public static Field get_mShowing_field(DialogInterface dialog) {
        Field filed_mShowing = null;
        try {

            // Checks only the direct superclass and then the grandparent for the simple name
            // "Dialog". A direct AlertDialog matches on the first test and a subclass of
            // AlertDialog on the second; deeper hierarchies log an error and return null.
            if (dialog.getClass().getSuperclass().getSimpleName().compareTo("Dialog") == 0) {
                filed_mShowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

            } else if (dialog.getClass().getSuperclass().getSuperclass().getSimpleName().compareTo("Dialog") == 0) {
                filed_mShowing = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            } else {
                Log.e(LogTag, "Dialog基类找不到");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filed_mShowing;
    }


    /**
     * 忽略此次关闭
     *
     * @param dialog
     */
    public static void ignoreClose(DialogInterface dialog) {
        Field field = get_mShowing_field(dialog);
        if (field != null) {
            // The field is private, so access must be opened before set, or set throws
            // IllegalAccessException.
            field.setAccessible(true);
            try {
                field.set(dialog, false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复窗口关闭状态功能
     *
     * @param dialog
     */
    public static void recoverClose(DialogInterface dialog) {
        Field field = get_mShowing_field(dialog);
        if (field != null) {
            field.setAccessible(true);
            try {
                // Puts the flag back to true so that a later dismiss closes the dialog as usual.
                field.set(dialog, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
