/*
 * Declares the tee-time operations that TeeTimeManager forwards to, each called by exactly one
 * manager method, with removeClientID and reserveNewTeeTime named differently from their manager
 * counterparts. The manager obtains its implementation from Operations.getTeeTimeOperations. Every
 * method returns void and takes an OnFetchData callback last, so results reach callers only
 * through that callback.
 */
package com.normevo.millreef.dao.teetime;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.coredata.MemberBuddy;

import java.util.ArrayList;

public interface TeeTimeOperations {
    void loadProperties(OnFetchData callBack);

    void loadCourses(OnFetchData callBack);

    void loadCourseView(CourseViewSearchCriteria courseViewSearchCriteria, OnFetchData callBack);

    void loadLastThreeReservations(int memberId, OnFetchData callBack);

    void loadCourseResources(CourseResourceSearchCriteria courseResourceSearchCriteria, OnFetchData callBack);

    /**
     * There are two reserve entry points: this one for a single TeeTimeReservationRequest, and
     * reserveNewTeeTime for a TeeTimeMultiReservationRequest carrying several slots.
     */
    void reserve(TeeTimeReservationRequest teeTimeReservationRequest, OnFetchData callBack);

    void reserveNewTeeTime(TeeTimeMultiReservationRequest teeTimeReservationRequest, OnFetchData callBack);

    void cancelReservation(TeeTimeReservationRequest teeTimeReservationRequest, OnFetchData callBack);

    void requestForUpdates(SheetRequestHeader sheetRequestHeader, OnFetchData callBack);

    void checkReservationLockAvailability(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack);

    void lockForReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack);

    void continueReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack);

    void unlockForReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack);

    /**
     * Overload of the single-request unlock; implementers must provide both, and callers passing
     * null must cast to pick one.
     */
    void unlockForReservation(TeeTimeMultiReservationRequest multiReservationRequest, OnFetchData callBack);

    void unlockForReservationForTeeTime(TeeTimeMultiReservationRequest multiReservationRequest, OnFetchData callBack);

    /**
     * Takes the date as a String, so the expected format is part of the agreement between
     * implementation and caller and is not enforced by the type.
     */
    void loadLotteryAlternateTimings(int memberId,int lotterId,String date,OnFetchData callBack);

    void requestLottery(LotteryReservationTeeTime lotteryReservationTeeTime, OnFetchData callBack);

    void getTeeSlotCriteria(TeeSlotPropertyCriteria criteria, OnFetchData callBack);

    void requestLotteries(ArrayList<LotteryReservationTeeTimeExtended> lotteryReservationTeeTimes, OnFetchData callBack);

    void loadReservationById(int memberId, int reservationId, OnFetchData callback);

    void getAvailablePlayersCountOnSlot(int reservationId, OnFetchData callback);

    void loadReservationByIdWithRequest(int memberId, int reservationId, OnFetchData callback);

    void getReservationTeeTime(TeeTimeReservationCriteria teeTimeReservationCriteria, OnFetchData callback);

    void getEarliestAndLatestTimings(LotteryCriteria lotteryCriteria, OnFetchData callback);

    void getCaddieAllowed(CourseResourceSearchCriteriaSlotTime courseResourceSearchCriteriaSlotTime, OnFetchData callback);

    /**
     * Takes two plain int ids with no wrapper type, in the order client id then module id.
     */
    void removeClientID(int clientId, int moduleId, OnFetchData callback);

    void getMaxPlayersMemberRule(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack);

    /**
     * The tee slot that holds this reservation, as this member sees it.
     */
    void getTeeSlot(int memberId, int reservationId, OnFetchData callback);

    void getCourseByCourseId(int courseId, OnFetchData callback);

    void loadTeeTimeData(TeeTimeDataCriteria teeTimeDataCriteria, OnFetchData callback);

    void getMemberInterestCart(int memberId,int groupId, OnFetchData callback);

    void deleteGuestFromTeetime(MemberBuddy guest, OnFetchData callback);

    void updateExternalGuest(MemberBuddy guest, OnFetchData callback);

    void getLotteryRequests(int memberId, OnFetchData callback);

    /**
     * Several lottery ids arrive as one String, so splitting it is left to the implementation.
     */
    void cancelLotteryRequests(String lotteryIds, OnFetchData callback);
}
