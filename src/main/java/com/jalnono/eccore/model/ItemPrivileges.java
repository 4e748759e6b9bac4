package com.jalnono.eccore.model;

import java.io.Serializable;

/**
 * One entry of an Item's "ticket_rights" or "delegate_categories_rights" list: a ticket or
 * delegate category id and whether it is active.
 */
public class ItemPrivileges implements Serializable {

    String id;
    Boolean active;

    public Boolean getActive() {
        return active;
    }

    public String getId() {
        return id;
    }
}
