/*
 * Holds two parallel sets of settings, one for new users and one for old users. Each set has a
 * winning path number, a mod value and a list of paths, where each path is a list of integers. It
 * also holds a minimum and maximum user ID. The class only stores these values and computes
 * nothing from them. Field names use snake_case while the accessors use camelCase, so the field
 * names, not the method names, are what a field-based mapper would match.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.model;

import java.util.List;

public class UpgradeBeforeLoginABModel {

    /**
     * The int and long fields default to 0 and the two list fields to null when no value is set.
     */
    private int winning_path_new_users;
    private int winning_path_old_users;
    private int mod_value_old_user;
    private int mod_value_new_user;
    private long max_user_id;
    private long min_user_id;
    /**
     * The outer list holds the paths for old users; paths_for_new_users, declared at the bottom of
     * the class, has the same shape for new users.
     */
    private List<List<Integer>> paths_for_old_users;

    public int getWinningPathOldUsers() {
        return winning_path_old_users;
    }

    public void setWinningPathOldUsers(int winning_path_old_users) {
        this.winning_path_old_users = winning_path_old_users;
    }

    public int getWinningPathNewUsers() {
        return winning_path_new_users;
    }

    public void setWinningPathNewUsers(int winning_path_new_users) {
        this.winning_path_new_users = winning_path_new_users;
    }

    public int getModValueOldUser() {
        return mod_value_old_user;
    }

    public void setModValueOldUser(int mod_value_old_user) {
        this.mod_value_old_user = mod_value_old_user;
    }

    public int getModValueNewUser() {
        return mod_value_new_user;
    }

    public void setModValueNewUser(int mod_value_new_user) {
        this.mod_value_new_user = mod_value_new_user;
    }

    public long getMaxUserId() {
        return max_user_id;
    }

    public void setMaxUserId(long max_user_id) {
        this.max_user_id = max_user_id;
    }

    public long getMinUserId() {
        return min_user_id;
    }

    public void setMinUserId(long min_user_id) {
        this.min_user_id = min_user_id;
    }

    public List<List<Integer>> getPathsForOldUsers() {
        return paths_for_old_users;
    }

    public void setPathsForOldUsers(List<List<Integer>> paths_for_old_users) {
        this.paths_for_old_users = paths_for_old_users;
    }

    public List<List<Integer>> getPathsForNewUsers() {
        return paths_for_new_users;
    }

    public void setPathsForNewUsers(List<List<Integer>> paths_for_new_users) {
        this.paths_for_new_users = paths_for_new_users;
    }

    /**
     * Declared after its accessors, which Java allows, so its position has no effect on the getter
     * and setter above.
     */
    private List<List<Integer>> paths_for_new_users;

}
