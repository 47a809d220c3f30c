// Stand-in for the private wppiotrek Android library (not served): registers an application's default actions.
package com.wppiotrek.android.dagger;

import com.wppiotrek.android.modern.logic.LogicHelper;

public interface DefaultActionProvider {
    void getDafaultRegistredActions(LogicHelper logicHelper);
}
