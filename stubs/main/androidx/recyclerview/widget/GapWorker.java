package androidx.recyclerview.widget;

/** Stand-in for RecyclerView's prefetch worker: Task is one prefetch task. */
public final class GapWorker {
    public static class Task {
        public boolean immediate;
        public int viewVelocity;
        public int distanceToItem;
        public RecyclerView view;
    }
}
