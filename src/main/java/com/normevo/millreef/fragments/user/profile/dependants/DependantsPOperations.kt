package com.normevo.millreef.fragments.user.profile.dependants

import com.normevo.millreef.coredata.Member

/**
 * Every method returns Unit, so results must come back through a separate callback rather than a
 * return value.
 */
interface DependantsPOperations {

    fun getMemberDependants(memberId: Int, fromRoster: Boolean)

    fun deleteDependant(member: Member)
}
