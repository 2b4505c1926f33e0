/* Stand-in for the Flutter engine's plug-in API: plain, with only the members that this project calls. */
package io.flutter.plugin.common;

/** The host's side of the channels: it keeps each channel's handler and delivers calls to it. */
public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
