package org.ralvovik.stream.algorithms.tesseract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CuckooTableTest {

	@Test
	void addReturnsTimesSinceEarlierActivitiesOfTheCase() {
		CuckooTable table = new CuckooTable(50, 10);
		// A case's first event gives null. Later ones give the time since each earlier activity,
		// e.g. B at 5 gives A 5 − 0 = 5.
		assertNull(table.add("case1", "A", 0L));
		assertEquals(Map.of("A", 5.0), table.add("case1", "B", 5L));
		assertEquals(Map.of("A", 10.0, "B", 5.0), table.add("case1", "A", 10L));
		// the repeated A counts from its latest time
		assertEquals(Map.of("A", 2.0, "B", 7.0), table.add("case1", "C", 12L));
		assertNull(table.add("case2", "B", 13L));

		table.delete("case1");
		// After delete, case1 starts afresh.
		assertNull(table.add("case1", "C", 20L));
	}

	@Test
	void fullRowsMakeRoomForTheNewCaseByPushingOutAnOldOne() {
		CuckooTable table = new CuckooTable(1, 2);
		table.add("a", "A", 0L);
		table.add("b", "A", 1L);
		assertEquals("Cuckoo: [\n[  a b ]\n]\n", table.toString());

		// c takes the slot of the oldest case a, which bounces back in place of b
		table.add("c", "A", 2L);
		// Both slots are filled, so the load factor is 1.
		assertEquals(1.0, table.getLoadFactor());
		assertEquals("Cuckoo: [\n[  c a ]\n]\n", table.toString());
	}
}
