/*
 * Builds one Retrofit instance over a shared OkHttp client and creates every ATS service interface
 * from it, plus a converter for parsing error bodies. A system property can replace the base URL's
 * scheme and host while the path is kept, so all services share the redirected origin.
 */
package ats.network

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.selmemex.ats.model.ErrorBody
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

import java.util.concurrent.TimeUnit

class AtsApiClient(baseUrl: String, timeoutSeconds: Long? = null) {
    companion object {
        /**
         * The system property that, when set, replaces the scheme and host of every base URL,
         * e.g. http://127.0.0.1:8770; the path is kept.
         */
        const val ORIGIN_PROPERTY = "ats.api.origin"
    }

    /**
     * Lenient parsing accepts loosely formatted JSON. Because ignoreUnknownKeys is false, a
     * response containing a field the model lacks fails to decode.
     */
    private val imperativeJson = Json {
        isLenient = true
        ignoreUnknownKeys = false
    }

    val geolocationService: GeolocationService

    val configurationService: ConfigurationService

    val envelopeService: EnvelopeService

    val bloomFilterService: BloomFilterService

    val errorBodyConverter: Converter<ResponseBody, ErrorBody>

    val debugDataService: DebugDataService

    val ecstService: ECSTService

    init {
        // The same timeout applies to connect, write and read; a null timeoutSeconds means 10
        // seconds.
        val client = OkHttpClient().newBuilder().
        connectTimeout(timeoutSeconds ?: 10L, TimeUnit.SECONDS).
        writeTimeout(timeoutSeconds ?: 10L, TimeUnit.SECONDS).
        readTimeout(timeoutSeconds ?: 10L, TimeUnit.SECONDS).
        build()

        val origin = baseUrl.split("/").take(3).joinToString("/")

        @OptIn(ExperimentalSerializationApi::class)
        val converterFactory = imperativeJson.asConverterFactory(MediaType.get("application/json"))

        val retrofit = Retrofit.Builder()
            .addConverterFactory(converterFactory)
            .baseUrl(System.getProperty(ORIGIN_PROPERTY, origin) + baseUrl.removePrefix(origin))
            .client(client)
            .build()

        geolocationService = retrofit.create(GeolocationService::class.java)

        configurationService = retrofit.create(ConfigurationService::class.java)

        envelopeService = retrofit.create(EnvelopeService::class.java)

        bloomFilterService = retrofit.create(BloomFilterService::class.java)

        @Suppress("IncorrectRetrofitSerializer")
        errorBodyConverter = retrofit.responseBodyConverter(ErrorBody::class.java, arrayOfNulls(0))

        debugDataService = retrofit.create(DebugDataService::class.java)

        ecstService = retrofit.create(ECSTService::class.java)
    }
}
