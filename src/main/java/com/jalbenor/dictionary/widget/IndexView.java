/*
 * Draws the sections of the list adapter's SectionIndexer as evenly spaced labels and maps touches
 * onto them. Sections are fetched again through the adapter on every draw and touch, after
 * unwrapping a HeaderViewListAdapter. Touches call setCurrentSection with scroll true, which moves
 * the list. The list's scroll listener calls it with scroll false, so scrolling only moves the
 * highlight. Until setListView is called, nothing is drawn and touches fall through.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical letter strip beside a list whose adapter is a {@link SectionIndexer}: touching a letter
 * jumps the list to that section, and the section of the list's current item is highlighted.
 */
public class IndexView extends View {

    private ListView listView;
    /**
     * -1 means no section is highlighted; any other value indexes getSections().
     */
    private int currentSection = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp, converted with the display's scaled density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // Replaces any scroll listener the list already had.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final SectionIndexer indexer = getIndexer();
                // Skipped for an empty list, which has no item to map to a section.
                if (indexer != null && totalItemCount > 0) {
                    setCurrentSection(indexer.getSectionForPosition(firstVisibleItem), false);
                }
            }
        });
        invalidate();
    }

    /** Highlights the section; with scroll true the list also jumps to its first item. */
    public void setCurrentSection(int section, boolean scroll) {
        final Object[] sections = getSections();
        // Out-of-range sections are ignored, and so is every section when there is no indexer,
        // since the array is then empty.
        if (section < 0 || section >= sections.length) {
            return;
        }
        // The jump happens even when the section is already highlighted, so touching the same
        // letter again returns to its first item.
        if (scroll && listView != null && getIndexer() != null) {
            listView.setSelection(getIndexer().getPositionForSection(section));
        }
        // Redraws only on a real change.
        if (section != currentSection) {
            currentSection = section;
            invalidate();
        }
    }

    public int getCurrentSection() {
        return currentSection;
    }

    public void clearSelection() {
        currentSection = -1;
        invalidate();
    }

    /** Scrolls the list to the item and highlights its section. */
    public void goToListItem(int position) {
        if (listView == null) {
            return;
        }
        listView.setSelection(position);
        final SectionIndexer indexer = getIndexer();
        if (indexer != null) {
            // Assigned directly, without the range check that setCurrentSection applies.
            currentSection = indexer.getSectionForPosition(position);
            invalidate();
        }
    }

    private SectionIndexer getIndexer() {
        if (listView == null) {
            return null;
        }
        Adapter adapter = listView.getAdapter();
        // A list with header or footer views wraps its adapter, so the indexer is the wrapped
        // adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] getSections() {
        final SectionIndexer indexer = getIndexer();
        final Object[] sections = indexer != null ? indexer.getSections() : null;
        // Never null, so callers can use length directly.
        return sections != null ? sections : new Object[0];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Object[] sections = getSections();
        if (sections.length == 0) {
            // With no sections the view behaves like a plain View.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Each label gets an equal band. For example, height 520 with 26 sections gives
                // 20px bands, so a touch at y 115 maps to section 5. A y outside the view clamps
                // to the first or last section, so dragging past the edges keeps working.
                final float itemHeight = (float) getHeight() / sections.length;
                final int section = Math.max(0, Math.min(sections.length - 1, (int) (event.getY() / itemHeight)));
                setCurrentSection(section, true);
                return true;
            case MotionEvent.ACTION_UP:
                // Reported as a click so accessibility services see it.
                performClick();
                return true;
            default:
                // Other actions are consumed too, so the whole gesture stays with this view.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Object[] sections = getSections();
        if (sections.length == 0) {
            return;
        }
        final float itemHeight = (float) getHeight() / sections.length;
        final float x = getWidth() / 2f;
        for (int i = 0; i < sections.length; i++) {
            // The highlighted section is drawn black and bold; the others are gray.
            paint.setColor(i == currentSection ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(i == currentSection);
            // Centers the text in its band: ascent is negative, so this offset puts the glyphs'
            // middle at the band's middle.
            final float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(String.valueOf(sections[i]), x, y, paint);
        }
    }
}
