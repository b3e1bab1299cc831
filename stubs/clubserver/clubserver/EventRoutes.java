/*
 * Part of the stand-in club server (see ClubServer): club events and a member's reservations for one.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class EventRoutes {
    private EventRoutes() {
    }

    static void register(final ClubServer server) {
        final ClubData data = server.data;
        server.route("events/event", request -> {
            JsonObject event = data.find("events", "eventId", ClubData.intOf(request, "eventId", 0));
            return event == null ? ClubServer.Reply.fail("Event not found") : event;
        });
        server.route("events/reservationsOfMember", request -> {
            int eventId = ClubData.intOf(request, "eventId", 0);
            int memberId = ClubData.intOf(request, "memberId", 0);
            JsonArray result = new JsonArray();
            for (JsonElement element : data.reservations()) {
                JsonObject record = element.getAsJsonObject();
                if (ClubData.intOf(record, "activityType", 0) != ClubData.EVENT
                        || ClubData.intOf(record, "eventId", 0) != eventId
                        || !ClubData.hasMember(record, memberId)) {
                    continue;
                }
                int ownerId = ClubData.intOf(record, "memberId", 0);
                JsonObject reservation = new JsonObject();
                reservation.addProperty("reservationId", ClubData.intOf(record, "reservationId", 0));
                reservation.addProperty("eventId", eventId);
                reservation.addProperty("memberId", ownerId);
                reservation.addProperty("memberName", data.memberName(ownerId));
                reservation.addProperty("partySize", ClubData.intOf(record, "partySize", 1));
                reservation.addProperty("date", ClubData.stringOf(record, "date", null));
                reservation.addProperty("time", ClubData.stringOf(record, "time", null));
                result.add(reservation);
            }
            return result;
        });
    }
}
