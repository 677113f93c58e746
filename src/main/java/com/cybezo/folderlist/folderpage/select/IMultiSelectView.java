package com.cybezo.folderlist.folderpage.select;

/**
 * A view told of a MultiSelectPresenter's selection and mode.
 */
public interface IMultiSelectView<T> {

    void onSelectionChanged();

    void onSelectModeChanged(boolean selectMode);
}
