package androidx.recyclerview.widget;

/** Stand-in for androidx's RecyclerView: a plain type. */
public class RecyclerView {
}
