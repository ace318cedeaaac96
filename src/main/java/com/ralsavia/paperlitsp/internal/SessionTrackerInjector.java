/*
 * Static setters that write SessionTracker's package-private fields from outside the class. Each
 * one only assigns the value it is given, null included, and they can be called in any order.
 */
package com.ralsavia.paperlitsp.internal;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.session.SessionManager;
import com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver;

public final class SessionTrackerInjector {
  public static void setSession(SessionTracker instance, SessionManager val) {
    instance.session = val;
  }

  public static void setConfiguration(SessionTracker instance, AppConfiguration val) {
    instance.configuration = val;
  }

  public static void setBrowserUrlReceiver(SessionTracker instance, BrowserUrlBroadcastReceiver val) {
    instance.browserUrlReceiver = val;
  }
}
