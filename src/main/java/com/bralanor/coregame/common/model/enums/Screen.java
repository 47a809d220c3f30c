package com.bralanor.coregame.common.model.enums;

/**
 * Interface responsible to give the screen type of the current screen.
 */
public interface Screen {
   /**
    * Each screen reports its type so callers can tell which screen is current without checking
    * concrete classes.
    */
   ScreenType getScreenType();
}
