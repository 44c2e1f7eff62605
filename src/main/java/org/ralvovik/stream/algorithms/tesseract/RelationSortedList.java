package org.ralvovik.stream.algorithms.tesseract;

import org.ralvovik.stream.algorithms.Tesseract;

public class RelationSortedList{
	private static final long serialVersionUID = 1L;
	
	RelationData[] relations2 = new RelationData[1000000];
	Tesseract tess;
	public int size = 0;
	boolean first = true;

	public RelationSortedList(Tesseract tess) {
		this.tess = tess;
	}

	public Double add(Relation r,Long ts) {
		int indexA = Math.floorMod((r.a + r.b).hashCode(), relations2.length);
		int indexB = Math.floorMod(((r.b + r.a).hashCode() + r.b.hashCode() * r.a.hashCode()), relations2.length);

		RelationData relData1 = relations2[indexA];
		RelationData relData2 = relations2[indexB];

		Double result = (double) 0;

		if (relData1 == null) {
			size++;
			relations2[indexA] = new RelationData(r.a, r.b, tess,ts);
		} else if (r.a.equals(relData1.getA()) && r.b.equals(relData1.getB())) {
			result = relData1.add(r.completionTime,ts);
		} else if (relData2 == null) {
			size++;
			relations2[indexB] = new RelationData(r.a, r.b, tess,ts);
		} else if (r.a.equals(relData2.getA()) && r.b.equals(relData2.getB())) {
			result = relData2.add(r.completionTime,ts);
		} else {
			System.out.println("Case5  " + size + "  " + relData2.getA() + "->" + relData2.getB() + "   " + indexA
					+ "   " + indexB);
			if(relData1.timestamp>relData2.timestamp){
				relations2[indexB] = new RelationData(r.a, r.b, tess,ts);
			}else{
				relations2[indexA] = new RelationData(r.a, r.b, tess,ts);
			}
		}

		return result;
	}

	public int getSize() {
		return size;
	}
}
