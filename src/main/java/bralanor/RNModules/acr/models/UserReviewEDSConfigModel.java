/*
 * Holds a single Gson-read flag for showing the user review prompt.
 */
package bralanor.RNModules.acr.models;

public class UserReviewEDSConfigModel {
    boolean showUserReview;
}
