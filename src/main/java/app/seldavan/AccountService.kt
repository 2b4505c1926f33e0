/*
 * The SmartCA channel's service on the host side. The host gives it a context, the messenger and
 * channel name to talk on, and the intent to open; the host registers its Kotlin callbacks in
 * callbacks, keyed by the channel method name they answer. The service builds its method channel
 * and the SmartCaMethodHandler that routes the channel's calls to those callbacks.
 */
package app.seldavan

import android.content.Context
import android.content.Intent
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class AccountService(
    val context: Context?,
    messenger: BinaryMessenger,
    channelName: String,
    val intent: Intent,
) {
  val methodChannel = MethodChannel(messenger, channelName)
  val callbacks: MutableMap<String, (CallResult) -> Unit> = HashMap()
  var callbackHandler: CallbackHandler? = null
  var seldaVanPlugin: SeldaVanPlugin? = null

  init {
    SmartCaMethodHandler(this)
  }

  /**
   * Drops the registered callbacks and what the init calls created; the channel stays routed, so
   * a later init call creates them anew.
   */
  fun clear() {
    callbacks.clear()
    callbackHandler = null
    seldaVanPlugin = null
  }
}
