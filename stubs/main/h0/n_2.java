package h0;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for RecyclerView's prefetch task: a immediate, b view velocity, c distance, d the view. */
public class n_2 {
    public boolean a;
    public int b;
    public int c;
    public RecyclerView d;
}
