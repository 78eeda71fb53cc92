/*
 * Stand-in for the device that starts the app (run by the README's start command, not by
 * `mvn test`): it starts the Graph API stand-in with stubs/graph/sample.json, then the application
 * and its launcher activity under Robolectric, signs in through the sign-in stand-in, follows the
 * intent LaunchActivity starts into MainActivity, and prints the menu rows that screen shows and
 * the rows of each list the menu opens.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrazo.videodownloader.LaunchActivity;
import com.dorrazo.videodownloader.MainActivity;
import com.dorrazo.videodownloader.R;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import graph.GraphServer;

@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        GraphServer graph = GraphServer.start(new String(
                Files.readAllBytes(Paths.get("stubs/graph/sample.json")), StandardCharsets.UTF_8));
        FacebookSdk.setFacebookDomain("localhost:" + graph.port());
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
        print(menu.getAdapter(), menu);
        for (int position : new int[] {0, 1, 2, 4}) {
            ListView list = (ListView) main.findViewById(R.id.frg_mainmenu_list);
            list.performItemClick(null, position, position);
            System.out.println(texts(list.getAdapter().getView(position, null, list)) + ":");
            // The screen's Graph request answers on a background thread.
            ListView rows = null;
            for (int wait = 0; wait < 200 && (rows == null || rows.getAdapter() == null); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                rows = (ListView) main.findViewById(R.id.frg_listholder_lv);
            }
            print(rows.getAdapter(), rows);
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        graph.stop();
    }

    private static void print(ListAdapter adapter, ViewGroup parent) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            System.out.println("  " + texts(adapter.getView(i, null, parent)));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
        }
        return texts.toString();
    }
}
