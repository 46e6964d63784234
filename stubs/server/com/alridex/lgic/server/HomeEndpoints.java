/*
 * Part of the school server stand-in: the home tab's "now" homework (todaysHomework) and the notifications
 * an account has seen (seenUserNotification; the account's notification list marks each row "seen").
 */
package com.alridex.lgic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

class HomeEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-home.json");
        server.route("/school/userControlJson/todaysHomework", request -> todaysHomework(server, request));
        server.route("/school/userControlJson/seenUserNotification", request -> seen(server, request));
        server.route("/school/json/notification*", request -> notifications(server, request.path));
    }

    /** The homework of the class and section sent that is still due, with the days left until it is. */
    private static JsonObject todaysHomework(SchoolServer server, SchoolServer.Request request) {
        if (server.student(request) == null) {
            return SchoolServer.status("false", "Invalid user");
        }
        JsonArray classHomework = SchoolServer.filter(SchoolServer.filter(server.section("routine").getAsJsonArray("homework"),
                "class", request.param("class")), "section", request.param("section"));
        JsonArray due = new JsonArray();
        for (JsonElement item : classHomework) {
            LocalDate date = LocalDate.parse(item.getAsJsonObject().get("date").getAsString());
            for (JsonElement detail : item.getAsJsonObject().getAsJsonArray("detail")) {
                long left = ChronoUnit.DAYS.between(LocalDate.now(), date.plusDays(detail.getAsJsonObject().get("days").getAsLong()));
                if (left >= 0) {
                    JsonObject entry = detail.getAsJsonObject().deepCopy();
                    entry.addProperty("days", String.valueOf(left));
                    due.add(entry);
                }
            }
        }
        return SchoolServer.status("true", due);
    }

    /** Marks every notification the account can see as seen by it. */
    private static JsonObject seen(SchoolServer server, SchoolServer.Request request) {
        if (server.student(request) == null) {
            return SchoolServer.status("false", "Invalid user");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement item : ContentEndpoints.notifications(server, "/school/json/notification/" + request.param("app_user_id"))) {
            ids.add(item.getAsJsonObject().get("id"));
        }
        server.section("seenNotification").add(request.param("app_user_id"), ids);
        return SchoolServer.status("true", "Notifications seen");
    }

    /** The notification list; an account's list also says of each row whether the account has seen it. */
    private static JsonArray notifications(SchoolServer server, String path) {
        JsonArray list = ContentEndpoints.notifications(server, path);
        String[] parts = path.split("/");
        if (parts.length <= 4) {
            return list;
        }
        JsonArray seen = server.section("seenNotification").getAsJsonArray(parts[4]);
        JsonArray marked = new JsonArray();
        for (JsonElement item : list) {
            JsonObject row = item.getAsJsonObject().deepCopy();
            row.addProperty("seen", seen != null && seen.contains(row.get("id")) ? "1" : "0");
            marked.add(row);
        }
        return marked;
    }
}
