package com.elrato.mochi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Hides the soft keyboard.
 */
public class KeyBoardUtil {

    private Activity activity;

    private KeyBoardUtil(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardUtil getInstance(Activity activity) {
        return new KeyBoardUtil(activity);
    }

    /**
     * Hides the keyboard shown for the activity's window.
     */
    public void hide() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Same as hide(), for an activity context given as a Context.
     */
    public static void closeKeyBoard(Context context) {
        getInstance((Activity) context).hide();
    }

    /**
     * Clears the input method manager's references to views of this (finishing) context, so the
     * manager does not keep the activity alive after it is destroyed.
     */
    public static void fixInputMethodMemoryLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        String[] fieldNames = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fieldNames) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Exception e) {
                // The field does not exist on this Android version.
            }
        }
    }
}
