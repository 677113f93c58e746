package com.cybezo.framework.select;

/**
 * Told when a {@link SelectManager}'s selection changed.
 */
public interface SelectChangedListener {

    void onSelectChanged();
}
