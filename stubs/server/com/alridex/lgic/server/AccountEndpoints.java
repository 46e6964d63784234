/*
 * Part of the school server stand-in: the student accounts (login, password changes and the profile).
 */
package com.alridex.lgic.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountEndpoints {

    static void register(SchoolServer server) {
        server.route("/school/mobileUser/logIn", request -> logIn(server, request));
        server.route("/school/userControlJson/changePasswordFirst", request -> setPassword(server, request, false));
        server.route("/school/userControlJson/changePassword", request -> setPassword(server, request, true));
        server.route("/school/mobileUser/getStudentDetail", request -> studentDetail(server, request));
    }

    /** Stores the new password of the student whose key matches (checking the current one when asked); later logins use it. */
    private static JsonObject setPassword(SchoolServer server, SchoolServer.Request request, boolean checkCurrent) {
        JsonObject student = server.student(request);
        if (student == null) {
            return SchoolServer.status("false", "Invalid key");
        }
        if (checkCurrent && !student.get("password").getAsString().equals(request.param("current_password"))) {
            return SchoolServer.status("false", "The current password is wrong");
        }
        student.addProperty("password", request.param("new_password"));
        student.addProperty("num_login", "1");
        return SchoolServer.status("true", "Password changed");
    }

    /** The profile of the student with this account and student id. */
    private static JsonObject studentDetail(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.studentById(request.param("app_user_id"));
        if (student == null || !student.get("id").getAsString().equals(request.param("student_id"))) {
            return SchoolServer.status("false", "No such student");
        }
        return SchoolServer.status("true", profile(student));
    }

    /** The profile of the student whose user name and password match. */
    private static JsonObject logIn(SchoolServer server, SchoolServer.Request request) {
        for (JsonElement element : server.data.getAsJsonArray("students")) {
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
