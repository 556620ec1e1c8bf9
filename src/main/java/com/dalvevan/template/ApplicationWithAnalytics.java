/*
 * Declares an empty Application subclass that adds no behaviour of its own.
 */
package com.dalvevan.template;

import android.app.Application;

public class ApplicationWithAnalytics extends Application {

}
