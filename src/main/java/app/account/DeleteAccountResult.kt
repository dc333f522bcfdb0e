package app.account

/**
 * Outcomes of deleting the account, sent by AssetDeliveryViewModel to the account screen.
 */
object DeleteAccountSuccess

object DeleteAccountFailure
