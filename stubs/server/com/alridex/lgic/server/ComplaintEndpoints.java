/*
 * Part of the school server stand-in: complaints, appreciations (feedback), their reply threads and
 * absent notes, each kept per account and shown only to that account.
 */
package com.alridex.lgic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ComplaintEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-complaints.json");
        String base = "/school/userControlJson/";
        server.route(base + "complain", request -> submit(server, request, "complaints", "complain_type", "complain_msg",
                "Your complaint has been sent"));
        server.route(base + "feedback", request -> submit(server, request, "feedbacks", "feedback_title", "feedback_msg",
                "Thank you for your appreciation"));
        server.route(base + "complaintListWithReply", request -> list(server, request, "complaints"));
        server.route(base + "feedbackListWithReply", request -> list(server, request, "feedbacks"));
        server.route(base + "getReplyList", request -> replies(server, request));
        server.route(base + "replyMessage", request -> reply(server, request));
        server.route(base + "absentNotes", request -> absentNote(server, request));
        server.route(base + "absentNotesList", request -> list(server, request, "absentNotes"));
    }

    private static JsonObject invalidKey() {
        return SchoolServer.status("false", "Invalid key");
    }

    /** Stores a complaint or an appreciation from the account, with no replies yet. */
    private static JsonObject submit(SchoolServer server, SchoolServer.Request request, String kind, String titleKey,
                                     String messageKey, String answer) {
        JsonObject student = server.student(request);
        if (student == null) {
            return invalidKey();
        }
        JsonObject item = newItem(server, kind, student);
        item.addProperty(titleKey, request.param(titleKey));
        item.addProperty(messageKey, request.param(messageKey));
        item.addProperty("name", student.get("name").getAsString());
        item.addProperty("image", student.get("image").getAsString());
        item.addProperty("section", student.get("section").getAsString());
        item.add("reply", new JsonArray());
        return SchoolServer.status("true", answer);
    }

    private static JsonObject absentNote(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return invalidKey();
        }
        JsonObject note = newItem(server, "absentNotes", student);
        for (String key : new String[]{"cause", "detail", "absent_from", "absent_to"}) {
            note.addProperty(key, request.param(key));
        }
        return SchoolServer.status("true", "Note sent");
    }

    /** A new item of the kind for the account, with the next id and the time now, newest first. */
    private static JsonObject newItem(SchoolServer server, String kind, JsonObject student) {
        JsonArray items = server.data.getAsJsonArray(kind);
        int id = 0;
        for (JsonElement item : items) {
            id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(id + 1));
        item.addProperty("app_user_id", student.get("app_user_id").getAsString());
        item.addProperty("added_date", SchoolServer.now());
        JsonArray updated = new JsonArray();
        updated.add(item);
        updated.addAll(items);
        server.data.add(kind, updated);
        return item;
    }

    /** The account's items, complaints and appreciations with their reply count. */
    private static JsonObject list(SchoolServer server, SchoolServer.Request request, String kind) {
        JsonObject student = server.student(request);
        if (student == null) {
            return invalidKey();
        }
        JsonArray items = SchoolServer.filter(server.data.getAsJsonArray(kind), "app_user_id",
                student.get("app_user_id").getAsString()).deepCopy();
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            if (object.has("reply")) {
                object.addProperty("reply_count", String.valueOf(object.getAsJsonArray("reply").size()));
            }
        }
        return SchoolServer.status("true", items);
    }

    /** The account's complaint or appreciation that notification_type and notification_id name, or null. */
    private static JsonObject thread(SchoolServer server, SchoolServer.Request request, JsonObject student) {
        String kind = request.param("notification_type").equals("complaint") ? "complaints" : "feedbacks";
        for (JsonElement item : SchoolServer.filter(server.data.getAsJsonArray(kind), "id", request.param("notification_id"))) {
            if (item.getAsJsonObject().get("app_user_id").getAsString().equals(student.get("app_user_id").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject replies(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return invalidKey();
        }
        JsonObject thread = thread(server, request, student);
        return thread == null ? SchoolServer.status("false", "No such message") : SchoolServer.status("true", thread.get("reply"));
    }

    /** Appends the account's reply to its thread; it then shows in the thread and the lists. */
    private static JsonObject reply(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return invalidKey();
        }
        JsonObject thread = thread(server, request, student);
        if (thread == null || request.param("reply_message").isEmpty()) {
            return SchoolServer.status("false", "No such message");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("added_date", SchoolServer.now());
        reply.addProperty("reply_by", student.get("name").getAsString());
        reply.addProperty("reply_message", request.param("reply_message"));
        thread.getAsJsonArray("reply").add(reply);
        return SchoolServer.status("true", "Reply sent");
    }
}
