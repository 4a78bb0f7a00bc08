// Stand-in for AndroidX DefaultItemAnimator: accepted by RecyclerView, whose items change without animation.
package androidx.recyclerview.widget;

public class DefaultItemAnimator {
}
