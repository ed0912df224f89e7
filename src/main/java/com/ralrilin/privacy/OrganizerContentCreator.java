/*
 * Builds the views that advertise the notification organizer in several host screens (fast boost,
 * done page, uninstall alert, app lock, smart lock and intruder selfie). Each builder inflates a
 * card, wires its clickable parts to a listener that calls OrganizerLauncher.launchOrganizer, and
 * calls OrganizerLauncher.recordPromotion. That call raises the shown count and the last-shown
 * time, which OrganizerContentRule then reads to decide eligibility. The most recently created
 * flashing button is kept so that refresh can act on it.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public final class OrganizerContentCreator implements
        ExternalContentView,
        DonePageContentView,
        ContentCard,
        AppLockAdPresenter,
        AppLockAdRenderer,
        FastBoostContent {
    /**
     * Overwritten by every builder except createView4 and show, so refresh reaches only the button
     * from the latest card built with this instance.
     */
    private FlashButton flashButton;

    @Override
    public final String getKey() {
        return "NotificationOrganizer";
    }

    /**
     * Builds the fast-boost card; the click target is the flashing button only, and the placement
     * name comes from the listener both for the view count and later for the click event.
     */
    @Override
    public final View createView(final FastBoostContentListener listener) {
        View smallCardView = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.organizer_content_card, null);
        AppCompatImageView imageView = smallCardView.findViewById(R.id.a95);
        imageView.setImageResource(R.drawable.w5);
        TextView tvTitle = smallCardView.findViewById(R.id.a9h);
        tvTitle.setText(R.string.i6);
        TextView tvMessage = smallCardView.findViewById(R.id.a8y);
        tvMessage.setText(R.string.i5);
        flashButton = smallCardView.findViewById(R.id.a8x);
        flashButton.setText(R.string.i4);
        // The medium sans-serif family is requested by name only from Lollipop on; older releases
        // fall back to the plain sans-serif face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }

        // Allows 10 flash repeats here, against 5 on the lock cards.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();

        flashButton.setOnClickListener(new OrganizerBannerClickListener(this, listener));
        // Counting the promotion at build time means a card counts as shown even if the host never
        // attaches it.
        OrganizerLauncher.recordPromotion(listener.getPlacementName());

        return smallCardView;
    }

    /**
     * Done-page entry: instead of returning a view, it starts the promote activity and passes the
     * labels, module name and background string as extras. The view is counted under the DonePage
     * placement.
     */
    @Override
    public final void show(Activity activity, String moduleName, String background, String toolbarTitle, CharSequence title, CharSequence subtitle) {
        Intent intent = new Intent(activity, com.bridazo.test.module.notificationorganizer.recommendrule.PromoteOrganizerActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", title);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", subtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", background);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

        OrganizerLauncher.recordPromotion("DonePage");
    }

    /**
     * Same layout and styling as the fast-boost card, but both the click and the view count are
     * recorded under the fixed UninstallAlert name.
     */
    public final View createUninstallAlertView(StringConsumer method) {
        View smallCardView = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.organizer_content_card, null);
        AppCompatImageView imageView = smallCardView.findViewById(R.id.a95);
        imageView.setImageResource(R.drawable.w5);
        TextView tvTitle = smallCardView.findViewById(R.id.a9h);
        tvTitle.setText(R.string.i6);
        TextView tvMessage = smallCardView.findViewById(R.id.a8y);
        tvMessage.setText(R.string.i5);
        flashButton = smallCardView.findViewById(R.id.a8x);
        flashButton.setText(R.string.i4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }

        flashButton.setRepeatCount(10);
        flashButton.startFlash();

        flashButton.setOnClickListener(new UninstallClickListener(this, method, "UninstallAlert"));
        OrganizerLauncher.recordPromotion("UninstallAlert");

        return smallCardView;
    }

    /**
     * Both the whole card and its button start activation, and both clicks are logged as AppLock.
     */
    @Override
    public final View createAppLockView(StringConsumer method) {
        View view = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.organizer_applock_card, null);
        View card = view.findViewById(R.id.ap8);
        card.setOnClickListener(new AppLockCardClickListener(this, method, "AppLock"));

        flashButton = view.findViewById(R.id.a8w);
        flashButton.setOnClickListener(new AppLockButtonClickListener(this, method, "AppLock"));
        flashButton.setRepeatCount(5);
        flashButton.startFlash();

        OrganizerLauncher.recordPromotion("AppLock");
        return view;
    }

    /**
     * Smart-lock card from layout j2, wired like the AppLock card: the card body and the button
     * each have their own listener, and both use the SmartLock name.
     */
    @Override
    public final View createView(StringConsumer consumer) {
        View view = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.j2, null);
        View card = view.findViewById(R.id.ap8);
        card.setOnClickListener(new SmartLockCardClickListener(this, consumer, "SmartLock"));

        flashButton = view.findViewById(R.id.a8w);
        flashButton.setOnClickListener(new SmartLockButtonClickListener(this, consumer, "SmartLock"));
        flashButton.setRepeatCount(5);
        flashButton.startFlash();

        OrganizerLauncher.recordPromotion("SmartLock");
        return view;
    }

    /**
     * Builds the intruder-selfie card with a plain Button that does not flash, so it leaves
     * flashButton untouched.
     */
    @Override
    public final View createView4(StringConsumer method){
        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.j4, null);
        ImageView imageView = view.findViewById(R.id.a9x);
        imageView.setImageResource(R.drawable.w5);
        TextView tvTitle = view.findViewById(R.id.a9z);
        tvTitle.setText(R.string.i6);
        TextView tvMessage = view.findViewById(R.id.a9w);
        tvMessage.setText(R.string.i5);
        Button button = view.findViewById(R.id.a9v);
        button.setText(R.string.i4);
        button.setOnClickListener(new IntruderSelfieClickListener(this, method, "IntruderSelfie"));

        View pointContainer = view.findViewById(R.id.a9u);
        pointContainer.setVisibility(View.VISIBLE);
        // The background of view a9y must be a GradientDrawable, or this cast throws
        // ClassCastException; its fill is replaced with a fixed colour.
        GradientDrawable gradientDrawable = (GradientDrawable) view.findViewById(R.id.a9y).getBackground();
        gradientDrawable.setColor(0xFF00BAFF);

        OrganizerLauncher.recordPromotion("IntruderSelfie");
        return view;
    }

    /**
     * Clears the flashing field on the last stored button; it does nothing if no flashing card has
     * been built yet.
     */
    @Override
    public final void refresh() {
        if (flashButton != null) {
            flashButton.flashing = false;
        }
    }

    @Override
    public final void onShown() {
    }
}
