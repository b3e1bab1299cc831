/*
 * Gives screens a single entry point for tee-time work: the constructor fetches a
 * TeeTimeOperations instance from Operations once, and every public method forwards its arguments
 * and callback unchanged to the matching operation on it. No method returns a value; results
 * arrive through the OnFetchData callback, on whatever thread and with whatever error handling the
 * operations instance uses. Because the manager adds no checks, state or ordering of its own, any
 * rule about call order, for example between the lock, continue and unlock calls, must be kept by
 * the caller.
 */
package com.normevo.millreef.dao.teetime;

import android.content.Context;

import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.coredata.MemberBuddy;
import com.normevo.millreef.dao.Operations;

import java.util.ArrayList;

public class TeeTimeManager {
    private final Context context;

    /**
     * Package-private and fetched only once in the constructor, so an existing manager never picks
     * up a different instance that Operations returns later.
     */
    TeeTimeOperations teeTimeOperations;

    public TeeTimeManager(Context context) {
        this.context = context;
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

    /**
     * Only the member id is passed; how many reservations come back and in what order is decided
     * by the operations instance.
     */
    public void loadLastThreeReservations(int memberId, OnFetchData callBack) {
        teeTimeOperations.loadLastThreeReservations(memberId, callBack);

    }

    public void loadCourseResources(CourseResourceSearchCriteria courseResourceSearchCriteria, OnFetchData callBack) {
        teeTimeOperations.loadCourseResources(courseResourceSearchCriteria, callBack);

    }

    /**
     * Takes a single-slot TeeTimeReservationRequest, while reserveNewTime below takes the
     * multi-slot request and calls the differently named reserveNewTeeTime.
     */
    public void reserve(TeeTimeReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        teeTimeOperations.reserve(teeTimeReservationRequest, callBack);

    }

    public void reserveNewTime(TeeTimeMultiReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        teeTimeOperations.reserveNewTeeTime(teeTimeReservationRequest, callBack);

    }


    public void cancelReservation(TeeTimeReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        teeTimeOperations.cancelReservation(teeTimeReservationRequest, callBack);

    }

    public void requestForUpdates(SheetRequestHeader sheetRequestHeader, OnFetchData callBack) {
        teeTimeOperations.requestForUpdates(sheetRequestHeader, callBack);

    }

    /**
     * The lock-related calls from here down all take the same TeeTimeReservationRequest type; the
     * manager keeps no record of which slots are locked, so it cannot release a lock on its own.
     */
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
     * Overloads the single-request unlock; Java picks the overload from the argument's static
     * type, so a bare null argument would not compile because it matches both.
     */
    public void unlockForReservation(TeeTimeMultiReservationRequest multiReservationRequest, OnFetchData callBack) {
        teeTimeOperations.unlockForReservation(multiReservationRequest, callBack);

    }

    /**
     * Forwards to a separately named operation, so it is not the same call as the multi-request
     * overload above even though it takes the same argument type.
     */
    public void unlockForReservationForTeeTime(TeeTimeMultiReservationRequest multiReservationRequest, OnFetchData callBack) {
        teeTimeOperations.unlockForReservationForTeeTime(multiReservationRequest, callBack);

    }

    /**
     * The date is passed as a raw String with no parsing or format check here, and lotterId is
     * forwarded as given.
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

    /**
     * This and loadReservationByIdWithRequest take the same two ids but reach different
     * operations; the manager caches neither result.
     */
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
     * Renamed on the way through: forwards to removeClientID with both ids unchanged.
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

    /**
     * Passes the whole criteria bundle in one call, so which parts get loaded depends on its
     * switches rather than on separate manager calls.
     */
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
     * Several lottery ids travel as one String; any joining or separator is up to the caller,
     * because nothing here splits or checks it.
     */
    public void cancelLotteryRequests(String lotteryIds, OnFetchData callback) {
        teeTimeOperations.cancelLotteryRequests(lotteryIds, callback);
    }
}
