/*
 * Holds a single int constant, androidx_startup, for use elsewhere.
 */
package unnamed;

public final class StartupResources {
    public static final int androidx_startup = 2131886112;
}
