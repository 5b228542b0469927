package com.lorbezo.android.emp.appcontroller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a screen from an activity. Built with {@link Builder}: the target activity and the source
 * are needed; an action, extras and a request code (which starts it for a result) are optional.
 */
public class AppActionController {

    private static final int NO_REQUEST_CODE = -1;

    private final Activity mFromActivity;
    private final Class<?> mTargetActivity;
    private final String mAction;
    private final Bundle mBundle;
    private final int mRequestCode;

    private AppActionController(Builder builder) {
        mFromActivity = builder.mFromActivity;
        mTargetActivity = builder.mTargetActivity;
        mAction = builder.mAction;
        mBundle = builder.mBundle;
        mRequestCode = builder.mRequestCode;
    }

    public void execute() {
        Intent intent = new Intent(mFromActivity, mTargetActivity);
        if (mAction != null) {
            intent.setAction(mAction);
        }
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        if (mRequestCode == NO_REQUEST_CODE) {
            mFromActivity.startActivity(intent);
        } else {
            mFromActivity.startActivityForResult(intent, mRequestCode);
        }
    }

    public static class Builder {
        private Activity mFromActivity;
        private Class<?> mTargetActivity;
        private String mAction;
        private Bundle mBundle;
        private int mRequestCode = NO_REQUEST_CODE;

        public Builder from(Activity activity) {
            mFromActivity = activity;
            return this;
        }

        public Builder setTargetActivity(Class<?> targetActivity) {
            mTargetActivity = targetActivity;
            return this;
        }

        public Builder setAction(String action) {
            mAction = action;
            return this;
        }

        public Builder setBundle(Bundle bundle) {
            mBundle = bundle;
            return this;
        }

        /**
         * Starts the target with startActivityForResult under this code.
         */
        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppActionController build() {
            return new AppActionController(this);
        }
    }
}
