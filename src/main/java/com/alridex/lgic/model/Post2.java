/*
 * Holds a post with an id, title, body and date, the author's name, phone, email and website, and
 * a list of Option entries. All fields except the list are strings. It is Serializable, and Option
 * is too, so a whole post and its items can be serialized together as long as the list
 * implementation itself is serializable.
 */
package com.alridex.lgic.model;

import java.io.Serializable;
import java.util.List;

public class Post2 implements Serializable {

    private String id;

    private String title;

    private String body;

    private String date;

    private String name;

    private String phone;

    private String email;

    private String website;

    /**
     * setItems stores the given list itself rather than a copy, so later edits to that list show
     * through getItems. The field stays null until setItems is called.
     */
    private List<Option> items;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setItems(List<Option> value) {
        this.items = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String value) {
        this.website = value;
    }

    public List<Option> getItems() {
        return items;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public String getDate() {
        return date;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String value) {
        this.body = value;
    }

    public String getBody() {
        return body;
    }
}
