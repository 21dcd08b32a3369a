/*
 * Retrofit contract for the photo, wallpaper, tag and ranking requests; Retrofit generates the
 * implementation, and each suspend method makes one HTTP call whose body the instance's converter
 * decodes. Paths that start with a slash resolve from the host root, while the others are appended
 * to the base URL path, so the server each call reaches depends on the Retrofit instance that
 * built this service. Null arguments are omitted from the query or headers rather than sent empty.
 * Methods that return a plain model throw HttpException on a non-2xx status, while unlikeAPhoto
 * returns a Response so the caller can check the status itself.
 */
package com.dornetec.resplash.data.photo

import com.dornetec.resplash.data.common.model.PhotoStatistics
import com.dornetec.resplash.data.photo.model.Photo
import com.dornetec.resplash.data.photo.model.PhotoResponse
import com.dornetec.resplash.data.photo.model.PhotoTagResponse
import com.dornetec.resplash.data.photo.model.Tag
import com.dornetec.resplash.data.photo.model.WallPager
import com.dornetec.resplash.data.photo.model.WallPagerDetail
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface PhotoService {

    /**
     * This uses the same host-root endpoint and parameters as DuiPhotoService.getPhotos, but cid
     * and type come before order here, so positional callers must follow this order.
     */
    @GET("/comic/photo/list")
    suspend fun getMyServicePhoto(
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("cid") cid: String?,
        @Query("type") type: String?,
        @Query("order") order: String?,
        @Query("v") v: Int? = 73,
        @Query("c") c: String? = "vivo"
    ): PhotoResponse

    /**
     * The relative path keeps the base URL's own path, and the response is a bare JSON array that
     * uses per_page and order_by naming.
     */
    @GET("photos")
    suspend fun getPhotos(
        @Query("page") page: Int?,
        @Query("per_page") per_page: Int?,
        @Query("order_by") order_by: String?,
    ): List<Photo>

    @GET("collections/{id}/photos")
    suspend fun getCollectionPhotos(
        @Path("id") id: Int,
        @Query("page") page: Int?,
        @Query("per_page") per_page: Int?,
    ): List<Photo>

    /**
     * A null id is a null path value, which Retrofit rejects with IllegalArgumentException before
     * any request is sent.
     */
    @GET("photos/{id}")
    suspend fun getPhoto(@Path("id") id: String?): Photo

    /**
     * Every field except id goes in the query string, not a body, and null ones are omitted, so
     * only the fields passed are sent. Each Tag becomes its own tags parameter, turned into a
     * string by the converter factory or toString.
     */
    @PUT("photos/{id}")
    suspend fun updatePhoto(
        @Path("id") id: String?,
        @Query("description") description: String?,
        @Query("show_on_profile") show_on_profile: Boolean?,
        @Query("tags") tags: List<Tag>?,
        @Query("location[latitude]") latitude: Double?,
        @Query("location[longitude]") longitude: Double?,
        @Query("location[name]") name: String?,
        @Query("location[city]") city: String?,
        @Query("location[country]") country: String?,
        @Query("exif[make]") make: String?,
        @Query("exif[model]") model: String?,
        @Query("exif[exposure_time]") exposure_time: String?,
        @Query("exif[aperture_value]") aperture_value: String?,
        @Query("exif[focal_length]") focal_length: String?,
        @Query("exif[iso_speed_ratings]") iso_speed_ratings: Int?
    ): Photo

    /**
     * The raw ResponseBody is returned unparsed, and the caller must close it.
     */
    @POST("photos/{id}/like")
    suspend fun likeAPhoto(@Path("id") id: String?): ResponseBody

    /**
     * Because of the Response wrapper, error statuses come back as values instead of exceptions,
     * so callers must check isSuccessful. Unit discards any body.
     */
    @DELETE("photos/{id}/like")
    suspend fun unlikeAPhoto(@Path("id") id: String?): Response<Unit>

    /**
     * The argument named collectionsId is sent as collections, and filters left null are not sent.
     */
    @GET("photos/random")
    suspend fun getRandomPhotos(
        @Query("collections") collectionsId: Int?,
        @Query("featured") featured: Boolean?,
        @Query("username") username: String?,
        @Query("query") query: String?,
        @Query("orientation") orientation: String?,
        @Query("content_filter") contentFilter: String?,
        @Query("count") count: Int?
    ): List<Photo>

    @GET
    @Streaming
    suspend fun downloadFile(@Url fileUrl: String?): ResponseBody

    /**
     * Headers with null values are not sent, and flavor and code default to "vivo" and 73 unless
     * the caller passes others.
     */
    @GET("photos/day")
    suspend fun getDayPhoto(
        @Header("X-Unsplash-Id") clientId: String?,
        @Header("X-Unsplash-Secret") secret: String?,
        @Header("Authorization") authorization: String?,
        @Query("flavor") flavor: String? = "vivo",
        @Query("code") code: Int = 73
    ): Photo

    @GET("photos/{id}/statistics")
    suspend fun getPhotoStats(
        @Path("id") id: String?,
        @Query("resolution") resolution: String?,
        @Query("quantity") quantity: Int?
    ): PhotoStatistics

    /**
     * Filter strings pass through unchanged to the relative search path.
     */
    @GET("search")
    suspend fun getRecommendWallPaper(
        @Query("q") q: String?,
        @Query("sorting") sorting: String?,
        @Query("ratios") ratios: String?,
        @Query("categories") categories: String?,
        @Query("purity") purity: String?,
        @Query("page") page: Int?,
    ): WallPager

    @GET("w/{id}")
    suspend fun getWallPhotoDetail(
        @Path("id") id: String?,
    ): WallPagerDetail

    /**
     * This is a host-root path, so any path on the base URL is ignored.
     */
    @GET("/pixiv/v1/")
    suspend fun searchPixivPhoto(
        @Query("page") page: Int?,
        @Query("type") type: String?,
        @Query("word") word: String?,
        @Query("mode") mode: String?,
        @Query("per_page") per_page: Int?
    ): WallPager

    @GET("/illustrations")
    suspend fun searchPixivicPhoto(
        @Query("page") page: Int?,
        @Query("searchType") searchType: String?,
        @Query("illustType") illustType: String?,
        @Query("keyword") keyword: String?,
        @Query("minWidth") minWidth: String?,
        @Query("minHeight") minHeight: String?,
        @Query("xRestrict") xRestrict: String?,
        @Query("maxSanityLevel") maxSanityLevel: String?,
        @Query("pageSize") pageSize: Int?
    ): WallPager

    /**
     * No result is declared, so the caller gets only completion or an exception and the body is
     * ignored.
     */
    @GET("/trendingTags")
    suspend fun searchPixivicTags()

    /**
     * type fills the path segment, and the argument named time is sent as __domain. Paging uses
     * start and limit instead of page and pageSize.
     */
    @GET("/napi/blog/list/{type}/")
    suspend fun searchDuiPhoto(
        @Path("type") type: String?,
        @Query("album_id") album_id: String?,
        @Query("start") start: Int?,
        @Query("limit") limit: Int?,
        @Query("include_fields") include_fields: String?,
        @Query("__domain") time: String?
    ): PhotoResponse

    /**
     * Same parameters and __domain mapping as searchDuiPhoto, but album_id selects the list.
     */
    @GET("/napi/blog/list/by_album/")
    suspend fun getDuiPhotoByAlbumId(
        @Query("album_id") album_id: String?,
        @Query("start") start: Int?,
        @Query("limit") limit: Int?,
        @Query("include_fields") include_fields: String?,
        @Query("__domain") time: String?
    ): PhotoResponse

    @GET("/napi/blog/list/by_user/")
    suspend fun getDuiPhotoByUserId(
        @Query("user_id") user_id: String?,
        @Query("start") start: Int?,
        @Query("limit") limit: Int?,
        @Query("include_fields") include_fields: String?,
        @Query("__domain") time: String?
    ): PhotoResponse

    /**
     * This decodes into WallPagerDetail, the same model that getWallPhotoDetail returns.
     */
    @GET("/napi/blog/detail/")
    suspend fun getDuiPhotoDetail(
        @Query("blog_id") id: String?,
    ): WallPagerDetail

    /**
     * Tags for one photo, taken from the /lovecomic root instead of /comic.
     */
    @GET("/lovecomic/photo/tag")
    suspend fun getMyServicePhotoTag(
        @Query("photoId") photoId: String?,
        @Query("type") type: String?,
        @Query("v") v: Int? = 73,
        @Query("c") c: String? = "vivo"
    ): PhotoTagResponse

    /**
     * tag_id is the only argument that takes an Int.
     */
    @GET("/lovecomic/photo/tag/list")
    suspend fun getMyServiceTagPhoto(
        @Query("tag_id") tag_id: Int?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("v") v: Int? = 73,
        @Query("c") c: String? = "vivo"
    ): PhotoResponse

    /**
     * Note the capitalised photoID parameter name.
     */
    @GET("/comic/photo/similar/list")
    suspend fun getSimilarPhotos(
        @Query("photoID") photoID: String?,
        @Query("v") v: Int? = 73,
        @Query("c") c: String? = "vivo"
    ): PhotoResponse

    @GET("/comic/rank/photo/list")
    suspend fun getMyServiceRankPhoto(
        @Query("rank_id") rank_id: Int?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("v") v: Int? = 73,
        @Query("c") c: String? = "vivo"
    ): PhotoResponse

    @GET("/comic/photo/artist/list")
    suspend fun getMyServiceArtistPhoto(
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("artist_id") artist_id: String?,
        @Query("type") type: String?,
        @Query("v") v: Int? = 73,
        @Query("c") c: String? = "vivo"
    ): PhotoResponse

    /**
     * Unlike its neighbours, this sends no v or c parameter.
     */
    @GET("/comic/photo/collection/list")
    suspend fun getMyServiceCollectionPhoto(
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("collectionId") collectionId: Int?
    ): PhotoResponse

    /**
     * artist_id is an Int here but a String in getMyServiceArtistPhoto.
     */
    @GET("/comic/photo/random")
    suspend fun getMyServiceRandomPhoto(
        @Query("artist_id") artist_id: Int?,
        @Query("cid") cid: String?,
        @Query("type") type: String?,
        @Query("v") v: Int? = 73,
        @Query("c") c: String? = "vivo"
    ): PhotoResponse

}
