/*
 * A line of guide text under a choice on the preview (what Next and Repeat do).
 */
package com.telviren.idg.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EkycBasicGuideText extends AppCompatTextView {

    public EkycBasicGuideText(Context context) {
        this(context, null);
    }

    public EkycBasicGuideText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
