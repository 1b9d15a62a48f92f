/*
 * Converts a space setup to a basic one, keeping everything except the name.
 */
@file:JvmName("AdSpaceConfigurationKt")

package com.drabenex.ads.core.config.domain

fun AdSpaceConfiguration.toBasicAdAdapterConfiguration() =
     BasicAdAdapterConfiguration(server, id, type, extras)
