/*
 * Part of the stand-in club server (see ClubServer): sign-in, the app settings and the side menu.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(final ClubServer server) {
        final ClubData data = server.data;
        // The request is not read: any sign-in gives back the member that the data names as signed
        // in.
        server.route("member/signin", request -> {
            JsonObject member = data.member(data.signedInMemberId()).deepCopy();
            member.addProperty("itsMe", true);
            return member;
        });
        server.route("app/settings", request -> {
            JsonObject settings = data.object("settings").deepCopy();
            settings.addProperty("todayDate", ClubData.today());
            return settings;
        });
        server.route("app/sidemenu", request -> {
            JsonArray items = data.array("sideMenuItems");
            return items.size() == 0 ? ClubServer.Reply.fail("No menu for this member") : items;
        });
    }
}
