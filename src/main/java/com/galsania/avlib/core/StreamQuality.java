/*
 * Immutable stream quality settings made only through two factories. Low gives quality 2 and rank
 * 0, high gives quality 4 and rank 3, and each takes the caller's smooth flag.
 */
package com.galsania.avlib.core;

public class StreamQuality {
	private int quality;
	private int rank;
	private boolean smooth;

	private StreamQuality() {

	}

	private StreamQuality(int quality, int rank, boolean smooth) {
		this.quality = quality;
		this.rank = rank;
		this.smooth = smooth;
	}

	public static StreamQuality createLowQuality(boolean smooth) {
		return new StreamQuality(2, 0, smooth);
	}

	public static StreamQuality createHighQuality(boolean smooth) {
		return new StreamQuality(4, 3, smooth);
	}

	public int getQuality() {
		return quality;
	}

	public int getRank() {
		return rank;
	}

	public boolean isSmooth() {
		return smooth;
	}
}
