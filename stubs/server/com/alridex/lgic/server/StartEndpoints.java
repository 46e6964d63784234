/*
 * Part of the school server stand-in: logging a student's device out (the More menu's account popup).
 */
package com.alridex.lgic.server;

class StartEndpoints {

    static void register(SchoolServer server) {
        server.route("/school/mobileUser/logOut", request -> server.studentById(request.param("app_user_id")) == null
                ? SchoolServer.status("false", "No such user") : SchoolServer.status("true", "Logged out"));
    }
}
