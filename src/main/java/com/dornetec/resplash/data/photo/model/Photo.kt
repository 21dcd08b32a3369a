/*
 * Response models: Photo with its raw and regular urls, the own server's photo and tag pages
 * carrying a code, and search pages and details whose data may be null.
 */
package com.dornetec.resplash.data.photo.model

data class Photo(val id: String, val description: String?, val urls: Urls)

data class Urls(val raw: String, val regular: String)

/** A page of photos from the own server's lists. */
data class PhotoResponse(val code: Int, val message: String?, val data: List<Photo>?)

data class PhotoTagResponse(val code: Int, val data: List<Tag>?)

/** Sent as its title wherever a query takes it (TagConverterFactory). */
data class Tag(val title: String)

/** A page of wallpapers from a search. */
data class WallPager(val data: List<Photo>?)

data class WallPagerDetail(val data: Photo?)
