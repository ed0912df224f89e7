/*
 * Abstract builder whose withExtra, withExtras and withFlags each return an AdRequestBuilder, so
 * calls can be chained, alongside count and flags getters.
 */
package com.ralrilin.privacy;

public abstract class AdRequestBuilder
{
  public abstract int getCount();

  public abstract int getFlags();

  public abstract AdRequestBuilder withExtra(final RequestParameter extraClass, final String extra);

  public abstract AdRequestBuilder withExtras(final RequestParameter extraClass);

  public abstract AdRequestBuilder withFlags(final RequestParameter flags);
}
