/*
 * Source of capping rules, returned as a list by a non-suspending call.
 */
package com.drabenex.ads.manager.domain

interface CappingRulesRepository {

    fun findAll(): List<CappingRule>
}
