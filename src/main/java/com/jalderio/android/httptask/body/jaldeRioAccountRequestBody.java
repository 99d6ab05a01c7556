/*
 * Immutable request body that holds a session, the user id turned into a decimal string, and a
 * checksum computed by jaldeRioHttpUtils from the session and the numeric id.
 */
package com.jalderio.android.httptask.body;

import com.jalderio.android.httptask.jaldeRioHttpUtils;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class jaldeRioAccountRequestBody {
    private final String session;
    private final String user_id;
    private final String checksum;

    public jaldeRioAccountRequestBody(String session, int userId) {
        this.session = session;
        this.user_id = Integer.toString(userId);
        this.checksum = jaldeRioHttpUtils.genGenericChecksum(session, userId);
    }
}
