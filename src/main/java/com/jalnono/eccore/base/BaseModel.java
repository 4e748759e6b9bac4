package com.jalnono.eccore.base;

import java.io.Serializable;

/**
 * Common parent of the models filled from the web services.
 */
public class BaseModel implements Serializable {

    /**
     * Returns "" for a null value, so getters never hand out null; other values are returned as
     * they are.
     */
    public String checkforNull(String value) {
        return value == null ? "" : value;
    }
}
