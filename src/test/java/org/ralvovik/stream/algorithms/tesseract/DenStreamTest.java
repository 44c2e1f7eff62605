/*
 * Checks DenStream's clustering of single-relation signatures: an outlier becoming a potential
 * cluster, a lone outlier dropping out as time passes, and refineResults merging potential
 * clusters with near centres. Timestamps are in milliseconds.
 */
package org.ralvovik.stream.algorithms.tesseract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DenStreamTest {
	static final long HOUR = 3_600_000L;

	static TempSignature signature(String relation, Double value) {
		TempSignature signature = new TempSignature();
		signature.put(relation, value);
		return signature;
	}

	@Test
	void closeSignaturesGrowAPotentialClusterAndALoneOneFadesOut() {
		DenStream denStream = new DenStream();
		denStream.update(signature("A->B", 0.5), 10 * HOUR);
		assertEquals(1, denStream.outlierCluster.size());
		// An identical second signature turns the outlier into potential cluster "0".
		denStream.update(signature("A->B", 0.5), 10 * HOUR);
		assertEquals(Set.of("0"), denStream.potentialCluster.keySet());
		assertTrue(denStream.outlierCluster.isEmpty());

		denStream.update(signature("B->C", -0.9), 10 * HOUR);
		assertEquals(1, denStream.outlierCluster.size());
		// Weight 2.0 counts the two signatures given at the same time.
		assertEquals(2.0, denStream.potentialCluster.get("0").weight());

		// One hour later the lone outlier is gone, while cluster "0" stays.
		denStream.update(signature("A->B", 0.5), 11 * HOUR);
		assertTrue(denStream.outlierCluster.isEmpty());
		assertEquals(Set.of("0"), denStream.potentialCluster.keySet());
	}

	@Test
	void refineResultsJoinsPotentialClustersWithNearCentres() {
		DenStream denStream = new DenStream();
		for (Double value : List.of(0.5, 0.5, 0.6, 0.6, -0.7, -0.7)) {
			denStream.update(signature("A->B", value), 10 * HOUR);
		}
		// Each equal pair becomes one potential cluster: 0.5 as "0", 0.6 as "1", -0.7 as "2".
		assertEquals(Set.of("0", "1", "2"), denStream.potentialCluster.keySet());

		var refined = denStream.refineResults();
		// 0.5 and 0.6 merge into C0; -0.7 stays apart as C1.
		assertEquals(Set.of("C0", "C1"), refined.keySet());
		assertEquals(5.0, refined.get("C0").weight());
		assertEquals(-0.7, refined.get("C1").center().get("A->B"), 1e-9);
	}

	@Test
	void refineResultsJoinsAChainOfNeighboursWhateverTheirOrder() {
		DenStream denStream = new DenStream();
		// potential clusters 0, 1, 2, 3 in a chain 0 - 1 - 3 - 2
		for (Double value : List.of(-0.96, -0.96, -0.42, -0.42, 0.7, 0.7, 0.16, 0.16)) {
			denStream.update(signature("A->B", value), 10 * HOUR);
		}
		assertEquals(Set.of("0", "1", "2", "3"), denStream.potentialCluster.keySet());
		// Creation order -0.96, -0.42, 0.7, 0.16 gives ids 0 to 3; sorted by value, the neighbour
		// gaps are 0.54, 0.58 and 0.54, and all four end in C0.
		assertEquals(Set.of("C0"), denStream.refineResults().keySet());
	}
}
