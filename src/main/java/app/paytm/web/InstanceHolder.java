package app.paytm.web;

/**
 * Holds a shared instance of itself.
 */
public final class InstanceHolder
{
    /** Shared instance. */
    public static InstanceHolder instance;
}
