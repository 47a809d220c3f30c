package com.bralanor.pgcontact.dataModel;

import java.util.ArrayList;
import java.util.List;

public final class Contact {
    public String id;
    public String lastName;
    public String name;
    public List<UserData> numbers = new ArrayList();
    public List<UserData> emails = new ArrayList();

    public final List<UserData> getEmails() {
        return this.emails;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getName() {
        return this.name;
    }

    public final List<UserData> getNumbers() {
        return this.numbers;
    }

    /**
     * Despite the name, this appends rather than replaces, so repeated calls keep duplicates.
     */
    public final void setEmail(UserData data) {
        this.emails.add(data);
    }

    /**
     * Replaces the list reference; later setEmail calls add to the list passed here.
     */
    public final void setEmails(List<UserData> emails) {
        this.emails = emails;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Appends like setEmail; use setNumbers to replace the whole list.
     */
    public final void setNumber(UserData data) {
        this.numbers.add(data);
    }

    public final void setNumbers(List<UserData> numbers) {
        this.numbers = numbers;
    }
}
