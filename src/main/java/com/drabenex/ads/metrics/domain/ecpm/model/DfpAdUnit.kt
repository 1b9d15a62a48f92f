/*
 * Keeps the text after the last slash, or all of it if there is none: "a/b" gives "b".
 */
package com.drabenex.ads.metrics.domain.ecpm.model

import kotlin.text.substringAfterLast

fun String.getKey(): String = substringAfterLast("/")
