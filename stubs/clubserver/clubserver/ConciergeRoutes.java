/*
 * Part of the stand-in club server (see ClubServer): My Reservations. Every module's reservations
 * per family member, their cancellation, the activities cancellation rule, a spa reservation of
 * the member's family by id, and the cancellation of tee-time lottery requests.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ConciergeRoutes {
    private static final String[] CANCEL_FIELDS = {"cancellationMessage", "showCancelReasonPopup", "cancelReasonMandatory",
            "allowCancelReservation", "allowPartialCancelReservation", "deleteForEveryOneEnabled"};
    /** PopupMessage.POPUP_MESSAGE_INFORMATION */
    private static final int INFORMATION = 1;

    private ConciergeRoutes() {
    }

    static void register(final ClubServer server) {
        final ClubData data = server.data;
        server.route("concierge/reservations", request -> {
            int asking = ClubData.intOf(request, "memberId", 0);
            if (data.member(asking) == null) {
                return ClubServer.Reply.fail("Member not found");
            }
            JsonArray groups = new JsonArray();
            for (int memberId : data.family(asking)) {
                String name = data.memberName(memberId);
                JsonObject group = new JsonObject();
                group.addProperty("memberInfo", name);
                group.addProperty("memberInfoLottery", name + " - Lottery Requests");
                JsonArray reservations = new JsonArray();
                for (JsonElement element : data.reservations()) {
                    JsonObject record = element.getAsJsonObject();
                    if (ClubData.hasMember(record, memberId)) {
                        reservations.add(row(data, record, memberId));
                    }
                }
                group.add("reservations", reservations);
                JsonArray lotteryRequests = new JsonArray();
                for (JsonElement element : data.array("lotteryRequests")) {
                    // A request is listed once, under the member who made it.
                    if (ClubData.intOf(element.getAsJsonObject(), "memberId", 0) == memberId) {
                        lotteryRequests.add(element);
                    }
                }
                group.add("lotteryRequests", lotteryRequests);
                groups.add(group);
            }
            return groups;
        });
        // Cancelling changes only the in-memory data and logs each cancellation to its
        // cancellations list, so the change lasts only until the server stops.
        server.route("concierge/cancel", request -> {
            int reservationId = ClubData.intOf(request, "reservationId", 0);
            JsonObject record = data.find("reservations", "reservationId", reservationId);
            if (record == null) {
                return ClubServer.Reply.fail("Reservation not found");
            }
            int memberId = ClubData.intOf(request, "memberId", 0);
            JsonArray memberIds = record.getAsJsonArray("memberIds");
            boolean forMe = ClubData.boolOf(request, "deleteForMeEnabled", false) && memberIds.size() > 1;
            if (forMe) {
                removeMember(record, memberId);
            } else {
                data.reservations().remove(record);
            }
            JsonObject cancellation = new JsonObject();
            cancellation.addProperty("reservationId", reservationId);
            cancellation.addProperty("memberId", memberId);
            cancellation.addProperty("removedMemberOnly", forMe);
            cancellation.addProperty("reason", ClubData.stringOf(request, "cancelReservationText", ""));
            data.array("cancellations").add(cancellation);
            int activityType = ClubData.intOf(record, "activityType", 0);
            if (activityType == ClubData.TEE_TIME) {
                TeeTimeRoutes.recordChange(data, record, "Cancelled");
            }
            String message = forMe ? "You have been removed from the reservation." : "Your reservation has been cancelled.";
            return ClubServer.Reply.ok(activityType == ClubData.ACTIVITIES ? popup(INFORMATION, message) : null, message);
        });
        server.route("activities/checkCancellationRule", request -> {
            JsonObject record = data.reservation(ClubData.intOf(request, "reservationId", 0), ClubData.ACTIVITIES);
            if (record == null) {
                return ClubServer.Reply.fail("Reservation not found");
            }
            JsonObject rule = record.getAsJsonObject("cancellationRule");
            return popup(ClubData.intOf(rule, "messageType", INFORMATION),
                    ClubData.stringOf(rule, "message", "This reservation may be cancelled."));
        });
        server.route("spa/reservation", request -> {
            JsonObject record = data.reservation(ClubData.intOf(request, "reservationId", 0), ClubData.SPA);
            if (record == null || data.family(ClubData.intOf(request, "memberId", 0)).stream().noneMatch(id -> ClubData.hasMember(record, id))) {
                return ClubServer.Reply.fail("Reservation not found");
            }
            return record;
        });
        server.route("teetime/cancelLotteryRequests", request -> {
            boolean removed = false;
            for (String id : ClubData.stringOf(request, "lotteryIds", "").split(",")) {
                removed |= !id.trim().isEmpty() && data.remove("lotteryRequests", "lotteryRequestId", Integer.parseInt(id.trim()));
            }
            return ClubServer.Reply.ok(removed, removed ? "Your lottery request has been cancelled." : "Lottery request not found.");
        });
    }

    /** A My Reservations row of the record, for the member whose group it is in. */
    private static JsonObject row(ClubData data, JsonObject record, int memberId) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"reservationId", "activityType", "displayMessage", "date", "time"}) {
            row.add(field, record.get(field));
        }
        row.addProperty("memberId", memberId);
        JsonObject settings = data.object("cancelSettings").getAsJsonObject(record.get("activityType").getAsString());
        for (String field : CANCEL_FIELDS) {
            JsonElement value = record.has(field) ? record.get(field) : settings == null ? null : settings.get(field);
            if (value != null) {
                row.add(field, value);
            }
        }
        return row;
    }

    /** Takes the member out of the record, with the member's tee-time position when it has positions. */
    private static void removeMember(JsonObject record, int memberId) {
        JsonArray memberIds = record.getAsJsonArray("memberIds");
        JsonArray positions = record.getAsJsonArray("positions");
        for (int i = memberIds.size() - 1; i >= 0; i--) {
            if (memberIds.get(i).getAsInt() == memberId) {
                memberIds.remove(i);
                if (positions != null && i < positions.size()) {
                    positions.remove(i);
                }
            }
        }
    }

    private static JsonObject popup(int messageType, String message) {
        JsonObject popup = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        popup.add("messages", messages);
        popup.addProperty("messageType", messageType);
        return popup;
    }
}
