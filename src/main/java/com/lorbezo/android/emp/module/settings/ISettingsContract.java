/*
 * Declares the settings screen's view and presenter roles; the presenter role has no methods.
 */
package com.lorbezo.android.emp.module.settings;

public interface ISettingsContract {

    interface SettingsView {

        void toggleSleepTimerOnOff();
    }

    interface SettingsPresenter {

    }
}
