/*
 * The SDK's screen header: a back button, a title and an exit button in one row. A click listener
 * set on the toolbar is handed to the back and exit buttons, so the listener sees a view whose id
 * is btnBack or btnForceExit.
 */
package com.telviren.idg.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.ViewIds;

public class EkycToolbar extends LinearLayout {

    private final TextView btnBack;
    private final TextView title;
    private final TextView btnForceExit;

    public EkycToolbar(Context context) {
        this(context, null);
    }

    public EkycToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#0B5CAB"));
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        btnBack = button(ViewIds.btnBack, "Back");
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnForceExit = button(ViewIds.btnForceExit, "Exit");
    }

    private TextView button(int id, String text) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        addView(button);
        return button;
    }

    public void setText(CharSequence text) {
        title.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        btnBack.setOnClickListener(listener);
        btnForceExit.setOnClickListener(listener);
    }
}
