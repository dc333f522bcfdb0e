/*
 * Passes the given database straight to FileStore and adds nothing else.
 */
package app.testmode

import com.selmemex.ats.database.Database
import storage.FileStore

class LocalDatabaseSource(
    atsStore: Database?
) : FileStore(atsStore)
