/*
 * Created once for an AccountService by the channel's initSmartCa call; the service keeps it until
 * clear().
 */
package app.seldavan

class CallbackHandler(val accountService: AccountService)
