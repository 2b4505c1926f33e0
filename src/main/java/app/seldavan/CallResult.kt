/*
 * Wraps a call's argument map and exposes status, statusDesc and data as read-only properties
 * delegated to it.
 */
package app.seldavan

class CallResult(
    val map: Map<String, Any?>,
) {
  companion object {
    fun create(desc: String?): CallResult {
      return CallResult(mapOf(
          "status" to  Status.Error,
          "statusDesc" to desc,
          "data" to null,
      ))
    }
  }
  /**
   * Each read looks up the key, so a missing status key throws NoSuchElementException.
   */
  val status: Int by map
  val statusDesc: String? by map
  val data: Any? by map
}
