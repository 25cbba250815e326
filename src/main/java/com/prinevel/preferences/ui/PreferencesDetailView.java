package com.prinevel.preferences.ui;

/**
 * The preference detail screen, as its presenter sees it.
 */
public interface PreferencesDetailView {
}
