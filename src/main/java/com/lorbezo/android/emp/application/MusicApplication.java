package com.lorbezo.android.emp.application;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.helper.FirebaseAnalyticsHelper;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import org.acra.annotation.ReportsCrashes;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@ReportsCrashes(mailTo = "crash.reports@mail.example")
public class MusicApplication extends Application {
    @Override
    public void onCreate() {
        // The shared preferences and databases are set up here, before any activity can ask for
        // them; the helpers below rely on this order.
        super.onCreate();
        //Initializes the firebase analytics tool.
        FirebaseAnalyticsHelper.init(this);
        //Initializes the shared preferences .
        AppSharedPreference.initialize(this);
        //Initialize the database .
        AppDbHelper.initialize(this);
        //Initialize the realm db.
        Realm.init(this);
        //Applies the custom font to the whole application.
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder().setDefaultFontPath("fonts/sf_font_thin.otf")
                        .setFontAttrId(R.attr.fontPath).build());
        // Crashlytics is registered last, so a failure during the earlier setup is not reported
        // through it.
        Fabric.with(this, new Crashlytics());
    }
}
