/*
 * Spot state holder: response data plus empty, failure, intercept and inner flags.
 */
package com.dradenix.ski.viewmodel;

import com.dradenix.http.ski.SkiSpotResp;

public class SkiSpot {

	public boolean isEmpty;
	public boolean isFailure;
	public boolean intercept;
	public SkiSpotResp data;
	public boolean isInner;
}
