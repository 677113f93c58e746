package com.cybezo.utils;

import java.util.Stack;

/**
 * A stack whose peek and pop return null when empty instead of throwing. Index 0 of get is the
 * bottom; depth 0 of peek is the top.
 */
public class NullSafeStack<E> extends Stack<E> {

    @Override
    public synchronized E peek() {
        return peek(0);
    }

    /**
     * @return the element depth places below the top, or null when there is none
     */
    public synchronized E peek(int depth) {
        int index = size() - 1 - depth;
        return depth >= 0 && index >= 0 ? get(index) : null;
    }

    @Override
    public synchronized E pop() {
        return empty() ? null : super.pop();
    }
}
