/*
 * Abstract binder base for serving the extraction service, built on BinderBase with a null
 * descriptor.
 */
package playcore;

public abstract class AssetPackServiceStub extends BinderBase implements AssetPackExtractionService {

    public static final int UNSPECIFIED;

    static {
        UNSPECIFIED = 0;
    }

    protected AssetPackServiceStub() {
        super(null);
    }

}
