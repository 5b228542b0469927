/*
 * Stand-in for Crashlytics' kit, a crash-reporting service that is not served here; it reports nothing.
 */
package com.crashlytics.android;

/**
 * Empty here, unlike the real class with its log and logException methods.
 */
public class Crashlytics {
}
