/*
 * Part of the school server stand-in: the fee account statement (account server) and the library list.
 */
package com.alridex.lgic.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FinanceEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-finance.json");
        server.route("/api/v1/get_student_account_details/*", request -> statement(server, request));
        server.route("/school/userControlJson/libraryList", request -> {
            JsonObject student = server.student(request);
            return student == null ? SchoolServer.status("false", "Invalid key")
                    : SchoolServer.status("true", server.section("books").get(student.get("app_user_id").getAsString()));
        });
    }

    /** The statement of the account key in the path, for the student named in the "student" header. */
    private static JsonObject statement(SchoolServer server, SchoolServer.Request request) {
        String key = request.path.substring(request.path.lastIndexOf('/') + 1);
        JsonObject statement = server.section("statements").getAsJsonObject(key);
        for (JsonElement element : server.data.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (statement != null && student.get("account_key").getAsString().equals(key)
                    && student.get("name").getAsString().equals(request.headers.get("student"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("success", 1);
                answer.add("data", statement);
                return answer;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 0);
        return answer;
    }
}
