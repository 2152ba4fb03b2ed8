/*
 * Ties the main screen's presenter to a MainView listener.
 */
package com.brirodor.smslater.ui.main;

import com.brirodor.base.ListenerAware;

public interface MainPresenter extends ListenerAware<MainView> {
}
