/*
 * Part of the stand-in club server (see ClubServer): member search by name, a page at a time, among
 * the club's members or the signed-in member's buddies or guests.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(final ClubServer server) {
        final ClubData data = server.data;
        server.route("member/loadMembersForDiningReservation", request -> search(data, "MEMBER",
                ClubData.stringOf(request, "query", ""), ClubData.intOf(request, "pageNumber", 0), ClubData.intOf(request, "maxRecords", 20)));
        server.route("member/searchMembers", request -> search(data, ClubData.stringOf(request, "memberSearchType", "MEMBER"),
                ClubData.stringOf(request, "searchText", ""), ClubData.intOf(request, "pageNumber", 0), ClubData.intOf(request, "maxRecords", 20)));
    }

    /** MEMBER: the club's members; BUDDY, GUEST: the signed-in member's buddies or guests. */
    private static JsonArray search(ClubData data, String memberSearchType, String text, int pageNumber, int maxRecords) {
        int myId = data.signedInMemberId();
        JsonObject me = data.member(myId);
        JsonArray candidates = new JsonArray();
        if ("BUDDY".equals(memberSearchType) || "GUEST".equals(memberSearchType)) {
            String key = "BUDDY".equals(memberSearchType) ? "buddyIds" : "guestIds";
            for (JsonElement id : ClubData.arrayOf(me, key)) {
                candidates.add(data.member(id.getAsInt()));
            }
        } else {
            for (JsonElement element : data.array("members")) {
                if (ClubData.intOf(element.getAsJsonObject(), "isGuest", 0) == 0) {
                    candidates.add(element);
                }
            }
        }
        String query = text.trim().toLowerCase(Locale.US);
        JsonArray page = new JsonArray();
        int found = 0;
        for (JsonElement element : candidates) {
            JsonObject member = element.getAsJsonObject();
            String names = (ClubData.stringOf(member, "onlineName", "") + " " + ClubData.stringOf(member, "displayName", "") + " "
                    + ClubData.stringOf(member, "firstName", "") + " " + ClubData.stringOf(member, "lastName", "")).toLowerCase(Locale.US);
            if (!names.contains(query)) {
                continue;
            }
            if (found >= pageNumber * maxRecords && found < (pageNumber + 1) * maxRecords) {
                JsonObject copy = member.deepCopy();
                copy.addProperty("itsMe", ClubData.intOf(member, "memberId", 0) == myId);
                page.add(copy);
            }
            found++;
        }
        return page;
    }
}
