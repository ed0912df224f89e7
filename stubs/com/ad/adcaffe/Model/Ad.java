/*
 * Stand-in for the AdCaffe network's ad record (ad services are not rebuilt): an ad as the ad
 * pool keeps it and the provider passes it between apps as JSON.
 */
package com.ad.adcaffe.Model;

public class Ad {
}
