// Stand-in for Google's User Messaging Platform SDK's FormError: the error passed to consent listeners.
package com.google.android.ump;

public class FormError {
}
