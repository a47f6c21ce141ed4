// Stand-in for the kk securityhttp library's default-parameter holder (called as net.a.a.l(Map)):
// it keeps the common parameters that every request carries. The app's net.BaseRequest reads them
// with getDefaultParams() and adds them to each request.
package com.kk.securityhttp.net.a;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class a {
    private static volatile Map<String, String> defaultParams = Collections.emptyMap();

    /** Sets the common parameters; a later call replaces the earlier set. */
    public static void l(Map<String, String> params) {
        defaultParams = params == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(params));
    }

    /** The common parameters set by l(Map), empty before that. */
    public static Map<String, String> getDefaultParams() {
        return defaultParams;
    }
}
