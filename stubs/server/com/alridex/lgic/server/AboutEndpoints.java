/*
 * Part of the school server stand-in: the app maker's "about" page.
 */
package com.alridex.lgic.server;

class AboutEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-about.json");
        server.route("/school/json/aboutCompany", request -> SchoolServer.status("true", server.data.get("aboutCompany")));
    }
}
