package common.util;

/**
 * A Runnable that carries two values to where it runs.
 */
public abstract class PairRunnable<A, B> implements Runnable {

    private final A first;
    private final B second;

    public PairRunnable(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
