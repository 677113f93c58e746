package com.cybezo.contacts.addcontact.view;

/**
 * A colleague picker: it shows its tabs and ends with its selection.
 */
public interface IColleagueSelectManageView {

    void showTabs();

    void onSelectionCleared();

    void onDoneClicked();
}
