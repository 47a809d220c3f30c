/*
 * Provider with two constructors that share one field. The View constructor finds the picker
 * wrapper LinearLayout and enables drawing on it, while the PathFactory constructor just stores
 * the factory. create() casts the field to Provider, wraps it in a PathHolder and returns a
 * ChunkStreamOpener, so it needs the stored object to be a Provider.
 */
package app.oblanex;

import android.view.View;
import android.widget.LinearLayout;

import picker.ViewIds;
import playcore.PathFactory;
import playcore.PathHolder;
import playcore.PathHolders;
import playcore.Provider;

public final class PickerProvider implements Provider {
    // Holds either the picker wrapper view or the provider passed in, depending on the constructor used.
    public final Object pickerWrapper;

    public PickerProvider(View view) {
        this.pickerWrapper = (LinearLayout) view.findViewById(ViewIds.pickerWrapper);
        ((LinearLayout) this.pickerWrapper).setWillNotDraw(false);
    }

    @Override
    public final Object create() {
        PathHolder holder = PathHolders.of((Provider) this.pickerWrapper);
        return new ChunkStreamOpener(holder);
    }

    public PickerProvider(PathFactory pathFactory) {
        this.pickerWrapper = pathFactory;
    }
}
