/*
 * Holds a collaborator listing split into accepted and unaccepted entries, plus a final role, and
 * finds the current user's entry by searching the accepted entries before the unaccepted ones.
 */
package com.cybezo.model.user

import com.cybezo.AppDataCache
import com.cybezo.model.DataTypes

open class CollaberListResponse : DataTypes.SimpleResponse() {
    open var unaccepted_collabs: List<Collaber>? = null
    open var accepted_collabs: List<Collaber>? = null
    open var final_role: String? = null

    /**
     * A match in the accepted list wins even when the unaccepted list also has one; if neither
     * list yields an entry, the result is null.
     */
    fun findSelf(): Collaber? {
        val userInfo = AppDataCache.getUserInfo()
        val accepted = findMatchCollaber(accepted_collabs, userInfo)
        return accepted ?: findMatchCollaber(unaccepted_collabs, userInfo)
    }

    // Returns the entry of the user itself, otherwise the last group or department entry flagged as the current user
    fun findMatchCollaber(collaberList: List<Collaber>?, user: User): Collaber? {
        var fallback: Collaber? = null
        if (collaberList != null) {
            for (collaber in collaberList) {
                // Because && binds before ||, an entry is compared by user id unless it is a group
                // or department flagged current_user; such entries become the fallback, and an id
                // match found later still returns at once.
                if (!collaber.isGroup() && !collaber.isDepartment() || !collaber.current_user) {
                    if (collaber.user.id == user.id) {
                        return collaber
                    }
                } else {
                    fallback = collaber
                }
            }
        }
        return fallback
    }
}
