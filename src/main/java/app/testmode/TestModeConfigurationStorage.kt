/*
 * Loads the configuration from a bundled JSON asset on the IO dispatcher. Decoding ignores unknown
 * keys. If reading or decoding fails inside the try, the failure is logged and null is returned.
 * Null is also the result when the asset's JSON is literally null, because the serializer is
 * nullable.
 */
package app.testmode

import android.content.Context
import com.selmemex.ats.model.Configuration
import app.config.storage.ConfigurationStorage
import app.consent.logInfo
import app.consent.logSevere
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import java.io.FileNotFoundException
import java.io.IOException

class TestModeConfigurationStorage(context: Context) :
    ConfigurationStorage(context) {

    override suspend fun getConfiguration(): Configuration? = withContext(Dispatchers.IO) {
        var configuration: Configuration? = null
        val reader = context.assets.open("ats_on_device_selmemex.json")
            .bufferedReader()
        try {
            val text = reader.use { it.readText() }
            // A new lenient Json is built on each call, and ignoreUnknownKeys lets the asset hold
            // fields that Configuration doesn't declare.
            configuration = Json { ignoreUnknownKeys = true }.decodeFromString(
                Configuration.serializer().nullable, text
            )
        } catch (e: FileNotFoundException) {
            // No problem, there's no saved configuration file to read
            logInfo(this, "File reading failed because there's no stored file.")
        } catch (e: IOException) {
            logSevere(this, "Error reading stored file.")
        } catch (e: Exception) {
            // Decoding errors from kotlinx.serialization are caught here, which leaves
            // configuration null.
            logSevere(this, "File reading failed.")
        } finally {
            reader.close()
        }

        return@withContext configuration
    }
}
