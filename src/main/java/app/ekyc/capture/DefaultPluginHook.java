/*
 * The hook in force when nothing is registered: streams are left as they are.
 */
package app.ekyc.capture;

public enum DefaultPluginHook implements PluginHook {
    INSTANCE
}
