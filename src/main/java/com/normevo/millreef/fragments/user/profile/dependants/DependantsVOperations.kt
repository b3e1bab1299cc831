/*
 * Extends BaseViewOperations with dependant display calls: show a whole member list, remove one
 * member, or hide the dependants.
 */
package com.normevo.millreef.fragments.user.profile.dependants

import com.normevo.millreef.coredata.Member
import com.normevo.millreef.fragments.abstracts.BaseViewOperations

import java.util.ArrayList

interface DependantsVOperations : BaseViewOperations {

    fun showDependants(members: ArrayList<Member>)

    fun removeMember(member: Member)

    fun hideDependants()

}
