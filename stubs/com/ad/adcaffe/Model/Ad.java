/*
 * Stand-in for the AdCaffe network's ad record (ad services are not rebuilt): an ad as the ad
 * pool keeps it and the provider passes it between apps as JSON; the fields are the ones the
 * interstitial view reads from a bid.
 */
package com.ad.adcaffe.Model;

import java.util.ArrayList;

public class Ad {
    /** 2 for markup ads, 3 for image ads. */
    public int buyertype;
    public int buyerid;
    /** 1 when adm holds the markup. */
    public int isadm;
    public String adm;
    public String buyerplacementid;
    public double price;
    /** Click tracker URLs; the first one is pinged on a click. */
    public ArrayList<String> clicktracers = new ArrayList<>();
    public Creative ad = new Creative();

    /** What the ad shows and where a click leads. */
    public static class Creative {
        public String ctaurl;
    }
}
