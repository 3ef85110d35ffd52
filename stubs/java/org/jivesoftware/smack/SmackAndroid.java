// Stand-in for org.jivesoftware.smack.SmackAndroid (Smack's Android part, smack-android, is not
// served for 4.0.x). The app only declares a field of this type and never makes one.
package org.jivesoftware.smack;

public class SmackAndroid {
}
