/*
 * The status codes that a CallResult carries in its "status" key; the channel also sends 4, which
 * opens the service's intent on onStatusChanged.
 */
package app.seldavan

object Status {
  const val Success = 0
  const val Error = -1
}
