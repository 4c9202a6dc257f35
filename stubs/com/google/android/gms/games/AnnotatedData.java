package com.google.android.gms.games;

/**
 * Part of the Play Games stand-in: loaded data, which here never comes from a stale cache.
 */
public class AnnotatedData<T> {

    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
