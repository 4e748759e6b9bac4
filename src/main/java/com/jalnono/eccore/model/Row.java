package com.jalnono.eccore.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One row of menu buttons, built by Menu.getMenuLayout (three items per row).
 */
public class Row {

    String title;
    ArrayList<Item> itemList;

    public Row(String title, ArrayList<Item> itemList) {
        this.title = title;
        this.itemList = itemList;
    }

    /**
     * With ordered true, returns a copy sorted by Item.getOrder() (stable, so equal orders keep
     * their place); otherwise the row's own list.
     */
    public ArrayList<Item> getItemlist(boolean ordered) {
        if (!ordered || itemList == null) {
            return itemList;
        }
        ArrayList<Item> sorted = new ArrayList<>(itemList);
        Collections.sort(sorted, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return a.getOrder() < b.getOrder() ? -1 : (a.getOrder() == b.getOrder() ? 0 : 1);
            }
        });
        return sorted;
    }
}
