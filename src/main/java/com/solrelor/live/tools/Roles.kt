/*
 * Integer codes identifying user roles, one distinct value per role.
 */
package com.solrelor.live.tools

object Roles {
    const val ADMIN               = 1
    const val USER                = 2
    const val RESELLER            = 3
    const val USER_RESELLER       = 4
}
