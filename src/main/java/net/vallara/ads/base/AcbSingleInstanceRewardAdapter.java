package net.vallara.ads.base;

/**
 * Empty marker subclass; it adds no members to AcbRewardAdapter.
 */
public abstract class AcbSingleInstanceRewardAdapter extends AcbRewardAdapter {


}
