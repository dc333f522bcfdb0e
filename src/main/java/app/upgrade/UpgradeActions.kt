package app.upgrade

/**
 * Actions the upgrade view models send to their screens. The ones without fields are compared by
 * identity only.
 */
class ActionRestorePurchases

class ActionSignIn

class OpenPromocodeAction

class StartPurchaseAction

data class PromocodeAppliedAction(val promocode: String)

data class UpgradeErrorAction(val message: String)
