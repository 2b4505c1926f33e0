/*
 * NotificationLite under the name the subject uses to replay a stored signal.
 */
package app.ekyc.capture;

public final class Notifier extends NotificationLite {
}
