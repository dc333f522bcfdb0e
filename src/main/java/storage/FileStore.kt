package storage

import com.selmemex.ats.database.Database

/**
 * Holds the database that on-device deal data is kept in.
 */
open class FileStore(val database: Database?)
