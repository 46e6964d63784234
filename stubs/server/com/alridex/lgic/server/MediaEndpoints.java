/*
 * Part of the school server stand-in: the blog articles (/school/json/blog_list) and the school's videos
 * (/school/json/video_list), from seed-media.json. The albums and events are in seed.json's content.
 */
package com.alridex.lgic.server;

class MediaEndpoints {

    static void register(SchoolServer server) {
        server.load("seed-media.json");
        server.route("/school/json/blog_list", request -> server.section("media").get("blog_list"));
        server.route("/school/json/video_list", request -> server.section("media").get("video_list"));
    }
}
