package com.bridazo.test.module.promote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.promote.data.PromoteItem;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RemoteConfig;
import com.tormerio.app.framework.HSApplication;

import net.vallara.ads.base.h;
import net.vallara.ads.common.i;

import java.util.List;

/**
 * The promotions the done pages and promote screens offer: one item per feature, offered while
 * the feature is off.
 */
public class PromoteManager {
    private static final PromoteManager INSTANCE = new PromoteManager();
    static final String AD_PLACEMENT = "BoostDone";

    private h pendingAd;
    private net.vallara.ads.b.a_2 adLoader;

    public static PromoteManager getInstance() {
        return INSTANCE;
    }

    /** The promotion of a feature, or null when the feature is on already or unknown. */
    public static PromoteItem getItem(int moduleType) {
        PromoteItem item = PromoteItem.create(moduleType);
        return item == null || item.isOn(HSApplication.getContext()) ? null : item;
    }

    /** The promoted features are known locally; the promote-ad page's ad is fetched ahead. */
    public void preload(int entranceType) {
        prepareAd();
    }

    /** Starts loading the promote-ad pages' ad unless one is held or on its way. */
    public void prepareAd() {
        if (pendingAd != null || adLoader != null) {
            return;
        }
        adLoader = net.vallara.ads.b.b_2.a(AD_PLACEMENT);
        adLoader.a(new net.vallara.ads.b.a_2.a_3() {
            @Override
            public void a(List<h> ads) {
                adLoader = null;
                if (ads != null && !ads.isEmpty()) {
                    pendingAd = ads.get(0);
                }
            }

            @Override
            public void a(i.c_2 error) {
                adLoader = null;
            }
        });
    }

    /** Hands the held ad to the page that shows it (which releases it), or null when none loaded. */
    public h getAd() {
        h ad = pendingAd;
        pendingAd = null;
        return ad;
    }

    /** The promote-ad pages' header: 16 a still title, 17 the robot, any other the ticks. */
    public static int getPromoteStyle() {
        return RemoteConfig.getInt(0, "Application", "Modules", "Promote", "PromoteStyle");
    }

    /** The promote-ad pages' ad layout: 0 the title row, 1 only the button takes clicks, 2 every view. */
    public static int getAdLayoutType() {
        return RemoteConfig.getInt(0, "Application", "Modules", "Promote", "AdLayoutType");
    }

    /**
     * The card a job screen shows when its job is done: the first feature still off, with a
     * button that turns it on. The card has no view when every feature is on.
     */
    public PromoteCard getPromoteCard(int entranceType, final PromoteCallback callback) {
        final Context context = HSApplication.getContext();
        final PromoteCard card = new PromoteCard();
        for (int moduleType = PromoteItem.MODULE_CHARGING_SCREEN; moduleType <= PromoteItem.MODULE_NOTIFICATION_TOGGLE; moduleType++) {
            final PromoteItem item = getItem(moduleType);
            if (item == null) {
                continue;
            }
            card.cardType = "Promote" + moduleType;
            card.view = card.cardView = LayoutInflater.from(context).inflate(R.layout.flow_promote_card, null);
            ((TextView) card.view.findViewById(R.id.flow_card_title)).setText(item.titleRes);
            ((TextView) card.view.findViewById(R.id.flow_card_body)).setText(item.descriptionRes);
            card.view.findViewById(R.id.flow_card_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.launch(context);
                    callback.onCardClicked();
                }
            });
            card.viewListener = new PromoteCard.ViewListener() {
                @Override
                public void onViewed() {
                    AnalyticsLogger.logEvent("PromoteCard_Viewed", "CardType", card.cardType);
                }
            };
            break;
        }
        return card;
    }

    public PromoteCard getCard(int entranceType, PromoteCallback callback) {
        return getPromoteCard(entranceType, callback);
    }

    /** Told when the card's button is used, or when the card is closed. */
    public abstract static class PromoteCallback {
        public void onCardClicked() {
        }

        public void onClose() {
        }
    }

    public static class PromoteCard {
        public interface ViewListener {
            void onViewed();
        }

        public View view;
        public View cardView;
        public String cardType = "";
        public ViewListener viewListener;

        public void release() {
            viewListener = null;
        }
    }

    public void onSessionStart() {
        AnalyticsLogger.logEvent("Promote_Session_Started");
    }
}
