/*
 * Holds open cases in a fixed table of height buckets with size slots each. Each case id has two
 * candidate buckets: hash1 of the whole id and hash2 of its first half. add finds the case in
 * either bucket and updates it, or else puts it into a free slot. If both buckets are full, up to
 * maxSteps shift rounds each evict the least recently active case and move it to its own buckets,
 * and a case still homeless after the last round is dropped. Every add appends collisions, steps,
 * discards and load factor to cuckoo.txt, and delete frees a case's slot.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

public class CuckooTable {

	int size;
	int height; // prep for cuckoo based on 2 choices --> array of arrays
	private CaseData[][] array;
	Random rand = new Random();
	String lastAct = "";
	Long lastTS = 0L;


	/**
	 * Upper bound on eviction rounds per insert.
	 */
	int maxSteps = 10;
	int test = 0;
	/**
	 * Counts the inserts that ended with a case dropped.
	 */
	int testDiscards = 0;
	int testCollisions = 0;
	/**
	 * Evictions in the latest displacement: 1 means one case was moved and then found a free slot.
	 */
	int testSteps = 0;
	
	private BufferedWriter cuckoo;

	public CuckooTable(int height, int size) {
		this.height = height;
		this.size = size;
		array = new CaseData[height][size];

		// for exp
		try {
			String path = System.getProperty("user.home") + "/Desktop/experiment";
			File dir = new File(path);
			dir.mkdirs();
			cuckoo = new BufferedWriter(new FileWriter(path + "/cuckoo.txt", true));
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public HashMap<String,Double> add(String caseId, String recentActivity, Long timestamp) {
		int hash1 = hash1(caseId);
		int hash2 = hash2(caseId);
		// Both hashes may pick the same bucket; then both scans read the same array.
		CaseData[] sub1 = array[hash1];
		CaseData[] sub2 = array[hash2];
		
		int freeIndex1 = -1;
		int freeIndex2 = -1;
		
		// check entries before putting in new
		for (int i = 0; i < sub1.length; i++) {
			if (sub1[i] == null) {
				if (freeIndex1 == -1) {
					freeIndex1 = i;
				}
			} else if (sub1[i].getCaseId().equals(caseId)) {
				// Record for experiment
				try {
					cuckoo.write(testCollisions + "," +  testSteps + "," + testDiscards + "," + getLoadFactor());
					cuckoo.newLine();
					cuckoo.flush();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				return sub1[i].add(recentActivity, timestamp);
			}
			if (sub2[i] == null) {
				if (freeIndex2 == -1) {
					freeIndex2 = i;
				}
			} else if (sub2[i].getCaseId().equals(caseId)) {
				// Record for experiment
				try {
					cuckoo.write(testCollisions + "," +  testSteps + "," + testDiscards + "," + getLoadFactor());
					cuckoo.newLine();
					cuckoo.flush();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				return sub2[i].add(recentActivity, timestamp);
			}
		}
		
		// The first bucket's free slot is used before the second's.
		if (freeIndex1 > -1) {
			sub1[freeIndex1] = new CaseData(caseId, recentActivity, timestamp);
			// Record for experiment
			try {
				cuckoo.write(testCollisions + "," +  testSteps + "," + testDiscards + "," + getLoadFactor());
				cuckoo.newLine();
				cuckoo.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			// Null tells the caller the case has no earlier activity.
			return null;
		}
		if (freeIndex2 > -1) {
			sub2[freeIndex2] = new CaseData(caseId, recentActivity, timestamp);
			// Record for experiment
			try {
				cuckoo.write(testCollisions + "," +  testSteps + "," + testDiscards + "," + getLoadFactor());
				cuckoo.newLine();
				cuckoo.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			return null;
		}
		
		// cuckoo
		int step = 0;
		CaseData cd = new CaseData(caseId, recentActivity, timestamp);
		// Each shift either places cd and returns null or returns the case it evicted, which then
		// tries its own two buckets.
		for (; step < maxSteps; step++) {
			cd = shift(cd);
			if (cd == null) {
				break;
			}
		}
		testCollisions++;
		testSteps = step;
		// Reaching maxSteps means the 10th shift still evicted someone; that case, left in cd, is
		// lost.
		testDiscards += (step == maxSteps) ? 1 : 0;
		// Record for experiment
		try {
			cuckoo.write(testCollisions + "," +  testSteps + "," + testDiscards + "," + getLoadFactor());
			cuckoo.newLine();
			cuckoo.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return null;
	}
	
	public double getLoadFactor() {
		double sum = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < size; j++) {
				if (array[i][j] != null) {
					sum++;
				}
			}
		}
		// Occupied slots over all slots: 250 filled of 50*10 gives 0.5.
		return sum / height / size;
	}
	
	// places the case in a free slot, or evicts and returns the case with the oldest timestamp
	private CaseData shift(CaseData caseData) {
		boolean firstArray = true;
		Long oldestCaseTime = Long.MAX_VALUE;
		int minPos = 0;
		CaseData[] sub1 = array[hash1(caseData.getCaseId())];
		CaseData[] sub2 = array[hash2(caseData.getCaseId())];
		
		
		// Free slots are checked at each position, first bucket first; otherwise the strict
		// comparison keeps the earliest oldest case found, lower positions and the first bucket
		// winning ties.
		for (int pos = 0; pos < size; pos++) {
			if (sub1[pos] == null) {
				sub1[pos] = caseData;
				return null;
			}
			if (sub2[pos] == null) {
				sub2[pos] = caseData;
				return null;
			}
			Long ts1 = sub1[pos].getLastTimestamp();
			Long ts2 = sub2[pos].getLastTimestamp();
			
			if (ts1 == null) {
				System.out.println("case " + sub1[pos].caseId);
			}
			if (ts1 < oldestCaseTime) {
				firstArray = true;
				oldestCaseTime = ts1;
				
				minPos = pos;
			}
			if (ts2 < oldestCaseTime) {
				firstArray = false;
				oldestCaseTime = ts2;
				
				minPos = pos;
			}
			
		}
		CaseData evicted = (firstArray ? sub1 : sub2)[minPos];
		(firstArray ? sub1 : sub2)[minPos] = caseData;
		return evicted;
	}
	
	public void delete(String caseId) {	
		System.out.println("deletion: "+caseId);
		CaseData[] sub1 = array[hash1(caseId)];
		CaseData[] sub2 = array[hash2(caseId)];
		// Only the first matching slot is cleared; an unknown id changes nothing.
		for (int i = 0; i < size; i++) {
			if (sub1[i] != null) {
				if (sub1[i].getCaseId().equals(caseId)) {
					
					sub1[i] = null;
					return;
				}
			}
			if (sub2[i] != null) {
				if (sub2[i].getCaseId().equals(caseId)) {
					
					sub2[i] = null;
					return;
				}
			}
		}
		
	}
	
	@Override
	public String toString() {
		String result = "";
		result += "Cuckoo: [\n";
		for (int j = 0; j < array.length; j++) {
			CaseData[] sub = array[j];
			result += "[ ";
			for (int k = 0; k < sub.length; k++) {
				CaseData cd = sub[k];
				if (cd != null) {
					result += " " + cd.caseId;
				}
			}
			result += " ]\n";
		}
		result += "]\n";
		return result;
	}
	

	private int hash1(String str) {
		// Bucket index in 0 to height-1 from the id's hashCode.
		return Math.abs(str.hashCode()) % height;
	}

	private int hash2(String str) {
		// Uses only the first half of the id, so "case12" hashes "cas", and ids sharing that half
		// share their second bucket.
		str = str.substring(0, str.length()/2);
		return Math.abs(str.hashCode()) % height;
	}
}
