package copyright;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.ToastUtils;
import com.stanfy.enroscar.fragments.BaseDialogFragment;

import java.util.Calendar;

/**
 * The copyright notice page (a page of the main screen on phones, a dialog on tablets).
 */
public class CopyrightFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                inflater.getContext().getResources().getDisplayMetrics());
        final TextView text = new TextView(inflater.getContext());
        text.setPadding(padding, padding, padding, padding);
        text.setTextIsSelectable(true);
        // The year comes from the device clock, as on the about page.
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        text.setText(getString(R.string.title_copyrights) + "\n\n" + getString(R.string.copyright_label, year));

        final ScrollView view = new ScrollView(inflater.getContext());
        view.addView(text);
        if (getShowsDialog()) {
            return ToastUtils.createDialogView(getDialog(), view, 0, true);
        }
        return view;
    }
}
