/*
 * Creates the main view and registers itself as its presenter's listener.
 */
package com.brirodor.smslater.ui.main;

public class MainViewImpl implements MainView {
    /**
     * Kept so the view can reach its presenter; set once in the constructor.
     */
    private final MainPresenter presenter;

    public MainViewImpl(MainPresenter presenter) {
        this.presenter = presenter;
        presenter.setListener(this);
    }
}
