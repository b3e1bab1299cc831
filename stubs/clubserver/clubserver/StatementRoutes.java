/*
 * Part of the stand-in club server (see ClubServer): a member's monthly statements (transactions,
 * aging, credit books, minimums), a transaction's details, the statement PDF and the club's
 * statement settings.
 */
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class StatementRoutes {
    private static final int TRANSACTION = 4;
    private static final int LINES_PER_PAGE = 40;

    private StatementRoutes() {
    }

    static void register(final ClubServer server) {
        final ClubData data = server.data;
        server.route("app/statementProperties", request -> {
            JsonObject properties = data.find("statementProperties", "accountTypeId", ClubData.intOf(request, "accountTypeId", 0));
            return properties == null ? ClubServer.Reply.fail("No statement settings for this account") : properties;
        });
        server.route("statements/list", request -> {
            List<JsonObject> statements = statementsOf(data, ClubData.intOf(request, "memberId", 0));
            statements.sort(Comparator.comparing((JsonObject s) -> date(ClubData.stringOf(s, "statementDate", null)),
                    Comparator.nullsFirst(Comparator.<Date>reverseOrder())));
            JsonArray list = new JsonArray();
            for (JsonObject statement : statements) {
                JsonObject entry = new JsonObject();
                entry.add("statementDate", statement.get("statementDate"));
                entry.add("accountTypeId", statement.get("accountTypeId"));
                list.add(entry);
            }
            return list;
        });
        server.route("statements/statement", request -> {
            int memberId = ClubData.intOf(request, "memberId", 0);
            String day = ClubData.stringOf(request, "statementDate", null);
            Date parsed = parse(day, "yyyy-MM-dd");
            JsonObject statement = day != null && parsed == null ? null
                    : find(data, memberId, parsed == null ? null : new SimpleDateFormat(ClubData.DATE, Locale.US).format(parsed), null);
            return statement == null ? ClubServer.Reply.fail("No statement for this date") : statementView(data, statement);
        });
        server.route("statements/transactionDetail", request -> {
            int transactionId = ClubData.intOf(request, "transactionId", 0);
            for (JsonElement element : data.array("statements")) {
                for (JsonElement row : element.getAsJsonObject().getAsJsonArray("transactions")) {
                    JsonObject transaction = row.getAsJsonObject();
                    if (ClubData.intOf(transaction, "transactionId", -1) == transactionId
                            && ClubData.intOf(transaction, "rowDisplayType", 0) == TRANSACTION) {
                        JsonObject detail = new JsonObject();
                        for (String field : new String[]{"transDate", "description", "location", "ticketNumber", "items"}) {
                            detail.add(field, transaction.get(field));
                        }
                        detail.add("total", transaction.get("amount"));
                        return detail;
                    }
                }
            }
            return ClubServer.Reply.fail("No details for this transaction");
        });
        server.route("statements/pdf", request -> {
            int memberId = ClubData.intOf(request, "memberId", 0);
            JsonObject statement = find(data, memberId, ClubData.stringOf(request, "statementDate", null),
                    request.has("accountTypeId") ? ClubData.intOf(request, "accountTypeId", 0) : null);
            if (statement == null) {
                return ClubServer.Reply.fail("No statement for this date");
            }
            return Base64.getEncoder().encodeToString(pdf(pdfLines(data, memberId, statementView(data, statement))));
        });
        server.route("statements/creditBooks", request -> {
            int memberId = ClubData.intOf(request, "memberId", 0);
            Date day = parse(ClubData.stringOf(request, "statementDate", null), "yyyy-MM-dd");
            JsonArray books = new JsonArray();
            for (JsonObject book : creditBooks(data, memberId, ClubData.boolOf(request, "includeDependents", false), day)) {
                JsonObject copy = book.deepCopy();
                copy.addProperty("memberName", data.memberName(ClubData.intOf(book, "memberId", 0)));
                copy.addProperty("balance", balance(book));
                books.add(copy);
            }
            return books;
        });
    }

    private static List<JsonObject> statementsOf(ClubData data, int memberId) {
        List<JsonObject> statements = new ArrayList<>();
        for (JsonElement element : data.array("statements")) {
            if (ClubData.intOf(element.getAsJsonObject(), "memberId", 0) == memberId) {
                statements.add(element.getAsJsonObject());
            }
        }
        return statements;
    }

    /** The member's statement of that date ("MM/dd/yyyy"; null: the one without a date). */
    private static JsonObject find(ClubData data, int memberId, String statementDate, Integer accountTypeId) {
        for (JsonObject statement : statementsOf(data, memberId)) {
            String date = ClubData.stringOf(statement, "statementDate", null);
            if ((statementDate == null ? date == null : statementDate.equals(date))
                    && (accountTypeId == null || accountTypeId == ClubData.intOf(statement, "accountTypeId", 0))) {
                return statement;
            }
        }
        return null;
    }

    /** The statement as the app reads it: its rows, its totals, credit books and minimums. */
    private static JsonObject statementView(ClubData data, JsonObject statement) {
        int memberId = ClubData.intOf(statement, "memberId", 0);
        Date day = date(ClubData.stringOf(statement, "statementDate", null));
        JsonObject view = new JsonObject();
        for (String field : new String[]{"statementDate", "dueDate", "accountTypeId", "balanceForward",
                "agingBalance30", "agingBalance60", "agingBalance90", "agingBalance120"}) {
            view.add(field, statement.get(field));
        }
        double current = 0;
        JsonArray rows = new JsonArray();
        for (JsonElement element : statement.getAsJsonArray("transactions")) {
            JsonObject transaction = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("transactionId", transaction.get("transactionId"));
            row.add("rowDisplayType", transaction.get("rowDisplayType"));
            if (ClubData.intOf(transaction, "rowDisplayType", 0) == TRANSACTION) {
                current += transaction.get("amount").getAsDouble();
                row.add("transDesc1", transaction.get("transDate"));
                row.add("transDesc2", transaction.get("description"));
                row.add("amount", transaction.get("amount"));
            } else {
                row.add("transDesc1", transaction.get("description"));
            }
            rows.add(row);
        }
        double creditBookBalance = 0;
        for (JsonObject book : creditBooks(data, memberId, true, day)) {
            creditBookBalance += balance(book);
        }
        view.addProperty("currentBalance", round(current));
        view.addProperty("amountDue", round(statement.get("balanceForward").getAsDouble() + current));
        view.addProperty("creditBookBalance", round(creditBookBalance));
        view.add("statementTransactions", rows);
        view.add("minimums", minimums(data, memberId, day));
        return view;
    }

    /** The member's (and the family's) credit books that run on that day. */
    private static List<JsonObject> creditBooks(ClubData data, int memberId, boolean includeDependents, Date day) {
        List<Integer> memberIds = includeDependents ? data.family(memberId) : Collections.singletonList(memberId);
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement element : data.array("creditBooks")) {
            JsonObject book = element.getAsJsonObject();
            if (memberIds.contains(ClubData.intOf(book, "memberId", 0)) && within(day, book, "issueDate", "expiryDate")) {
                books.add(book);
            }
        }
        return books;
    }

    private static double balance(JsonObject book) {
        return round(book.get("amount").getAsDouble() - book.get("used").getAsDouble());
    }

    /** The minimums whose period holds the day, with what the member spent in their category up to it. */
    private static JsonArray minimums(ClubData data, int memberId, Date day) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.array("minimums")) {
            JsonObject minimum = element.getAsJsonObject();
            if (ClubData.intOf(minimum, "memberId", 0) != memberId || !within(day, minimum, "startDate", "endDate")) {
                continue;
            }
            double used = 0;
            for (JsonObject statement : statementsOf(data, memberId)) {
                for (JsonElement row : statement.getAsJsonArray("transactions")) {
                    JsonObject transaction = row.getAsJsonObject();
                    Date when = date(ClubData.stringOf(transaction, "transDate", null));
                    if (ClubData.stringOf(minimum, "category", "").equals(ClubData.stringOf(transaction, "category", null))
                            && when != null && !when.after(day) && within(when, minimum, "startDate", "endDate")) {
                        used += transaction.get("amount").getAsDouble();
                    }
                }
            }
            double obligation = minimum.get("obligation").getAsDouble();
            JsonObject view = new JsonObject();
            for (String field : new String[]{"name", "type", "startDate", "endDate"}) {
                view.add(field, minimum.get(field));
            }
            view.addProperty("used", round(used));
            view.addProperty("remaining", round(Math.max(0, obligation - used)));
            view.addProperty("obligation", obligation);
            result.add(view);
        }
        return result;
    }

    private static boolean within(Date day, JsonObject item, String from, String to) {
        Date start = date(ClubData.stringOf(item, from, null));
        Date end = date(ClubData.stringOf(item, to, null));
        return day != null && start != null && end != null && !day.before(start) && !day.after(end);
    }

    /** The statement's text lines, as the PDF prints them. */
    private static List<String> pdfLines(ClubData data, int memberId, JsonObject statement) {
        List<String> lines = new ArrayList<>();
        lines.add("Monthly Statement - " + data.memberName(memberId) + " (" + memberId + ")");
        lines.add("Statement date " + ClubData.stringOf(statement, "statementDate", "") + "    Due date "
                + ClubData.stringOf(statement, "dueDate", "") + "    Balance due " + money(statement, "amountDue"));
        lines.add("");
        lines.add("Balance forward " + money(statement, "balanceForward"));
        for (JsonElement element : statement.getAsJsonArray("statementTransactions")) {
            JsonObject row = element.getAsJsonObject();
            lines.add(ClubData.stringOf(row, "transDesc1", "") + "    " + ClubData.stringOf(row, "transDesc2", "")
                    + (row.has("amount") ? "    " + money(row, "amount") : ""));
        }
        lines.add("Balance due " + money(statement, "amountDue"));
        lines.add("");
        lines.add("Account aging: current " + money(statement, "currentBalance") + ", 30 days " + money(statement, "agingBalance30")
                + ", 60 days " + money(statement, "agingBalance60") + ", 90 days " + money(statement, "agingBalance90")
                + ", 120 days " + money(statement, "agingBalance120"));
        lines.add("Credit books " + money(statement, "creditBookBalance"));
        for (JsonElement element : statement.getAsJsonArray("minimums")) {
            JsonObject minimum = element.getAsJsonObject();
            lines.add(ClubData.stringOf(minimum, "name", "") + " " + ClubData.stringOf(minimum, "startDate", "") + " - "
                    + ClubData.stringOf(minimum, "endDate", "") + ": spent " + money(minimum, "used")
                    + " of " + money(minimum, "obligation"));
        }
        return lines;
    }

    /** A PDF of the lines in Helvetica, LINES_PER_PAGE lines a page (US Letter). */
    private static byte[] pdf(List<String> lines) {
        int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int page = 0; page < pages; page++) {
            kids.append(4 + 2 * page).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int page = 0; page < pages; page++) {
            StringBuilder stream = new StringBuilder("BT /F1 10 Tf 50 750 Td 16 TL\n");
            for (String line : lines.subList(page * LINES_PER_PAGE, Math.min(lines.size(), (page + 1) * LINES_PER_PAGE))) {
                stream.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            }
            stream.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * page) + " 0 R >>");
            objects.add("<< /Length " + stream.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + stream + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    private static String money(JsonObject object, String field) {
        return String.format(Locale.US, "$%,.2f", object.get(field).getAsDouble());
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static Date date(String date) {
        return parse(date, ClubData.DATE);
    }

    private static Date parse(String date, String pattern) {
        try {
            return date == null ? null : new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
