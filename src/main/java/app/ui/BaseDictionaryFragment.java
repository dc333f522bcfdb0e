/*
 * Base for fragments that show no content of their own. onCreateView returns a hidden placeholder
 * view. The helpers reach the dictionary through the application and the action bar through the
 * host activity, which must be a BaseActivity or the cast fails.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.util.AppUtils;
import com.stanfy.enroscar.fragments.BaseFragment;

import androidx.appcompat.app.ActionBar;

public abstract class BaseDictionaryFragment extends BaseFragment implements DictionaryListener {

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View root = new View(getActivity());
    root.setVisibility(View.GONE);
    return root;
  }

  public JalbeNorDictionary getDictionary() {
    return AppUtils.getDictionary(getActivity().getApplication());
  }

  public BaseActivity getDictionaryActivity() {
    return (BaseActivity) getActivity();
  }

  public ActionBar getComponent() {
    return getDictionaryActivity().getSupportActionBar();
  }
}
