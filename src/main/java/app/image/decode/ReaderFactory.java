package app.image.decode;

import app.image.options.DecodeOptions;
import app.image.source.ImageInput;
import app.image.source.ImageReader;
import app.image.source.ReaderOptions;

/** Factory for creating readers. */
public interface ReaderFactory {
    /** Creates a reader for the given input. */
    ImageReader createReader(ImageInput input, int fromSliceIndex,
        ReaderOptions options, DecodeOptions decodeOptions);
}
