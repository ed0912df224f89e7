/*
 * Host activity for a dialog that lists apps found using too much battery. onCreate reads the app
 * list and the placement name from its intent and shows BatteryOverConsumedDialog. It then
 * attaches DialogActionHandler for the buttons and DialogDismissListener, so closing the dialog
 * finishes the activity. The dialog shows up to four app icons, a fifth view when there are more,
 * and a message with the app count highlighted.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class BatteryOverConsumedActivity extends BaseActivity {
    private ArrayList<HSAppUsageInfo> appInfoList = new ArrayList<>();

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The list goes straight to the dialog, whose onCreate calls size() on it, so the
        // launching intent must carry this extra.
        this.appInfoList = this.getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        String placementName = this.getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        BatteryOverConsumedDialog dialog = new BatteryOverConsumedDialog(this, appInfoList);
        this.showDialog(dialog);
        // The listener is assigned after showDialog. Both button handlers null-check it, so a tap
        // before this assignment does nothing.
        BatteryOverConsumedDialog.DialogActionListener actionListener = new DialogActionHandler(this, placementName);
        dialog.actionListener = actionListener;
        dialog.setOnDismissListener(new DialogDismissListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissDialog();
    }

    static final class BatteryOverConsumedDialog extends BaseDialog {
        private Context context;
        private List<HSAppUsageInfo> appUsageList;
        private DialogActionListener actionListener;
        /**
         * Five slots. The first four hold app icons; the fifth is only made visible when more than
         * four apps are listed.
         */
        private AppCompatImageView[] appIcons = new AppCompatImageView[5];

        protected BatteryOverConsumedDialog(Context con, List<HSAppUsageInfo> list) {
            super(con);
            this.context = con;
            this.appUsageList = list;
        }

        @Override
        protected final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            this.setContentView(R.layout.d3);
            this.setCanceledOnTouchOutside(false);
            AppCompatImageView illustrationIcon = this.findViewById(R.id.n7);
            illustrationIcon.setImageResource(R.drawable.te);
            this.appIcons[0] = this.findViewById(R.id.wi);
            this.appIcons[1] = this.findViewById(R.id.wm);
            this.appIcons[2] = this.findViewById(R.id.wn);
            this.appIcons[3] = this.findViewById(R.id.wj);
            this.appIcons[4] = this.findViewById(R.id.wl);
            int length = this.appUsageList.size();

            // Loads at most four icons. With six apps, slots 0 to 3 get icons and slot 4 is shown;
            // with two apps, only slots 0 and 1 appear.
            for(int index = 0; index < 4 && index < length; ++index) {
                this.appIcons[index].setVisibility(View.VISIBLE);
                ImageLoader.buildIconRequest(this.context).load(this.appUsageList.get(index).getPackageName()).into(this.appIcons[index]);
            }

            if (length > 4) {
                this.appIcons[4].setVisibility(View.VISIBLE);
            }

            String originString = String.format(this.context.getResources().getString(R.string.ky), length);
            String targetString = String.valueOf(length);
            // Highlights the first occurrence of the count's digits in the formatted message; if
            // they do not appear, the text stays plain.
            int begin = originString.indexOf(targetString);
            SpannableString spannableString = new SpannableString(originString);
            if (begin >= 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(this.context.getResources().getColor(R.color.he));
                spannableString.setSpan(span, begin, begin + targetString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ((TextView)this.findViewById(R.id.n6)).setText(spannableString);
            FlashButton button = this.findViewById(R.id.gv);
            button.setText(this.context.getResources().getString(R.string.l2));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (BatteryOverConsumedDialog.this.actionListener != null) {
                        actionListener.onConfirm();
                    }

                    // The click is recorded even when no listener is set.
                    ExternalControl.recordClick(2);
                }
            });
            this.findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (BatteryOverConsumedDialog.this.actionListener != null) {
                        actionListener.onCancel();
                    }

                }
            });
        }

        /**
         * Implemented by DialogActionHandler: onConfirm runs for the main button and onCancel for
         * the close view.
         */
        interface DialogActionListener {
            void onConfirm();

            void onCancel();
        }
    }
}
