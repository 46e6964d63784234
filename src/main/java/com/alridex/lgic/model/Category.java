package com.alridex.lgic.model;

import java.io.Serializable;
import java.util.List;

/**
 * Photo album: code holds the album name (also read as the title), name the album date,
 * description the cover image URL and items the images.
 */
public class Category implements Serializable {

    private String id;

    private String code;

    private String name;

    private String description;

    private List<Profile2> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Profile2> getItems() {
        return items;
    }

    public void setItems(List<Profile2> items) {
        this.items = items;
    }

    public List<Profile2> getImages() {
        return items;
    }
}
