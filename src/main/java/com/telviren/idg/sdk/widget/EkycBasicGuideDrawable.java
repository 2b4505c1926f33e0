/*
 * One step of a document guide: a marker drawn before the step's text.
 */
package com.telviren.idg.sdk.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

/**
 * Shows its text after a round marker in the main title colour, 10 dp across and set one marker
 * width away from the text.
 */
public class EkycBasicGuideDrawable extends AppCompatTextView {

    public EkycBasicGuideDrawable(Context context) {
        this(context, null);
    }

    public EkycBasicGuideDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp in pixels, rounded; at a density of 2.5 this is 25 px, used both as the marker's
        // side and as its gap from the text.
        int size = Math.round(10 * getResources().getDisplayMetrics().density);
        GradientDrawable marker = new GradientDrawable();
        marker.setShape(GradientDrawable.OVAL);
        marker.setColor(IdgSdkSettings.titleColorMain);
        marker.setSize(size, size);
        setCompoundDrawablesWithIntrinsicBounds(marker, null, null, null);
        setCompoundDrawablePadding(size);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
