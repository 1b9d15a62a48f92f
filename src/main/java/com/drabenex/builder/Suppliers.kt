package com.drabenex.builder

import com.drabenex.ads.core.config.UserIdSupplier
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.builder.suppliers.TagsHostSupplier

/**
 * Both user suppliers must be passed in. The three host suppliers default to new instances, and
 * the ad-manager one defaults to non-debug mode, which is the production host.
 */
class Suppliers(
    val userIdSupplier: UserIdSupplier,
    val userInfoSupplier: UserInfoSupplier,
    val adManagerSupplier: HostSupplier = AdManagerHostSupplier(),
    val adMetricsSupplier: HostSupplier = XAdMetricsHostSupplier(),
    val tagsSupplier: HostSupplier = TagsHostSupplier(),
)
