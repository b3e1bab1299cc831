/*
 * Part of the stand-in club server (see ClubServer): the in-memory data, seeded from clubdata.json,
 * with the lookups that the routes share.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ClubData {
    /** Activity types of the reservations. */
    public static final int TEE_TIME = 21;
    public static final int EVENT = 23;
    public static final int SPA = 29;
    public static final int DINING = 32;
    public static final int ACTIVITIES = 210;
    /** The dates' format everywhere in the data. */
    public static final String DATE = "MM/dd/yyyy";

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
            if (matches(element.getAsJsonObject(), field, value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Removes the objects of that list whose field equals the value; true when there was one. */
    public boolean remove(String list, String field, int value) {
        boolean removed = false;
        for (Iterator<JsonElement> it = array(list).iterator(); it.hasNext(); ) {
            if (matches(it.next().getAsJsonObject(), field, value)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static boolean matches(JsonObject item, String field, int value) {
        return item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsInt() == value;
    }

    public JsonObject member(int memberId) {
        return find("members", "memberId", memberId);
    }

    public String memberName(int memberId) {
        return memberName(memberId, "");
    }

    public String memberName(int memberId, String fallback) {
        return stringOf(member(memberId), "displayName", fallback);
    }

    /** The member and the member's family; just the member when there is none (or no such member). */
    public List<Integer> family(int memberId) {
        List<Integer> family = new ArrayList<>();
        family.add(memberId);
        for (JsonElement id : arrayOf(member(memberId), "familyIds")) {
            family.add(id.getAsInt());
        }
        return family;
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
     * Every reservation of every module. Each holds reservationId, activityType (TEE_TIME, EVENT,
     * SPA, DINING, ACTIVITIES), memberId (the owner), memberIds (everyone in it), date (DATE),
     * time ("h:mm a") and displayMessage, plus the module's own fields.
     */
    public JsonArray reservations() {
        return array("reservations");
    }

    /** The reservation of that id and activity type, or null. */
    public JsonObject reservation(int reservationId, int activityType) {
        for (JsonElement element : reservations()) {
            JsonObject record = element.getAsJsonObject();
            if (intOf(record, "reservationId", 0) == reservationId && intOf(record, "activityType", 0) == activityType) {
                return record;
            }
        }
        return null;
    }

    public static boolean hasMember(JsonObject record, int memberId) {
        for (JsonElement id : arrayOf(record, "memberIds")) {
            if (id.getAsInt() == memberId) {
                return true;
            }
        }
        return false;
    }

    public static String today() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /** Minutes after midnight of "h:mm a" (also reads "hh:mm a"); -1 when it doesn't read. */
    public static int minutes(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(time.trim()));
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    /** The time of day (minutes after midnight) in that pattern, "h:mm a" or "hh:mm a". */
    public static String clockTime(int minutes, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    public static int intOf(JsonObject object, String field, int fallback) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    public static String stringOf(JsonObject object, String field, String fallback) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    /** The array of that field; empty when it is missing or null. */
    public static JsonArray arrayOf(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? new JsonArray() : value.getAsJsonArray();
    }

    public static boolean boolOf(JsonObject object, String field, boolean fallback) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? fallback : value.getAsBoolean();
    }
}
