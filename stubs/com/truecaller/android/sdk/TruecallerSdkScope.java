// Stand-in for the Truecaller SDK (com.truecaller.android.sdk, not served here): the options of a sign-in, kept as given.
package com.truecaller.android.sdk;

import android.content.Context;

public class TruecallerSdkScope {
    public final Context context;
    public final ITrueCallback callback;
    public final int options;

    TruecallerSdkScope(Context context, ITrueCallback callback, int options) {
        this.context = context;
        this.callback = callback;
        this.options = options;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;
        private int options;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Builder consentMode(int mode) { options |= mode; return this; }
        public Builder buttonShapeOptions(int shape) { options |= shape; return this; }
        public Builder loginTextPrefix(int prefix) { return this; }
        public Builder loginTextSuffix(int suffix) { return this; }
        public Builder ctaTextPrefix(int prefix) { return this; }
        public Builder footerType(int footer) { options |= footer; return this; }
        public Builder consentTitleOption(int title) { return this; }
        public Builder sdkOptions(int sdkOptions) { options |= sdkOptions; return this; }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(context, callback, options);
        }
    }
}
