package com.bralanor.pgcontact.dataModel;

/**
 * Plain holder whose fields start null; no setter checks its input.
 */
public final class UserData {
    public String id;
    public String type;
    public String value;

    public final String getId() {
        return this.id;
    }

    public final String getType() {
        return this.type;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
