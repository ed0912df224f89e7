/*
 * A done-page card that offers junk cleaning and counts as valid only while CleanTimeStore reports
 * no junk. Its texts are built once in the constructor, with the whole all-clean line tinted in
 * the theme color. bindViewHolder fills a TextCardViewHolder and attaches one click handler to
 * both the card and its description. On click, the handler opens the done-page result list if junk
 * is recorded, otherwise the junk clean screen, and then logs the click.
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public final class JunkCleanCard implements DonePageCard
{

	private CharSequence titleText;
	private CharSequence subtitleText;
	private CharSequence descriptionText;
	/**
	 * Makes the card-viewed event fire once per card instance, however often it is rebound.
	 */
	private boolean cardShown;

	public JunkCleanCard()
	{
		final String allClean = AppContext.getContext().getString(R.string.yl);
		final SpannableString holeCleaned = new SpannableString(allClean);
		// The span covers the whole string, from index 0 to its length.
		holeCleaned.setSpan(new ForegroundColorSpan(ThemeUtils2.getThemeColor()), 0,
				allClean.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleText = AppContext.getContext().getString(R.string.yn);
		subtitleText = AppContext.getContext().getString(R.string.ym);
		descriptionText = holeCleaned;
	}

	@Override
	public BaseCardViewHolder createViewHolder(final Context context)
	{
		return new TextCardViewHolder(TextCardViewHolder.createView(context));
	}

	@Override
	public String getName()
	{
		return "JunkClean";
	}

	@Override
	public void bindViewHolder(final Context context, final DonePageAdapter container, final BaseCardViewHolder holder)
	{
		// Any other holder type is left unbound.
		if (holder instanceof TextCardViewHolder) {
			final TextCardViewHolder viewHolder = (TextCardViewHolder) holder;
			viewHolder.icon.setImageResource(R.drawable.ji);
			viewHolder.title.setText(titleText);
			viewHolder.subtitle.setText(subtitleText);
			viewHolder.description.setText(descriptionText);

			viewHolder.cardView.setCardBackgroundColor(ColorResolver.getColor(context, R.color.i7));
			((GradientDrawable) viewHolder.container.getBackground()).setColor(ColorResolver.getColor(context, R.color.i8));
			View.OnClickListener cardListener = new View.OnClickListener() {
				@Override
				public void onClick(final View v)
				{
					// When hosted in a DialogActivity, that activity's own intent is tagged with
					// the CardList origin.
					if (context instanceof DialogActivity) {
						Intent intent = ((DialogActivity) context).getIntent();
						if (intent != null) {
							intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
						}
					}
					// Junk recorded at click time leads to the result list, with the size
					// formatted into its subtitle. Otherwise the clean screen is opened.
					if (CleanTimeStore.hasJunk()) {
						Intent intent = new Intent(context, DonePageListActivity.class);
						intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", context.getString(R.string.g3));
						intent.putExtra("EXTRA_KEY_LABEL_TITLE", context.getString(R.string.w3));
						FileSize fileSize = new FileSize(CleanTimeStore.getJunkSize());
						intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", context.getString(R.string.q0, fileSize.display));
						intent.putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean");
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, JunkCleanActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
					EventTracker.logEventWithParams("DoneCards_Clicked", new String[]{"CardName", "JunkClean"});
				}
			};
			viewHolder.cardView.setOnClickListener(cardListener);
			viewHolder.description.setOnClickListener(cardListener);
			if (!cardShown) {
				cardShown = true;
				EventTracker.logEventWithParams("DonePage_Card_Viewed", new String[]{"CardName", "JunkClean"});
			}
		}
	}

	@Override
	public boolean isValid()
	{
		return !CleanTimeStore.hasJunk();
	}

	@Override
	public int getViewType()
	{
		return TextCardViewHolder.getLayoutId();
	}

	@Override
	public void release()
	{

	}
}
