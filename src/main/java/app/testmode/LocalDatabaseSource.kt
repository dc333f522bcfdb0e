package app.testmode

import com.selmemex.ats.database.AtsDatabase
import storage.FileStore

/**
 * Adds nothing to FileStore; test mode uses the base storage unchanged.
 */
class LocalDatabaseSource(
    atsStore: AtsDatabase?
) : FileStore(atsStore)
