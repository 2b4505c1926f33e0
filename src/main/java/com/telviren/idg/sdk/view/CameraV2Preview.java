/*
 * The face scan's camera preview as the oval screen lays itself out around it: Config is the
 * camera view's size on the screen and its distance from the top, which the scan hands to the
 * oval screen when the camera starts.
 */
package com.telviren.idg.sdk.view;

import android.util.Size;

public final class CameraV2Preview {

    public static class Config {
        /**
         * The small oval's share of the camera view: the part of the picture that the far step of
         * the scan looks at.
         */
        public static final float SMALL_OVAL_WIDTH = 0.7587f - 0.2413f;
        public static final float SMALL_OVAL_HEIGHT = 0.7899f - 0.2101f;

        public final int cameraWidth;
        public final int cameraHeight;
        public final int topOffset;

        public Config(int cameraWidth, int cameraHeight, int topOffset) {
            this.cameraWidth = cameraWidth;
            this.cameraHeight = cameraHeight;
            this.topOffset = topOffset;
        }

        public Size getSmallOvalSize() {
            return new Size(Math.round(cameraWidth * SMALL_OVAL_WIDTH), Math.round(cameraHeight * SMALL_OVAL_HEIGHT));
        }
    }
}
