/*
 * The screens' second button (Repeat, Retake). It has two looks: applyValidStyle, a light button
 * beside a main one when the capture passed, and applyInvalidStyle, filled like a main button when
 * repeating is the way on.
 */
package com.telviren.idg.sdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

public class EkycSecondaryButton extends AppCompatButton {

    public EkycSecondaryButton(Context context) {
        this(context, null);
    }

    public EkycSecondaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        applyValidStyle();
    }

    public void applyValidStyle() {
        setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        setTextColor(IdgSdkSettings.titleColorMain);
    }

    public void applyInvalidStyle() {
        setBackgroundTintList(ColorStateList.valueOf(IdgSdkSettings.titleColorMain));
        setTextColor(IdgSdkSettings.textColorNoticeFace);
    }
}
