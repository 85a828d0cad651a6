// Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview), built on android.text.Html.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the HtmlTextView library's image loader: each &lt;img&gt; starts as an empty
 * drawable, its source (resolved against baseUrl when one is given) is downloaded on a background
 * thread, and the text is laid out again once the picture is in. With matchParentWidth the picture
 * is scaled to the TextView's width. A picture that cannot be loaded stays empty.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.container = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable drawable = new UrlDrawable();
        new Thread(() -> {
            try {
                URL url = baseUrl != null ? new URL(new URL(baseUrl), source) : new URL(source);
                Bitmap bitmap;
                try (InputStream in = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap != null) {
                    container.post(() -> show(drawable, bitmap));
                }
            } catch (IOException e) {
                // the picture stays empty
            }
        }).start();
        return drawable;
    }

    private void show(UrlDrawable drawable, Bitmap bitmap) {
        BitmapDrawable picture = new BitmapDrawable(container.getResources(), bitmap);
        int width = picture.getIntrinsicWidth();
        int height = picture.getIntrinsicHeight();
        int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        if (matchParentWidth && available > 0 && width > 0) {
            height = height * available / width;
            width = available;
        }
        picture.setBounds(0, 0, width, height);
        drawable.setBounds(0, 0, width, height);
        drawable.picture = picture;
        container.setText(container.getText());
    }

    private static class UrlDrawable extends BitmapDrawable {

        Drawable picture;

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }
    }
}
