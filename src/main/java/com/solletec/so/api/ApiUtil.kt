/*
 * Lazily creates one ApiService from ApiClient.getClient and sends getMine requests through it
 * asynchronously.
 */
package com.solletec.so.api

import com.melvabex.comm.model.CommonRequest
import com.solletec.so.common.model.MineResponse
import retrofit2.Callback

object ApiUtil {
    var apiService: ApiService? = null

    /**
     * Synchronized so that concurrent first calls build only one service. Setting apiService to
     * null from outside makes the next call rebuild it.
     */
    @Synchronized
    private fun createService(): ApiService {
        if (apiService == null) {
            apiService = ApiClient.getClient().create(
                ApiService::class.java
            )
        }
        return apiService!!
    }

    /**
     * enqueue returns at once, and the outcome reaches the callback later.
     */
    fun getMine(commonRequest: CommonRequest, callback: Callback<MineResponse>){
        createService().getMine(commonRequest).enqueue(callback)
    }
}
