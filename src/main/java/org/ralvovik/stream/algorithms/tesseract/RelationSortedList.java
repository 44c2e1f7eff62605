/*
 * Stores RelationData per directed pair in a fixed table of one million slots, giving each pair
 * two candidate slots from two different hashes. add routes a relation to its existing entry or
 * creates one in a free slot. When both slots hold other pairs, the entry with the older timestamp
 * is replaced.
 */
package org.ralvovik.stream.algorithms.tesseract;

import org.ralvovik.stream.algorithms.Tesseract;

public class RelationSortedList{
	RelationData[] relations = new RelationData[1000000];
	Tesseract tess;
	public int size = 0;
	boolean first = true;

	public RelationSortedList(Tesseract tess) {
		this.tess = tess;
	}

	public Double add(Relation r,Long ts) {
		// floorMod keeps the index non-negative for negative hash codes.
		int index1 = Math.floorMod((r.a + r.b).hashCode(), relations.length);
		int index2 = Math.floorMod(((r.b + r.a).hashCode() + r.b.hashCode() * r.a.hashCode()), relations.length);

		RelationData relData1 = relations[index1];
		RelationData relData2 = relations[index2];

		Double result = 0.0;

		// The first sighting only creates the entry; its completion time is not fed in and 0.0 is
		// returned.
		if (relData1 == null) {
			size++;
			relations[index1] = new RelationData(r.a, r.b, tess,ts);
		} else if (r.a.equals(relData1.getA()) && r.b.equals(relData1.getB())) {
			result = relData1.add(r.completionTime,ts);
		} else if (relData2 == null) {
			size++;
			relations[index2] = new RelationData(r.a, r.b, tess,ts);
		} else if (r.a.equals(relData2.getA()) && r.b.equals(relData2.getB())) {
			result = relData2.add(r.completionTime,ts);
		} else {
			System.out.println("Case5  " + size + "  " + relData2.getA() + "->" + relData2.getB() + "   " + index1
					+ "   " + index2);
			// Replacement leaves size unchanged; on equal timestamps slot index1 is replaced.
			if(relData1.timestamp>relData2.timestamp){
				relations[index2] = new RelationData(r.a, r.b, tess,ts);
			}else{
				relations[index1] = new RelationData(r.a, r.b, tess,ts);
			}
		}

		return result;
	}

	public int getSize() {
		return size;
	}
}
