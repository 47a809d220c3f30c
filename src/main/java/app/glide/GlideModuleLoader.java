/*
 * Builds a GlideModule from a fully qualified class name by reflection. The class is looked up,
 * created through its no-argument constructor, then type-checked, and each failure surfaces as an
 * unchecked exception.
 */
package app.glide;

import text.Strings;

import java.lang.reflect.InvocationTargetException;

/** Loads GlideModule implementations by their class names via a no-argument constructor. */
@Deprecated
public final class GlideModuleLoader {

  public static GlideModule parseModule(String s) {
    Class<?> clazz = null;
    try {
      clazz = Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }

    Object module = null;
    try {
      // Every reflective failure goes to throwModuleError, which always throws, so module is set
      // whenever control passes this block.
      module = clazz.getDeclaredConstructor().newInstance();
    } catch (InstantiationException e) {
      throwModuleError(clazz, e);
    } catch (IllegalAccessException e) {
      throwModuleError(clazz, e);
    } catch (NoSuchMethodException e) {
      throwModuleError(clazz, e);
    } catch (InvocationTargetException e) {
      throwModuleError(clazz, e);
    }

    // A created object that is not a GlideModule is reported in the RuntimeException message.
    if (!(module instanceof GlideModule)) {
      throw new RuntimeException(Strings.concat("Expected instanceof GlideModule, but found: ", module));
    }
    return (GlideModule) module;
  }

  public static void throwModuleError(Class<?> clazz, ReflectiveOperationException e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }
}
