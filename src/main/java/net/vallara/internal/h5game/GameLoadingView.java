/*
 * Full-screen loading overlay built from an inflated layout that gives package code access to its
 * icon, title, text and progress bar. The constructor makes every child fully transparent and
 * shifts the icon 500 px up, and setIconImage replaces the icon with a copy that has rounded
 * corners.
 */
package net.vallara.internal.h5game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.privacy.R;

public class GameLoadingView extends ConstraintLayout {
    public GameLoadingView(Context context) {
        this(context, null);
    }

    public GameLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view itself, so the finders below search its own children,
     * and each finder call runs a fresh findViewById.
     */
    public GameLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.game_loading_full_screen_view, this);
        ImageView iconView = getIconView();
        iconView.setAlpha(0f);
        iconView.setTranslationY(-500);
        TextView titleView = getTitleView();
        titleView.setAlpha(0f);
        titleView.setText(R.string.game_activity_loading_description);
        TextView descriptionView = getDescriptionView();
        descriptionView.setAlpha(0f);
        descriptionView.setText(R.string.game_activity_loading);
        ProgressBar progressBar = getProgressBar();
        progressBar.setAlpha(0f);
    }

    final ImageView getIconView() {
        return (ImageView) findViewById(R.id.game_loading_page_icon);
    }

    final TextView getTitleView() {
        return (TextView) findViewById(R.id.game_loading_page_title);
    }

    final TextView getDescriptionView() {
        return (TextView) findViewById(R.id.game_loading_page_loading_text);
    }

    final ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.game_loading_page_loading_pb);
    }

    /**
     * Draws the bitmap through a clamped BitmapShader into a new ARGB_8888 bitmap of the same
     * size, masked by a rounded rectangle with a 10 px corner radius; the cut-off corners stay
     * transparent. The target size equals the source size, so the scale is 1 on both axes, for
     * example 96/96 = 1 for a 96 px icon.
     */
    public void setIconImage(Bitmap bitmap) {
        final int targetW = bitmap.getWidth();
        final int targetH = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(targetW * 1.0f / bitmap.getWidth(), targetH * 1.0f / bitmap.getHeight());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        // Anti-aliasing smooths the curved corner edges of the mask.
        paint.setAntiAlias(true);
        paint.setShader(shader);
        final float roundPx = 10;
        Bitmap output = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rectF = new RectF(0, 0, targetW, targetH);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        getIconView().setImageBitmap(output);
    }
}
