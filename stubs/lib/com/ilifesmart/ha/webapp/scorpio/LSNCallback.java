// Stand-in for the LifeSmart web-app SDK, which no registry serves: only the members this app calls.
package com.ilifesmart.ha.webapp.scorpio;

import org.json.JSONObject;

public interface LSNCallback {

    void onFinish(JSONObject result);
}
