// Stand-in for Juspay HyperSDK's in.juspay.hypersdk.data.JuspayResponseHandler (not on Maven Central):
// handed to HyperPaymentsCallbackAdapter.onEvent; the project calls none of its members.
package in.juspay.hypersdk.data;

public interface JuspayResponseHandler {
}
