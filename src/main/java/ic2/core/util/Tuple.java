/*
 * Immutable pair type T2 that exposes its two values as public final fields.
 */
package ic2.core.util;

public class Tuple {
    public static class T2<A, B> {
        public final A a;
        public final B b;

        public T2(A a, B b) {
            this.a = a;
            this.b = b;
        }
    }
}
