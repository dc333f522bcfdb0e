package androidx.databinding;

/**
 * The binding-component interface the data-binding runtime names (the data-binding plugin would
 * generate it). The app's binding adapters are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
