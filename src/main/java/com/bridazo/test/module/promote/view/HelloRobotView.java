/*
 * Plays an intro animation of a robot built from vector parts loaded by RobotAssetLoader.
 * onSizeChanged loads the model and scales it to fit the view, then sorts the parts by name into
 * groups. It also prerenders a background bitmap and an alpha mask of the background shapes, plus
 * a body bitmap when a container part exists. playAnimation scales the background up from its
 * center, then bounces the parts upward while the body slides up under the mask, and then flashes
 * the right-side parts before calling the listener. blink fades the right parts out and then
 * flashes the eye parts. Both animations return early until the model has been loaded by a size
 * change, and onDraw reads the flags the animators set to choose which layers to paint.
 */
package com.bridazo.test.module.promote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.bridazo.test.utils.vector.RobotAssetLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责播放机器人开场动画
 */
public class HelloRobotView extends View {

    /**
     * CLEAR erases the mask bitmap before redrawing it; DST_IN keeps body pixels only where the
     * mask is opaque.
     */
    private PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Paint paint = new Paint();
    /**
     * Null until the first positive-size layout, and replaced on every later size change.
     */
    private RobotAssetLoader.RobotModel model;

    /**
     * The part groups are refilled on each size change; any part whose name matches no known group
     * ends up in otherParts.
     */
    private List<RobotAssetLoader.RobotPart> eyeParts = new ArrayList<>();
    private List<RobotAssetLoader.RobotPart> rightParts = new ArrayList<>();
    private List<RobotAssetLoader.RobotPart> armParts = new ArrayList<>();
    private List<RobotAssetLoader.RobotPart> otherParts = new ArrayList<>();

    // 背景bitmap、mask bitmap、机器人body的bitmap
    private Bitmap backgroundBitmap, maskBitmap, bodyBitmap;

    /**
     * Draws into maskBitmap. It is created in onSizeChanged and reused by the background animator
     * to redraw the mask every frame.
     */
    private Canvas maskCanvas;
    /**
     * Average of all background part points; it is the pivot for scaling both the background
     * bitmap and the mask.
     */
    private PointF center = new PointF();
    private Matrix bitmapMatrix = new Matrix();
    /**
     * Holds the union of the background part paths at full size; during the background animation
     * it is replaced each frame by a scaled copy.
     */
    private Path maskPath = new Path();

    // 是否正在播放动画，是则为true，动画结束后置为false
    private boolean animating;
    private boolean showBody, showArms, showBackground, showEyes, showRightParts;
    // 脑袋，手臂等部分的弹起距离
    private float bounceDistance;
    // 机器人body的向下偏移量
    private float bodyOffsetY;

    public HelloRobotView(Context context) {
        super(context);
        initPaint();
    }

    public HelloRobotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HelloRobotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * 闭眼动画
     */
    public final void blink() {
        if (model != null) {
            // Runs 255 to 0 over 130 ms; the value is shifted into the top byte to become the
            // alpha.
            ValueAnimator eyesAnimator = ValueAnimator.ofInt(255, 0);
            eyesAnimator.setDuration(130);
            eyesAnimator.addUpdateListener((ValueAnimator animation) -> {
                // For example 128 becomes 0x80000000; OR-ing it with the low 24 bits of part.color
                // keeps the RGB and replaces only the alpha.
                int alpha = ((Integer) animation.getAnimatedValue()) << 24;
                for (RobotAssetLoader.RobotPart part : rightParts) {
                    part.color = alpha | (part.color & 0x00ffffff);
                }
            });
            eyesAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the fade the right parts are hidden and the eye parts take their
                    // place.
                    showRightParts = false;
                    showEyes = true;

                    ValueAnimator.AnimatorUpdateListener eyesUpdateListener = (ValueAnimator animation1) -> {
                        int alpha = ((Integer) animation1.getAnimatedValue()) << 24;
                        for (RobotAssetLoader.RobotPart part : eyeParts) {
                            part.color = alpha | (part.color & 0x00ffffff);
                        }
                        invalidate();
                    };

                    // With REVERSE mode and repeat count 3 the animator makes four passes: 255 to
                    // 0, 0 to 255, 255 to 0, 0 to 255. The eyes flash twice and finish fully
                    // opaque.
                    ValueAnimator blingAnimator = ValueAnimator.ofInt(255, 0);
                    blingAnimator.setDuration(130);
                    blingAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    blingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    blingAnimator.setRepeatCount(3);
                    blingAnimator.addUpdateListener(eyesUpdateListener);
                    blingAnimator.start();
                }
            });

            eyesAnimator.start();
        }
    }

    /**
     * 开场动画主逻辑
     */
    public final void playAnimation(final AnimationEndListener listener) {
        // Ignored before the model exists or while a run is in progress, so overlapping calls do
        // nothing until the final flash ends.
        if (model == null || animating) {
            return;
        }
        animating = true;
        // Every layer starts hidden, and the right parts are forced back to full alpha because
        // blink leaves them at alpha 0.
        showBackground = showEyes = showArms = showBody = false;
        showRightParts = true;
        for (RobotAssetLoader.RobotPart part : rightParts) {
            part.color |= 0xff000000;
        }

        // Step 1.开始播放背景缩放动画
        final ValueAnimator.AnimatorUpdateListener backgroundUpdateListener
                = new ValueAnimator.AnimatorUpdateListener() {
            // A full-size copy of maskPath taken when playAnimation is called; each frame scales
            // this copy, so the scaling does not compound across frames.
            private Path path = new Path(maskPath);
            private Matrix matrix = new Matrix();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                bitmapMatrix.setScale(scale, scale, center.x, center.y);

                // The mask is redrawn only once the body is visible, because only the body layer
                // uses it.
                if (maskCanvas != null && showBody) {
                    matrix.setScale(scale, scale, center.x, center.y);
                    maskPath.reset();
                    maskPath.addPath(path, matrix);
                    paint.setXfermode(clearXfermode);
                    maskCanvas.drawPaint(paint);
                    paint.setXfermode(null);
                    paint.setColor(0xff000000);
                    maskCanvas.drawPath(maskPath, paint);
                }
                invalidate();
            }
        };

        // The scale runs from 0 to 1, so the background grows from nothing to full size around
        // center over 600 ms.
        ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(0, 1);
        backgroundAnimator.setDuration(600);
        backgroundAnimator.addUpdateListener(backgroundUpdateListener);
        backgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set at start so that onDraw begins drawing the background, which is still at
                // scale 0.
                showBackground = true;
            }
        });
        backgroundAnimator.start();

        // Step 2.脑袋、body、手臂向上弹起
        final ValueAnimator rightPartAnimator = ValueAnimator.ofFloat(0, 1);
        rightPartAnimator.setDuration(400);
        rightPartAnimator.setInterpolator(new OvershootInterpolator());
        // The 300 ms delay overlaps the second half of the 600 ms background scale.
        rightPartAnimator.setStartDelay(300);
        // 将所有的part集合到一起，然后根据配置里的part信息和bounce distance,计算每个part应该有的offset
        List<Float> originY = new ArrayList<>();
        List<RobotAssetLoader.RobotPart> allParts = new ArrayList<>();
        allParts.addAll(rightParts);
        allParts.addAll(otherParts);
        allParts.addAll(armParts);
        for (RobotAssetLoader.RobotPart part : allParts) {
            for (PointF point : part.points) {
                originY.add(point.y + bounceDistance);
            }
        }
        rightPartAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            float offset = bounceDistance * scale;
            int i = 0;
            for (RobotAssetLoader.RobotPart part : allParts) {
                for (PointF point : part.points) {
                    point.y = originY.get(i) - offset;
                    i++;
                }
                // The part's path must be rebuilt after its points move, or onDraw would paint the
                // old shape.
                part.updatePath();
            }

            // Falls from bounceDistance to 0, so the body bitmap slides up in step with the parts;
            // it goes negative during the overshoot.
            bodyOffsetY = bounceDistance * (1.f - scale);
            // Uses elapsed time, not the overshooting value, so the arms appear after 40% of the
            // 400 ms.
            if (animation.getAnimatedFraction() >= 0.4f) {
                showArms = true;
            }

            invalidate();
        });

        // Step 3.开始播放右半边眨眼动画
        rightPartAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                showBody = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Same four-pass flash of the right parts as in blink, ending opaque.
                ValueAnimator eyesAnimator = ValueAnimator.ofInt(255, 0);
                eyesAnimator.setDuration(130);
                eyesAnimator.setRepeatMode(ValueAnimator.REVERSE);
                eyesAnimator.setInterpolator(new AccelerateInterpolator());
                eyesAnimator.setRepeatCount(3);
                eyesAnimator.addUpdateListener(animation1 -> {
                    int alpha = ((Integer) animation1.getAnimatedValue()) << 24;
                    for (RobotAssetLoader.RobotPart part : rightParts) {
                        part.color = alpha | (part.color & 0x00ffffff);
                    }
                    invalidate();
                });
                eyesAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (listener != null) {
                            listener.onFinished();
                        }
                        // Cleared only after onFinished returns, so calling playAnimation from
                        // inside the listener is ignored.
                        animating = false;
                    }
                });
                eyesAnimator.start();
            }
        });
        rightPartAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model != null) {
            // 绘制背景bitmap
            if (showBackground && backgroundBitmap != null) {
                // bitmapMatrix holds the current scale around center.
                canvas.drawBitmap(backgroundBitmap, bitmapMatrix, null);
            }

            if (showBody) {

                // 绘制手臂部分的形状
                if (showArms) {
                    for (RobotAssetLoader.RobotPart part : armParts) {
                        paint.setColor(part.color);
                        canvas.drawPath(part.path, paint);
                    }
                }

                // 在单独的图层上绘制body，并用mask裁剪
                int mark = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

                // 绘制body
                if (bodyBitmap != null) {
                    canvas.drawBitmap(bodyBitmap, 0, bodyOffsetY, null);
                }

                // 绘制mask bitmap
                if (maskBitmap != null) {
                    paint.setXfermode(maskXfermode);
                    canvas.drawBitmap(maskBitmap, 0, 0, paint);
                    paint.setXfermode(null);
                }

                // Compositing the layer leaves the body clipped to the current shape of the scaled
                // background.
                canvas.restoreToCount(mark);


                // 绘制机器人其他部分
                for (RobotAssetLoader.RobotPart part : otherParts) {
                    paint.setColor(part.color);
                    canvas.drawPath(part.path, paint);
                }


                // 绘制右半边的眼睛
                if (showRightParts) {
                    for (RobotAssetLoader.RobotPart part : rightParts) {
                        paint.setColor(part.color);
                        canvas.drawPath(part.path, paint);
                    }
                }


                // 绘制左边的眼睛
                if (showEyes) {
                    for (RobotAssetLoader.RobotPart part : eyeParts) {
                        paint.setColor(part.color);
                        canvas.drawPath(part.path, paint);
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmaps cannot be created with a zero or negative size, so such sizes are skipped.
        if (w <= 0 || h <= 0) {
            return;
        }

        new StringBuilder("onSizeChanged(), w = ").append(w).append("").append(h);

        // The bounce is 10% of the height; for example, h = 800 gives 80 px.
        bounceDistance = h * 0.1f;

        // 将原始大小缩放至View的尺寸，对paths做位置修改，得到的位移计算要使用
        model = new RobotAssetLoader().load(getContext());
        // Uniform fit to the smaller ratio. A 200x300 model in a 600x600 view gets scale 2 (min of
        // 3 and 2), which makes it 400x600. offsetX is then |400-600|/2 = 100, and offsetY is 0 +
        // 30 = 30.
        float scale = Math.min(w / model.width, h / model.height);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        float offsetX = Math.abs(scale * model.width - w) / 2;
        float offsetY = Math.abs(scale * model.height - h) / 2 + h * 0.05f;
        matrix.postTranslate(offsetX, offsetY);
        model.transform(matrix);

        // 给robot的部分做分类
        model.updatePaths();
        eyeParts.clear();
        rightParts.clear();
        armParts.clear();
        otherParts.clear();

        List<RobotAssetLoader.RobotPart> backgroundParts = new ArrayList<>();
        List<RobotAssetLoader.RobotPart> bodyParts = new ArrayList<>();
        List<RobotAssetLoader.RobotPart> gradientParts = new ArrayList<>();
        List<RobotAssetLoader.RobotPart> lightParts = new ArrayList<>();

        // When several parts are named "container", the last one wins.
        RobotAssetLoader.RobotPart containerPart = null;
        for (RobotAssetLoader.RobotPart part : model.parts) {
            switch (part.name) {
                case "eye":
                    eyeParts.add(part);
                    break;
                case "right":
                    rightParts.add(part);
                    break;
                case "arm":
                    armParts.add(part);
                    break;
                case "background":
                    backgroundParts.add(part);
                    break;
                case "gradient":
                    gradientParts.add(part);
                    break;
                case "light":
                    lightParts.add(part);
                    break;
                case "container":
                    containerPart = part;
                    break;
                case "body":
                    bodyParts.add(part);
                    break;
                default:
                    otherParts.add(part);
                    break;
            }
        }

        // 绘制背景bitmap
        backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(backgroundBitmap);
        maskPath.reset();
        int centerCount = 0;
        float totalX = 0, totalY = 0;
        for (RobotAssetLoader.RobotPart part : backgroundParts) {
            maskPath.addPath(part.path);
            paint.setColor(part.color);
            bitmapCanvas.drawPath(part.path, paint);

            for (PointF point : part.points) {
                totalX += point.x;
                totalY += point.y;
                centerCount++;
            }
        }

        // 记录中心点，后面缩放动画要用
        center.set(totalX / centerCount, totalY / centerCount);

        // 根据刚才得到的maskPath创建mask bitmap
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        maskCanvas = new Canvas(maskBitmap);

        // clear the mask canvas before drawing
        paint.setXfermode(clearXfermode);
        maskCanvas.drawPaint(paint);

        paint.setXfermode(null);
        paint.setColor(0xff000000);
        maskCanvas.drawPath(maskPath, paint);

        // 如果存在container part就用它当渐变的中心点
        if (containerPart != null) {
            // The container's point average becomes the center of the sweep gradient.
            float centerX = 0, centerY = 0;
            int count = 0;

            for (PointF point : containerPart.points) {
                centerX += point.x;
                centerY += point.y;
                count++;
            }

            if (count == 0) {
                // Returns before bodyBitmap is built; without a body bitmap, onDraw skips the body
                // layer.
                return;
            }

            Paint shaderPaint = new Paint();
            shaderPaint.setStyle(Paint.Style.FILL);
            shaderPaint.setAntiAlias(true);
            shaderPaint.setShader(new SweepGradient(centerX / count, centerY / count,
                    new int[] {},
                    new float[] {0.125f, 0.375f, 0.625f, 0.875f, 1f}
            ));

            // The body bitmap is drawn in layers: flat-colored body parts first, then gradient
            // parts with the sweep shader, then the light parts.
            bodyBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bodyBitmap);

            for (RobotAssetLoader.RobotPart part : bodyParts) {
                paint.setColor(part.color);
                canvas.drawPath(part.path, paint);
            }

            for (RobotAssetLoader.RobotPart part : gradientParts) {
                canvas.drawPath(part.path, shaderPaint);
            }

            String color = "";
            for (RobotAssetLoader.RobotPart part : lightParts) {
                paint.setColor(Color.parseColor(color));
                canvas.drawPath(part.path, paint);
            }
        }
    }

    /**
     * Called once per playAnimation run, after the final flash of the right parts.
     */
    public interface AnimationEndListener {
        void onFinished();
    }
}
