/*
 * Part of the school server stand-in: the meridian report screens (PATs, parents' daily reports and their
 * feedback, MPRC, graded report cards and the parents' signature), from seed-meridian.json and what was stored.
 */
package com.alridex.lgic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MeridianEndpoints {

    private static final String BASE = "/school/userControlJson/";

    static void register(SchoolServer server) {
        server.load("seed-meridian.json");
        server.route(BASE + "pats", request -> server.student(request) == null ? invalidKey()
                : SchoolServer.status("true", SchoolServer.filter(server.data.getAsJsonArray("pats"), "class", request.param("class"))));
        server.route(BASE + "pdrWithFeedback", request -> dailyReports(server, request));
        server.route(BASE + "pdrFeedback", request -> feedback(server, request));
        server.route(BASE + "mprcV2", request -> mprc(server, request));
        server.route(BASE + "resultInGrade", request -> gradeResults(server, request));
        server.route(BASE + "resultV2", request -> gradeResults(server, request));
        server.route(BASE + "signResult", request -> sign(server, request));
    }

    private static JsonObject invalidKey() {
        return SchoolServer.status("false", "Invalid key");
    }

    /** The daily reports of a class and section whose date falls in the month sent ("01".."12"). */
    private static JsonObject dailyReports(SchoolServer server, SchoolServer.Request request) {
        if (server.student(request) == null) {
            return invalidKey();
        }
        JsonArray reports = new JsonArray();
        for (JsonElement item : SchoolServer.filter(SchoolServer.filter(server.data.getAsJsonArray("pdr"),
                "class", request.param("class")), "section", request.param("section"))) {
            if (item.getAsJsonObject().get("date").getAsString().substring(5, 7).equals(request.param("month"))) {
                reports.add(item);
            }
        }
        return reports.size() == 0 ? SchoolServer.status("false", "No daily report") : SchoolServer.status("true", reports);
    }

    /** Stores the parent's feedback as the report's feedback. */
    private static JsonObject feedback(SchoolServer server, SchoolServer.Request request) {
        if (server.student(request) == null) {
            return invalidKey();
        }
        JsonArray reports = SchoolServer.filter(server.data.getAsJsonArray("pdr"), "id", request.param("pdr_id"));
        if (reports.size() == 0) {
            return SchoolServer.status("false", "No such daily report");
        }
        reports.get(0).getAsJsonObject().addProperty("feedback", request.param("appreciation"));
        return SchoolServer.status("true", "Feedback sent");
    }

    /** The student's MPRCs, with their arrays at the top level of the answer. */
    private static JsonObject mprc(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return invalidKey();
        }
        JsonElement own = server.section("mprc").get(student.get("id").getAsString());
        if (own == null) {
            return SchoolServer.status("false", "No MPRC");
        }
        JsonObject answer = own.getAsJsonObject().deepCopy();
        answer.addProperty("status", "true");
        return answer;
    }

    /** The student's graded report cards; a single space when there are none. */
    private static JsonObject gradeResults(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return invalidKey();
        }
        JsonElement own = server.section("gradeResults").get(student.get("id").getAsString());
        return SchoolServer.status("true", own == null ? " " : own);
    }

    /**
     * Marks a graded report card as signed by the parent when the password is the account's login password;
     * the signature of any other result is ResultsEndpoints' (both screens post to the same signResult).
     */
    private static JsonObject sign(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        JsonElement own = student == null ? null : server.section("gradeResults").get(student.get("id").getAsString());
        JsonArray exams = own == null ? new JsonArray() : SchoolServer.filter(own.getAsJsonArray(), "exam", request.param("exam"));
        if (exams.size() == 0) {
            return ResultsEndpoints.sign(server, request);
        }
        if (!student.get("password").getAsString().equals(request.param("password"))) {
            return SchoolServer.status("false", "Wrong password");
        }
        exams.get(0).getAsJsonObject().addProperty("parents_sign", "1");
        return SchoolServer.status("true", "You have signed the result of " + request.param("exam"));
    }
}
