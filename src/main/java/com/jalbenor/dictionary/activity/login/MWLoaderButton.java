/*
 * A button-like layout that swaps its label for a progress spinner while work is in progress.
 * setProgress(true) hides the label, shows the spinner, marks the view selected and disables both
 * the view and its inner container; setProgress(false) reverses each of these steps. The label
 * text comes from attribute 0 of the MWEditText styleable or from setText.
 */
package com.jalbenor.dictionary.activity.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.TypefaceTextView;

public class MWLoaderButton extends RelativeLayout {

    @BindView(R.id.button_text)
    TypefaceTextView buttonLabel;

    @BindView(R.id.button_progress)
    ProgressBar buttonProgress;

    @BindView(R.id.edit_text_container)
    View container;

    public MWLoaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MWLoaderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Reads index 0 of the MWEditText styleable, the same index MWEditText uses for its initial
     * text.
     */
    private void setupEditText(TypedArray styledAttributes) {
        String buttonText = styledAttributes.getString(0);
        this.buttonLabel.setText(buttonText);
    }

    private void setupViews(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                    attrs, R.styleable.MWEditText);
            setupEditText(styledAttributes);
            styledAttributes.recycle();
        }
    }

    public void setIdleState() {
        buttonLabel.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden view's space, so the button keeps its size
        // when it switches state.
        buttonProgress.setVisibility(INVISIBLE);
        setSelected(false);
        invalidate();
    }

    public final void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_mw_loader_button, this, true);
        ButterKnife.bind(MWLoaderButton.this);
        setupViews(attrs);
        // The spinner starts hidden, so a new button shows its label until setProgress(true) is
        // called.
        buttonProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        buttonProgress.setVisibility(INVISIBLE);
    }

    public void setLoadingState() {
        buttonLabel.setVisibility(INVISIBLE);
        buttonProgress.setVisibility(VISIBLE);
        setSelected(true);
        invalidate();
    }

    public void setBgDrawable(Drawable drawable) {
        container.setBackground(drawable);
    }

    /**
     * The inner container is switched too, so its own enabled state follows the button's.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        container.setEnabled(enabled);
    }

    /**
     * For example, setProgress(true) shows the spinner and disables the button, so it takes no
     * clicks while busy; setProgress(false) restores the label and enables it again.
     */
    public void setProgress(boolean progress) {
        if (progress) {
            this.setLoadingState();
        } else {
            this.setIdleState();
        }
        this.setEnabled(!progress);
    }

    public void setText(String text) {
        this.buttonLabel.setText(text);
    }
}
