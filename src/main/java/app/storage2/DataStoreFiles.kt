/*
 * Resolves a file inside a datastore subfolder of the app's files directory.
 */
package app.storage2

import android.content.Context
import java.io.File

fun Context.dataStoreFile(fileName: String): File =
    File(applicationContext.filesDir, "datastore/$fileName")
