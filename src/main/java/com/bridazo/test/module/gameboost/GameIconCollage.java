package com.bridazo.test.module.gameboost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.bridazo.test.util.DimenUtils;

import java.util.List;

/**
 * The game folder icon: up to four game icons in a two by two grid on a light square.
 */
public final class GameIconCollage {
    private GameIconCollage() {
    }

    public static Bitmap createCollage(Context context, List<Bitmap> icons) {
        if (icons.isEmpty()) {
            return null;
        }
        int size = DimenUtils.dpToPx(48);
        int cell = size / 2;
        Bitmap collage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        canvas.drawColor(Color.parseColor("#FFE3F2FD"));
        for (int i = 0; i < icons.size() && i < 4; i++) {
            int left = (i % 2) * cell;
            int top = (i / 2) * cell;
            canvas.drawBitmap(icons.get(i), null, new Rect(left + 2, top + 2, left + cell - 2, top + cell - 2), null);
        }
        return collage;
    }
}
