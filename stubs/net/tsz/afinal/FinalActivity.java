/*
 * Stand-in for afinal's FinalActivity (no registry serves afinal). The app only
 * extends it as a plain Activity, so this stand-in is exactly that.
 */
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {
}
