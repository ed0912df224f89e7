/*
 * Lets the user pick a security question from a string-array list and type an answer, which are
 * encrypted and stored through AppLockProvider. onCreate wires the views and listeners, then each
 * onResume chooses between an editable form and a read-only reset view, depending on whether a
 * question is already stored. The reset button switches the read-only view back to the editable
 * form. A PopupWindow subclass shows the questions through QuestionListAdapter and rotates an
 * arrow as it opens and closes. When started from the guide, back navigation is blocked and the
 * user leaves by saving or skipping, both of which lead to AppLockHomeActivity.
 */
package com.bridazo.test.module.appprotect.securityquestions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.ralrilin.privacy.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * All views are looked up in onCreate; click and keyboard callbacks read fields assigned later in
 * onCreate, so they rely on onCreate having finished before any user input arrives.
 */
public class SecurityQuestionSetActivity extends AppLockBaseActivity {
    private TextView errorView;

    private TextView skipView;
    private ImageView arrowView;
    private Button saveButton;
    private Button resetButton;
    private Toolbar mToolbar;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private EditText answerInput;
    private SoftKeyboardStatusView keyboardStatusView;
    /**
     * Set and cleared by the SoftKeyboardStatusView callbacks; the question click handler reads it
     * to decide whether the keyboard must be closed before the dropdown opens.
     */
    private boolean keyboardShown = false;
    /**
     * Read once from the launching intent in onCreate and never changed afterwards; it controls
     * back handling, analytics event names, skip visibility and where saving leads.
     */
    private boolean fromGuide = false;
    TextView questionView;
    ArrayList<String> questions;
    /**
     * Holds the open dropdown, or null once an item has been picked; a new popup is created on
     * every question click.
     */
    QuestionDropdownPopup dropdownPopup;
    private RotateAnimation collapseAnimation;
    private RotateAnimation expandAnimation;
    /**
     * Recomputed in each onResume from AppLockProvider.isSecurityQuestionSet(); it is not read
     * anywhere else in this class.
     */
    private boolean resetMode = false;
    /**
     * The English text of the picked question, used only as the analytics value on save; it stays
     * empty if the user never picks from the dropdown.
     */
    String selectedQuestion = "";

    // Resources of this app forced to the en-US locale
    final Resources getEnglishResources() {
        // Returns null when the package lookup throws; the item click handlers then hit an
        // exception that their catch block absorbs.
        Resources res = null;
        PackageManager pm = this.getApplicationContext().getPackageManager();
        try {
            res = pm.getResourcesForApplication(this.getPackageName());
            Configuration conf;
            conf = res.getConfiguration();
            conf.locale = new Locale("en", "US");
            res.updateConfiguration(conf, null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // In guide mode the back key does nothing, so the user can only leave through Save or
        // Skip.
        if (!fromGuide) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        fromGuide = getIntent().getBooleanExtra("EXTRA_START_BY_GUIDE_PAGE", false);
        if (fromGuide) {
            AnalyticsLogger.logEvent("SecurityQuestion_GuidePage_Viewed");
            // Guide mode removes the toolbar's navigation icon and title and shows a separate
            // title view in their place.
            mToolbar.setNavigationIcon(null);
            mToolbar.setTitle("");
            final TextView titleBarView = (TextView) (findViewById(R.id.ash));
            titleBarView.setVisibility(View.VISIBLE);
        }

        // The arrow turns 180 degrees about its own centre over 500 ms; fillAfter keeps it at the
        // final angle instead of snapping back.
        expandAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(500);
        expandAnimation.setFillAfter(true);
        collapseAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(500);
        expandAnimation.setFillAfter(true);

        keyboardStatusView = (SoftKeyboardStatusView) findViewById(R.id.as7);
        // While the keyboard is up, the content block is made INVISIBLE (it still keeps its space)
        // and the scroll view is pushed to the bottom so the answer field stays in view.
        keyboardStatusView.setSoftKeyBoardListener(new SoftKeyboardStatusView.SoftKeyboardListener() {
            @Override
            public final void onKeyboardShown() {
                keyboardShown = true;
                contentLayout.setVisibility(View.INVISIBLE);
                // Posting defers the scroll until after the layout pass triggered by the
                // visibility change, so fullScroll sees the final content height.
                scrollView.post(new Runnable() {
                    @Override
                    public final void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }

            @Override
            public final void onKeyboardHidden() {
                keyboardShown = false;
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
        scrollView = (ScrollView) findViewById(R.id.as4);
        // The list keeps the array's order, and a dropdown position is used both to index this
        // list and to compute the English string id, so the two must line up one to one.
        String[] QA_array = getResources().getStringArray(R.array.f);
        questions = new ArrayList<String>();
        questions.addAll(Arrays.asList(QA_array));
        questionView = (TextView) findViewById(R.id.asa);
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With the keyboard hidden the dropdown opens at once; otherwise the else branch
                // closes the keyboard first.
                if (!keyboardShown) {
                    arrowView.startAnimation(expandAnimation);
                    RelativeLayout menuContainerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.p5, null);
                    dropdownPopup = new QuestionDropdownPopup(menuContainerView);
                    dropdownPopup.setWidth(questionView.getWidth());
                    int[] location = new int[2];
                    questionView.getLocationInWindow(location);
                    // The popup spans from just below the question view to a margin above the
                    // screen bottom; e.g. a view at y=400 with height 100 and a 16 px gap gives
                    // top 516, and a 1920 px screen with a 48 px margin gives bottom 1872, so the
                    // height is 1356.
                    int topYCoord = location[1] + questionView.getHeight() + getResources().getDimensionPixelSize(R.dimen.qm);
                    int bottomYCoord = DimenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.qn);
                    dropdownPopup.setHeight(bottomYCoord - topYCoord);
                    // Focusable plus outside-touchable with a non-null background lets a tap
                    // outside close the popup, which runs the collapse animation in
                    // QuestionDropdownPopup.dismiss.
                    dropdownPopup.setFocusable(true);
                    dropdownPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dropdownPopup.setOutsideTouchable(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dropdownPopup.setElevation(getResources().getDimension(R.dimen.ql));
                    }
                    dropdownPopup.showAsDropDown(questionView, 0, (int) getResources().getDimension(R.dimen.qm));
                    ListView listView = (ListView) menuContainerView.findViewById(R.id.as6);
                    QuestionListAdapter adapter = new QuestionListAdapter(SecurityQuestionSetActivity.this, questions);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // If this lookup fails, the exception is caught before
                                            // the display text is set, so the popup stays open and
                                            // selectedQuestion keeps its previous value.
                                            Resources res = getEnglishResources();
                                            try {
                                                // English question strings have consecutive ids starting at 2131821760
                                                selectedQuestion = res.getString(2131821760 + position);
                                                // The visible text comes from the localized list,
                                                // while selectedQuestion holds the English wording
                                                // for analytics.
                                                questionView.setText(questions.get(position));
                                                dropdownPopup.dismiss();
                                                // Dismiss runs the collapse animation; clearing the
                                                // field drops the reference to this popup.
                                                dropdownPopup = null;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                    );
                } else {
                    // Closing the keyboard first and waiting 500 ms lets the layout settle and the
                    // content block reappear, so the popup position and height are measured
                    // against the final layout.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
                    questionView.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Same popup construction as the branch above, run after the delay.
                            arrowView.startAnimation(expandAnimation);
                            RelativeLayout menuContainerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.p5, null);
                            dropdownPopup = new QuestionDropdownPopup(menuContainerView);
                            dropdownPopup.setWidth(questionView.getWidth());
                            int[] location = new int[2];
                            questionView.getLocationInWindow(location);
                            int topYCoord = location[1] + questionView.getHeight() + getResources().getDimensionPixelSize(R.dimen.qm);
                            int bottomYCoord = DimenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.qn);
                            dropdownPopup.setHeight(bottomYCoord - topYCoord);
                            dropdownPopup.setFocusable(true);
                            dropdownPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dropdownPopup.setOutsideTouchable(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                dropdownPopup.setElevation(getResources().getDimension(R.dimen.ql));
                            }
                            dropdownPopup.showAsDropDown(questionView, 0, (int) getResources().getDimension(R.dimen.qm));
                            ListView listView = (ListView) menuContainerView.findViewById(R.id.as6);
                            QuestionListAdapter adapter = new QuestionListAdapter(SecurityQuestionSetActivity.this, questions);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Resources res = getEnglishResources();
                                            try {
                                                // English question strings have consecutive ids starting at 2131821760
                                                selectedQuestion = res.getString(2131821760 + position);
                                                questionView.setText(questions.get(position));
                                                dropdownPopup.dismiss();
                                                dropdownPopup = null;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                            );
                        }
                    }, 500);
                }
            }
        });
        // Only the display is preset here; a stored question or, when none is stored, the first
        // list entry is shown, and selectedQuestion is not touched.
        String securityQuestion = AnswerSecurityHelperPlaceholder.decrypt(AppLockProvider.getSecurityQuestion());
        if (TextUtils.isEmpty(securityQuestion)) {
            questionView.setText(questions.get(0));
        } else {
            questionView.setText(securityQuestion);
        }
        arrowView = (ImageView) findViewById(R.id.asf);
        errorView = (TextView) findViewById(R.id.as1);
        contentLayout = (LinearLayout) findViewById(R.id.as2);
        saveButton = (Button) findViewById(R.id.asd);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (fromGuide) {
                    AnalyticsLogger.logEvent("SecurityQuestion_GuidePage_SaveButton_Clicked");
                } else {
                    AnalyticsLogger.logEvent("SecurityQuestion_MainPage_SaveButton_Clicked");
                }
                // The question and answer are read from the views, so whatever text is shown,
                // picked or preset, is what gets saved.
                String question = null;
                String answer = null;
                try {
                    question = questionView.getText().toString();
                    answer = answerInput.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If reading either view throws, nothing is stored and the screen stays open.
                if (question == null || answer == null) {
                    return;
                }
                // Both values pass through the helper's encrypt before storage; onCreate and
                // onResume decrypt them with the matching decrypt.
                String encryptedQuestion = AnswerSecurityHelperPlaceholder.encrypt(question);
                String encryptedAnswer = AnswerSecurityHelperPlaceholder.encrypt(answer);
                AppLockProvider.setSecurityQuestion(encryptedQuestion);
                AppLockProvider.setSecurityAnswer(encryptedAnswer);
                // Marking the question as set makes the next onResume of this screen show the
                // read-only reset view.
                AppLockProvider.markSecurityQuestionSet();
                // Only a lock setting state of -1 is changed, to 3; any other stored value is left
                // as it is.
                if (AppLockProvider.getLockSettingState() == -1) AppLockProvider.setLockSettingState(3);

                AnalyticsLogger.logEvent("SecurityQuestion_Questions_Settled", "Question", selectedQuestion);
                Toast.makeText(getApplicationContext(), R.string.a6n, Toast.LENGTH_SHORT).show();
                if (fromGuide) {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing home activity in the task and
                    // removes the activities above it.
                    Intent intent = new Intent(SecurityQuestionSetActivity.this, AppLockHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        // Save starts disabled with a grey-style colour; the button is also handed to the
        // AnswerTextWatcher attached to the answer field.
        saveButton.setEnabled(false);
        saveButton.setBackgroundColor(getResources().getColor(R.color.ml));
        skipView = (TextView) findViewById(R.id.ase);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (fromGuide) {
                    AnalyticsLogger.logEvent("SecurityQuestion_GuidePage_SkipButton_Clicked");
                }
                // Skip always goes to the home screen with the first-launch flag and forwards the
                // caller's entrance extra, or "Error" when there is no intent.
                final Intent intent = new Intent(SecurityQuestionSetActivity.this, AppLockHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
                if (getIntent() != null) {
                    intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                } else {
                    intent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
                }
                startActivity(intent);
                finish();
            }
        });
        resetButton = (Button) findViewById(R.id.asc);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Turns the read-only reset view back into the editable form and clears the old
                // answer, without removing the stored question and answer.
                questionView.setEnabled(true);
                answerInput.setEnabled(true);
                answerInput.setText("");
                resetButton.setVisibility(View.GONE);
                // Save takes the reset button's layout params so it occupies the same slot the
                // reset button had.
                ViewGroup.LayoutParams params = resetButton.getLayoutParams();
                saveButton.setLayoutParams(params);
                saveButton.setVisibility(View.VISIBLE);
                questionView.setTextColor(getResources().getColor(R.color.mk));
                answerInput.setTextColor(getResources().getColor(R.color.mk));
                answerInput.setBackgroundResource(R.drawable.xn);
                skipView.setVisibility(View.GONE);
            }
        });
        // Assigned last in onCreate; the earlier listeners only read it when they run.
        answerInput = (EditText) findViewById(R.id.asi);
        // The watcher gets the answer field, the error view and the save button; no fifth argument
        // is passed.
        answerInput.addTextChangedListener(new AnswerTextWatcher(SecurityQuestionSetActivity.this, answerInput, errorView, saveButton, null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the screen only outside guide mode, matching onBackPressed,
                // but the event is reported as handled in both cases.
                if (!fromGuide) {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so a half-done reset goes back to
        // the read-only view when a question is still stored.
        resetMode = AppLockProvider.isSecurityQuestionSet();
        if (resetMode) {
            saveButton.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            resetButton.setVisibility(View.VISIBLE);
            questionView.setEnabled(false);
            questionView.setTextColor(getResources().getColor(R.color.ci));
            answerInput.setEnabled(false);
            // The stored answer is decrypted and shown in the disabled field.
            answerInput.setText(AnswerSecurityHelperPlaceholder.decrypt(AppLockProvider.getSecurityAnswer()));
            answerInput.setTextColor(getResources().getColor(R.color.ci));
            answerInput.setBackgroundResource(R.drawable.xo);
            AnalyticsLogger.logEvent("AppLock_SecurityQuestion_ResetPage_Viewed");
        } else {
            saveButton.setVisibility(View.VISIBLE);
            if (fromGuide) {
                skipView.setVisibility(View.VISIBLE);
            } else {
                // Outside guide mode, save takes the reset button's slot, as in the reset handler;
                // in guide mode it keeps its own params and skip is shown.
                ViewGroup.LayoutParams params = resetButton.getLayoutParams();
                saveButton.setLayoutParams(params);
                skipView.setVisibility(View.GONE);
            }
            resetButton.setVisibility(View.GONE);
            questionView.setEnabled(true);
            questionView.setTextColor(getResources().getColor(R.color.mk));
            answerInput.setEnabled(true);
            answerInput.setTextColor(getResources().getColor(R.color.mk));
            answerInput.setBackgroundResource(R.drawable.xn);
        }
    }


    /**
     * Adapter over the question list passed in; the click handlers above create a new one each
     * time the dropdown opens.
     */
    final class QuestionListAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> questions;
        LayoutInflater inflater;

        public QuestionListAdapter(final Context context, final ArrayList<String> questions) {
            this.context = context;
            this.questions = questions;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public final int getCount() {
            return questions.size();
        }

        @Override
        public final Object getItem(final int position) {
            return questions.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            // The item id is just the position, which the click handlers use to compute the
            // English string id.
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {
            // Recycled rows are reused as they are and only their text is replaced, so row layout
            // p4 is inflated once per visible row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.p4, null);
            }
            ((TextView) convertView.findViewById(R.id.as8)).setText(questions.get(position));
            return convertView;
        }
    }

    /**
     * PopupWindow whose only change is in dismiss.
     */
    final class QuestionDropdownPopup extends PopupWindow {
        public QuestionDropdownPopup(final View menuView) {
            super(menuView);
        }

        @Override
        public final void dismiss() {
            super.dismiss();
            // Every dismissal, whether from an item pick or an outside tap, rotates the arrow back
            // to its starting angle.
            arrowView.startAnimation(collapseAnimation);
        }
    }
}
