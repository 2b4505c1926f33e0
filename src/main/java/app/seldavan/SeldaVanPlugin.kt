/*
 * Created once for an AccountService by the channel's initSeldaVan call; the service keeps it until
 * clear().
 */
package app.seldavan

class SeldaVanPlugin(val accountService: AccountService)
