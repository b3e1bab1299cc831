/*
 * Part of the stand-in club server (see ClubServer): tee times. The sheet of a course for a date
 * is built from the course's first and last tee time, interval and tees, with the tee-time
 * bookings of that date; every booking (and change of its players, and cancellation, through
 * recordChange) adds a change that the sheets' polls pick up. Opening a booking checks the member's
 * type and locks its slots for the sheet's client until they are booked or let go; lottery slots
 * take lottery requests.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class TeeTimeRoutes {
    private static final int NORMAL = 1;
    private static final int GROUP_BLOCK = 4;
    private static final int LOTTERY = 7;
    private static final int EVENT_SLOT = 10;
    /** The member id of a TBD place. */
    private static final int TBD = -1;
    /** What names a slot in a booking, a lottery request and a lock. */
    private static final String[] SLOT_FIELDS = {"courseId", "date", "teeOffLabel", "timeIntervalOrder"};
    private static final String LOTTERY_REQUESTED = "Your lottery request has been received.";

    private TeeTimeRoutes() {
    }

    static void register(final ClubServer server) {
        final ClubData data = server.data;
        server.route("teetime/loadProperties", request -> data.object("teeTimeProperties"));
        server.route("teetime/loadCourses", request -> data.array("courses"));
        server.route("teetime/loadCourseView", request -> courseView(data, request));
        server.route("teetime/requestForUpdates", request -> updates(data, request));
        server.route("teetime/getTeeSlot", request -> teeSlotOf(data, ClubData.intOf(request, "memberId", 0),
                ClubData.intOf(request, "reservationId", 0)));
        server.route("teetime/reserveNewTeeTime", request -> reserve(data, request));
        server.route("teetime/reserve", request -> update(data, request));
        server.route("teetime/loadReservationById", request -> {
            JsonObject record = data.reservation(ClubData.intOf(request, "reservationId", 0), ClubData.TEE_TIME);
            return record == null ? ClubServer.Reply.fail("Reservation not found")
                    : reservationOf(data, record, ClubData.intOf(request, "memberId", 0), false);
        });
        server.route("teetime/removeClientID", request -> {
            data.remove("teeTimeClients", "clientId", ClubData.intOf(request, "clientId", 0));
            return null;
        });
        server.route("teetime/getLotteryRequests", request -> {
            int memberId = ClubData.intOf(request, "memberId", 0);
            JsonArray result = new JsonArray();
            for (JsonElement element : data.array("lotteryRequests")) {
                JsonObject lotteryRequest = element.getAsJsonObject();
                if (ClubData.intOf(lotteryRequest, "memberId", 0) == memberId) {
                    JsonObject row = new JsonObject();
                    row.addProperty("lotteryRequestId", ClubData.intOf(lotteryRequest, "lotteryRequestId", 0));
                    row.addProperty("date", ClubData.stringOf(lotteryRequest, "date", null));
                    row.addProperty("time", ClubData.stringOf(lotteryRequest, "time", null));
                    row.add("course", courseRef(data.find("courses", "courseId", ClubData.intOf(lotteryRequest, "courseId", 0))));
                    result.add(row);
                }
            }
            return result;
        });
        registerBookingData(server);
    }

    /** The booking's data (member check, slot locks), letting the locks go, and lottery requests. */
    private static void registerBookingData(final ClubServer server) {
        final ClubData data = server.data;
        server.route("teetime/loadTeeTimeData", request -> teeTimeData(data, request));
        server.route("teetime/unlockForReservation", request -> {
            unlock(data, ClubData.intOf(request.getAsJsonObject("sheetRequestHeader"), "clientId", 0),
                    ClubData.arrayOf(request, "teeTimeReservations"));
            return true;
        });
        server.route("teetime/requestLottery", request -> {
            JsonArray one = new JsonArray();
            one.add(request);
            Object answer = requestLotteries(data, one);
            return answer instanceof ClubServer.Reply ? answer : ClubServer.Reply.ok(((JsonArray) answer).get(0), LOTTERY_REQUESTED);
        });
        server.route("teetime/requestLotteries", request -> {
            Object answer = requestLotteries(data, ClubData.arrayOf(request, "lotteryReservationTeeTimes"));
            return answer instanceof ClubServer.Reply ? answer : ClubServer.Reply.ok(answer, LOTTERY_REQUESTED);
        });
    }

    /** The parts of the booking's data that the criteria ask for and the stand-in keeps: member check, lock. */
    private static Object teeTimeData(ClubData data, JsonObject criteria) {
        JsonObject request = criteria.getAsJsonObject("teeTimeReservationRequest");
        int clientId = ClubData.intOf(request == null ? null : request.getAsJsonObject("sheetRequestHeader"), "clientId", 0);
        JsonArray slots = ClubData.arrayOf(request, "teeTimeReservations");
        JsonObject result = new JsonObject();
        String refused = null;
        if (ClubData.boolOf(criteria, "checkMemberActivitiyAllowed", false)) {
            refused = memberRefusal(data, ClubData.intOf(criteria, "memberId", 0));
            result.addProperty("isMemberActivityAllowed", refused == null);
        }
        if (refused == null && ClubData.boolOf(criteria, "lockSlot", false)) {
            refused = lockRefusal(data, clientId, slots);
            for (int i = 0; refused == null && i < slots.size(); i++) {
                JsonObject slot = slots.get(i).getAsJsonObject();
                if (lockOf(data, slot) == null) {
                    JsonObject lock = new JsonObject();
                    lock.addProperty("clientId", clientId);
                    for (String field : SLOT_FIELDS) {
                        lock.add(field, slot.get(field));
                    }
                    data.array("teeTimeLocks").add(lock);
                }
            }
            result.addProperty("slotLocked", refused == null);
        }
        return ClubServer.Reply.ok(result, refused);
    }

    /** Why the member may not book: a member type that the club's properties don't allow; else null. */
    private static String memberRefusal(ClubData data, int memberId) {
        JsonObject member = data.member(memberId);
        if (member == null) {
            return "Member not found";
        }
        JsonPrimitive type = new JsonPrimitive(ClubData.intOf(member, "memberTypeId", 0));
        return ClubData.arrayOf(data.object("teeTimeProperties"), "allowedMemberTypeIds").contains(type) ? null
                : "Tee times are not open to " + data.memberName(memberId) + "'s membership";
    }

    /** Why these slots can't be had: another client holds the lock of one; else null. */
    private static String lockRefusal(ClubData data, int clientId, JsonArray slots) {
        for (JsonElement element : slots) {
            JsonObject lock = lockOf(data, element.getAsJsonObject());
            if (lock != null && ClubData.intOf(lock, "clientId", 0) != clientId) {
                return "The " + ClubData.clockTime(ClubData.minutes(ClubData.stringOf(element.getAsJsonObject(), "time", null)), "hh:mm a")
                        + " slot on " + ClubData.stringOf(lock, "teeOffLabel", "") + " is being booked by another member";
            }
        }
        return null;
    }

    /** The lock of that slot (course, date, tee and its time interval order), or null. */
    private static JsonObject lockOf(ClubData data, JsonObject slot) {
        for (JsonElement element : data.array("teeTimeLocks")) {
            boolean same = true;
            for (String field : SLOT_FIELDS) {
                same &= String.valueOf(element.getAsJsonObject().get(field)).equals(String.valueOf(slot.get(field)));
            }
            if (same) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Lets go the client's locks of these slots. */
    private static void unlock(ClubData data, int clientId, JsonArray slots) {
        for (JsonElement slot : slots) {
            JsonObject lock = lockOf(data, slot.getAsJsonObject());
            if (lock != null && ClubData.intOf(lock, "clientId", 0) == clientId) {
                data.array("teeTimeLocks").remove(lock);
            }
        }
    }

    /** Records a lottery request per slot for its players, or none when one of the slots can't take it. */
    private static Object requestLotteries(ClubData data, JsonArray requests) throws ParseException {
        if (requests.size() == 0) {
            return ClubServer.Reply.fail("No slot to request");
        }
        JsonArray records = new JsonArray();
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            JsonObject header = request.getAsJsonObject("sheetRequestHeader");
            JsonObject course = data.find("courses", "courseId", ClubData.intOf(request, "courseId", 0));
            int time = ClubData.minutes(ClubData.stringOf(request, "time", null));
            JsonObject block = course == null ? null : slotType(course, time);
            if (ClubData.stringOf(request, "date", null) == null || ClubData.intOf(block, "teeSlotType", NORMAL) != LOTTERY
                    || ClubData.intOf(block, "lotteryId", 0) != ClubData.intOf(request, "lotteryId", -1)) {
                return ClubServer.Reply.fail("The " + ClubData.clockTime(time, "hh:mm a") + " slot is not in this lottery");
            }
            JsonArray slot = new JsonArray();
            slot.add(request);
            int memberId = ClubData.intOf(header, "memberId", 0);
            String refused = bookingWindowRefusal(data, course, ClubData.stringOf(request, "date", null));
            refused = refused != null ? refused : memberRefusal(data, memberId);
            refused = refused != null ? refused : lockRefusal(data, ClubData.intOf(header, "clientId", 0), slot);
            if (refused != null) {
                return ClubServer.Reply.fail(refused);
            }
            JsonArray memberIds = new JsonArray();
            for (JsonElement player : ClubData.arrayOf(request, "players")) {
                memberIds.add(ClubData.intOf(player.getAsJsonObject(), "referenceId", 0));
            }
            JsonObject record = new JsonObject();
            record.addProperty("lotteryId", ClubData.intOf(block, "lotteryId", 0));
            record.addProperty("courseId", ClubData.intOf(course, "courseId", 0));
            record.addProperty("memberId", memberId);
            record.add("memberIds", memberIds);
            record.addProperty("date", ClubData.stringOf(request, "date", null));
            record.addProperty("time", ClubData.clockTime(time, "h:mm a"));
            record.add("course", courseRef(course));
            records.add(record);
        }
        JsonArray shown = new JsonArray();
        for (int i = 0; i < records.size(); i++) {
            JsonObject record = records.get(i).getAsJsonObject();
            record.addProperty("lotteryRequestId", data.nextId());
            data.array("lotteryRequests").add(record);
            JsonObject request = requests.get(i).getAsJsonObject();
            JsonArray slot = new JsonArray();
            slot.add(request);
            unlock(data, ClubData.intOf(request.getAsJsonObject("sheetRequestHeader"), "clientId", 0), slot);
            JsonObject copy = record.deepCopy();
            copy.addProperty("displayName", data.memberName(ClubData.intOf(record, "memberId", 0)));
            shown.add(copy);
        }
        return shown;
    }

    /** Adds a change of this tee-time booking record for the polls ("Booked", "Cancelled"). */
    static void recordChange(ClubData data, JsonObject record, String status) {
        JsonObject change = new JsonObject();
        change.addProperty("changeId", data.nextId());
        change.addProperty("reservationId", ClubData.intOf(record, "reservationId", 0));
        change.addProperty("venueId", ClubData.intOf(record, "courseId", 0));
        change.addProperty("blockDate", ClubData.stringOf(record, "date", null));
        change.addProperty("time", ClubData.clockTime(ClubData.minutes(ClubData.stringOf(record, "time", null)), "hh:mm a"));
        change.addProperty("label", ClubData.stringOf(record, "teeOffLabel", null));
        change.addProperty("timeIntervalOrder", ClubData.intOf(record, "timeIntervalOrder", 0));
        change.addProperty("blockStatus", status);
        data.array("teeTimeChanges").add(change);
    }

    private static Object courseView(ClubData data, JsonObject request) {
        JsonObject course = data.find("courses", "courseId", ClubData.intOf(request, "courseId", 0));
        if (course == null) {
            return ClubServer.Reply.fail("Course not found");
        }
        String date = ClubData.stringOf(request, "date", null);
        int timePeriod = ClubData.intOf(request, "timePeriod", 0);
        int viewerId = ClubData.intOf(request.getAsJsonObject("sheetRequestHeader"), "memberId", 0);

        JsonObject client = new JsonObject();
        client.addProperty("clientId", data.nextId());
        client.addProperty("memberId", viewerId);
        client.addProperty("cursor", lastChangeId(data));
        data.array("teeTimeClients").add(client);
        JsonObject header = new JsonObject();
        header.addProperty("memberId", viewerId);
        header.addProperty("clientId", ClubData.intOf(client, "clientId", 0));
        header.addProperty("courseId", ClubData.intOf(course, "courseId", 0));
        header.addProperty("date", date);

        JsonArray rows = new JsonArray();
        int first = ClubData.minutes(ClubData.stringOf(course, "firstTeeTime", null));
        int last = ClubData.minutes(ClubData.stringOf(course, "lastTeeTime", null));
        int interval = ClubData.intOf(course, "interval", 10);
        boolean today = date != null && date.equals(ClubData.today());
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean defaultMarked = false;
        for (int time = first, order = 0; time <= last; time += interval, order++) {
            JsonArray tees = new JsonArray();
            boolean free = false;
            for (JsonElement label : course.getAsJsonArray("tees")) {
                JsonObject tee = tee(data, course, date, label.getAsString(), order, time, viewerId);
                tees.add(tee);
                free |= "available".equals(ClubData.stringOf(tee, "availability", null));
            }
            if ((timePeriod == 1 && time >= 12 * 60) || (timePeriod == 2 && time < 12 * 60) || (timePeriod == 3 && !free)) {
                continue;
            }
            JsonObject block = slotType(course, time);
            JsonObject row = new JsonObject();
            row.addProperty("time", ClubData.clockTime(time, "hh:mm a"));
            row.addProperty("parentTime", ClubData.clockTime(time, "hh:mm a"));
            row.addProperty("position", rows.size());
            List<Integer> open = freePositions(tees.get(0).getAsJsonObject());
            row.addProperty("playerPosition", open.isEmpty() ? 0 : open.get(0));
            row.addProperty("onlineAcivityAllowed", ClubData.boolOf(block, "onlineAllowed", true));
            row.addProperty("defaultSelection", today && !defaultMarked && time >= nowMinutes);
            defaultMarked |= today && time >= nowMinutes;
            for (JsonElement tee : tees) {
                tee.getAsJsonObject().addProperty("position", rows.size());
            }
            row.add("tees", tees);
            rows.add(row);
        }

        JsonObject view = new JsonObject();
        view.add("requestHeader", header);
        view.addProperty("courseName", ClubData.stringOf(course, "courseName", null));
        view.add("timeSlotsTeeTime", rows);
        String closedMessage = null;
        for (JsonElement closure : ClubData.arrayOf(course, "closures")) {
            if (ClubData.stringOf(closure.getAsJsonObject(), "date", "").equals(date)) {
                closedMessage = ClubData.stringOf(closure.getAsJsonObject(), "message", null);
            }
        }
        view.addProperty("viewBlocked", closedMessage != null);
        view.addProperty("message", closedMessage);
        view.addProperty("onlineBookingStartTime", ClubData.stringOf(course, "onlineBookingStartTime", null));
        view.addProperty("hideBookingStartTimer", false);
        view.addProperty("courseCondition", ClubData.stringOf(course, "courseCondition", null));
        view.addProperty("courseRestriction", ClubData.stringOf(course, "courseRestriction", null));
        view.addProperty("weather", ClubData.stringOf(course, "weather", null));
        return view;
    }

    /** The changes of the client's course and date since its cursor, or the freeze while the course has one. */
    private static Object updates(ClubData data, JsonObject header) {
        JsonObject client = data.find("teeTimeClients", "clientId", ClubData.intOf(header, "clientId", 0));
        if (client == null) {
            return ClubServer.Reply.fail("Unknown client");
        }
        int courseId = ClubData.intOf(header, "courseId", 0);
        JsonObject course = data.find("courses", "courseId", courseId);
        String freezeMessage = ClubData.stringOf(course, "freezeMessage", null);
        if (freezeMessage != null) {
            JsonObject block = new JsonObject();
            block.addProperty("freezeMessage", freezeMessage);
            return block;
        }
        String lastRequest = ClubData.stringOf(header, "lastRequest", "");
        int cursor = lastRequest.isEmpty() ? ClubData.intOf(client, "cursor", 0) : Integer.parseInt(lastRequest);
        JsonArray result = new JsonArray();
        for (JsonElement element : data.array("teeTimeChanges")) {
            JsonObject change = element.getAsJsonObject();
            if (ClubData.intOf(change, "changeId", 0) > cursor && ClubData.intOf(change, "venueId", 0) == courseId
                    && ClubData.stringOf(change, "blockDate", "").equals(ClubData.stringOf(header, "date", null))) {
                JsonObject pushed = change.deepCopy();
                pushed.addProperty("lastRequest", String.valueOf(ClubData.intOf(change, "changeId", 0)));
                result.add(pushed);
            }
        }
        return result;
    }

    /** The tee that holds the reservation, as the member sees it; a cancelled one is found by its change. */
    private static Object teeSlotOf(ClubData data, int memberId, int reservationId) {
        JsonObject where = data.reservation(reservationId, ClubData.TEE_TIME);
        if (where == null) {
            for (JsonElement change : data.array("teeTimeChanges")) {
                if (ClubData.intOf(change.getAsJsonObject(), "reservationId", 0) == reservationId) {
                    where = new JsonObject();
                    where.addProperty("courseId", ClubData.intOf(change.getAsJsonObject(), "venueId", 0));
                    where.addProperty("date", ClubData.stringOf(change.getAsJsonObject(), "blockDate", null));
                    where.addProperty("time", ClubData.stringOf(change.getAsJsonObject(), "time", null));
                    where.addProperty("teeOffLabel", ClubData.stringOf(change.getAsJsonObject(), "label", null));
                    where.addProperty("timeIntervalOrder", ClubData.intOf(change.getAsJsonObject(), "timeIntervalOrder", 0));
                }
            }
        }
        if (where == null) {
            return ClubServer.Reply.fail("Reservation not found");
        }
        JsonObject course = data.find("courses", "courseId", ClubData.intOf(where, "courseId", 0));
        return tee(data, course, ClubData.stringOf(where, "date", null), ClubData.stringOf(where, "teeOffLabel", null),
                ClubData.intOf(where, "timeIntervalOrder", 0), ClubData.minutes(ClubData.stringOf(where, "time", null)), memberId);
    }

    /**
     * The refusal of a booking or lottery request on the course for that date when the date lies
     * beyond its advance booking days (the club's, in the tee-time properties, when the course has
     * none of its own), or null. The days after those that the sheet shows are for viewing only.
     */
    static String bookingWindowRefusal(ClubData data, JsonObject course, String date) throws ParseException {
        int days = ClubData.intOf(course, "advanceBookingDays", 0);
        if (days <= 0) {
            days = ClubData.intOf(data.object("teeTimeProperties"), "advanceBookingDays", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat(ClubData.DATE, Locale.US);
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTime(format.parse(ClubData.today()));
        lastDay.add(Calendar.DAY_OF_MONTH, days);
        return format.parse(date).after(lastDay.getTime()) ? ClubData.stringOf(course, "courseName", "") + " takes bookings up to "
                + days + " days ahead; " + date + " is for viewing only" : null;
    }

    /** Books every slot of the request for its players, or none when one of them can't take them. */
    private static Object reserve(ClubData data, JsonObject request) throws ParseException {
        int ownerId = ClubData.intOf(request.getAsJsonObject("sheetRequestHeader"), "memberId", 0);
        JsonArray slots = request.getAsJsonArray("teeTimeReservations");
        if (slots == null || slots.size() == 0) {
            return ClubServer.Reply.fail("No slot to book");
        }
        int clientId = ClubData.intOf(request.getAsJsonObject("sheetRequestHeader"), "clientId", 0);
        String refused = memberRefusal(data, ownerId);
        refused = refused != null ? refused : lockRefusal(data, clientId, slots);
        if (refused != null) {
            return ClubServer.Reply.fail(refused);
        }
        JsonArray records = new JsonArray();
        for (JsonElement element : slots) {
            JsonObject slot = element.getAsJsonObject();
            JsonObject course = data.find("courses", "courseId", ClubData.intOf(slot, "courseId", 0));
            String date = ClubData.stringOf(slot, "date", null);
            int time = ClubData.minutes(ClubData.stringOf(slot, "time", null));
            String label = ClubData.stringOf(slot, "teeOffLabel", null);
            int order = ClubData.intOf(slot, "timeIntervalOrder", 0);
            String slotName = ClubData.clockTime(time, "hh:mm a") + " on " + label;
            if (course == null || date == null || !course.getAsJsonArray("tees").contains(new JsonPrimitive(label))
                    || time != ClubData.minutes(ClubData.stringOf(course, "firstTeeTime", null)) + order * ClubData.intOf(course, "interval", 10)) {
                return ClubServer.Reply.fail("There is no tee time " + slotName);
            }
            String refusal = bookingWindowRefusal(data, course, date);
            if (refusal != null) {
                return ClubServer.Reply.fail(refusal);
            }
            if (ClubData.intOf(slotType(course, time), "teeSlotType", NORMAL) == EVENT_SLOT) {
                return ClubServer.Reply.fail("The " + slotName + " slot is held for an event");
            }
            List<Integer> free = freePositions(tee(data, course, date, label, order, time, ownerId));
            JsonArray players = slot.getAsJsonArray("players");
            if (players == null || players.size() == 0 || players.size() > free.size()) {
                return ClubServer.Reply.fail("The " + slotName + " slot has no room for these players");
            }
            JsonObject record = new JsonObject();
            record.addProperty("activityType", ClubData.TEE_TIME);
            record.addProperty("memberId", ownerId);
            placePlayers(record, players, free);
            record.addProperty("date", date);
            record.addProperty("time", ClubData.clockTime(time, "h:mm a"));
            record.addProperty("displayMessage", "Tee time at " + ClubData.stringOf(course, "courseName", "") + ", "
                    + label + " on " + date + " at " + record.get("time").getAsString());
            record.addProperty("courseId", ClubData.intOf(course, "courseId", 0));
            record.addProperty("courseName", ClubData.stringOf(course, "courseName", null));
            record.addProperty("teeOffLabel", label);
            record.addProperty("timeIntervalOrder", order);
            record.addProperty("holes", 18);
            records.add(record);
        }
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            record.addProperty("reservationId", data.nextId());
            data.reservations().add(record);
            recordChange(data, record, "Booked");
        }
        unlock(data, clientId, slots);
        return reservationOf(data, records.get(0).getAsJsonObject(), ownerId, true);
    }

    /** Changes the players of a booking, its owner asking: they take its own and the tee's free positions. */
    private static Object update(ClubData data, JsonObject request) {
        int ownerId = ClubData.intOf(request.getAsJsonObject("sheetRequestHeader"), "memberId", 0);
        JsonObject asked = request.getAsJsonObject("teeTimeReservation");
        JsonObject record = data.reservation(ClubData.intOf(asked, "reservationId", 0), ClubData.TEE_TIME);
        if (record == null) {
            return ClubServer.Reply.fail("Reservation not found");
        }
        if (ClubData.intOf(record, "memberId", 0) != ownerId) {
            return ClubServer.Reply.fail("Only the owner can change this reservation");
        }
        JsonObject course = data.find("courses", "courseId", ClubData.intOf(record, "courseId", 0));
        int time = ClubData.minutes(ClubData.stringOf(record, "time", null));
        List<Integer> free = freePositions(tee(data, course, ClubData.stringOf(record, "date", null), ClubData.stringOf(record, "teeOffLabel", null),
                ClubData.intOf(record, "timeIntervalOrder", 0), time, ownerId));
        for (JsonElement position : record.getAsJsonArray("positions")) {
            free.add(position.getAsInt());
        }
        Collections.sort(free);
        JsonArray players = ClubData.arrayOf(asked, "players");
        if (players.size() == 0 || players.size() > free.size()) {
            return ClubServer.Reply.fail("The " + ClubData.clockTime(time, "hh:mm a") + " slot has no room for these players");
        }
        placePlayers(record, players, free);
        recordChange(data, record, "Updated");
        return reservationOf(data, record, ownerId, true);
    }

    /** The players (ids; TBD for a TBD place) at the first free positions, with the names they came with. */
    private static void placePlayers(JsonObject record, JsonArray players, List<Integer> free) {
        JsonArray memberIds = new JsonArray();
        JsonArray positions = new JsonArray();
        JsonObject names = new JsonObject();
        for (JsonElement player : players) {
            int position = free.get(positions.size());
            memberIds.add(ClubData.intOf(player.getAsJsonObject(), "referenceId", 0));
            positions.add(position);
            names.addProperty(String.valueOf(position), ClubData.stringOf(player.getAsJsonObject(), "displayName", "Guest"));
        }
        record.add("memberIds", memberIds);
        record.add("positions", positions);
        record.add("playerNames", names);
    }

    /** One tee of a row: its kind, its player positions with the bookings in them. */
    private static JsonObject tee(ClubData data, JsonObject course, String date, String label, int order, int time, int viewerId) {
        JsonObject block = slotType(course, time);
        int type = ClubData.intOf(block, "teeSlotType", NORMAL);
        JsonObject tee = new JsonObject();
        tee.addProperty("teeSlotType", type);
        tee.addProperty("teeOffLabel", label);
        tee.addProperty("timeIntervalOrder", order);
        if (type == LOTTERY) {
            int lotteryId = ClubData.intOf(block, "lotteryId", 0);
            tee.addProperty("lotteryId", lotteryId);
            JsonArray requests = new JsonArray();
            for (JsonElement element : data.array("lotteryRequests")) {
                JsonObject lotteryRequest = element.getAsJsonObject();
                if (ClubData.intOf(lotteryRequest, "lotteryId", 0) == lotteryId && ClubData.stringOf(lotteryRequest, "date", "").equals(date)) {
                    JsonObject shown = new JsonObject();
                    shown.addProperty("displayName", data.memberName(ClubData.intOf(lotteryRequest, "memberId", 0)));
                    shown.addProperty("time", ClubData.stringOf(lotteryRequest, "time", null));
                    requests.add(shown);
                }
            }
            tee.add("lotteryReservations", requests);
        }
        if (type == GROUP_BLOCK) {
            JsonObject groupBlock = new JsonObject();
            groupBlock.addProperty("groupId", ClubData.intOf(block, "groupId", 0));
            tee.add("groupBlock", groupBlock);
        }
        if (type == EVENT_SLOT) {
            JsonObject event = data.find("events", "eventId", ClubData.intOf(block, "eventId", 0));
            JsonObject shown = new JsonObject();
            shown.addProperty("eventId", ClubData.intOf(event, "eventId", 0));
            shown.addProperty("eventName", ClubData.stringOf(event, "eventName", null));
            tee.add("event", shown);
        }
        if (ClubData.boolOf(block, "crossOver", false)) {
            tee.add("crossOverTimeSlot", new JsonObject());
        }
        JsonArray playerSlots = new JsonArray();
        for (int i = 0; i < ClubData.intOf(course, "maxParticipantsPerSlot", 4); i++) {
            playerSlots.add(new JsonObject());
        }
        boolean full = true;
        for (JsonElement element : data.reservations()) {
            JsonObject record = element.getAsJsonObject();
            if (ClubData.intOf(record, "activityType", 0) != ClubData.TEE_TIME
                    || ClubData.intOf(record, "courseId", 0) != ClubData.intOf(course, "courseId", 0)
                    || !ClubData.stringOf(record, "date", "").equals(date) || !ClubData.stringOf(record, "teeOffLabel", "").equals(label)
                    || ClubData.minutes(ClubData.stringOf(record, "time", null)) != time) {
                continue;
            }
            JsonObject reservation = reservationOf(data, record, viewerId, true);
            JsonArray players = reservation.getAsJsonArray("players");
            JsonArray positions = record.getAsJsonArray("positions");
            for (int k = 0; k < positions.size(); k++) {
                JsonObject playerSlot = playerSlots.get(positions.get(k).getAsInt()).getAsJsonObject();
                playerSlot.add("reservationTeeTime", reservation);
                playerSlot.add("player", players.get(positions.get(k).getAsInt()));
            }
        }
        for (JsonElement playerSlot : playerSlots) {
            full &= playerSlot.getAsJsonObject().has("player");
        }
        tee.add("playerSlots", playerSlots);
        tee.addProperty("availability", full || type == EVENT_SLOT ? "booked" : "available");
        return tee;
    }

    /** A booking record as the viewer sees it; on the sheet its players stand at their positions. */
    private static JsonObject reservationOf(ClubData data, JsonObject record, int viewerId, boolean byPosition) {
        JsonArray memberIds = record.getAsJsonArray("memberIds");
        JsonArray positions = record.getAsJsonArray("positions");
        JsonObject course = data.find("courses", "courseId", ClubData.intOf(record, "courseId", 0));
        JsonArray players = new JsonArray();
        if (byPosition) {
            for (int i = 0; i < ClubData.intOf(course, "maxParticipantsPerSlot", 4); i++) {
                players.add(JsonNull.INSTANCE);
            }
        }
        boolean viewerIn = false;
        for (int k = 0; k < memberIds.size(); k++) {
            int memberId = memberIds.get(k).getAsInt();
            JsonObject player = new JsonObject();
            player.addProperty("referenceId", memberId);
            player.addProperty("displayName", data.memberName(memberId,
                    ClubData.stringOf(record.getAsJsonObject("playerNames"), positions.get(k).getAsString(), "Guest")));
            player.addProperty("statusText", "Confirmed");
            player.addProperty("holes", ClubData.intOf(record, "holes", 18));
            player.addProperty("itsMe", memberId == viewerId);
            player.addProperty("toBeDecided", memberId == TBD);
            if (record.has("resourceName")) {
                JsonObject resource = new JsonObject();
                resource.addProperty("resourceName", ClubData.stringOf(record, "resourceName", ""));
                player.add("resource", resource);
            }
            viewerIn |= memberId == viewerId;
            if (byPosition) {
                players.set(positions.get(k).getAsInt(), player);
            } else {
                players.add(player);
            }
        }
        boolean owner = ClubData.intOf(record, "memberId", 0) == viewerId;
        JsonObject reservation = new JsonObject();
        reservation.addProperty("reservationId", ClubData.intOf(record, "reservationId", 0));
        reservation.add("course", courseRef(course));
        reservation.add("players", players);
        reservation.addProperty("viewerReservation", viewerIn);
        reservation.addProperty("reservationOwner", owner);
        reservation.addProperty("viewerIsInvitedBuddy", viewerIn && !owner);
        reservation.addProperty("date", ClubData.stringOf(record, "date", null));
        reservation.addProperty("time", ClubData.stringOf(record, "time", null));
        reservation.addProperty("courseId", ClubData.intOf(record, "courseId", 0));
        reservation.addProperty("teeOffLabel", ClubData.stringOf(record, "teeOffLabel", null));
        reservation.addProperty("timeIntervalOrder", ClubData.intOf(record, "timeIntervalOrder", 0));
        return reservation;
    }

    private static JsonObject courseRef(JsonObject course) {
        JsonObject ref = new JsonObject();
        ref.addProperty("courseId", ClubData.intOf(course, "courseId", 0));
        ref.addProperty("courseName", ClubData.stringOf(course, "courseName", null));
        return ref;
    }

    /** The course's slot type entry for that time of day (lottery, group block, event...), or null. */
    private static JsonObject slotType(JsonObject course, int time) {
        for (JsonElement element : ClubData.arrayOf(course, "slotTypes")) {
            if (ClubData.minutes(ClubData.stringOf(element.getAsJsonObject(), "time", null)) == time) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The tee's player positions that nobody holds. */
    private static List<Integer> freePositions(JsonObject tee) {
        List<Integer> free = new ArrayList<>();
        JsonArray playerSlots = tee.getAsJsonArray("playerSlots");
        for (int i = 0; i < playerSlots.size(); i++) {
            if (!playerSlots.get(i).getAsJsonObject().has("player")) {
                free.add(i);
            }
        }
        return free;
    }

    private static int lastChangeId(ClubData data) {
        int last = 0;
        for (JsonElement change : data.array("teeTimeChanges")) {
            last = Math.max(last, ClubData.intOf(change.getAsJsonObject(), "changeId", 0));
        }
        return last;
    }
}
