/*
 * Starts one activity from another. Builder collects the source activity and the target class, and
 * build copies both into a controller whose fields never change afterwards. execute then sends an
 * explicit Intent from the source to the target. from has to be called before execute, because
 * execute calls startActivity on the stored source.
 */
package com.lorbezo.android.emp.appcontroller;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen from an activity. Built with {@link Builder} from the source activity and the
 * target activity.
 */
public class AppActionController {

    private final Activity mFromActivity;
    private final Class<?> mTargetActivity;

    private AppActionController(Builder builder) {
        mFromActivity = builder.mFromActivity;
        mTargetActivity = builder.mTargetActivity;
    }

    public void execute() {
        // The Intent names the target class directly, so no intent filter is involved in choosing
        // the screen.
        mFromActivity.startActivity(new Intent(mFromActivity, mTargetActivity));
    }

    public static class Builder {
        private Activity mFromActivity;
        private Class<?> mTargetActivity;

        public Builder from(Activity activity) {
            mFromActivity = activity;
            return this;
        }

        public Builder setTargetActivity(Class<?> targetActivity) {
            mTargetActivity = targetActivity;
            return this;
        }

        public AppActionController build() {
            return new AppActionController(this);
        }
    }
}
