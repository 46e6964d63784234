/*
 * Part of the school server stand-in: the student's assignments, the assignments the student has submitted,
 * and the school's downloads by category (their files are served under /files/).
 */
package com.alridex.lgic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class DownloadsEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-downloads.json");
        server.route("/school/userControlJson/assignment", request -> assignments(server, request));
        server.route("/school/userControlJson/submittedAssignmentsList", request -> submitted(server, request));
        server.route("/school/json/downloads", request -> server.data.getAsJsonArray("downloads"));
    }

    /** The assignments of the student's class and section. */
    private static JsonObject assignments(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return SchoolServer.status("false", "Invalid user");
        }
        JsonArray ofClass = SchoolServer.filter(server.data.getAsJsonArray("assignments"), "class", student.get("class").getAsString());
        return SchoolServer.status("true", SchoolServer.filter(ofClass, "section", student.get("section").getAsString()));
    }

    /** The assignments this student has submitted. */
    private static JsonObject submitted(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return SchoolServer.status("false", "Invalid user");
        }
        return SchoolServer.status("true", SchoolServer.filter(server.data.getAsJsonArray("submittedAssignments"), "app_user_id", request.param("app_user_id")));
    }
}
