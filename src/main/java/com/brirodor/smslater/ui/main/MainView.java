/*
 * Marks the main screen's view side; declares no methods yet.
 */
package com.brirodor.smslater.ui.main;

public interface MainView {

}
