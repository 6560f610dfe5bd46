package weldabex.com.quokka.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class TLParentActivity extends AppCompatActivity {
}
