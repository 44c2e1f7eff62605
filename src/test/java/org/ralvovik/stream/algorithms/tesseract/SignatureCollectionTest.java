/*
 * Checks SignatureCollection's score and memory strings for four cases, and the group each case
 * gets from kmeans with three groups.
 */
package org.ralvovik.stream.algorithms.tesseract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SignatureCollectionTest {

	@Test
	void scoresMemoryAndGroupsOfTheCases() {
		SignatureCollection collection = new SignatureCollection();
		collection.put("same", signature(Map.of("a", 0.9, "b", 0.9)));
		collection.put("mixed", signature(Map.of("a", 0.9, "b", -0.9)));
		collection.put("single", signature(Map.of("c", 0.8)));
		collection.put("low", signature(Map.of("d", 0.5)));

		// scoreAbs: same, single; score1: same, mixed, single; score2: single
		assertEquals("2;3;1", collection.getAverageScore());
		// pruned labels count the values over the threshold in magnitude
		assertEquals(";6;5", collection.getMemory());

		// Assignments land in clustering by case ID; read in key order, same and low share group
		// 0, while mixed and single each get their own group.
		collection.kmeans(3);
		List<Integer> groups = new ArrayList<Integer>();
		for (String caseId : collection.keySet()) {
			groups.add(collection.clustering.get(caseId));
		}
		assertEquals(List.of(0, 1, 2, 0), groups);
	}

	static TempSignature signature(Map<String, Double> values) {
		TempSignature signature = new TempSignature();
		signature.putAll(values);
		return signature;
	}
}
