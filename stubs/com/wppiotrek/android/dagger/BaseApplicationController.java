// Stand-in for the private wppiotrek Android library (not served): component part giving the default actions.
package com.wppiotrek.android.dagger;

public interface BaseApplicationController {
    DefaultActionProvider getDefaultActions();
}
