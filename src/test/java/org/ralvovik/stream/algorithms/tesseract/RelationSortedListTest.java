/*
 * Checks RelationSortedList and RelationData. The first value of a relation registers it and
 * returns 0.0, and later values return a filtered change whose sign follows the change in value.
 * Times format as day-hour-minute-second text, and relation logs don't each hold a file open.
 */
package org.ralvovik.stream.algorithms.tesseract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;

import org.junit.jupiter.api.Test;
import org.ralvovik.stream.algorithms.Tesseract;

import com.sun.management.UnixOperatingSystemMXBean;

class RelationSortedListTest {

	@Test
	void firstValueRegistersTheRelationAndLaterValuesComeBackFiltered() {
		RelationSortedList list = new RelationSortedList(new Tesseract());
		assertEquals(0.0, list.add(new Relation("A", "B", 100.0), 1L));
		// A,B and B,A are distinct relations, hence size 2.
		assertEquals(0.0, list.add(new Relation("B", "A", 500.0), 1L));
		assertEquals(2, list.getSize());

		assertEquals(0.0, list.add(new Relation("A", "B", 100.0), 2L));
		Double rise = list.add(new Relation("A", "B", 200.0), 3L);
		assertTrue(rise > 0 && rise < 0.1, "low-pass keeps one jump small: " + rise);
		// Repeating 200 raises the output further as the filter catches up.
		assertTrue(list.add(new Relation("A", "B", 200.0), 4L) > rise);
		assertEquals(0.0, list.add(new Relation("B", "A", 500.0), 5L));
		assertTrue(list.add(new Relation("B", "A", 100.0), 6L) < 0);
	}

	@Test
	void addOfNoValueGivesZeroAndTimesAreReadable() {
		RelationData data = new RelationData("A", "B", new Tesseract(), 0L);
		assertEquals(0.0, data.add(null, 1L));
		// 93784000 ms is 1 day, 2 h, 3 min and 4 s; zero units drop out, and anything below a
		// second gives 0s.
		assertEquals("1d2h3m4s", data.readableTime(93784000.0));
		assertEquals("2h4s", data.readableTime(7204000.0));
		assertEquals("0s", data.readableTime(999.0));
	}

	@Test
	void relationsHoldNoLogFileOpenAndGoOnWhenOneCannotBeOpened() {
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// The cast needs a Unix JVM; fewer than 100 new descriptors across 100 relations means no
		// relation keeps its file open.
		long open = os.getOpenFileDescriptorCount();
		RelationSortedList list = new RelationSortedList(new Tesseract());
		for (int i = 0; i < 100; i++) {
			list.add(new Relation("A", "B" + i, 100.0), 1L);
			list.add(new Relation("A", "B" + i, 100.0), 2L);
		}
		assertTrue(os.getOpenFileDescriptorCount() - open < 100);

		// the name holds a folder that isn't there, so its log can't be opened
		RelationData data = new RelationData("check/approve", "B", new Tesseract(), 0L);
		assertEquals(0.0, data.add(100.0, 1L));
	}
}
