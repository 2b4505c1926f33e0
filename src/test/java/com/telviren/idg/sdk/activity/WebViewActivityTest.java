/*
 * Opens WebViewActivity with a URL and a title in its extras. It checks that the WebView loaded
 * that URL, that the toolbar shows the title as its second child's text, and that the back button
 * finishes the screen.
 */
package com.telviren.idg.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telviren.idg.sdk.widget.EkycToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ids.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheGivenPageUnderItsTitleAndAToolbarTapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("extra.URL", "http://127.0.0.1/terms")
                .putExtra("extra.TITLE", "Terms");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(ViewIds.webviewDecree);
        // Robolectric's WebView shadow records the last URL passed to loadUrl without fetching it.
        assertEquals("http://127.0.0.1/terms", shadowOf(webView).getLastLoadedUrl());
        EkycToolbar toolbar = activity.findViewById(ViewIds.toolbarDecree);
        // The title is read from child index 1 of this toolbar.
        assertEquals("Terms", ((TextView) toolbar.getChildAt(1)).getText().toString());

        activity.findViewById(ViewIds.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
