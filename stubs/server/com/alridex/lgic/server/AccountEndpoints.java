/*
 * Part of the school server stand-in: the student accounts (login and the profile).
 */
package com.alridex.lgic.server;

import com.google.gson.JsonObject;

class AccountEndpoints {

    static void register(SchoolServer server) {
        server.route("/school/mobileUser/logIn", request -> logIn(server, request));
    }

    /** The profile of the student whose user name and password match. */
    private static JsonObject logIn(SchoolServer server, SchoolServer.Request request) {
        for (com.google.gson.JsonElement element : server.data.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (student.get("username").getAsString().equals(request.param("email"))
                    && student.get("password").getAsString().equals(request.param("password"))) {
                return SchoolServer.status("true", profile(student));
            }
        }
        return SchoolServer.status("false", "Invalid username or password");
    }

    /** What the app is told of a student: every field but the password. */
    static JsonObject profile(JsonObject student) {
        JsonObject profile = student.deepCopy();
        profile.remove("password");
        return profile;
    }
}
