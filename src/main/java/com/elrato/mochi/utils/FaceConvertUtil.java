package com.elrato.mochi.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns face codes such as "[微笑]" in text into their images. A face is known once it has been
 * put in through addFace; codes of unknown faces stay plain text.
 */
public class FaceConvertUtil {

    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final int FACE_SIZE_DP = 20;

    private static FaceConvertUtil instance = new FaceConvertUtil();

    /**
     * Face code to drawable resource id.
     */
    private Map<String, Integer> faces = new HashMap<>();

    private FaceConvertUtil() {
    }

    public static FaceConvertUtil getInstace() {
        return instance;
    }

    /**
     * The face's code with its image over it, sized to the edit text's line height, ready to be
     * inserted into the edit text.
     */
    public SpannableString addFace(Context context, int id, String character, EditText editText) {
        faces.put(character, id);
        SpannableString text = new SpannableString(character);
        text.setSpan(faceSpan(context, id, editText.getLineHeight()), 0, character.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * A copy of the text (its spans kept) with every known face code shown as its image.
     */
    public SpannableString getExpressionString(Context context, CharSequence text) {
        SpannableString result = new SpannableString(text);
        int size = Dip2Px.dip2px(context, FACE_SIZE_DP);
        Matcher matcher = FACE_PATTERN.matcher(text);
        while (matcher.find()) {
            Integer id = faces.get(matcher.group());
            if (id != null) {
                result.setSpan(faceSpan(context, id, size), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    private ImageSpan faceSpan(Context context, int id, int size) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
