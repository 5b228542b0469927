/*
 * Declares an empty settings presenter class with no fields or methods.
 */
package com.lorbezo.android.emp.module.settings;

public class SettingsPresenter {
}
