/*
 * Declares two requests about a member's dependants; neither returns a value to the caller.
 */
package com.normevo.millreef.fragments.user.profile.dependants

import com.normevo.millreef.coredata.Member

interface DependantsPOperations {

    fun getMemberDependants(memberId: Int, fromRoster: Boolean)

    fun deleteDependant(member: Member)
}
