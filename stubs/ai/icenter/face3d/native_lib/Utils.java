/*
 * Stand-in for the native face and card library's message codes (ai.icenter.face3d.native_lib):
 * the verdicts that its card and face detectors hand back.
 */
package ai.icenter.face3d.native_lib;

public class Utils {
    public enum MESSAGE {
        FIT, MANY_FACES, TOO_FAR, TOO_NEAR, TIME_EXCEED,
        NO_CARD, CARD_VALID, CARD_BLUR, CARD_TILT, CARD_FAR, CARD_NEAR,
        CARD_LEFT, CARD_RIGHT, CARD_TOP, CARD_BOTTOM
    }
}
