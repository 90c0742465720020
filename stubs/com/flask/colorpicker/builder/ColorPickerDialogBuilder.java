// Stand-in for the colour-picker library's dialog builder, written for this app: a small dialog
// with a row of colour swatches. The first swatch is the initial colour and the others step round
// the hue circle; the density gives their number. The picked swatch is drawn larger, and the
// positive button hands its colour on. The wheel type is accepted and not drawn.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Each builder call stores a setting and returns the same builder. build then lays out the
 * swatches, resets the shared selected colour to the initial colour and scales the first swatch
 * up. Each swatch tap moves that selection and tells the colour listener. The positive button
 * later hands on the selected colour as the last colour and as the only entry of the colour array.
 */
public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private final Context context;
    private int initialColor = Color.WHITE;
    private int density = 8;
    private int selected = 0;
    private OnColorSelectedListener colorSelectedListener = null;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(1, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, selected, new Integer[]{selected});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        final LinearLayout row = new LinearLayout(context);
        selected = initialColor;
        for (int i = 0; i < density; i++) {
            final int color = i == 0 ? initialColor : Color.HSVToColor(new float[]{(hsv[0] + 360f * i / density) % 360f, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(row, v);
                    if (colorSelectedListener != null) {
                        colorSelectedListener.onColorSelected(color);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(swatch, params);
        }
        select(row, row.getChildAt(0));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        builder.setView(scroll);
        return builder.create();
    }

    private void select(LinearLayout row, View swatch) {
        selected = (Integer) swatch.getTag();
        for (int i = 0; i < row.getChildCount(); i++) {
            float scale = row.getChildAt(i) == swatch ? 1f : 0.7f;
            row.getChildAt(i).setScaleX(scale);
            row.getChildAt(i).setScaleY(scale);
        }
    }
}
