/*
 * Collects a promo code in a fixed grouped format and hands it to PromocodeViewModel, which
 * answers through an actions stream. The input field gets a pattern formatter, a 24-character
 * limit, a validation pattern and PromocodeTextWatcher, which validates a complete code and forces
 * uppercase. An applied code leads to the validated screen carrying that code, an error shows a
 * dialog, and a close action ends the activity.
 */
package com.jalbenor.dictionary.activity.upgrade

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.di.ViewModelFactory
import app.upgrade.PromocodeAppliedAction
import app.upgrade.PromocodeViewModel
import app.upgrade.UpgradeErrorAction
import app.upgrade.ui.UpgradePromocodeBinding
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.domain.ActionClose
import com.jalbenor.dictionary.util.PatternTextWatcher
import ui.ErrorDialog
import java.util.Locale
import javax.inject.Inject

class UpgradePromocodeFragment : Fragment() {

  @Inject
  lateinit var viewmModelFactory: ViewModelFactory

  lateinit var viewModel: PromocodeViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    JalbeNorDictionary.fromFragment(this).appComponentInstance.inject(this)

    // Created in onCreate so it exists before onCreateView binds it.
    viewModel = ViewModelProvider(this, viewmModelFactory).get(PromocodeViewModel::class.java)
    observeActions()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val binding = UpgradePromocodeBinding.inflate(inflater, container, false)

    binding.lifecycleOwner = viewLifecycleOwner
    binding.viewModel = viewModel

    binding.submitButton.setOnClickListener {
      // The text is read at click time, whatever its length, so an incomplete code can still be
      // submitted.
      val promocode = binding.codeInput.text
      viewModel.applyPromocode(promocode)
    }

    // Five groups of four plus four dashes make 24 characters, matching the length limit and the
    // pattern below, e.g. ABCD-EFGH-IJKL-MNOP-QRST.
    binding.codeInput.addTextWatcher(PatternTextWatcher("####-####-####-####-####"))
    binding.codeInput.addTextWatcher(PromocodeTextWatcher(binding))
    binding.codeInput.setMaxLenght(24)
    binding.codeInput.setValidationPattern("\\w{4}-\\w{4}-\\w{4}-\\w{4}-\\w{4}")

    return binding.root
  }

  fun observeActions() {
    viewModel.actions.observe(this) {
      handleAction(it)
    }
  }

  /**
   * Unknown action types are ignored; requireActivity throws if the fragment is no longer
   * attached.
   */
  fun handleAction(action: Any) {
    if (action is PromocodeAppliedAction) {
      val directions = UpgradePromocodeFragmentDirections.actionToValidated(action.promocode)
      findNavController().navigate(directions)
    } else if (action is UpgradeErrorAction) {
      ErrorDialog.show(this, action.message)
    } else if (action is ActionClose) {
      requireActivity().finish()
    }
  }

  /**
   * Holds the binding, so it reads and rewrites the same input it watches rather than the editable
   * it is handed.
   */
  class PromocodeTextWatcher(private val binding: UpgradePromocodeBinding) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {

      // A complete code is 24 characters including the dashes
      if (binding.codeInput.text.length == 24) {
        // Shorter text is not validated here.
        binding.codeInput.validate()
      }

      val text = binding.codeInput.text
      // Writing only when the text differs lets a second pass, if setting the text triggers this
      // watcher again, find it already uppercase and stop; Locale.ROOT maps "i" to "I" whatever
      // the device locale.
      if (text != binding.codeInput.text.uppercase(Locale.ROOT)) {
        binding.codeInput.text = binding.codeInput.text.uppercase(Locale.ROOT)
      }
    }
  }
}
