/*
 * Tracks one directed label pair over time. add keeps an exponentially weighted mean and variance
 * of incoming values, standardizes each value, smooths that score with a slow low-pass filter and
 * rescales it. checkDrift then runs a state machine over the result: a run of scores beyond ±eps
 * in one direction is a drift, and runs reaching threshold are reported through tess.log and
 * written to shared log files. Each write opens its file in append mode and closes it.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ralvovik.stream.algorithms.Tesseract;

public class RelationData{
	private String a;
	private String b;
	private int count=0;
	private double init=0;
	public Long timestamp=0l;
	
	private Double decay = 0.01;
	
	private Double EWMA;
	private Double EWMVAR;
	private boolean positiveDrift=false;
	
	private Tesseract tess;
	
	private Double filter;
	
	// log files, opened for each write so that no relation holds a file open
	private String tLogPath;
	private String driftsLogPath;
	private String dataForGanttPath;
	
	/**
	 * A run must reach this many samples before its start or end is reported.
	 */
	private int threshold=50;
	private double eps=0.9;
	private long driftStart = 0;
	private double integral=0.0;
	
	public RelationData(String a,String b,Tesseract tess,Long ts){
		this.tess=tess;
		this.a=a;
		this.b=b;
		this.timestamp=ts;
		
		String path = System.getProperty("user.home")+"/Desktop/experiment";
		tLogPath=path+"/"+a+"+"+b+"-t.txt";
		driftsLogPath=path+"/drifts.txt";
		dataForGanttPath=path+"/gantt.txt";
		try {
			File dir = new File(path);
			dir.mkdirs();
			
			// Opening in append mode and closing creates the file if absent without truncating
			// earlier entries.
			new FileWriter(tLogPath,true).close();

			new FileWriter(driftsLogPath,true).close();

			new FileWriter(dataForGanttPath,true).close();

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public Double add(Double x,Long ts){
		// A null value returns 0.0 without touching timestamp or the statistics.
		if(x==null) return 0.0;
		
		this.timestamp=ts;
		
		double initMax = 10;
		// EWMA
		if(EWMA==null){
			EWMA=x;
			EWMVAR=x;
		}else{
			if(init<initMax) init++;
			Double diff=x-EWMA;
			Double incr=decay*diff;
			EWMA=EWMA+incr;
			// init counts up to 10, so initMax/init scales the variance by 10, 5, 3.33 and so on
			// over the first updates, settling at 1.
			EWMVAR=(1-decay)*(EWMVAR+diff*incr)*initMax/init;
		}
		Double sig=(x-EWMA)/Math.sqrt(EWMVAR);
		sig/=(1-0.75*decay);
		// NaN comes from 0/0, e.g. a first sample of zero, where x-EWMA and EWMVAR are both 0.
		if(sig.isNaN())sig=0.0;
		
		// Low-pass
		Double filterDecay = 0.005;
		if (filter == null) {
			filter = sig;
		} else {
			filter = filter * (1 - filterDecay) + filterDecay * sig;
		}

		Double out = filter;
		// sqrt(a/(2-a)) is the steady-state deviation of an EWMA with weight a over unit-variance
		// noise, about 0.05 for a=0.005, so this restores unit scale before dividing by 3.
		out /= Math.sqrt((filterDecay / (2 - filterDecay)) );
		out /= 3.0;
		
		checkDrift(out,eps,threshold);	
		
		try(BufferedWriter tLog=new BufferedWriter(new FileWriter(tLogPath,true))){
			tLog.write(timestamp+"; "+x.toString()+"; "+out.toString());
			tLog.newLine();
			tLog.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		return out;
	}
	
	private String format(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd-MM-yyyy", new Locale("en","US"));
		return formatter.format(date);
	}
	
	/**
	 * timestamp and driftStart are read as epoch milliseconds; the Gantt line ends with integral
	 * times count.
	 */
	private void logDrift(boolean pos){
		try(BufferedWriter driftsLog=new BufferedWriter(new FileWriter(driftsLogPath,true));
				BufferedWriter dataForGantt=new BufferedWriter(new FileWriter(dataForGanttPath,true))){
			driftsLog.write(timestamp+"; "+a+"->"+b+"; "+(pos?1:-1)+"; "+count);
			driftsLog.newLine();
			driftsLog.flush();
			
			dataForGantt.write(a+" -> "+b+","+format(new Date(driftStart))+","+format(new Date(timestamp))+","+(integral*count));
			dataForGantt.newLine();
			dataForGantt.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * With no open run, an in-band value resets and records driftStart, while a value beyond +eps
	 * or -eps opens a run of that sign. With an open run, an in-band or opposite-sign value closes
	 * it, reporting only if count reached threshold; other values extend it. Returns false only
	 * for in-band values.
	 */
	private boolean checkDrift(Double value,double eps,int threshold){
		Date date = new Date(timestamp);
		boolean res=true;
		
		if(count>0){
			if(Math.abs(value)<eps){
				res=false;
				if(count>=threshold){
					if(positiveDrift){
						tess.log("DRIFT_END","Positive drift over for ("+a+","+b+") after "+count+" events ("+date+").");
						logDrift(true);
					}else{
						tess.log("DRIFT_END","Negative drift over for ("+a+","+b+") after "+count+" events ["+date+"].");
						logDrift(false);
					}
				}
				integral=0.0;
				count=0;
			}else if(value>eps && positiveDrift==false){
				if(count>=threshold){
					tess.log("DRIFT_END","Negative drift over for ("+a+","+b+") after "+count+" events ["+date+"].");
					logDrift(false);
				}
				// Unlike the in-band case, integral and driftStart are kept here.
				count=0;
			}else if(value<-eps && positiveDrift==true){
				if(count>=threshold){
					tess.log("DRIFT_END","Positive drift over for ("+a+","+b+") after "+count+" events ["+date+"].");
					logDrift(true);
				}
				count=0;
			}else{
				// With threshold 50 this fires once, on the 51st outside sample of the run.
				if(count==threshold && positiveDrift){
					tess.log("DRIFT_START","Positive drift start for ("+a+","+b+") ["+date+"].");
				}else if(count==threshold && positiveDrift==false){
					tess.log("DRIFT_START","Negative drift start for ("+a+","+b+")["+date+"].");
				}
				integral+=value;
				count++;
			}
		}else{
			// A value exactly equal to eps or -eps matches none of these branches and leaves state
			// unchanged.
			if(Math.abs(value)<eps){
				count=0;
				res=false;
				driftStart=timestamp;
				integral=0.0;
			}
			
			if(value>eps){
				positiveDrift=true;
				count=1;
				integral=value;
			}
			
			if(value<-eps){
				positiveDrift=false;
				count=1;
				integral=value;
			}
		}
		return res;
	}
	
	/**
	 * 90,061,000 ms gives "1d1h1m1s"; zero parts are omitted, the sub-second rest is dropped, and
	 * anything under one second gives "0s".
	 */
	public String readableTime(Double time){
		String str="";
		double daysFac = 24 * 60 * 60 * 1000;
		double hoursFac = 60 * 60 * 1000;
		double minutesFac = 60 * 1000;
		double secondsFac = 1000;

		int days = (int) (time / daysFac);
		time = time % daysFac;
		int hours = (int) (time / hoursFac);
		time = time % hoursFac;
		int minutes = (int) (time / minutesFac);
		time = time % minutesFac;
		int seconds = (int) (time / secondsFac);

		if (days > 0) {
			str += "" + days + "d";
		}

		if (hours > 0) {
			str += "" + hours + "h";
		}

		if (minutes > 0) {
			str += "" + minutes + "m";
		}

		if (seconds > 0) {
			str += "" + seconds + "s";
		}

		if (str.isEmpty()) {
			str += "" + 0 + "s";
		}
		
		return str;
	}
	
	public String getA(){
		return a;
	}
	
	public String getB(){
		return b;
	}

	public int getCount(){
		return count;
	}
}
