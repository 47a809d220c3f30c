/*
 * Mutable holder for one contact entry: id, first and last name, plus lists of phone numbers and
 * emails as UserData.
 */
package bralanor.utils;

import java.util.ArrayList;
import java.util.List;
import com.bralanor.pgcontact.dataModel.UserData;

public class Contact {

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    /**
     * Both lists start empty, so the getters return a non-null list unless a setter replaced it
     * with null.
     */
    private List<UserData> numbers = new ArrayList<>();

    private List<UserData> emails = new ArrayList<>();

    public List<UserData> getNumbers() {
        return numbers;
    }

    /**
     * Stores the given list object itself, so later setNumber calls append into that same list;
     * passing null makes the next setNumber throw NullPointerException.
     */
    public void setNumbers(List<UserData> numbers) {
        this.numbers = numbers;
    }

    public List<UserData> getEmails() {
        return emails;
    }

    public void setEmails(List<UserData> emails) {
        this.emails = emails;
    }

    /**
     * Appends rather than replaces, and duplicates are kept; setEmail behaves the same way for
     * emails.
     */
    public void setNumber(UserData number) {
        numbers.add(number);
    }

    public void setEmail(UserData email) {
        emails.add(email);
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private String lastName;
}
