/*
 * Stacks a logo block, an optional search bar and a features list from top to bottom, and grows
 * the feature cards to fill the space those leave. onLayout works out a card scale from the width
 * and from the height left after the smallest logo and the search bar. It then either falls back
 * to the plain LinearLayout layout with scale -1, or calls layoutScaledViews, which measures and
 * places those views itself and stores the final card size and scale for the getters. The child
 * views cached in onFinishInflate must be present before layout runs.
 */
package com.jalbenor.dictionary.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalbenor.R;

import logging.Logger2;

/**
 * The main screen top area which contains the logo, the search view and the features list. The
 * logo layout has one of two possible orientations.
 *
 * The purpose of this class is to scale the feature cards to the available space during layout.
 */
public class DictionaryCardsView extends LinearLayout {
    private final int minLogoHeight;
    private final int maxLogoHeight;
    private final int cardDistance;
    private final int minCardHeight;
    private final int minCardWidth;

    /**
     * Card size from the last scaled layout, starting at the minimum card size. A fallback resets
     * only scale, so these two keep their previous values.
     */
    private int cardHeightScaled;
    private int cardWidthScaled;
    /**
     * Ratio of the laid-out card height to minCardHeight, or -1 while the default layout is in
     * use.
     */
    private float scale;

    private View featuresList;
    private View dateLayout;
    private View searchView;
    private LinearLayout logoLayout;

    /**
     * When the logo row is horizontal, the date height is not added to the logo height bounds.
     */
    private boolean isHorizontalLogoLayout;

    public DictionaryCardsView(Context context) {
        super(context);

        final Resources res = getResources();
        cardDistance = res.getDimensionPixelSize(R.dimen.feature_card_divider);
        minCardHeight = res.getDimensionPixelSize(R.dimen.feature_card_height);
        minCardWidth = res.getDimensionPixelSize(R.dimen.feature_card_width);
        minLogoHeight = res.getDimensionPixelSize(R.dimen.min_logo_height);
        maxLogoHeight = res.getDimensionPixelSize(R.dimen.max_logo_height);

        cardHeightScaled = minCardHeight;
        cardWidthScaled = minCardWidth;
        scale = -1;
    }

    public DictionaryCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = getResources();
        cardDistance = res.getDimensionPixelSize(R.dimen.feature_card_divider);
        minCardHeight = res.getDimensionPixelSize(R.dimen.feature_card_height);
        minCardWidth = res.getDimensionPixelSize(R.dimen.feature_card_width);
        minLogoHeight = res.getDimensionPixelSize(R.dimen.min_logo_height);
        maxLogoHeight = res.getDimensionPixelSize(R.dimen.max_logo_height);

        cardHeightScaled = minCardHeight;
        cardWidthScaled = minCardWidth;
        scale = -1;
    }

    public DictionaryCardsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Resources res = getResources();
        cardDistance = res.getDimensionPixelSize(R.dimen.feature_card_divider);
        minCardHeight = res.getDimensionPixelSize(R.dimen.feature_card_height);
        minCardWidth = res.getDimensionPixelSize(R.dimen.feature_card_width);
        minLogoHeight = res.getDimensionPixelSize(R.dimen.min_logo_height);
        maxLogoHeight = res.getDimensionPixelSize(R.dimen.max_logo_height);

        cardHeightScaled = minCardHeight;
        cardWidthScaled = minCardWidth;
        scale =  -1;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DictionaryCardsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        final Resources res = getResources();
        cardDistance = res.getDimensionPixelSize(R.dimen.feature_card_divider);
        minCardHeight = res.getDimensionPixelSize(R.dimen.feature_card_height);
        minCardWidth = res.getDimensionPixelSize(R.dimen.feature_card_width);
        minLogoHeight = res.getDimensionPixelSize(R.dimen.min_logo_height);
        maxLogoHeight = res.getDimensionPixelSize(R.dimen.max_logo_height);

        cardHeightScaled = minCardHeight;
        cardWidthScaled = minCardWidth;
        scale = -1;
    }

    public int getCardHeightScaled() {
        return cardHeightScaled;
    }

    public int getCardWidthScaled() {
        return cardWidthScaled;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // logo_layout must exist and be a LinearLayout, since its orientation is read here.
        // static_date must exist when that orientation is vertical. fake_search_layout may be
        // missing, and both layout methods allow for that.
        logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
        featuresList = findViewById(R.id.main_page_features);
        dateLayout = findViewById(R.id.static_date);
        searchView = findViewById(R.id.fake_search_layout);
        isHorizontalLogoLayout = (logoLayout.getOrientation() == HORIZONTAL);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int left = getPaddingLeft();
        int right = (r - l) - getPaddingRight();
        int width = right - left;
        int top = getPaddingTop();
        int bottom = (b - t) - getPaddingBottom();
        int height = bottom - top;

        // calculating min and max logo heights. date and search layout height are added
        int minLogoHeightWithDate = minLogoHeight + (isHorizontalLogoLayout ? 0 :
                dateLayout.getMeasuredHeight());

        int maxLogoHeightWithDate = maxLogoHeight + (isHorizontalLogoLayout ? 0 :
                dateLayout.getMeasuredHeight());

        // Height claimed by the search bar: its measured height plus its top and bottom margins,
        // read from the measure pass that ran before this layout, or 0 when there is no search
        // bar.
        int vSearchLayoutMargins = 0;

        if (searchView != null) {
            MarginLayoutParams searchLayoutParams =
                    (MarginLayoutParams) searchView.getLayoutParams();

            vSearchLayoutMargins = searchLayoutParams.topMargin + searchLayoutParams.bottomMargin;
            vSearchLayoutMargins += searchView.getMeasuredHeight();
        }

        // Most height the cards can get with the logo at its minimum. Example: height 600, min
        // logo 100, date 40 and a search bar of 48 with 8 + 8 margins give 600 - 140 - 64 = 396.
        int maxCardViewHeight = height - minLogoHeightWithDate - vSearchLayoutMargins;

        // something goes wrong on the screen - fallback to default layout
        if (maxCardViewHeight - minCardHeight <= 0) {
            Logger2.log("Not enough vertical space for cards - fallback to default " +
                    "layout");
            scale = -1;
            super.onLayout(changed, l, t, r, b);
            return;
        } else if (width > minCardWidth * 2f + (float) cardDistance * 3) {
            // we need 3 equal paddings - 1 padding from each side of the screen and 1
            // horizontal padding
            
            // calculating scale that we are going to use
            scale = ((float) width - cardDistance * 3) / (minCardWidth * 2f);

            // dynamically scale cards
            int scaledCardHeight = Math.round(scale * (float) minCardHeight);

            // not enough vertical space - shrink the cards to the available height
            if (maxCardViewHeight < scaledCardHeight) {
                // Example with minCardWidth 150, minCardHeight 100, cardDistance 10 and width 480:
                // 480 > 330, so scale is 450 / 300 = 1.5 and the wanted height is 150. With 396
                // available the cards take 150; with only 120 available, scale drops to 1.2 and
                // they take all 120.
                scale = (float) maxCardViewHeight / minCardHeight;
            } else {
                // From here on maxCardViewHeight is the card height itself, not just a limit.
                maxCardViewHeight = scaledCardHeight;
            }

            if (scale <= 1f) {
                scale = -1;
                super.onLayout(changed, l, t, r, b);
                return;
            }

            layoutScaledViews(minLogoHeightWithDate, maxLogoHeightWithDate, width, height, left,
                    right, top, bottom, maxCardViewHeight, vSearchLayoutMargins);

        } else if (width > minCardWidth * 1.5 + (float) cardDistance * 3) {
            // Narrower screens compare the width against one and a half card widths plus three
            // gaps. Example with the sizes above and width 300: 300 > 255, scale is 270 / 225 =
            // 1.2, and the height is 120.
            scale = (width - (float) cardDistance * 3) / (minCardWidth * 1.5f);
            int scaledCardHeight = Math.round(scale * (float) minCardHeight);

            // something goes wrong on the screen - fallback to default layout
            if (maxCardViewHeight < scaledCardHeight || scale <= 1f) {
                scale = -1;
                super.onLayout(changed, l, t, r, b);
                return;
            }

            // Cards are not shrunk in this branch, because a height shortage already fell back
            // above.
            layoutScaledViews(minLogoHeightWithDate, maxLogoHeightWithDate, width, height, left,
                    right, top, bottom, scaledCardHeight, vSearchLayoutMargins);
        } else {
            scale = -1;
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * Lays out the main page layout with the data we have calculated during {@link
     * #onLayout(boolean, int, int, int, int)}.
     */

    private void layoutScaledViews(int minLogoHeight, int maxLogoHeight, int measuredWidth,
                                   int measuredHeight, int left, int right, int top, int bottom,
                                   int maxCardViewHeight, int vSearchLayoutMargins) {
        // The logo takes what the cards and the search bar leave, clamped to the logo bounds.
        // These parameters hide the fields of the same name and already include the date height.
        // Example: 600 - 150 - 64 = 386, clamped to a max of 200 + 40 = 240, gives 240.
        int logoHeight = Math.max(
                Math.min(measuredHeight - maxCardViewHeight - vSearchLayoutMargins, maxLogoHeight),
                minLogoHeight);

        // The search bar height is not subtracted here, so the card bottom is trimmed against
        // bottom further down. Example: min(600 - 240, 150) = 150.
        int bottomCardViewHeight = Math.min(measuredHeight - logoHeight, maxCardViewHeight);
        int restrictiveWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
        int exactHeightSpec = MeasureSpec.makeMeasureSpec(logoHeight, MeasureSpec.EXACTLY);
        logoLayout.measure(restrictiveWidthSpec, exactHeightSpec);
        logoLayout.layout(left, top, right, top + logoHeight);
        top += logoHeight;

        if (searchView != null) {
            MarginLayoutParams searchLayoutParams =
                    (MarginLayoutParams) searchView.getLayoutParams();
            // The search bar gets the width inside its side margins and exactly its measured
            // height again, e.g. 64 - 16 = 48.
            restrictiveWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth
                            - searchLayoutParams.leftMargin - searchLayoutParams.rightMargin,
                    MeasureSpec.AT_MOST);
            exactHeightSpec = MeasureSpec.makeMeasureSpec(
                    vSearchLayoutMargins - searchLayoutParams.topMargin
                            - searchLayoutParams.bottomMargin, MeasureSpec.EXACTLY);
            searchView.measure(restrictiveWidthSpec, exactHeightSpec);

            searchView.layout(left + searchLayoutParams.leftMargin,
                    top + searchLayoutParams.topMargin,
                    right - searchLayoutParams.rightMargin,
                    top + vSearchLayoutMargins - searchLayoutParams.bottomMargin);

            top += vSearchLayoutMargins;
        }

        // Example: with padding 0, top is 240 + 64 = 304 and the cards end at min(600, 454) = 454,
        // so they stay 150 high.
        int cardViewsBottom = Math.min(bottom, bottomCardViewHeight + top);
        cardHeightScaled = cardViewsBottom - top;
        // Scale is recomputed from the final height so that getScale matches the cards, e.g. 150 /
        // 100 = 1.5, and the width becomes round(1.5 * 150) = 225.
        scale = (float) cardHeightScaled / minCardHeight;
        cardWidthScaled = Math.round(scale * (float) minCardWidth);

        restrictiveWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
        exactHeightSpec = MeasureSpec.makeMeasureSpec(cardHeightScaled, MeasureSpec.EXACTLY);
        featuresList.measure(restrictiveWidthSpec, exactHeightSpec);
        featuresList.layout(left, top, right, cardViewsBottom);
    }
}
