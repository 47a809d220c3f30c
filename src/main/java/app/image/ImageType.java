/*
 * Names an image type, and toString returns that name. UNKNOWN is one shared instance that callers
 * compare by reference.
 */
package app.image;

public final class ImageType {

    public static final ImageType UNKNOWN = new ImageType("UNKNOWN");

    public final String name;

    public ImageType(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
