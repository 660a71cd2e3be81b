package android.databinding;

/**
 * The component type every generated bind/inflate call takes. The app has no instance binding adapters, so
 * it declares no getters.
 */
public interface DataBindingComponent {
}
