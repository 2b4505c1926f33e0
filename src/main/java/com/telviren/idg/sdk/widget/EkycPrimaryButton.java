/*
 * The screens' main button: filled in the active button colour with its title colour, grey when
 * disabled, so the two states tell apart.
 */
package com.telviren.idg.sdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

public class EkycPrimaryButton extends AppCompatButton {

    public EkycPrimaryButton(Context context) {
        this(context, null);
    }

    public EkycPrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        int[][] states = {{-android.R.attr.state_enabled}, {}};
        setBackgroundTintList(new ColorStateList(states, new int[]{IdgSdkSettings.backgroundColorDeactiveButton, IdgSdkSettings.titleColorMain}));
        setTextColor(new ColorStateList(states, new int[]{0xFF5F6B70, IdgSdkSettings.textColorNoticeFace}));
    }
}
