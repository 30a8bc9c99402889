package com.privaria.project.browser.ui.activities;

/**
 * Interface to work with toolbars.
 *
 */
public interface IToolbarsContainer {

    /**
     * Hide toolbars.
     */
    void hideToolbars();
}
