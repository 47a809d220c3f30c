package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** Registers components with Glide's {@link Registry}. */
@Deprecated
public interface ComponentRegistrar {
  /**
   * Implementations add or replace components in the given registry.
   */
  void registerComponents(Context context, Glide glide, Registry registry);
}
