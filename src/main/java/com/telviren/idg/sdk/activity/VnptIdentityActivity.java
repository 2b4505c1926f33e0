/*
 * The identity flow's screen, which the capture fragments call back with showSupportDialog (2 for the
 * front, 3 for the rear). Declared here so the card screens build; the flow itself belongs to the
 * Flutter plug-in's part and subclasses EkycBaseActivity there.
 */
package com.telviren.idg.sdk.activity;

import app.ekyc.capture.EkycBaseActivity;

public abstract class VnptIdentityActivity extends EkycBaseActivity {

    public abstract void showSupportDialog(int step);
}
