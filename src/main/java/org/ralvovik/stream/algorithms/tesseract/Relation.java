/*
 * Holds one directed pair of labels, a then b, with a completion time.
 */
package org.ralvovik.stream.algorithms.tesseract;

public class Relation {
	public String a = "";
	public String b = "";
	public double completionTime = 0;
	
	public Relation(String a,String b,Double completionTime){
		this.a=a;
		this.b=b;
		this.completionTime=completionTime;
	}
}
