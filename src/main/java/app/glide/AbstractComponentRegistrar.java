package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** Default no-op implementation of {@link ComponentRegistrar}. */
public abstract class AbstractComponentRegistrar implements ComponentRegistrar {
  /**
   * Empty so subclasses override only the hooks they need.
   */
  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // Do nothing.
  }
}
