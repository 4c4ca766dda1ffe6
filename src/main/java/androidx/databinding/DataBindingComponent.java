package androidx.databinding;

/**
 * The app's binding component; empty because no binding adapter needs an instance.
 */
public interface DataBindingComponent {
}
