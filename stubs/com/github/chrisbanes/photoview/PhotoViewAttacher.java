/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoViewAttacher of PhotoView 2.x, which no
 * package registry the build uses serves. It keeps a base matrix (the drawable fitted by the
 * scale type) and a user matrix (zoom and pan from pinch, double tap and drag), and has the
 * members the project calls: getScale, setScale, setOnDoubleTapListener.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                        factor = target / getScale();
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        checkAndDisplayMatrix();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    // A drag moves the image only while the finger moves: unlike the library, this
                    // stub has no fling that keeps the image sliding after the finger lifts.
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (mScaleDetector.isInProgress()) {
                            return false;
                        }
                        mSuppMatrix.postTranslate(-dx, -dy);
                        checkAndDisplayMatrix();
                        return true;
                    }
                });
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    float x = (e.getX() - rect.left) / rect.width();
                    float y = (e.getY() - rect.top) / rect.height();
                    mPhotoTapListener.onPhotoTap(mImageView, x, y);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap here jumps straight between 1.75 and 1, while the library's default
                // steps from 1 to 1.75 to 3 and back to 1, animating each change.
                if (getScale() < MID_SCALE) {
                    setScale(MID_SCALE, e.getX(), e.getY());
                } else {
                    setScale(MIN_SCALE);
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * 当前的缩放倍数，未缩放时为 1
     */
    public float getScale() {
        float scaleX = getValue(mSuppMatrix, Matrix.MSCALE_X);
        float skewY = getValue(mSuppMatrix, Matrix.MSKEW_Y);
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /**
     * 以视图中心为焦点缩放到 scale 倍（限制在 1 到 3 之间）
     */
    public void setScale(float scale) {
        setScale(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
    }

    private void setScale(float scale, float focalX, float focalY) {
        // This stub clamps an out-of-range scale to 1..3 and applies it at once, whereas the
        // library's setScale throws IllegalArgumentException for a scale outside its minimum and
        // maximum.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        mSuppMatrix.setScale(scale, scale, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /**
     * 替换默认的单击/双击处理（默认：单击回调 OnPhotoTapListener，双击放大或还原）
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mGestureDetector.setOnDoubleTapListener(listener);
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX || scaleType == mScaleType) {
            return;
        }
        mScaleType = scaleType;
        update();
    }

    /**
     * 图片或视图尺寸变化后重新计算，缩放还原
     */
    void update() {
        updateBaseMatrix(mImageView.getDrawable());
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // 放大时自己处理拖动；未放大时让父视图（如 ViewPager）可以接管滑动
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    private int viewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int viewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float deltaX = delta(rect.left, rect.right, viewWidth(), mScaleType == ImageView.ScaleType.FIT_START,
                    mScaleType == ImageView.ScaleType.FIT_END);
            float deltaY = delta(rect.top, rect.bottom, viewHeight(), mScaleType == ImageView.ScaleType.FIT_START,
                    mScaleType == ImageView.ScaleType.FIT_END);
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * 图片比视图小时按缩放类型对齐，比视图大时不留空边
     */
    private static float delta(float start, float end, int viewSize, boolean alignStart, boolean alignEnd) {
        float size = end - start;
        if (size <= viewSize) {
            if (alignStart) {
                return -start;
            } else if (alignEnd) {
                return viewSize - size - start;
            }
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private void updateBaseMatrix(Drawable d) {
        mBaseMatrix.reset();
        if (d == null) {
            return;
        }
        float viewWidth = viewWidth();
        float viewHeight = viewHeight();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        if (mScaleType == ImageView.ScaleType.CENTER) {
            mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else if (mScaleType == ImageView.ScaleType.CENTER_CROP) {
            float scale = Math.max(widthScale, heightScale);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                    (viewHeight - drawableHeight * scale) / 2f);
        } else if (mScaleType == ImageView.ScaleType.CENTER_INSIDE) {
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                    (viewHeight - drawableHeight * scale) / 2f);
        } else {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit;
            if (mScaleType == ImageView.ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (mScaleType == ImageView.ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (mScaleType == ImageView.ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            } else {
                fit = Matrix.ScaleToFit.CENTER;
            }
            mBaseMatrix.setRectToRect(src, dst, fit);
        }
    }
}
