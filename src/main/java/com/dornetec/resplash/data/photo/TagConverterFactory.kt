/*
 * Supplies Retrofit a string converter for Tag, so Tag-typed request parameters are written as
 * their title; AppModule registers it ahead of Gson.
 */
package com.dornetec.resplash.data.photo

import com.dornetec.resplash.data.photo.model.Tag
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/** Turns each Tag of a query into its title, so that a list goes out as one tags value a tag. */
class TagConverterFactory : Converter.Factory() {
    /**
     * Returning null for any other type lets Retrofit fall through to the next factory or its
     * default toString.
     */
    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? = if (type == Tag::class.java) Converter<Tag, String> { it.title } else null
}
