/*
 * Pairs the user id and phone number that getConfig serialises under the userParams key.
 */
package bralanor.RNModules.acr.models;

public final class AddCashUserParams {
    Long userId;
    String phoneNo;

    public AddCashUserParams(Long userId, String phoneNo) {
        this.userId = userId;
        this.phoneNo = phoneNo;
    }
}
