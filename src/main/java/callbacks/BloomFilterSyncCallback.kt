package callbacks

import ats.AtsError
import com.selmemex.ats.model.BloomFilterSyncStatus

/**
 * Told how a bloom filter sync ended.
 */
fun interface BloomFilterSyncCallback {
    fun onCallback(status: BloomFilterSyncStatus?, error: AtsError?)
}
