/*
 * Part of the school server stand-in: attendance, exam results, the parent's signature of a result and the
 * result web page.
 */
package com.alridex.lgic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ResultsEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-results.json");
        server.route("/school/userControlJson/attendance", request -> attendance(server, request));
        server.route("/school/userControlJson/result", request -> results(server, request));
        server.route("/school/userControlJson/signResult", request -> sign(server, request));
        server.route("/school/resultApi/showResult/*", request -> page(server, request));
    }

    /** The student's attendance summary. */
    private static JsonObject attendance(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return SchoolServer.status("false", "Invalid key");
        }
        JsonElement summary = server.section("attendance").get(student.get("app_user_id").getAsString());
        return summary == null ? SchoolServer.status("false", "No attendance yet") : SchoolServer.status("true", summary);
    }

    /** The student's exam results with their signature state; " " when there are none. */
    private static JsonObject results(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return SchoolServer.status("false", "Invalid key");
        }
        JsonArray results = own(server, student);
        return results.size() == 0 ? SchoolServer.status("true", " ") : SchoolServer.status("true", results);
    }

    /** Records the parent's signature of one exam when the password is the account's login password. */
    static JsonObject sign(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student == null) {
            return SchoolServer.status("false", "Invalid key");
        }
        if (!student.get("password").getAsString().equals(request.param("password"))) {
            return SchoolServer.status("false", "<b>Incorrect password.</b> The result was not signed.");
        }
        JsonArray exams = SchoolServer.filter(own(server, student), "exam", request.param("exam"));
        if (exams.size() == 0) {
            return SchoolServer.status("false", "No such exam");
        }
        exams.get(0).getAsJsonObject().addProperty("parents_sign", "1");
        return SchoolServer.status("true", "<b>Thank you.</b> You have signed the result of " + request.param("exam") + ".");
    }

    /** The result web page of the account in the path, shown only with that account's key. */
    private static String page(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.studentById(request.path.substring(request.path.lastIndexOf('/') + 1));
        String key = request.headers.get("public-key");
        if (student == null || key == null || !key.equals(student.get("public_key").getAsString())) {
            return "<html><body><p>Invalid key</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><body><h2>").append(student.get("name").getAsString()).append("</h2>");
        for (JsonElement element : own(server, student)) {
            JsonObject result = element.getAsJsonObject();
            html.append("<h3>").append(result.get("exam").getAsString()).append("</h3><table>");
            for (JsonElement subject : result.getAsJsonArray("detail")) {
                html.append("<tr><td>").append(subject.getAsJsonObject().get("subject").getAsString())
                        .append("</td><td>").append(subject.getAsJsonObject().get("marks").getAsString()).append("</td></tr>");
            }
            html.append("</table><p>").append(result.get("percentage").getAsString()).append("% ")
                    .append(result.get("result").getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static JsonArray own(SchoolServer server, JsonObject student) {
        return SchoolServer.filter(server.data.getAsJsonArray("results"), "app_user_id", student.get("app_user_id").getAsString());
    }
}
