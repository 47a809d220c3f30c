/*
 * Receives a login status together with an extra Bundle once one is available.
 */
package bralanor.userentry.login.interfaces;

import android.os.Bundle;

import bralanor.userentry.login.LoginStatus;

public interface LoginListener {

    void onLoginStatusAvailable(LoginStatus loginStatus, Bundle btraBundle);

}
