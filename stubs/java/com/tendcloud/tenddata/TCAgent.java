package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TalkingData's analytics agent (outside code that cannot be had): it records each event in the log.
 */
public class TCAgent {
	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, "");
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i("TCAgent", eventId + " " + label);
	}
}
