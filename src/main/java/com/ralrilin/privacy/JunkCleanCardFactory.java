/*
 * Hands out a fresh JunkCleanCard on each request, under the key that matches the card's own name.
 */
package com.ralrilin.privacy;

public final class JunkCleanCardFactory implements DonePageCardProducer
{
	@Override
	public DonePageCard getCard()
	{
		return new JunkCleanCard();
	}

	@Override
	public String getKey()
	{
		return "JunkClean";
	}
}
