// Stand-in for MaterialProgressBar (me.zhanghai.android.materialprogressbar), which the registry does not serve: a plain ProgressBar with the platform's look.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A progress bar (platform drawing). */
public class MaterialProgressBar extends ProgressBar {

  public MaterialProgressBar(final Context context) {
    super(context);
  }

  public MaterialProgressBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public MaterialProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MaterialProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr,
      final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

}
