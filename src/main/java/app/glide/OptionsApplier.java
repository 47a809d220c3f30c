package app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/** Applies options to a {@link GlideBuilder}. */
@Deprecated
public interface OptionsApplier {
  /**
   * Implementations change the given builder in place; nothing is returned.
   */
  void applyOptions(Context context, GlideBuilder builder);
}
