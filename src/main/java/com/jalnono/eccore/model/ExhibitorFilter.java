package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The exhibitor filter of an event: groups, each with its categories. Stored in
 * ExhibitorsFilterGroup (eventId, groupId, name) and ExhibitorsFilterCategory (eventId, groupId,
 * categoryId, name, descripcion).
 */
public class ExhibitorFilter {

    ArrayList<Group> groups;

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public static class Group {

        @SerializedName("group_id")
        String groupId;
        String name;
        ArrayList<Category> categories;

        public ArrayList<Category> getCategories() {
            return categories;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }
    }

    public static class Category {

        @SerializedName("category_id")
        String categoryId;
        String name;
        String descripcion;

        public String getCategoryId() {
            return categoryId;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public String getName() {
            return name;
        }
    }
}
