/*
 * Shows a junk alert dialog inside a themed activity, and the two live and end together.
 * Dismissing the dialog finishes the activity, and the activity also finishes itself when stopped.
 * The dialog reads its texts, an optional app icon and its tracking names from the launching
 * intent's extras. One button only closes it. The other closes it, opens the main screen on the
 * junk function with an external-push origin, records a click, and logs events when both a
 * placement and a content name are present.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

public class JunkAlertActivity extends BaseActivity
{


	@Override
	public final int getThemeResId()
	{
		return R.style.iu;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarUtils.applyTo(this);
		final JunkAlertDialog dialog = new JunkAlertDialog(this);
		// Outside touches cannot dismiss it, so the dialog's buttons are the intended way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog)
			{
				JunkAlertActivity.this.finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Finishing on stop keeps the alert from being left behind once the user moves away from
		// it.
		finish();
	}

	final class JunkAlertDialog extends BaseDialog
	{
		protected JunkAlertDialog(final Context context)
		{
			super(context);
		}

		@Override
		protected final void onCreate(final Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			final String descriptionSub = JunkAlertActivity.this.getIntent().getStringExtra("EXTRA_JUNK_DESC_SUB");
			// The layout depends on whether a sub-description was passed: a missing or empty extra
			// selects d5, otherwise d4.
			setContentView(TextUtils.isEmpty(descriptionSub) ? R.layout.d5 : R.layout.d4);
			findViewById(R.id.b3).setVisibility(View.GONE);
			findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view)
				{
					JunkAlertDialog.this.dismiss();
					JunkAlertActivity.this.finish();
				}
			});

			final CharSequence descriptionHead = JunkAlertActivity.this.getIntent().getCharSequenceExtra("EXTRA_JUNK_DESC_HEAD");
			new StringBuilder("Alert descHead: ").append(descriptionHead);
			// Each text replaces the layout's default only when its extra is non-empty.
			if (!TextUtils.isEmpty(descriptionHead)) {
				((TextView) findViewById(R.id.mo)).setText(descriptionHead);
			}
			if (!TextUtils.isEmpty(descriptionSub)) {
				((TextView) findViewById(R.id.mp)).setText(descriptionSub);
			}

			final String packageName = JunkAlertActivity.this.getIntent().getStringExtra("EXTRA_JUNK_PACKAGE_NAME");
			// With a package name, that app's icon is loaded into cx and w9 gets drawable db;
			// without one, cx keeps its layout visibility and w9 gets bq.
			if (!TextUtils.isEmpty(packageName)) {
				final ImageView iconView = (ImageView) findViewById(R.id.cx);
				iconView.setVisibility(View.VISIBLE);
				AppIconLoader.with(JunkAlertActivity.this).load(packageName).into(iconView);
				((ImageView) findViewById(R.id.w9)).setImageResource(R.drawable.db);
			} else {
				((ImageView) findViewById(R.id.w9)).setImageResource(R.drawable.bq);
			}
			findViewById(R.id.jq).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view)
				{
					JunkAlertDialog.this.dismiss();
					JunkAlertActivity.this.finish();
					final String placement = JunkAlertActivity.this.getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
					final String contentName = JunkAlertActivity.this.getIntent().getStringExtra("EXTRA_CONTENT_NAME");
					final Intent intent = new Intent(JunkAlertActivity.this, MainActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes
					// anything above it. NEW_TASK is added with the other flags.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
					intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
					// The two names are joined with an underscore; placement A and content B give
					// A_B.
					intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",  placement + "_" + contentName);
					JunkAlertActivity.this.startActivity(intent);
					ExternalControl.recordClick(2);
					// Both analytics events need both names to be non-empty; the click count in
					// ExternalControl is recorded regardless.
					if (!TextUtils.isEmpty(placement) && !TextUtils.isEmpty(contentName)) {
						EventTracker.logEventWithParams(
								"External_Content_Clicked",
								true,
								new String[]{"Placement_Content", placement + "_" + contentName,
								"Placement_Content_Controller", placement + "_" + contentName + "_Alert"}
						);
						EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
					}
				}
			});
		}
	}
}
