package com.bridazo.test.module.promote.recommendrule.donepagealert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.common.ContentActionListener;
import com.bridazo.test.module.promote.PromoteManager;
import com.bridazo.test.module.promote.data.PromoteItem;
import com.ralrilin.privacy.R;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The done-page alert's contents: one per promoted feature, offered while that feature is off.
 * The selector picks the first that can be offered.
 */
public final class DonePageAlertPlacement {
    public final FactorySelector factorySelector = new FactorySelector();

    private DonePageAlertPlacement() {
        for (int moduleType : new int[]{PromoteItem.MODULE_CHARGING_SCREEN, PromoteItem.MODULE_SMART_LOCKER,
                PromoteItem.MODULE_WEB_PROTECTION, PromoteItem.MODULE_NOTIFICATION_TOGGLE}) {
            factorySelector.factories.add(new PromoteFactory(moduleType));
        }
    }

    public static final class InstanceHolder {
        private static final DonePageAlertPlacement INSTANCE = new DonePageAlertPlacement();

        public static DonePageAlertPlacement getInstance() {
            return INSTANCE;
        }
    }

    public static final class FactorySelector {
        public final List<DonePageAlertContentFactory> factories = new ArrayList<>();

        public DonePageAlertContentFactory findValidFactory() {
            return findValidFactory(null);
        }

        /** The first valid factory, among the named modules when names are given. */
        public DonePageAlertContentFactory findValidFactory(List<String> moduleNames) {
            for (DonePageAlertContentFactory factory : factories) {
                if ((moduleNames == null || moduleNames.contains(factory.getModuleName())) && factory.isValid()) {
                    return factory;
                }
            }
            return null;
        }
    }

    static final class PromoteFactory implements DonePageAlertContentFactory {
        final int moduleType;

        PromoteFactory(int moduleType) {
            this.moduleType = moduleType;
        }

        @Override
        public String getModuleName() {
            return "Promote" + moduleType;
        }

        @Override
        public boolean isValid() {
            return PromoteManager.getItem(moduleType) != null;
        }

        @Override
        public DonePageAlertView createContent() {
            final PromoteItem item = PromoteManager.getItem(moduleType);
            return item == null ? null : new DonePageAlertView() {
                @Override
                public View createView(final ContentActionListener listener) {
                    final Context context = HSApplication.getContext();
                    View view = LayoutInflater.from(context).inflate(R.layout.flow_promote_card, null);
                    ((TextView) view.findViewById(R.id.flow_card_title)).setText(item.titleRes);
                    ((TextView) view.findViewById(R.id.flow_card_body)).setText(item.descriptionRes);
                    view.findViewById(R.id.flow_card_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.launch(context);
                            listener.onAction(context.getString(R.string.flow_turn_on));
                        }
                    });
                    return view;
                }

                @Override
                public void release() {
                }
            };
        }
    }
}
