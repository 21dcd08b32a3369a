/*
 * Retrofit GET for one page of photos from the host-root path /comic/photo/list; null query values
 * are dropped, and v and c default to 73 and "vivo".
 */
package com.dornetec.resplash.data.photo

import com.dornetec.resplash.data.photo.model.PhotoResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface DuiPhotoService {
    @GET("/comic/photo/list")
    suspend fun getPhotos(
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("order") order: String?,
        @Query("type") type: String?,
        @Query("cid") cid: String?,
        @Query("v") v: Int? = 73,
        @Query("c") c: String? = "vivo"
    ): PhotoResponse
}
