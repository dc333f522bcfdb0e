// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: lays out the adapter's title views in a scrolling row with the indicator under them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator that shows the adapter's title views in a horizontally scrolling row, the adapter's
 * indicator over it, and marks the selected page.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

  private final HorizontalScrollView scrollView;
  private final FrameLayout content;
  private final LinearLayout titleContainer;
  private IPagerIndicator indicator;
  private CommonNavigatorAdapter adapter;
  private int selected;
  private final List<PositionData> positions = new ArrayList<>();

  /** Rebuilds the tabs when the adapter's data changes. */
  private final DataSetObserver observer = new DataSetObserver() {
    @Override
    public void onChanged() {
      init();
    }
  };

  public CommonNavigator(final Context context) {
    super(context);
    scrollView = new HorizontalScrollView(context);
    scrollView.setHorizontalScrollBarEnabled(false);
    scrollView.setFillViewport(true);
    content = new FrameLayout(context);
    titleContainer = new LinearLayout(context);
    titleContainer.setOrientation(LinearLayout.HORIZONTAL);
    content.addView(titleContainer, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    scrollView.addView(content, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    addView(scrollView, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /** Sets the adapter and builds the tabs. */
  public void setAdapter(final CommonNavigatorAdapter adapter) {
    if (this.adapter == adapter) {
      return;
    }
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(observer);
    }
    this.adapter = adapter;
    if (adapter != null) {
      adapter.registerDataSetObserver(observer);
    }
    init();
  }

  /** Builds the title views and the indicator. */
  private void init() {
    titleContainer.removeAllViews();
    if (indicator instanceof View) {
      content.removeView((View) indicator);
    }
    indicator = null;
    positions.clear();
    if (adapter == null) {
      return;
    }
    final int count = adapter.getCount();
    if (selected >= count) {
      selected = Math.max(0, count - 1);
    }
    for (int i = 0; i < count; i++) {
      final IPagerTitleView title = adapter.getTitleView(getContext(), i);
      if (title instanceof View) {
        titleContainer.addView((View) title, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }
    }
    indicator = adapter.getIndicator(getContext());
    if (indicator instanceof View) {
      content.addView((View) indicator, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    onPageSelected(selected);
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right,
      final int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    positions.clear();
    for (int i = 0; i < titleContainer.getChildCount(); i++) {
      final View v = titleContainer.getChildAt(i);
      final PositionData data = new PositionData();
      data.mLeft = v.getLeft();
      data.mTop = v.getTop();
      data.mRight = v.getRight();
      data.mBottom = v.getBottom();
      int contentWidth = v.getWidth();
      // The library takes content bounds from titles that implement its measurable title
      // interface, while this stub measures the text of any TextView and centres it in the view.
      if (v instanceof TextView) {
        final TextView text = (TextView) v;
        contentWidth = Math.min(v.getWidth(),
            (int) text.getPaint().measureText(String.valueOf(text.getText())));
      }
      data.mContentLeft = data.mLeft + (v.getWidth() - contentWidth) / 2;
      data.mContentRight = data.mContentLeft + contentWidth;
      data.mContentTop = data.mTop;
      data.mContentBottom = data.mBottom;
      positions.add(data);
    }
    if (indicator != null) {
      indicator.onPositionDataProvide(positions);
      indicator.onPageSelected(selected);
    }
  }

  @Override
  public void onAttachToMagicIndicator() {
    init();
  }

  @Override
  public void onDetachFromMagicIndicator() {
  }

  @Override
  public void notifyDataSetChanged() {
    init();
  }

  @Override
  public void onPageScrolled(final int position, final float positionOffset,
      final int positionOffsetPixels) {
    // Only the indicator hears scrolling here, while the library also feeds each title onEnter and
    // onLeave with partial percentages as the pager moves; this stub calls them once, with 1, from
    // onPageSelected.
    if (indicator != null) {
      indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  /** Marks the page's title as selected (entered) and the others as deselected (left). */
  @Override
  public void onPageSelected(final int position) {
    selected = position;
    final int count = titleContainer.getChildCount();
    for (int i = 0; i < count; i++) {
      final View v = titleContainer.getChildAt(i);
      if (!(v instanceof IPagerTitleView)) {
        continue;
      }
      final IPagerTitleView title = (IPagerTitleView) v;
      if (i == position) {
        title.onSelected(i, count);
        title.onEnter(i, count, 1f, false);
      } else {
        title.onDeselected(i, count);
        title.onLeave(i, count, 1f, false);
      }
    }
    if (position >= 0 && position < count) {
      final View v = titleContainer.getChildAt(position);
      scrollView.smoothScrollTo(Math.max(0, v.getLeft() - (getWidth() - v.getWidth()) / 2), 0);
    }
    if (indicator != null) {
      indicator.onPageSelected(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(final int state) {
    if (indicator != null) {
      indicator.onPageScrollStateChanged(state);
    }
  }

}
