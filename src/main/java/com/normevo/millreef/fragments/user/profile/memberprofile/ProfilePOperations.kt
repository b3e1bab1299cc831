/*
 * Extends BasePresenterOperations with member profile requests: loading or editing a member,
 * fetching prefix, suffix, gender, marital status, occupation and employer lists, adding an
 * occupation or employer, and fetching supported resources. Every method returns Unit, so no
 * result comes back from these calls directly.
 */
package com.normevo.millreef.fragments.user.profile.memberprofile

import com.normevo.millreef.coredata.Member
import com.normevo.millreef.coredata.MemberDetails
import com.normevo.millreef.fragments.abstracts.BasePresenterOperations
import com.normevo.millreef.model.Employer
import com.normevo.millreef.model.MemberProfileProperties
import com.normevo.millreef.model.Occupation

interface ProfilePOperations : BasePresenterOperations {

    fun getMemberInfo(memberId: Int)

    /**
     * Overload that takes member details and profile properties rather than an id.
     */
    fun getMemberInfo(member: MemberDetails, memberProfileProperties: MemberProfileProperties)

    fun updateMemberProfile(member: Member)

    fun getPrefixes()

    fun getSuffixes()

    fun getGenders()

    fun getMaritalStatus()


    fun getEditProfile(member: MemberDetails, memberProfileProperties: MemberProfileProperties)

    fun getOccupations()

    fun addNewOccupation(occupation: Occupation)

    fun addNewEmployer(employer: Employer)

    fun getEmployers(memberId: Int)

    fun getSupportedResources(memberId: Int)

}
