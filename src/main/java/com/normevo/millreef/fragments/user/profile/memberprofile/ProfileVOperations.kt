/*
 * Extends BaseViewOperations with member profile display calls: showing a member or its edit form
 * from details plus profile properties, taking updated details, hiding or showing views, and
 * receiving prefix, suffix, gender, marital status, occupation and employer lists.
 */
package com.normevo.millreef.fragments.user.profile.memberprofile

import com.normevo.millreef.coredata.MemberDetails
import com.normevo.millreef.dao.lookup.MaritalStatus
import com.normevo.millreef.fragments.abstracts.BaseViewOperations
import com.normevo.millreef.model.Employer
import com.normevo.millreef.model.MemberPart
import com.normevo.millreef.model.MemberProfileProperties
import com.normevo.millreef.model.Occupation

import java.util.ArrayList

interface ProfileVOperations : BaseViewOperations {

    fun showMember(member: MemberDetails, memberProfileProperties: MemberProfileProperties)

    fun showEditProfile(member: MemberDetails, memberProfileProperties: MemberProfileProperties)

    fun updateMember(response: MemberDetails)

    fun hideAllViews()

    fun loadPrefixes(prefixes: ArrayList<MemberPart>)

    fun loadSuffixes(suffixes: ArrayList<MemberPart>)

    fun loadGenders(genders: ArrayList<MemberPart>)

    fun loadMaritalStatus(maritalStatus: ArrayList<MaritalStatus>)

    fun loadOccupations(occupations: ArrayList<Occupation>)

    fun loadEmployers(employer: ArrayList<Employer>)

    /**
     * Receives a list of occupations rather than the single added one; the employer variant below
     * does the same.
     */
    fun showNewOccupationAdded(occupations: ArrayList<Occupation>)

    fun showNewEmployerAdded(employers: ArrayList<Employer>)

    fun showViews()

    /**
     * Takes only an index, unlike the other load methods, which take lists.
     */
    fun loadResourcePicker(index: Int)

}
