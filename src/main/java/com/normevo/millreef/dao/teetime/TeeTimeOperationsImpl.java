/*
 * Sends every tee-time call through the one private post helper. That helper adds the "teetime/"
 * prefix and takes the context from Operations.getContext() on each call. A body is a request
 * object posted as it is, null for loadProperties and loadCourses, or a ClubClient.params map of
 * ids. Answers are read as a model class, as a list through ClubClient.listOf, as Boolean or
 * Integer, or as a raw JsonElement that the caller interprets. requestForUpdates is the only
 * method that reshapes its answer before its caller's callback sees it.
 */
package com.normevo.millreef.dao.teetime;

import com.google.gson.JsonElement;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.coredata.MemberBuddy;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.Operations;
import com.normevo.millreef.dao.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * TeeTimeOperations over the club server: each method is one POST to "teetime/<method name>"
 * with its arguments as the JSON body; the answer's body is read into the type the callers cast.
 */
public class TeeTimeOperationsImpl implements TeeTimeOperations {
    /**
     * The method name becomes the path after the prefix; for example, "reserve" posts to
     * "teetime/reserve".
     */
    private void post(String method, Object body, Type type, OnFetchData callBack) {
        // The context is not stored in a field. Each request uses whatever Operations returns at
        // that moment.
        ClubClient.post(Operations.getContext(), "teetime/" + method, body, type, callBack);
    }

    @Override
    public void loadProperties(OnFetchData callBack) {
        // This call takes no arguments, so the body is null.
        post("loadProperties", null, TeeTimeProperties.class, callBack);
    }

    @Override
    public void loadCourses(OnFetchData callBack) {
        post("loadCourses", null, ClubClient.listOf(Course.class), callBack);
    }

    @Override
    public void loadCourseView(CourseViewSearchCriteria courseViewSearchCriteria, OnFetchData callBack) {
        post("loadCourseView", courseViewSearchCriteria, CourseViewTeeTime.class, callBack);
    }

    @Override
    public void loadLastThreeReservations(int memberId, OnFetchData callBack) {
        // The answer is read as the extended type, so each entry carries its date, time and tee as
        // well as the base reservation.
        post("loadLastThreeReservations", ClubClient.params("memberId", memberId), ClubClient.listOf(ReservationTeeTimeExtended.class), callBack);
    }

    @Override
    public void loadCourseResources(CourseResourceSearchCriteria courseResourceSearchCriteria, OnFetchData callBack) {
        post("loadCourseResources", courseResourceSearchCriteria, ClubClient.listOf(ResourceTeeTime.class), callBack);
    }

    @Override
    public void reserve(TeeTimeReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        post("reserve", teeTimeReservationRequest, ReservationTeeTime.class, callBack);
    }

    /**
     * Unlike reserve, which takes a single TeeTimeReservationRequest, this takes the multi-slot
     * request type; both answers are read as ReservationTeeTime.
     */
    @Override
    public void reserveNewTeeTime(TeeTimeMultiReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        post("reserveNewTeeTime", teeTimeReservationRequest, ReservationTeeTime.class, callBack);
    }

    @Override
    public void cancelReservation(TeeTimeReservationRequest teeTimeReservationRequest, OnFetchData callBack) {
        // The answer stays a raw JsonElement, which the callback receives uncast.
        post("cancelReservation", teeTimeReservationRequest, JsonElement.class, callBack);
    }

    /**
     * The body is a JSON array of PushedData while the sheet runs, or an object (TeeSheetBlockDTO)
     * while it is frozen; the callback gets an ArrayList<PushedData> or a TeeSheetBlockDTO.
     */
    @Override
    public void requestForUpdates(SheetRequestHeader sheetRequestHeader, final OnFetchData callBack) {
        // The answer is read as a JsonElement first because its shape varies. The wrapper then
        // picks the type before calling the caller's callback.
        post("requestForUpdates", sheetRequestHeader, JsonElement.class, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                JsonElement body = (JsonElement) response.getResponse();
                // A null body, or a JSON null or primitive, matches neither branch. The result
                // stays null, so the callback must handle a null payload.
                Object result = null;
                // An array means the sheet is running. It is read as the change list that
                // CourseViewTeeTime.markDirty accepts.
                if (body != null && body.isJsonArray()) {
                    result = ClubClient.GSON.fromJson(body, ClubClient.listOf(PushedData.class));
                } else if (body != null && body.isJsonObject()) {
                    // An object means the sheet is frozen, and it carries the freeze message.
                    result = ClubClient.GSON.fromJson(body, TeeSheetBlockDTO.class);
                }
                // Validity and the message come from the original response unchanged; only the
                // payload is replaced.
                callBack.receivedData(new Response(response.isValid(), result, response.getResponseMessage()));
            }
        });
    }

    /**
     * The check, lock, continue and unlock calls all post a TeeTimeReservationRequest. Check, lock
     * and unlock answer a Boolean, while continue answers raw JSON.
     */
    @Override
    public void checkReservationLockAvailability(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        post("checkReservationLockAvailability", reservationSynchronizationModel, Boolean.class, callBack);
    }

    @Override
    public void lockForReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        post("lockForReservation", reservationSynchronizationModel, Boolean.class, callBack);
    }

    @Override
    public void continueReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        post("continueReservation", reservationSynchronizationModel, JsonElement.class, callBack);
    }

    @Override
    public void unlockForReservation(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        post("unlockForReservation", reservationSynchronizationModel, Boolean.class, callBack);
    }

    /**
     * This overload for the multi-slot request posts to the same "unlockForReservation" path as
     * the single-request one, so one path receives two body types.
     */
    @Override
    public void unlockForReservation(TeeTimeMultiReservationRequest multiReservationRequest, OnFetchData callBack) {
        post("unlockForReservation", multiReservationRequest, Boolean.class, callBack);
    }

    /**
     * This is a separate path for unlocking a multi-slot request; it also answers a Boolean.
     */
    @Override
    public void unlockForReservationForTeeTime(TeeTimeMultiReservationRequest multiReservationRequest, OnFetchData callBack) {
        post("unlockForReservationForTeeTime", multiReservationRequest, Boolean.class, callBack);
    }

    @Override
    public void loadLotteryAlternateTimings(int memberId, int lotterId, String date, OnFetchData callBack) {
        // lotterId is sent under the key "lotteryId", beside the member id and date.
        post("loadLotteryAlternateTimings", ClubClient.params("memberId", memberId, "lotteryId", lotterId, "date", date),
                ClubClient.listOf(LotteryTime.class), callBack);
    }

    @Override
    public void requestLottery(LotteryReservationTeeTime lotteryReservationTeeTime, OnFetchData callBack) {
        // Posts a request built by LotteryReservationTeeTime's constructor and reads the answer
        // back as the same type.
        post("requestLottery", lotteryReservationTeeTime, LotteryReservationTeeTime.class, callBack);
    }

    @Override
    public void getTeeSlotCriteria(TeeSlotPropertyCriteria criteria, OnFetchData callBack) {
        post("getTeeSlotCriteria", criteria, JsonElement.class, callBack);
    }

    @Override
    public void requestLotteries(ArrayList<LotteryReservationTeeTimeExtended> lotteryReservationTeeTimes, OnFetchData callBack) {
        // The list goes under the key "lotteryReservationTeeTimes" rather than as a bare body. The
        // answer is a list of the same type.
        post("requestLotteries", ClubClient.params("lotteryReservationTeeTimes", lotteryReservationTeeTimes),
                ClubClient.listOf(LotteryReservationTeeTimeExtended.class), callBack);
    }

    @Override
    public void loadReservationById(int memberId, int reservationId, OnFetchData callback) {
        post("loadReservationById", ClubClient.params("memberId", memberId, "reservationId", reservationId),
                ReservationTeeTimeExtended.class, callback);
    }

    @Override
    public void getAvailablePlayersCountOnSlot(int reservationId, OnFetchData callback) {
        post("getAvailablePlayersCountOnSlot", ClubClient.params("reservationId", reservationId), Integer.class, callback);
    }

    /**
     * This sends the same ids and reads the same type as loadReservationById; only the path
     * differs.
     */
    @Override
    public void loadReservationByIdWithRequest(int memberId, int reservationId, OnFetchData callback) {
        post("loadReservationByIdWithRequest", ClubClient.params("memberId", memberId, "reservationId", reservationId),
                ReservationTeeTimeExtended.class, callback);
    }

    @Override
    public void getReservationTeeTime(TeeTimeReservationCriteria teeTimeReservationCriteria, OnFetchData callback) {
        post("getReservationTeeTime", teeTimeReservationCriteria, ReservationTeeTime.class, callback);
    }

    @Override
    public void getEarliestAndLatestTimings(LotteryCriteria lotteryCriteria, OnFetchData callback) {
        post("getEarliestAndLatestTimings", lotteryCriteria, JsonElement.class, callback);
    }

    @Override
    public void getCaddieAllowed(CourseResourceSearchCriteriaSlotTime courseResourceSearchCriteriaSlotTime, OnFetchData callback) {
        post("getCaddieAllowed", courseResourceSearchCriteriaSlotTime, Boolean.class, callback);
    }

    @Override
    public void removeClientID(int clientId, int moduleId, OnFetchData callback) {
        // Passes a null answer type, unlike every other call here.
        post("removeClientID", ClubClient.params("clientId", clientId, "moduleId", moduleId), null, callback);
    }

    @Override
    public void getMaxPlayersMemberRule(TeeTimeReservationRequest reservationSynchronizationModel, OnFetchData callBack) {
        post("getMaxPlayersMemberRule", reservationSynchronizationModel, Integer.class, callBack);
    }

    @Override
    public void getTeeSlot(int memberId, int reservationId, OnFetchData callback) {
        post("getTeeSlot", ClubClient.params("memberId", memberId, "reservationId", reservationId), TeeSlot.class, callback);
    }

    @Override
    public void getCourseByCourseId(int courseId, OnFetchData callback) {
        post("getCourseByCourseId", ClubClient.params("courseId", courseId), Course.class, callback);
    }

    @Override
    public void loadTeeTimeData(TeeTimeDataCriteria teeTimeDataCriteria, OnFetchData callback) {
        post("loadTeeTimeData", teeTimeDataCriteria, TeeTimeData.class, callback);
    }

    @Override
    public void getMemberInterestCart(int memberId, int groupId, OnFetchData callback) {
        post("getMemberInterestCart", ClubClient.params("memberId", memberId, "groupId", groupId), JsonElement.class, callback);
    }

    /**
     * Both guest calls post a MemberBuddy, but only updateExternalGuest reads the answer back as
     * one.
     */
    @Override
    public void deleteGuestFromTeetime(MemberBuddy guest, OnFetchData callback) {
        post("deleteGuestFromTeetime", guest, JsonElement.class, callback);
    }

    @Override
    public void updateExternalGuest(MemberBuddy guest, OnFetchData callback) {
        post("updateExternalGuest", guest, MemberBuddy.class, callback);
    }

    @Override
    public void getLotteryRequests(int memberId, OnFetchData callback) {
        // Lottery requests come back as the extended reservation type, whose lotteryRequestId
        // identifies each request.
        post("getLotteryRequests", ClubClient.params("memberId", memberId), ClubClient.listOf(ReservationTeeTimeExtended.class), callback);
    }

    @Override
    public void cancelLotteryRequests(String lotteryIds, OnFetchData callback) {
        // lotteryIds travels as one String under a single key, unlike the int ids of the other
        // calls.
        post("cancelLotteryRequests", ClubClient.params("lotteryIds", lotteryIds), Boolean.class, callback);
    }
}
