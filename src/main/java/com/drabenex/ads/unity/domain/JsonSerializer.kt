/*
 * Turns any object into JSON text; GsonSerializer implements it.
 */
package com.drabenex.ads.unity.domain

interface JsonSerializer {
    fun toJson(src: Any): String
}
