// Stands in for the Cocos2d-x JS bridge (customised fork with evalStringWrapper): there is no JS engine here,
// so each script given to it is recorded in order in EVALUATED.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = Collections.synchronizedList(new ArrayList<String>());

    public static int evalStringWrapper(String value) {
        EVALUATED.add(value);
        return 0;
    }
}
