/*
 * The channel method names that SmartCaMethodHandler routes; each callback in
 * AccountService.callbacks is stored under the name of the call it answers.
 */
package app.seldavan

class MethodName private constructor() {
  companion object {
    @JvmField
    val instance = MethodName()
  }

  fun onCallback() = "onCallback"
  fun onStatusChanged() = "onStatusChanged"
  fun onFinished() = "onFinished"
  fun initSmartCa() = "initSmartCa"
  fun initSeldaVan() = "initSeldaVan"
  fun onDataReceived() = "onDataReceived"
  fun onNoop() = "onNoop"
  fun onClose() = "onClose"
  fun onError() = "onError"
}
