/*
 * Stand-in for the AdCaffe network's answer to an ad request (ad services are not rebuilt), as the
 * request cache keeps it in JSON.
 */
package com.ad.adcaffe.Model;

public class AdResponse {
}
