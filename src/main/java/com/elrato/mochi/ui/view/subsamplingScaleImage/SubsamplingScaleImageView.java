package com.elrato.mochi.ui.view.subsamplingScaleImage;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image view for large pictures. It decodes a URI off the main thread with an ImageDecoder made
 * by its DecoderFactory, fits the picture in the view, and lets the user zoom it with two fingers
 * up to the maximum scale and move it with one. A tap shows or hides the screen's extra views
 * (reported to the onExtraStatusListener) and counts as a click; a long press is a long click.
 */
public class SubsamplingScaleImageView extends View {

    private final DecoderFactory<? extends ImageDecoder> decoderFactory = UriImageDecoder::new;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    /** Counts setImage calls, so a decode that finishes after a newer setImage is dropped. */
    private int loadCount;
    private float maxScale = 2f;
    /** Zoom relative to the fitted size, from 1 to maxScale. */
    private float zoom = 1f;
    private float offsetX;
    private float offsetY;
    private boolean extraShown;
    private OnImageEventListener onImageEventListener;
    private onExtraStatusListener onExtraStatusListener;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                extraShown = !extraShown;
                if (onExtraStatusListener != null) {
                    if (extraShown) {
                        onExtraStatusListener.onShowExtraView();
                    } else {
                        onExtraStatusListener.onHideExtraView();
                    }
                }
                performClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Nothing moves while the picture is still loading.
                if (bitmap == null) {
                    return false;
                }
                offsetX -= distanceX;
                offsetY -= distanceY;
                keepInView();
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bitmap == null) {
                    return false;
                }
                float newZoom = Math.max(1f, Math.min(maxScale, zoom * detector.getScaleFactor()));
                float ratio = newZoom / zoom;
                offsetX = detector.getFocusX() - (detector.getFocusX() - offsetX) * ratio;
                offsetY = detector.getFocusY() - (detector.getFocusY() - offsetY) * ratio;
                zoom = newZoom;
                keepInView();
                invalidate();
                return true;
            }
        });
    }

    /**
     * The largest zoom, as a multiple of the size that fits the view.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnImageEventListener(OnImageEventListener onImageEventListener) {
        this.onImageEventListener = onImageEventListener;
    }

    public void setonExtraStatusListener(onExtraStatusListener onExtraStatusListener) {
        this.onExtraStatusListener = onExtraStatusListener;
    }

    /**
     * Shows the picture: a bitmap at once, a URI once it is decoded. A decoding failure is
     * reported to onImageLoadError.
     */
    public void setImage(ImageSource source) {
        final int load = ++loadCount;
        bitmap = null;
        invalidate();
        if (source.getBitmap() != null) {
            showBitmap(source.getBitmap());
            return;
        }
        final Uri uri = source.getUri();
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap decoded = decoderFactory.make().decode(context, uri);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (load == loadCount) {
                                showBitmap(decoded);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (load == loadCount && onImageEventListener != null) {
                                onImageEventListener.onImageLoadError(e);
                            }
                        }
                    });
                }
            }
        }, "SubsamplingScaleImageView").start();
    }

    private void showBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitInView();
        invalidate();
        if (onImageEventListener != null) {
            onImageEventListener.onReady();
            onImageEventListener.onImageLoaded();
        }
    }

    /** Scale that fits the whole bitmap in the view. */
    private float fitScale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private void fitInView() {
        zoom = 1f;
        offsetX = 0;
        offsetY = 0;
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            keepInView();
        }
    }

    /**
     * Centres the picture on each axis where it is smaller than the view; where it is larger,
     * keeps its edges from moving inside the view.
     */
    private void keepInView() {
        float scale = fitScale() * zoom;
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        offsetX = width <= getWidth() ? (getWidth() - width) / 2 : Math.max(getWidth() - width, Math.min(0, offsetX));
        offsetY = height <= getHeight() ? (getHeight() - height) / 2 : Math.max(getHeight() - height, Math.min(0, offsetY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitInView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = fitScale() * zoom;
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A zoomed picture that can still move sideways keeps the drag, so a surrounding ViewPager
     * turns the page only at the picture's edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (bitmap == null || zoom <= 1f) {
            return false;
        }
        float width = bitmap.getWidth() * fitScale() * zoom;
        return direction < 0 ? offsetX < 0 : offsetX > getWidth() - width;
    }

    /**
     * Events of the image's loading. Only onReady, onImageLoaded and onImageLoadError are
     * reported by this view; it loads no preview and no tiles.
     */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);
    }

    /**
     * Told when a tap shows or hides the screen's extra views.
     */
    public interface onExtraStatusListener {
        void onShowExtraView();

        void onHideExtraView();
    }

    /**
     * Decodes the whole picture through the ContentResolver, halving it until neither side is
     * over 4096 pixels, the size a canvas can draw.
     */
    private static class UriImageDecoder implements ImageDecoder {
        private static final int MAX_SIDE = 4096;

        @Override
        public Bitmap decode(Context context, Uri uri) throws Exception {
            ContentResolver resolver = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode the image at " + uri);
            }
            return bitmap;
        }
    }
}
