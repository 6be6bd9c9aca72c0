// Stand-in for appcompat's AppCompatActivity, served only as an AAR: a plain Activity.
package androidx.appcompat.app

/**
 * Plain Activity here, without appcompat's delegate or support action bar.
 */
open class AppCompatActivity : android.app.Activity()
