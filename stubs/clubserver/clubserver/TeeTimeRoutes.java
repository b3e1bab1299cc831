/*
 * Part of the stand-in club server (see ClubServer): tee times. The sheet of a course for a date
 * is built from the course's first and last tee time, interval and tees, with the tee-time
 * bookings of that date; every booking (and cancellation, through recordChange) adds a change
 * that the sheets' polls pick up.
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
import java.util.List;
import java.util.Locale;

final class TeeTimeRoutes {
    private static final int NORMAL = 1;
    private static final int GROUP_BLOCK = 4;
    private static final int LOTTERY = 7;
    private static final int EVENT_SLOT = 10;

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
            JsonArray memberIds = new JsonArray();
            JsonArray positions = new JsonArray();
            for (JsonElement player : players) {
                memberIds.add(ClubData.intOf(player.getAsJsonObject(), "referenceId", 0));
                positions.add(free.get(positions.size()));
            }
            JsonObject record = new JsonObject();
            record.addProperty("activityType", ClubData.TEE_TIME);
            record.addProperty("memberId", ownerId);
            record.add("memberIds", memberIds);
            record.addProperty("date", date);
            record.addProperty("time", ClubData.clockTime(time, "h:mm a"));
            record.addProperty("displayMessage", "Tee time at " + ClubData.stringOf(course, "courseName", "") + ", "
                    + label + " on " + date + " at " + record.get("time").getAsString());
            record.addProperty("courseId", ClubData.intOf(course, "courseId", 0));
            record.addProperty("courseName", ClubData.stringOf(course, "courseName", null));
            record.addProperty("teeOffLabel", label);
            record.addProperty("timeIntervalOrder", order);
            record.add("positions", positions);
            record.addProperty("holes", 18);
            records.add(record);
        }
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            record.addProperty("reservationId", data.nextId());
            data.reservations().add(record);
            recordChange(data, record, "Booked");
        }
        return reservationOf(data, records.get(0).getAsJsonObject(), ownerId, true);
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
            player.addProperty("displayName", data.memberName(memberId, "Guest"));
            player.addProperty("statusText", "Confirmed");
            player.addProperty("holes", ClubData.intOf(record, "holes", 18));
            player.addProperty("itsMe", memberId == viewerId);
            player.addProperty("toBeDecided", false);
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
