/*
 * Part of the stand-in club server (see ClubServer): dining sites, locations and their sittings,
 * the free sittings of a day, and dining reservations (recorded in the shared reservations list).
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class DiningRoutes {
    /** Sittings offered around the asked time, in minutes either way. */
    private static final int WINDOW_MINUTES = 120;

    private DiningRoutes() {
    }

    static void register(final ClubServer server) {
        final ClubData data = server.data;
        server.route("dining/getDiningProperties", request -> data.object("diningProperties"));
        server.route("dining/getSitesByModuleId", request -> {
            int moduleId = ClubData.intOf(request, "moduleId", 0);
            JsonArray sites = new JsonArray();
            for (JsonElement site : data.array("sites")) {
                if (ClubData.intOf(site.getAsJsonObject(), "moduleId", 0) == moduleId) {
                    sites.add(site);
                }
            }
            return sites;
        });
        server.route("dining/getDiningLocationsBySiteId", request -> locations(data, ClubData.intOf(request, "siteId", 0)));
        server.route("dining/getBlockedDates", request -> {
            JsonArray dates = new JsonArray();
            for (String date : blockedDates(data, ClubData.intOf(request, "siteId", 0), ClubData.intOf(request, "locationId", 0))) {
                dates.add(date);
            }
            return dates;
        });
        server.route("dining/loadUnreservedDiningSlot", request -> freeSittings(data, request));
        server.route("dining/reserveDiningLocations", request -> reserve(data, request));
        server.route("dining/loadReservationById", request -> {
            JsonObject record = data.reservation(ClubData.intOf(request, "reservationId", 0), ClubData.DINING);
            if (record == null) {
                return ClubServer.Reply.fail("Reservation not found");
            }
            JsonObject reservation = record.deepCopy();
            JsonObject location = data.find("diningLocations", "locationId", ClubData.intOf(record, "locationId", 0));
            reservation.add("diningLocation", location);
            reservation.addProperty("siteId", ClubData.intOf(location, "siteId", 0));
            reservation.addProperty("editable", !passed(ClubData.stringOf(record, "date", null), ClubData.stringOf(record, "startTime", null)));
            return reservation;
        });
    }

    /** The dining locations of the site; site 0: of every site. */
    private static JsonArray locations(ClubData data, int siteId) {
        JsonArray locations = new JsonArray();
        for (JsonElement element : data.array("diningLocations")) {
            if (siteId == 0 || ClubData.intOf(element.getAsJsonObject(), "siteId", 0) == siteId) {
                locations.add(element);
            }
        }
        return locations;
    }

    /** Days closed for the whole club (site 0), the site (location 0) or the location. */
    private static List<String> blockedDates(ClubData data, int siteId, int locationId) {
        List<String> dates = new ArrayList<>();
        for (JsonElement element : data.array("blockedDates")) {
            JsonObject block = element.getAsJsonObject();
            int blockSite = ClubData.intOf(block, "siteId", 0);
            int blockLocation = ClubData.intOf(block, "locationId", 0);
            String date = ClubData.stringOf(block, "date", null);
            if ((blockSite == 0 || siteId == 0 || blockSite == siteId) && (blockLocation == 0 || blockLocation == locationId)
                    && !dates.contains(date)) {
                dates.add(date);
            }
        }
        return dates;
    }

    /** Sittings of the day near the asked time with room for the party, and the locations' notes. */
    private static Object freeSittings(ClubData data, JsonObject criteria) {
        int locationId = ClubData.intOf(criteria, "locationId", 0);
        int partySize = ClubData.intOf(criteria, "partySize", 1);
        String date = ClubData.stringOf(criteria, "date", null);
        String time = ClubData.stringOf(criteria, "time", null);
        int asked = ClubData.minutes(time);
        JsonArray locations = new JsonArray();
        if (locationId != 0) {
            locations.add(data.find("diningLocations", "locationId", locationId));
        } else {
            locations = locations(data, ClubData.intOf(criteria, "siteId", 0));
        }
        List<JsonObject> slots = new ArrayList<>();
        StringBuilder message = new StringBuilder();
        for (JsonElement element : locations) {
            JsonObject location = element.getAsJsonObject();
            String note = ClubData.stringOf(location, "message", "");
            if (!note.isEmpty()) {
                message.append(message.length() > 0 ? "\n" : "").append(note);
            }
            if (partySize > ClubData.intOf(location, "maxCapacity", 0)
                    || blockedDates(data, ClubData.intOf(location, "siteId", 0), ClubData.intOf(location, "locationId", 0)).contains(date)) {
                continue;
            }
            for (JsonElement sitting : location.getAsJsonArray("sittings")) {
                int minutes = ClubData.minutes(sitting.getAsString());
                if (time != null && Math.abs(minutes - asked) > WINDOW_MINUTES || passed(date, sitting.getAsString())
                        || seatsLeft(data, location, date, minutes, 0) < partySize) {
                    continue;
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("locationId", String.valueOf(ClubData.intOf(location, "locationId", 0)));
                slot.addProperty("locationName", ClubData.stringOf(location, "locationName", ""));
                slot.addProperty("date", date);
                slot.addProperty("startTime", ClubData.clockTime(minutes, "hh:mm a"));
                slots.add(slot);
            }
        }
        slots.sort((a, b) -> ClubData.minutes(ClubData.stringOf(a, "startTime", "")) - ClubData.minutes(ClubData.stringOf(b, "startTime", "")));
        JsonArray body = new JsonArray();
        for (JsonObject slot : slots) {
            body.add(slot);
        }
        return ClubServer.Reply.ok(body, message.toString());
    }

    /** The location's seats at that sitting less those of its reservations, leaving out one reservation. */
    private static int seatsLeft(ClubData data, JsonObject location, String date, int minutes, int exceptReservationId) {
        int seats = ClubData.intOf(location, "capacity", 0);
        for (JsonElement element : data.reservations()) {
            JsonObject record = element.getAsJsonObject();
            if (ClubData.intOf(record, "activityType", 0) == ClubData.DINING
                    && ClubData.intOf(record, "reservationId", 0) != exceptReservationId
                    && ClubData.intOf(record, "locationId", 0) == ClubData.intOf(location, "locationId", 0)
                    && date != null && date.equals(ClubData.stringOf(record, "date", null))
                    && ClubData.minutes(ClubData.stringOf(record, "startTime", "")) == minutes) {
                seats -= ClubData.intOf(record, "partySize", 0);
            }
        }
        return seats;
    }

    /** Creates (reservation id 0) or updates a reservation after checking the sitting has room. */
    private static Object reserve(ClubData data, JsonObject request) {
        int reservationId = ClubData.intOf(request, "reservationId", 0);
        JsonObject record = reservationId > 0 ? data.reservation(reservationId, ClubData.DINING) : new JsonObject();
        if (record == null) {
            return ClubServer.Reply.fail("Reservation not found");
        }
        JsonObject location = data.find("diningLocations", "locationId", ClubData.intOf(request, "locationId", 0));
        if (location == null) {
            return ClubServer.Reply.fail("Please choose a dining location");
        }
        String locationName = ClubData.stringOf(location, "locationName", "");
        String date = ClubData.stringOf(request, "date", null);
        int minutes = ClubData.minutes(ClubData.stringOf(request, "startTime", ""));
        int partySize = ClubData.intOf(request, "partySize", 1);
        String time = ClubData.clockTime(minutes, "h:mm a");
        boolean sitting = false;
        for (JsonElement element : location.getAsJsonArray("sittings")) {
            sitting |= ClubData.minutes(element.getAsString()) == minutes;
        }
        if (!sitting || passed(date, time)) {
            return ClubServer.Reply.fail(locationName + " has no sitting at " + time + " on " + date);
        }
        if (blockedDates(data, ClubData.intOf(location, "siteId", 0), ClubData.intOf(location, "locationId", 0)).contains(date)) {
            return ClubServer.Reply.fail(locationName + " is closed on " + date);
        }
        if (partySize > ClubData.intOf(location, "maxCapacity", 0)) {
            return ClubServer.Reply.fail(locationName + " takes parties of up to " + ClubData.intOf(location, "maxCapacity", 0));
        }
        if (seatsLeft(data, location, date, minutes, reservationId) < partySize) {
            return ClubServer.Reply.fail("The " + time + " sitting at " + locationName + " is full");
        }
        JsonArray details = ClubData.arrayOf(request, "diningReservationDetails");
        int seats = 0;
        JsonArray memberIds = new JsonArray();
        memberIds.add(ClubData.intOf(request, "memberId", 0));
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            seats += ClubData.boolOf(detail, "reservationOwner", false) ? 1 : Math.max(1, ClubData.intOf(detail, "individualPartySize", 1));
            if (ClubData.intOf(detail, "reservationDetailId", 0) == 0) {
                detail.addProperty("reservationDetailId", data.nextId());
            }
            int memberId = ClubData.intOf(detail, "memberId", 0);
            if (memberId > 0 && !memberIds.contains(detail.get("memberId"))) {
                memberIds.add(memberId);
            }
        }
        if (seats > partySize) {
            return ClubServer.Reply.fail("The guests take " + seats + " seats, more than the party of " + partySize);
        }
        boolean created = reservationId == 0;
        if (created) {
            reservationId = data.nextId();
            data.reservations().add(record);
        }
        String displayMessage = "Dining at " + locationName + " on " + date + " at " + time + ", party of " + partySize;
        record.addProperty("reservationId", reservationId);
        record.addProperty("activityType", ClubData.DINING);
        record.addProperty("memberId", ClubData.intOf(request, "memberId", 0));
        record.add("memberIds", memberIds);
        record.addProperty("date", date);
        record.addProperty("time", time);
        record.addProperty("displayMessage", displayMessage);
        record.addProperty("memberName", ClubData.stringOf(request, "memberName", ""));
        record.addProperty("siteId", ClubData.intOf(location, "siteId", 0));
        record.addProperty("locationId", ClubData.intOf(location, "locationId", 0));
        record.addProperty("locationName", locationName);
        record.addProperty("startTime", time);
        record.addProperty("partySize", partySize);
        record.addProperty("guestCount", ClubData.intOf(request, "guestCount", partySize));
        record.addProperty("memberComments", ClubData.stringOf(request, "memberComments", ""));
        record.add("invitedBuddyIds", request.has("invitedBuddyIds") && !request.get("invitedBuddyIds").isJsonNull()
                ? request.get("invitedBuddyIds") : new JsonArray());
        record.add("diningReservationDetails", details);

        JsonObject answer = new JsonObject();
        answer.addProperty("reservationId", reservationId);
        answer.addProperty("activityType", ClubData.DINING);
        answer.addProperty("memberId", ClubData.intOf(request, "memberId", 0));
        answer.addProperty("date", date);
        answer.addProperty("time", time);
        answer.addProperty("displayMessage", displayMessage);
        return ClubServer.Reply.ok(answer, displayMessage + (created ? " is confirmed." : " is updated."));
    }

    /** True when the day ("MM/dd/yyyy") at that time is now or past. */
    private static boolean passed(String date, String time) {
        try {
            Date moment = new SimpleDateFormat(ClubData.DATE + " h:mm a", Locale.US).parse(date + " " + time);
            return !moment.after(new Date());
        } catch (ParseException | NullPointerException e) {
            return true;
        }
    }
}
