/*
 * Holds fixed int resource identifiers, one per named asset, numbered one apart in declaration
 * order; the private constructor keeps the class from being instantiated.
 */
package app.ekyc.capture;

/**
 * Resource ids.
 */

public final class EkycResIds {

    /**
     * As compile-time constants these values are copied into the classes that read them, so
     * changing one means recompiling those classes.
     */
    public static final int ekyc_fail_liveness = 2131820544;

    public static final int ekyc_feedback = 2131820545;

    public static final int ekyc_full_3d = 2131820546;

    public static final int ekyc_guide_oval_default = 2131820547;

    public static final int ekyc_guide_oval_far_default = 2131820548;

    public static final int ekyc_large_oval = 2131820549;

    public static final int ekyc_load_success = 2131820550;

    public static final int ekyc_loading = 2131820551;

    public static final int ekyc_scan_qr_code_only = 2131820552;

    public static final int ekyc_small_oval = 2131820553;

    public static final int ekyc_success_document = 2131820554;

    public static final int ekyc_success_face = 2131820555;

    public static final int ekyc_success_liveness = 2131820556;

    public static final int ekyc_success_portrait = 2131820557;

    private EkycResIds() {
    }

}
