/*
 * Routes calls arriving on the service's method channel to Kotlin callbacks stored in its
 * callbacks map, each keyed by the same method name as the call. Most branches wrap the call
 * arguments in a CallResult, may start the service's intent, and then invoke the registered
 * callback if there is one. Any exception is logged and swallowed. The init branches create a
 * CallbackHandler or SeldaVanPlugin once, and onClose calls clear.
 */
package app.seldavan

import android.util.Log

/**
 * The handler is registered in init, so building this object replaces any handler already set on
 * that channel.
 */
class SmartCaMethodHandler(vnptSmartCA: AccountService) {
  init {
    vnptSmartCA.methodChannel.setMethodCallHandler { call, result ->
      val name = MethodName.instance;
      when (call.method) {
        name.onCallback() -> {
          try {
            // Null or non-map arguments throw here. The catch below only logs this, so the
            // callback is skipped.
            val r = CallResult(call.arguments as Map<String, Any?>);
            val callback =
                vnptSmartCA.callbacks[name.onCallback()] ?: return@setMethodCallHandler;
            callback(r);
          } catch (e: Exception) {
            Log.e("ERROR", e.toString())
          }
        }
        name.onStatusChanged() -> {
          try {
            val r = CallResult(call.arguments as Map<String, Any?>);
            // Status 4 opens the activity instead of notifying the callback.
            when (r.status) {
              4 -> {
                // A null context throws here, and the exception is only logged.
                vnptSmartCA.context!!.startActivity(vnptSmartCA.intent);
              };
              else -> {
                val callback = vnptSmartCA.callbacks[name.onStatusChanged()]
                    ?: return@setMethodCallHandler
                callback(r)
              }
            }
          } catch (e: Exception) {
            Log.e("ERROR", e.toString())
          }
        }
        name.onFinished() -> {
          try {
            var r = CallResult(call.arguments as Map<String, Any?>);
            // The intent starts before the callback, so an exception from a null context also
            // skips the callback.
            if (r.status == Status.Success) {
              vnptSmartCA.context!!.startActivity(vnptSmartCA.intent)
            }
            val callback =
                vnptSmartCA.callbacks[name.onFinished()] ?: return@setMethodCallHandler;
            callback(r);
          } catch (e: Exception) {
            Log.e("ERROR", e.toString())
          }
        }
        name.initSmartCa() -> {
          try {
            // The null check makes repeated initSmartCa calls keep the first handler.
            if(vnptSmartCA.callbackHandler == null) vnptSmartCA.callbackHandler = CallbackHandler(vnptSmartCA);
          } catch (e: Exception) {
            Log.e("ERROR", e.toString())
          }
        }
        name.initSeldaVan() -> {
          try {
            if (vnptSmartCA.seldaVanPlugin == null) vnptSmartCA.seldaVanPlugin =
                SeldaVanPlugin(vnptSmartCA)
          } catch (e: Exception) {
            Log.e("ERROR", e.toString())
          }
        }
        name.onDataReceived() -> {
          try {
            val r = CallResult(call.arguments as Map<String, Any?>);
            // The status is read, but the callback runs whatever it is.
            if (r.status == Status.Success) {
            }
            val callback = vnptSmartCA.callbacks[name.onDataReceived()]
                  ?: return@setMethodCallHandler
            callback(r)
          } catch (e: Exception) {
            Log.e("ERROR", e.toString())
          }
        }
        name.onNoop() -> {
        }
        // Unlike the other branches, this one is not wrapped in try, so an exception from clear is
        // not caught here.
        name.onClose() -> {
          vnptSmartCA.clear();
        }
        name.onError() -> try {
          val r = CallResult(call.arguments as Map<String, Any?>);
          // The status is read, but the callback runs whatever it is.
          if (r.status == Status.Success) {
          }
          val callback =
              vnptSmartCA.callbacks[name.onError()] ?: return@setMethodCallHandler;
          callback(r);
        } catch (e: Exception) {
          Log.e("ERROR", e.toString())
        }
        else -> result.notImplemented()
      }
    }

  }
}
