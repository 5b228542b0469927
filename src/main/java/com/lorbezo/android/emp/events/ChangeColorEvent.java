/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.lorbezo.android.emp.events;

public class ChangeColorEvent {
}
