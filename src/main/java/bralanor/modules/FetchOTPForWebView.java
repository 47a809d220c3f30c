/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package bralanor.modules;

public class FetchOTPForWebView {
}
