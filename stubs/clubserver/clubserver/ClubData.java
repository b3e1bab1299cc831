/*
 * Part of the stand-in club server (see ClubServer): the in-memory data, seeded from clubdata.json,
 * with the lookups that the routes share.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ClubData {
    public final JsonObject root;

    ClubData(JsonObject root) {
        this.root = root;
    }

    /** The top-level list of that name; created empty when the data file has none. */
    public JsonArray array(String key) {
        if (!root.has(key)) {
            root.add(key, new JsonArray());
        }
        return root.getAsJsonArray(key);
    }

    public JsonObject object(String key) {
        if (!root.has(key)) {
            root.add(key, new JsonObject());
        }
        return root.getAsJsonObject(key);
    }

    /** The first object of that list whose field equals the value, or null. */
    public JsonObject find(String list, String field, int value) {
        for (JsonElement element : array(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsInt() == value) {
                return item;
            }
        }
        return null;
    }

    public JsonObject member(int memberId) {
        return find("members", "memberId", memberId);
    }

    public int signedInMemberId() {
        return root.get("signedInMemberId").getAsInt();
    }

    /** A new id for anything that the server records (reservations, requests, clients). */
    public int nextId() {
        int next = root.has("nextId") ? root.get("nextId").getAsInt() : 9000;
        root.addProperty("nextId", next + 1);
        return next;
    }

    /**
     * Every reservation of every module. Each holds reservationId, activityType (21 tee time,
     * 23 event, 29 spa, 32 dining, 210 activities), memberId (the owner), memberIds (everyone in
     * it), date ("MM/dd/yyyy"), time ("h:mm a") and displayMessage, plus the module's own fields.
     */
    public JsonArray reservations() {
        return array("reservations");
    }

    public static int intOf(JsonObject object, String field, int fallback) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    public static String stringOf(JsonObject object, String field, String fallback) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    public static boolean boolOf(JsonObject object, String field, boolean fallback) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? fallback : value.getAsBoolean();
    }
}
