/*
 * Stores, for one case, the latest timestamp of each distinct activity seen so far. add reports
 * how long ago each stored activity last happened, then records the new event's time as that
 * activity's latest time and as the case's last time.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.util.HashMap;
import java.util.Map;

public class CaseData {
	
	String caseId;
	HashMap<String,Long> activityTimestamps;
	Long lastTimestamp;
	
	public CaseData (String caseId, String lastActivity, Long timestamp) {
		this.activityTimestamps = new HashMap<String,Long>();
		this.caseId = caseId;
		activityTimestamps.put(lastActivity, timestamp);
		lastTimestamp = timestamp;
	}
		
	public String getCaseId() {
		return caseId;
	}
	
	public HashMap<String,Double> add (String recentActivity, Long timestamp) {
		
		HashMap<String,Double> completionTimes = new HashMap<String,Double>();
		
		boolean activityFound = false;
		for (Map.Entry<String,Long> x : activityTimestamps.entrySet()) {
			// Example: with {A:1000, B:2500}, add("B", 4000) returns {A:3000.0, B:1500.0} and sets
			// B to 4000; a new activity is missing from the result.
			Long diff = timestamp - x.getValue();
			completionTimes.put(x.getKey(),diff.doubleValue());
			if (x.getKey().equals(recentActivity)) {
				activityFound = true;
				activityTimestamps.put(x.getKey(), timestamp);
				
			}
		}
		if (!activityFound) {
			activityTimestamps.put(recentActivity,timestamp);
		}
		
		lastTimestamp = timestamp;
		return completionTimes; 
	}
	
	public Long getLastTimestamp() {
		return lastTimestamp;
	}

}
