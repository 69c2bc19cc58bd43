// Stand-in for the IntlPhoneInput library: told when the typed number turns valid or invalid. Not the real library.
package net.rimoto.intlphoneinput;

import android.view.View;

public interface IntlPhoneInputListener {

    void done(View view, boolean isValid);
}
