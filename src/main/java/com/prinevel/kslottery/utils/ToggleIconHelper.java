/*
 * Returns the plain drawable when the badge is null or empty. Otherwise it draws the icon into a
 * bitmap of its intrinsic size, adds a red dot with the badge in white bold text at the top right,
 * and wraps the bitmap as a new drawable.
 */
package com.prinevel.kslottery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * The drawer's toolbar button: its icon, with the number of unread messages in a red dot at the
 * top right when there are any.
 */
public final class ToggleIconHelper {

    private ToggleIconHelper() {
    }

    public static Drawable createToggleIcon(Context context, int drawableRes, String badge) {
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        if (TextUtils.isEmpty(badge)) {
            return icon;
        }
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        // Everything scales with the icon width. For a 48 px icon the radius is 12, the dot is
        // centred at (36, 12) touching the top and right edges, and the text size is 16.8 px.
        float radius = width / 4f;
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(Color.RED);
        canvas.drawCircle(width - radius, radius, radius, dot);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextSize(radius * 1.4f);
        text.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred vertically on the dot.
        canvas.drawText(badge, width - radius, radius - (text.descent() + text.ascent()) / 2, text);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
