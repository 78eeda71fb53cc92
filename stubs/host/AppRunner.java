/*
 * Stand-in for the device that starts the app (run by the README's start command, not by
 * `mvn test`): it starts the application and its launcher activity under Robolectric, signs in
 * through the sign-in stand-in, follows the intent LaunchActivity starts into MainActivity, and
 * prints the menu rows that screen shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrazo.videodownloader.LaunchActivity;
import com.dorrazo.videodownloader.MainActivity;
import com.dorrazo.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() {
        // The SDK binds this service from a background thread; Robolectric has no such service.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);

        FacebookSignIn.signIn("token-of-ann", "100", "Ann Example");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launch).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        ListView menu = (ListView) main.findViewById(R.id.frg_mainmenu_list);
        System.out.println("Menu of " + main.getClass().getSimpleName() + ":");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            TextView name = (TextView) row.findViewById(R.id.li_menu_profile_name);
            TextView text = (TextView) row.findViewById(R.id.li_menu_text);
            System.out.println("  " + (name != null ? name.getText() + ": " : "") + text.getText());
        }
    }
}
