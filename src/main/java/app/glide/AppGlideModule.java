package app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/** Base class for application Glide modules, with no-op defaults. */
public abstract class AppGlideModule extends AbstractComponentRegistrar implements OptionsApplier {
  /**
   * Empty default, so subclasses override only what they need.
   */
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    // Do nothing.
  }

  /** Returns {@code true} if manifest metadata should be parsed to find modules to use. */
  public boolean isManifestParsingEnabled() {
    // Defaults to true; return false to skip scanning manifest metadata for modules.
    return true;
  }
}
