/*
 * Creates a panel holding a text view and fills it with a message taken from the state data,
 * falling back to a fixed error string.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbenor.R;
import com.stanfy.enroscar.content.loader.ResponseData;
import com.stanfy.enroscar.views.StateHelper;

/**
 * {@link StateHelper.StateViewCreator} that displays text messages.
 * It loads a simple layout with a single {@link TextView} in it.
 */
public class MessageStateViewCreator extends StateHelper.StateViewCreator {

  @Override
  public void bindView(final Context context, final View view, final Object data, final ViewGroup frame) {
    final TextView textView = (TextView) view;
    // Response data contributes its own message; other non-null data shows its toString; null data
    // shows the cannot-load string resource.
    if (data instanceof ResponseData) {
      textView.setText(((ResponseData) data).getMessage());
    } else {
      if (data != null) {
        textView.setText(data.toString());
      } else {
        textView.setText(R.string.error_cannot_load);
      }
    }
  }

  @Override
  public View createView(final Context context, final ViewGroup frame) {
    // Inflated with the frame as parent only for layout parameters, not attached, so the caller
    // adds the view itself.
    return LayoutInflater.from(context).inflate(R.layout.message_panel, frame, false);
  }

}
