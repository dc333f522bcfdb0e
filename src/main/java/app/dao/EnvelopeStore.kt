package app.dao

import com.selmemex.ats.model.EnvelopeData

/**
 * The stored envelope: at most one row is read back.
 */
interface EnvelopeStore {
    suspend fun insert2(envelope: EnvelopeData)

    suspend fun update(envelope: EnvelopeData)

    suspend fun deleteById(id: Long)

    suspend fun deleteAll()

    suspend fun getEnvelope(): EnvelopeData?
}
