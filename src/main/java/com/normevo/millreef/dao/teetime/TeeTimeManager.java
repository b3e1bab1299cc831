package com.normevo.millreef.dao.teetime;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.coredata.MemberBuddy;
import com.normevo.millreef.dao.Operations;

import java.util.ArrayList;

/**
 * Thin facade: every method passes its arguments unchanged to the TeeTimeOperations instance and
 * returns nothing itself. Results reach the caller only through the OnFetchData callback, so no
 * data is available when a call returns.
 */
public class TeeTimeManager {
    private final Context context;

    /**
     * Package-private and not final, so code in this package can replace it. Each call uses
     * whichever instance is held at that moment.
     */
    TeeTimeOperations teeTimeOperations;

    public TeeTimeManager(Context context) {
        this.context = context;
        // Fetched once, at construction. If Operations.getTeeTimeOperations later returns a
        // different instance, an existing manager keeps the one it got here.
        teeTimeOperations = Operations.getTeeTimeOperations();
    }

    public void loadProperties(OnFetchData callBack) {
        teeTimeOperations.loadProperties(callBack);
    }

    public void loadCourses(OnFetchData callBack) {
        teeTimeOperations.loadCourses(callBack);
    }

    public void loadCourseView(CourseViewSearchCriteria courseViewSearchCriteria, OnFetchData callBack) {
        teeTimeOperations.loadCourseView(courseViewSearchCriteria, callBack);
    }

    public void loadLastThreeReservations(int memberId, OnFetchData callBack) {
        teeTimeOperations.loadLastThreeReservations(memberId, callBack);

    }

    public void loadCourseResources(CourseResourceSearchCriteria courseResourceSearchCriteria, OnFetchData callBack) {
        teeTimeOperations.loadCourseResources(courseResourceSearchCriteria, callBack);

    }

    public void reserve(TeeTimeReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        teeTimeOperations.reserve(teeTimeReservationRequest, callBack);

    }

    /**
     * The public name differs from the interface: reserveNewTime forwards to reserveNewTeeTime.
     */
    public void reserveNewTime(TeeTimeMultiReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        teeTimeOperations.reserveNewTeeTime(teeTimeReservationRequest, callBack);

    }


    public void cancelReservation(TeeTimeReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        teeTimeOperations.cancelReservation(teeTimeReservationRequest, callBack);

    }

    public void requestForUpdates(SheetRequestHeader sheetRequestHeader, OnFetchData callBack) {
        teeTimeOperations.requestForUpdates(sheetRequestHeader, callBack);

    }

    public void checkReservationLockAvailability(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        teeTimeOperations.checkReservationLockAvailability(reservationSynchronizationModel, callBack);
    }

    public void lockForReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        teeTimeOperations.lockForReservation(reservationSynchronizationModel, callBack);
    }

    public void continueReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        teeTimeOperations.continueReservation(reservationSynchronizationModel, callBack);
    }

    public void unlockForReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        teeTimeOperations.unlockForReservation(reservationSynchronizationModel, callBack);

    }

    /**
     * Java picks the overload by the argument's declared type. A TeeTimeMultiReservationRequest
     * comes here, and a TeeTimeReservationRequest goes to the method above.
     */
    public void unlockForReservation(TeeTimeMultiReservationRequest multiReservationRequest, OnFetchData callBack) {
        teeTimeOperations.unlockForReservation(multiReservationRequest, callBack);

    }

    /**
     * Takes the same request type as the overload above but calls a different interface method.
     * Choose between them by name, not by argument.
     */
    public void unlockForReservationForTeeTime(TeeTimeMultiReservationRequest multiReservationRequest, OnFetchData callBack) {
        teeTimeOperations.unlockForReservationForTeeTime(multiReservationRequest, callBack);

    }

    /**
     * Order must match the interface: member id, lottery id, then date. The date string is passed
     * on without being parsed.
     */
    public void loadLotteryAlternateTimings(int memberId,int lotterId,String date,OnFetchData callBack) {
        teeTimeOperations.loadLotteryAlternateTimings(memberId,lotterId,date,callBack);

    }

    public void requestLottery(LotteryReservationTeeTime lotteryReservationTeeTime, OnFetchData callBack) {
        teeTimeOperations.requestLottery(lotteryReservationTeeTime, callBack);

    }

    public void getTeeSlotCriteria(TeeSlotPropertyCriteria criteria, OnFetchData callBack) {
        teeTimeOperations.getTeeSlotCriteria(criteria, callBack);

    }

    public void requestLotteries(ArrayList<LotteryReservationTeeTimeExtended> lotteryReservationTeeTimes, OnFetchData callBack) {
        teeTimeOperations.requestLotteries(lotteryReservationTeeTimes, callBack);

    }

    public void loadReservationById(int memberId, int reservationId, OnFetchData callback) {
        teeTimeOperations.loadReservationById(memberId, reservationId, callback);
    }

    public void getAvailablePlayersCountOnSlot(int reservationId, OnFetchData callback) {
        teeTimeOperations.getAvailablePlayersCountOnSlot(reservationId, callback);
    }

    public void loadReservationByIdWithRequest(int memberId, int reservationId, OnFetchData callback) {
        teeTimeOperations.loadReservationByIdWithRequest(memberId, reservationId, callback);
    }

    public void getReservationTeeTime(TeeTimeReservationCriteria teeTimeReservationCriteria, OnFetchData callback) {
        teeTimeOperations.getReservationTeeTime(teeTimeReservationCriteria, callback);
    }

    public void getEarliestAndLatestTimings(LotteryCriteria lotteryCriteria, OnFetchData callback) {
        teeTimeOperations.getEarliestAndLatestTimings(lotteryCriteria, callback);
    }

    public void getCaddieAllowed(CourseResourceSearchCriteriaSlotTime courseResourceSearchCriteriaSlotTime, OnFetchData callback) {
        teeTimeOperations.getCaddieAllowed(courseResourceSearchCriteriaSlotTime, callback);
    }

    /**
     * Forwards to removeClientID, client id first and module id second. Both are plain ints, so
     * swapping them would still compile.
     */
    public void removeClient(int clientId, int moduleId, OnFetchData callback) {
        teeTimeOperations.removeClientID(clientId, moduleId, callback);
    }

    public void getMaxPlayersMemberRule(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        teeTimeOperations.getMaxPlayersMemberRule(reservationSynchronizationModel, callBack);
    }


    /**
     * The tee slot that holds this reservation, as this member sees it.
     */
    public void getTeeSlot(int memberId, int reservationId, OnFetchData callback) {
        teeTimeOperations.getTeeSlot(memberId, reservationId, callback);
    }

    public void getCourseByCourseId(int courseId, OnFetchData callback) {
        teeTimeOperations.getCourseByCourseId(courseId, callback);

    }

    public void loadTeeTimeData(TeeTimeDataCriteria teeTimeDataCriteria, OnFetchData callback) {
        teeTimeOperations.loadTeeTimeData(teeTimeDataCriteria, callback);
    }

    public void getMemberInterestCart(int memberId,int groupId, OnFetchData callback) {
        teeTimeOperations.getMemberInterestCart(memberId,groupId, callback);
    }

    public void deleteGuestFromTeetime(MemberBuddy guest, OnFetchData callback) {
        teeTimeOperations.deleteGuestFromTeetime(guest, callback);
    }

    public void updateExternalGuest(MemberBuddy guest, OnFetchData callback) {
        teeTimeOperations.updateExternalGuest(guest, callback);
    }

    public void getLotteryRequests(int memberId, OnFetchData callback) {
        teeTimeOperations.getLotteryRequests(memberId, callback);
    }

    /**
     * The string is passed unchanged as the lotteryIds argument. Nothing here splits, parses or
     * checks it.
     */
    public void cancelLotteryRequests(String IDS, OnFetchData callback) {
        teeTimeOperations.cancelLotteryRequests(IDS, callback);
    }
}
