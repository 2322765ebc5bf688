package t;

/** Stand-in for another library's item that is ordered by b. */
public class i_2 {
    public int b;
}
