/*
 * Base for junk content cards, fixing their key as "Junk"; the provider sets module and placement.
 */
package com.ralrilin.privacy;

public abstract class JunkContent implements ContentCard
{
	String moduleName;
	String placement;

	@Override
	public final String getKey()
	{
		return "Junk";
	}
}
