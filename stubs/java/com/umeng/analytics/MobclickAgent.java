/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): there is no analytics service
 * here, so onEvent only records each event id, in order, in events.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
