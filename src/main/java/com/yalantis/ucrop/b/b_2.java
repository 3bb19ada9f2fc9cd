package com.yalantis.ucrop.b;

/**
 * Value type whose equality and hash both use all three int fields; keep the two methods in step.
 */
public class b_2 {
    private int a, b, c;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        b_2 that = (b_2) o;

        if (a != that.a) return false;
        if (b != that.b) return false;
        return c == that.c;

    }

    @Override
    public int hashCode() {
        int result = a;
        result = 31 * result + b;
        result = 31 * result + c;
        return result;
    }
}
