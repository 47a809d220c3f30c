package app.paytm.web;

/**
 * Holds the shared {@link PaymentCallback}.
 */
public final class TransactionManager
{

    /** Singleton instance. */
    public static TransactionManager instance;

    /** Hold reference to {@link PaymentCallback}. */
    public PaymentCallback listener;

    /**
     * Gets the single instance of the TransactionManager.
     *
     * @return instance of the {@link TransactionManager}
     */
    public static synchronized TransactionManager getInstance()
    {
        // Creation happens inside a synchronized method, so concurrent first calls share one
        // instance; listener stays null until assigned.
        if (null == instance) {
            instance = new TransactionManager();
        }
        return instance;
    }
}
