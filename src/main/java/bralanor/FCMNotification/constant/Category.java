/*
 * Integer codes 0 to 4 for notification categories; the package-private constructor blocks
 * instantiation outside this package.
 */
package bralanor.FCMNotification.constant;

public class Category {

    public static final int CATEGORY_SYSTEM = 0;
    public static final int CATEGORY_PROMOTIONAL = 1;
    public static final int CATEGORY_INFORMATIONAL = 2;
    public static final int CATEGORY_REMAINDER = 3;
    public static final int CATEGORY_PROMPT = 4;

    Category() {}
}
