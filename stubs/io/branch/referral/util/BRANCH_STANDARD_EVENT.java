// Stand-in for the Branch attribution SDK's io.branch.referral.util.BRANCH_STANDARD_EVENT (the service is not
// served here): the standard event names the app reports.
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    COMPLETE_REGISTRATION("COMPLETE_REGISTRATION");

    private final String name;

    BRANCH_STANDARD_EVENT(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
