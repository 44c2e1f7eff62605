/*
 * Maps case ids to TempSignature and derives counts and group assignments from them.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class SignatureCollection extends HashMap<String, TempSignature> {
	public Long lastTimestamp=0l;
	public TreeMap<Long, String> completedCases = new TreeMap<Long, String>();
	public HashMap<String,Integer> clustering = new HashMap<String, Integer>();

	/**
	 * Assigns groups 0..k-1 round-robin in the HashMap's key order, e.g. k=2 gives 0,1,0,1; no
	 * distances are used.
	 */
	public void kmeans(int k) {
		int j = 0;
		for (Iterator<String> it = keySet().iterator(); it.hasNext();) {
			String caseId = it.next();
			clustering.put(caseId, j);
			j++;
			if (j >= k)
				j -= k;
		}
	}

	/**
	 * Counts only signatures whose largest absolute entry reaches 0.66, then how many exceed 0.66
	 * on each score, as "abs;score1;score2".
	 */
	public String getAverageScore() {
		Double threshold = 0.66;
		Integer scoreabs = 0;
		Integer score1 = 0;
		Integer score2 = 0;
		for (TempSignature ts : this.values()) {
			if (ts.max() < threshold)
				continue;
			if (ts.scoreAbs() > threshold)
				scoreabs++;
			if (ts.score1() > threshold)
				score1++;
			if (ts.score2() > threshold)
				score2++;
		}
		return "" + scoreabs + ";" + score1 + ";" + score2;
	}

	public String getMemory() {
		Integer labels = 0;
		Integer prunedLabels = 0;
		for (TempSignature ts : this.values()) {
			labels += ts.size();
			prunedLabels += ts.sizePruned();
		}
		// Total and pruned entry counts across all signatures, with a leading separator.
		return ";" + labels + ";" + prunedLabels;
	}
}
