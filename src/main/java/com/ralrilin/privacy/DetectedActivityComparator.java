/*
 * Sorts DetectedActivity values; both arguments are cast, so any other type raises
 * ClassCastException.
 */
package com.ralrilin.privacy;

import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

public final class DetectedActivityComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj2) {
		DetectedActivity detectedActivity = (DetectedActivity) obj;
		DetectedActivity detectedActivity2 = (DetectedActivity) obj2;
		// descending by field a, then ascending by a()
		int comparison = Integer.valueOf(detectedActivity2.a).compareTo(detectedActivity.a);
		// Example: a values 80 and 50 give -1, so the 80 sorts first; an equal a falls back to
		// a().
		return comparison == 0 ? Integer.valueOf(detectedActivity.a()).compareTo(detectedActivity2.a()) : comparison;
	}
}
