/*
 * A hook that Platform hands out for one kind of stream; ReactivePlugins compares it with
 * DefaultPluginHook.INSTANCE.
 */
package app.ekyc.capture;

public interface PluginHook {
}
