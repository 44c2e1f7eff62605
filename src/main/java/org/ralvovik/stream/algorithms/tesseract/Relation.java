package org.ralvovik.stream.algorithms.tesseract;

public class Relation {
	public String a = "";
	public String b = "";
	public double timestamp = 0;
	
	public Relation(String a,String b,Double ts){
		this.a=a;
		this.b=b;
		this.timestamp=ts;
	}
}
