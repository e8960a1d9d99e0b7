package com.solletec.so.api

import com.melvabex.comm.api.ToStringConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val schema = "https://"
    private const val domain = "api.mineapi.example"
    private const val apiFullBasePath = "$schema$domain/"

    private const val localApiFullBasePath = "http://127.0.0.1:1323"

    /**
     * Each pool keeps up to 10 idle connections and drops a connection after it has been idle for
     * 5 minutes.
     */
    private val connectionPool = ConnectionPool(10, 5, TimeUnit.MINUTES)
    private val localConnectionPool = ConnectionPool(10, 5, TimeUnit.MINUTES)

    private fun createClientBuilder(connectionPool: ConnectionPool): OkHttpClient.Builder {
        return OkHttpClient.Builder().apply {
            connectionPool(connectionPool)
            readTimeout(3000L, TimeUnit.MILLISECONDS)
            connectTimeout(3000L, TimeUnit.MILLISECONDS)
        }
    }
    /**
     * Retrofit asks converter factories in the order they were added, so ToStringConverterFactory
     * gets first pick and Gson sees only the types it declines.
     */
    private fun readyClientBuilder(basePath: String): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(basePath)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ToStringConverterFactory())
    }

    fun getClient(): Retrofit {
        // The base address is a setting (system property cast.mine.api.base), this host by default.
        return readyClientBuilder(System.getProperty("cast.mine.api.base", apiFullBasePath))
            .addConverterFactory(GsonConverterFactory.create())
            .client(localClient)
            .build()
    }

    fun getLocalClient(): Retrofit {
        return readyClientBuilder(localApiFullBasePath)
            .addConverterFactory(GsonConverterFactory.create())
            .client(localClient)
            .build()
    }

    /**
     * This must stay below localConnectionPool, because object properties initialize in
     * declaration order and an earlier position would read the pool before it is set.
     */
    private val localClient: OkHttpClient = createClientBuilder(localConnectionPool).build()
}
