package actions

/**
 * Sent by the subscription reminder when the user chooses to upgrade. No fields; equality is by
 * identity only.
 */
class ActionUpgrade
