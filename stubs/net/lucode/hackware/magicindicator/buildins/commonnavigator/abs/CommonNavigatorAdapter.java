// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve: supplies the tab titles and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/** Supplies the navigator's title views and indicator. */
public abstract class CommonNavigatorAdapter {

  /** Observers (the navigators). */
  private final DataSetObservable dataSetObservable = new DataSetObservable();

  public abstract int getCount();

  public abstract IPagerTitleView getTitleView(Context context, int index);

  public abstract IPagerIndicator getIndicator(Context context);

  /** Tells the navigators to rebuild their tabs. */
  public final void notifyDataSetChanged() {
    dataSetObservable.notifyChanged();
  }

  public final void registerDataSetObserver(final DataSetObserver observer) {
    dataSetObservable.registerObserver(observer);
  }

  public final void unregisterDataSetObserver(final DataSetObserver observer) {
    dataSetObservable.unregisterObserver(observer);
  }

}
