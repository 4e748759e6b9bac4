/*
 * Describes a display item read by Gson from JSON: title, icon, colors, width, an action string
 * with its target object, a sort order, a private flag, and per-ticket and per-delegate-category
 * rights lists. The rights lists are turned into id-to-active maps on demand, and several getters
 * supply fallbacks (an empty title, configColor for a missing title color, "0" for a missing
 * width). A Tabs value can be attached afterwards with setTabInfo and read back with getTab.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Item implements Serializable {

    @SerializedName("color")
    String titleColor;
    /**
     * The JSON key is spelled backgorund_color to match the service; renaming the key string would
     * stop the value binding.
     */
    @SerializedName("backgorund_color")
    String backgorundColor;
    @SerializedName("title")
    String title;
    @SerializedName("icon_image")
    String icon;
    @SerializedName("width")
    String width;
    @SerializedName("action")
    private String action;
    @SerializedName("object")
    String object;
    @SerializedName("is_private")
    boolean isPrivate;
    @SerializedName("order")
    int order;
    @SerializedName("ticket_rights")
    ArrayList<ItemPrivileges> alTicketRights;
    @SerializedName("delegate_categories_rights")
    ArrayList <ItemPrivileges> alDelegateRights;
    /**
     * Caches built from the two rights lists; each get call discards and rebuilds them, so they
     * never depend on these initial values, and changes made to a returned map are lost on the
     * next call.
     */
    HashMap<String, Boolean> hmTicketRights = new HashMap<>();
    HashMap<String, Boolean> hmDelegateRights = new HashMap<>();
    String configColor;
    private Tabs tab;

    public Item(String titleColor, String backgorundColor, String title, String icon, String width, String action
            , String object, boolean isPrivate, int order, String configColor){
        this.titleColor = titleColor;
        this.backgorundColor = backgorundColor;
        this.title = title;
        this.icon = icon;
        this.width = width;
        this.action = action;
        this.object = object;
        this.isPrivate = isPrivate;
        this.order = order;
        this.configColor = configColor;
    }

    public String getAction() {
        if(action!=null){
            return action;
        }
        return "";
    }

    public ArrayList<ItemPrivileges> getAlDelegateRights() {
        return alDelegateRights;
    }

    public ArrayList<ItemPrivileges> getAlTicketRights() {
        return alTicketRights;
    }

    public String getBackgorundColor() {
        return backgorundColor;
    }

    public String getConfigColor() {
        return configColor;
    }

    /**
     * Builds id to active from alDelegateRights; a null list gives an empty map, and for duplicate
     * ids the later entry wins because put overwrites, e.g. [(a,true),(a,false)] gives {a=false}.
     */
    public HashMap<String, Boolean> getHmDelegateRights() {
        hmDelegateRights = new HashMap<>();
        if(alDelegateRights!=null){
            for (ItemPrivileges i: alDelegateRights){
                hmDelegateRights.put(i.getId(), i.getActive());
            }
        }
        return hmDelegateRights;
    }

    /**
     * Same rebuild as getHmDelegateRights, done for alTicketRights.
     */
    public HashMap<String, Boolean> getHmTicketRights() {
        hmTicketRights = new HashMap<>();
        if(alTicketRights!=null){
            for (ItemPrivileges i: alTicketRights){
                hmTicketRights.put(i.getId(), i.getActive());
            }
        }else {
            hmTicketRights = new HashMap<>();
        }
        return hmTicketRights;
    }

    /**
     * A null icon is replaced by "" in the field itself, so this getter also changes the object's
     * state.
     */
    public String getIcon() {
        if (icon == null){
            icon = "";
        }
        return icon;
    }

    public String getObject() {
        return object;
    }

    public int getOrder() {
        return order;
    }

    public Tabs getTab() {
        return tab;
    }

    public String getTitle() {
        String title = this.title;
        if(this.title==null||this.title.equals("")){
            title = "";
        }
        return title;
    }

    public String getTitleColor() {
        String titleColor = this.titleColor;
        // Null or "" falls back to configColor, which may itself be null.
        if(this.titleColor==null||this.titleColor.equals("")){
            titleColor = configColor;
        }
        return titleColor;
    }

    /**
     * Width stays a string; a null value reads as "0".
     */
    public String getWidth() {
        if (width == null){
            return "0";
        }
        return width;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAlDelegateRights(ArrayList<ItemPrivileges> alDelegateRights) {
        this.alDelegateRights = alDelegateRights;
    }

    public void setAlTicketRights(ArrayList<ItemPrivileges> alTicketRights) {
        this.alTicketRights = alTicketRights;
    }

    public void setBackgorundColor(String backgorundColor) {
        this.backgorundColor = backgorundColor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setTabInfo(Tabs tab) {
        this.tab =tab;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
