/*
 * Reads the concept:name attribute as text, as an event's activity or a trace's case ID.
 */
package org.ralvovik.stream.utils;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

public class Utils {

	public static String getActivityName(XEvent event) {
		return event.getAttributes().get("concept:name").toString();
	}

	public static String getCaseID(XTrace trace) {
		return trace.getAttributes().get("concept:name").toString();
	}
}
