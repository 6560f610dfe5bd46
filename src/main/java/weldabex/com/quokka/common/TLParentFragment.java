package weldabex.com.quokka.common;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class TLParentFragment extends Fragment {
}
