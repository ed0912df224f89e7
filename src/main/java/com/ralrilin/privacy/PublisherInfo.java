package com.ralrilin.privacy;

/** Where the install came from, as attribution reports it; the defaults mean "not attributed yet". */
public final class PublisherInfo {
    public enum UaGender { UNKNOWN, MALE, FEMALE }

    public enum AfStatus { UNKNOWN, ORGANIC, NON_ORGANIC }

    public boolean isDefault = true;
    public boolean isSearch;
    public String campaign = "";
    public String campaignId = "";
    public String adId = "";
    public String adset = "";
    public String adsetId = "";
    public String adsetSalePoint = "";
    public String agency = "";
    public String mediaSource = "";
    public String downloadChannel = "";
    public String uaAge = "";
    public UaGender uaGender = UaGender.UNKNOWN;
    public AfStatus afStatus = AfStatus.UNKNOWN;
}
