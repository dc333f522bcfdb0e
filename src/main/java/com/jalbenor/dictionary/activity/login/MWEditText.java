/*
 * A compound input field that inflates an EditText with hint labels above and below it, a colored
 * status strip, a password toggle and an error tooltip, and takes its first values from XML
 * attributes. It listens to its own EditText: typing resets the strip to neutral, losing focus
 * runs validate, and Enter clears focus and hides the keyboard. validate checks that the text is
 * non-empty and matches an optional regex, then either colors the strip or passes the text to a
 * remote validator. That validator's result can come back through setFieldError or
 * setFieldFeedback. initView must bind the views before setupViews, because attribute setup writes
 * into them.
 */
package com.jalbenor.dictionary.activity.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalbenor.R;
import com.jalbenor.dictionary.data.api.account.responses.PasswordValidationResponse;
import com.jalbenor.dictionary.util.KeyboardUtils;
import com.jalbenor.dictionary.util.SpannableTextBuilder;
import com.jalbenor.dictionary.widget.TypefaceTextView;

import java.util.regex.Pattern;

import app.ui.injection.EditTextListener;
import app.ui.injection.FocusListener;

public class MWEditText extends RelativeLayout implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    @BindView(R.id.input_edit_text)
    EditText editText;

    @BindView(R.id.bottom_hint_text_view)
    TypefaceTextView bottomHint;

    @BindView(R.id.field_status_view)
    View fieldStatusView;

    @BindView(R.id.password_toggle)
    TextView passwordToggle;

    @BindView(R.id.top_hint_text_view)
    TypefaceTextView topHint;

    @BindView(R.id.tooltip)
    ViewGroup tooltip;

    @BindView(R.id.tooltip_text_view)
    TypefaceTextView tooltipText;

    /**
     * When null, any non-empty text counts as valid.
     */
    public Pattern validationPattern;
    public boolean validationEnabled = true;
    /**
     * Read from attribute index 6, default true; when false, focus changes and container taps do
     * nothing, so no automatic validation runs.
     */
    public boolean focusValidationEnabled;
    /**
     * When set, locally valid text goes to this listener instead of being marked as success, and
     * the listener decides the final state.
     */
    public EditTextListener remoteValidator;

    public MWEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MWEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The toggle shows when asked for or when the text is already masked; this method never hides
     * it for a masked field.
     */
    private void setPasswordToggleVisibility(boolean visible) {
        boolean showPassword = visible || editText.getTransformationMethod() instanceof PasswordTransformationMethod;
        passwordToggle.setVisibility(showPassword ? VISIBLE : GONE);
    }

    /**
     * Values are read by index in the MWEditText styleable: 0 text, 1 hint, 2 input type (default
     * TYPE_NULL), 3 all caps, 4 bottom hint, 5 background color, 6 focus validation, 7 password, 8
     * top hint.
     */
    private void setupEditText(TypedArray styledAttributes) {
        String text = styledAttributes.getString(0);
        String hint = styledAttributes.getString(1);

        boolean isCapitalized = styledAttributes.getBoolean(3, false);
        String bottomHint = styledAttributes.getString(4);
        String topHint = styledAttributes.getString(8);
        int inputType = styledAttributes.getInt(2, InputType.TYPE_NULL);

        int bgColor = styledAttributes.getColor(5, ContextCompat.getColor(getContext(), R.color.editTextBg));
        boolean isPassword = styledAttributes.getBoolean(7, false);
        this.focusValidationEnabled = styledAttributes.getBoolean(6, true);
        editText.setBackgroundColor(bgColor);
        editText.setAllCaps(isCapitalized);

        setTopHintText(topHint);
        setBottomHintText(bottomHint);
        editText.setText(text);
        editText.setInputType(inputType);
        this.setHint(hint);
        // This runs after setInputType because a password input type installs the masking
        // transformation that setPasswordToggleVisibility checks.
        setPasswordToggleVisibility(isPassword);
        clearFieldError();
        setNeutralStatus();
    }

    private void setupViews(AttributeSet attrs) {
        if (attrs != null) {
            // With no attrs, as in code-only construction, all defaults and hint visibility stay
            // as the layout defines them; the TypedArray is recycled right after it is read.
            TypedArray styledAttributes = getContext().obtainStyledAttributes(
                    attrs, R.styleable.MWEditText);
            setupEditText(styledAttributes);
            styledAttributes.recycle();
        }
    }

    public void addTextWatcher(TextWatcher w) {
        editText.addTextChangedListener(w);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public final void initView(AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become children of this layout and
        // ButterKnife can find them from this.
        LayoutInflater.from(getContext()).inflate(R.layout.view_mw_edit_text, this, true);
        ButterKnife.bind(MWEditText.this);
        setupViews(attrs);
        // This view becomes the EditText's text, focus and key listener; setOnFocusChangeListener
        // holds a single listener, so any other focus listener set on the inner EditText would
        // replace this one.
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        editText.setOnKeyListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public boolean isEmpty(){
        return TextUtils.isEmpty(getText());
    }

    /**
     * Empty text is always invalid. For example, with usePasswordValidation, "abc" fails because
     * it has fewer than 8 characters, while "abcdefgh" passes.
     */
    public boolean isValid() {
        boolean isValid;
        final String text = getText();
        isValid = !isEmpty();
        if (isValid && validationPattern != null) {
            // matches() requires the whole text to match, not just a substring.
            isValid = validationPattern.matcher(text).matches();
        }
        return isValid;
    }

    public void useEmailValidation() {
        setValidationPattern("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    public void clearFieldError() {
        setNeutralStatus();
        tooltip.setVisibility(GONE);
        tooltip.requestLayout();
    }

    public void setErrorState() {
        setErrorStatus();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setSuccessState() { setSuccessStatus(); tooltip.setVisibility(GONE); tooltip.requestLayout(); }

    /**
     * Null or empty text hides the label with GONE, so it takes no space in the layout.
     */
    public final void setHintText(TextView view, String hintText) {
        if (TextUtils.isEmpty(hintText)) {
            view.setText("");
            view.setVisibility(GONE);
        } else {
            view.setText(hintText);
            view.setVisibility(VISIBLE);
        }
    }

    public void usePasswordValidation() {
        // Accepts any text of 8 or more characters.
        setValidationPattern("^.{8,}$");
    }

    public final void setNeutralStatus() {
        fieldStatusView.setBackgroundColor(getResources().getColor(R.color.stormyBlue));
    }

    public final void setSuccessStatus() {
        fieldStatusView.setBackgroundColor(getResources().getColor(R.color.emeraldGreen));
    }

    public final void setWarningStatus() {
        fieldStatusView.setBackgroundColor(getResources().getColor(R.color.warningOrange));
    }

    public final void setErrorStatus() {
        fieldStatusView.setBackgroundColor(getResources().getColor(R.color.dark_red));
    }

    public void useUsernameValidation() {
        // Accepts 3 to 15 characters inclusive: "ab" fails, "abc" passes, and a 16-character name
        // fails.
        setValidationPattern("^.{3,15}$");
    }

    /**
     * On blur, the old tooltip is cleared before validate runs, so each loss of focus replaces a
     * previous error with a fresh result.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!focusValidationEnabled) {
            return;
        }
        if (hasFocus) {
            KeyboardUtils.showKeyboard(fieldStatusView, getContext());
        } else {
            clearFieldError();
            validate();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed; every other event returns false and goes on to
        // the EditText.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            editText.clearFocus();
            KeyboardUtils.hideKeyboard(v, getContext());
            return true;
        }
        return false;
    }

    @OnClick(R.id.password_toggle)
    public void onPasswordToggleClicked() {
        // A null transformation method means the text is shown in plain form, so this branch masks
        // it; the toggle label then names what the next tap will do. The caret position is saved
        // before the swap and restored after it.
        if (editText.getTransformationMethod() == null) {
            passwordToggle.setText("show");
            int selection = editText.getSelectionEnd();
            editText.setTransformationMethod(new PasswordTransformationMethod());
            editText.setSelection(selection);
        } else {
            passwordToggle.setText("hide");
            int selection = editText.getSelectionEnd();
            editText.setTransformationMethod(null);
            editText.setSelection(selection);
        }
    }

    /**
     * Any edit returns the strip to neutral, so an earlier success or error color does not stay
     * while the user types; the tooltip is left as it is.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setNeutralStatus();
    }

    @OnClick(R.id.tooltip)
    public void onTooltipClicked() {
        clearFieldError();
    }

    /**
     * A tap anywhere on the container focuses the input and opens the keyboard, unless focus
     * validation is off.
     */
    @OnClick(R.id.edit_text_container)
    public void onViewClicked() {
        if (!focusValidationEnabled) {
            return;
        }
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText, getContext());
    }

    /**
     * Outcomes: validation off gives neutral; valid text with a remote validator is sent on and
     * the strip is left untouched here; valid text without one gives success; empty text gives
     * neutral rather than error; any other invalid text gives error.
     */
    public void validate() {
        if (!validationEnabled) {
            setNeutralStatus();
            return;
        }
        if (isValid()) {
            if (remoteValidator != null) {
                remoteValidator.onTextEntered(getText(), this);
            } else {
                setSuccessStatus();
            }
        } else {
            if (isEmpty()) {
                setNeutralStatus();
            } else {
                setErrorStatus();
            }
        }
    }

    public void setBottomHintText(String hintText) {
        setHintText(bottomHint, hintText);
    }

    /**
     * Null is ignored and the current state is kept; otherwise the strip turns to error and the
     * tooltip shows the text.
     */
    public void setFieldError(CharSequence tooltipError) {
        if (tooltipError == null) {
            return;
        }
        setErrorStatus();
        tooltipText.setText(tooltipError);
        tooltip.setVisibility(VISIBLE);
        tooltip.requestLayout();
    }

    /**
     * Builds the tooltip text from the feedback entries, each as a bold header followed by its
     * message on the next line, with a blank line between entries. For example, ("Weak","Add
     * digits") then ("Short","") gives "Weak\nAdd digits\n\nShort", with both headers bold.
     */
    public void setFieldFeedback(PasswordValidationResponse response) {
        if (response != null && response.feedback != null) {
            SpannableTextBuilder spannableTextBuilder = new SpannableTextBuilder();
            for (PasswordValidationResponse.Feedback feedback : response.feedback) {
                spannableTextBuilder.startSpan(new StyleSpan(Typeface.BOLD));
                if (!TextUtils.isEmpty(feedback.header)) {
                    if (!spannableTextBuilder.isEmpty()) {
                        spannableTextBuilder.append("\n\n");
                    }
                    spannableTextBuilder.append(feedback.header);
                }
                spannableTextBuilder.endSpan();
                if (!TextUtils.isEmpty(feedback.message)) {
                    spannableTextBuilder.append("\n");
                    spannableTextBuilder.append(feedback.message);
                }
            }
            final CharSequence text = spannableTextBuilder.build();
            setFieldError(text);
            // Runs after setFieldError, so the warning color replaces the error color that
            // setFieldError just set.
            if (response.isValidationStateWarning()) {
                setWarningStatus();
            }
        }
    }

    public void setFocusListener(FocusListener listener) {
        // Intentionally a no-op.
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Replaces every existing input filter with a single length cap, so any filters set earlier
     * are lost.
     */
    public void setMaxLenght(int length) {
        final InputFilter[] maxLengthFilter = new InputFilter[1];
        maxLengthFilter[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(maxLengthFilter);
    }

    public void setRemoteValidator(EditTextListener remoteValidator) {
        this.remoteValidator = remoteValidator;
    }

    /**
     * Moves the caret to the end; text must not be null, since its length is read.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(text.length());
    }

    public void setTopHintText(String hintText) {
        setHintText(topHint, hintText);
    }

    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    /**
     * The pattern is compiled here, so an invalid regex throws at this call rather than during
     * validation.
     */
    public void setValidationPattern(String pattern) {
        this.validationPattern = Pattern.compile(pattern);
    }

    public void setValidationPattern(Pattern pattern) {
        this.validationPattern = pattern;
    }
}
