/*
 * A screen reports what kind it is by returning one ScreenType constant.
 */
package bralanor.PGDeeplink.screen;

public interface Screen {
    ScreenType getScreenType();
}
