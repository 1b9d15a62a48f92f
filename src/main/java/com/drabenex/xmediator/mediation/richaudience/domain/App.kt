/*
 * Holds an app's bundle, language and version as plain strings.
 */
package com.drabenex.xmediator.mediation.richaudience.domain

data class App(
    val bundle: String,
    val language: String,
    val version: String,
)
