package com.bridazo.test.module.appprotect.securityquestions;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrilin.privacy.R;

/**
 * Enables the confirm button only while an answer is typed, and hides the error of the last try
 * as soon as the answer changes.
 */
public class AnswerTextWatcher implements TextWatcher {
    private final Context context;
    private final EditText input;
    private final TextView tipView;
    private final Button button;
    private final TextView errorView;

    public AnswerTextWatcher(Context context, EditText input, TextView tipView, Button button, TextView errorView) {
        this.context = context;
        this.input = input;
        this.tipView = tipView;
        this.button = button;
        this.errorView = errorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasAnswer = input.getText().toString().trim().length() > 0;
        button.setEnabled(hasAnswer);
        button.setBackgroundColor(context.getResources().getColor(hasAnswer ? R.color.applock_button_enabled : R.color.ml));
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (tipView != null && tipView != errorView) {
            tipView.setVisibility(hasAnswer ? View.GONE : View.VISIBLE);
        }
    }
}
