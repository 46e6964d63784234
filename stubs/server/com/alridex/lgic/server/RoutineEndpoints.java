/*
 * Part of the school server stand-in: homework by class, section and month, and the class and exam
 * routines (seed-routine.json).
 */
package com.alridex.lgic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutineEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-routine.json");
        server.route("/school/json/homework", request -> homework(server, request));
        server.route("/school/userControlJson/classRoutine", request -> routine(server, request, "classRoutine"));
        server.route("/school/userControlJson/examRoutine", request -> routine(server, request, "examRoutine"));
    }

    /** Homework of the class and section sent whose date ("yyyy-MM-dd") falls in the month sent ("MM"). */
    private static JsonObject homework(SchoolServer server, SchoolServer.Request request) {
        JsonArray classHomework = SchoolServer.filter(SchoolServer.filter(server.section("routine").getAsJsonArray("homework"),
                "class", request.param("class")), "section", request.param("section"));
        JsonArray result = new JsonArray();
        for (JsonElement item : classHomework) {
            if (item.getAsJsonObject().get("date").getAsString().substring(5, 7).equals(request.param("month"))) {
                result.add(item);
            }
        }
        return SchoolServer.status("true", result);
    }

    /** The school's whole class or exam routine, for a signed-in account; the app filters it by grade. */
    private static JsonObject routine(SchoolServer server, SchoolServer.Request request, String name) {
        if (server.student(request) == null) {
            return SchoolServer.status("false", "Invalid user");
        }
        return SchoolServer.status("true", server.section("routine").getAsJsonArray(name));
    }
}
