// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: draws a line under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A line at the bottom, under the selected title (its whole width or its text's width). */
public class LinePagerIndicator extends View implements IPagerIndicator {

  /** The line spans the title view. */
  public static final int MODE_MATCH_EDGE = 0;
  /** The line spans the title's text. */
  public static final int MODE_WRAP_CONTENT = 1;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int mode = MODE_MATCH_EDGE;
  private float lineHeight;
  private List<Integer> colors;
  private List<PositionData> positions = new ArrayList<>();
  private int selected;

  public LinePagerIndicator(final Context context) {
    super(context);
    paint.setStyle(Paint.Style.FILL);
    lineHeight = 3 * context.getResources().getDisplayMetrics().density;
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    if (selected < 0 || selected >= positions.size()) {
      return;
    }
    final PositionData data = positions.get(selected);
    final float left = mode == MODE_WRAP_CONTENT ? data.mContentLeft : data.mLeft;
    final float right = mode == MODE_WRAP_CONTENT ? data.mContentRight : data.mRight;
    if (colors != null && !colors.isEmpty()) {
      paint.setColor(colors.get(selected % colors.size()));
    }
    canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
  }

  /**
   * Empty in this stub, unlike the library, which moves and stretches the line between tabs as the
   * page scrolls; here the line jumps when a page is selected.
   */
  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(final int position) {
    selected = position;
    invalidate();
  }

  @Override
  public void onPageScrollStateChanged(final int state) {
  }

  @Override
  public void onPositionDataProvide(final List<PositionData> dataList) {
    positions = dataList;
    invalidate();
  }

  public void setMode(final int mode) {
    this.mode = mode;
  }

  public void setLineHeight(final float lineHeight) {
    this.lineHeight = lineHeight;
  }

  public void setColors(final Integer... colors) {
    this.colors = Arrays.asList(colors);
  }

}
