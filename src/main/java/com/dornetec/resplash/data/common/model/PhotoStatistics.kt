/*
 * A photo's id with its download, view and like counts.
 */
package com.dornetec.resplash.data.common.model

data class PhotoStatistics(val id: String, val downloads: Int, val views: Int, val likes: Int)
