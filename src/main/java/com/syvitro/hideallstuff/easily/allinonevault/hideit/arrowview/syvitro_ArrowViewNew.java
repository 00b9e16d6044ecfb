/*
 * Builds a vertical LinearLayout in code from two text views: one text on a colored rounded
 * background and one arrow glyph in the same color. setArrowPosition moves the arrow before or
 * after the text. The background drawable is kept in a field so setCornerRadius can change it
 * later.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.arrowview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A hint bubble: a text in a rounded box with an arrow above (position 0) or below (position 1)
 * it.
 */
public class syvitro_ArrowViewNew extends LinearLayout {

    private final TextView textView;
    private final TextView arrow;
    private final GradientDrawable bubble = new GradientDrawable();

    public syvitro_ArrowViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        bubble.setColor(Color.rgb(255, 235, 59));
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(16, 16, 16, 16);
        // The text view takes the shared bubble drawable as its background, so a corner radius set
        // later shows on the text box.
        textView.setBackgroundDrawable(bubble);
        arrow = new TextView(context);
        arrow.setTextColor(Color.rgb(255, 235, 59));
        addView(textView);
        setArrowPosition(0);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setCornerRadius(float radius) {
        bubble.setCornerRadius(radius);
    }

    /**
     * The arrow is removed first so that repeated calls never add it twice. Any position other
     * than 0 counts as below: 5, for example, puts the second glyph at index 1, after the text.
     */
    public void setArrowPosition(int position) {
        removeView(arrow);
        arrow.setText(position == 0 ? "\u25B2" : "\u25BC");
        addView(arrow, position == 0 ? 0 : 1);
    }
}
