/*
 * Declares the single POST endpoint, v1/getmine.php relative to the base URL, which sends a
 * CommonRequest body and yields a MineResponse.
 */
package com.solletec.so.api

import com.melvabex.comm.model.CommonRequest
import com.solletec.so.common.model.MineResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("v1/getmine.php")
    fun getMine(
        @Body commonRequest: CommonRequest
    ): Call<MineResponse>
}
