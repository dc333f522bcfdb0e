/*
 * Holds one process-wide mutable set of Eid values, keeping equal entries once.
 */
package app.bidding

import request.Eid

internal object PendingBidStore {
    val pendingBids = mutableSetOf<Eid>()
}
