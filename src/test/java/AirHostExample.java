/*
 * Acts out the AIR runtime against both extensions. A started, resumed activity launched by a
 * dynamic link becomes the shared activity, the install referrer context lists its functions, and
 * each dynamic link function is called with the same JSON details. Idling the main looper turns
 * queued results into printed status events. A pause and resume dispatch the launch link again,
 * and the clipboard then shows the copied short link.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.adjust.installref.InstallRefExtension;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.dynamiclinks.DynamicLinksExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The AIR host's part, acted out under Robolectric. Run it with: mvn -q test -Dtest=AirHostExample */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void run() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://example.page.link/?link=https%3A%2F%2Fexample.com%2Fwelcome"))).create().start().resume();
        // Set before any createContext, because the DynamicLinksContext constructor reads the
        // activity.
        FREContext.setActivity(activity.get());
        FREContext installRef = new InstallRefExtension().createContext("");
        System.out.println("install referrer functions: " + installRef.getFunctions().keySet());

        FREContext dynamicLinks = new DynamicLinksExtension().createContext("");
        FREObject[] details = { FREObject.newObject("{url: 'https://example.com/offer?id=7', domain: 'example.page.link',"
                + " androidParameters: {packageName: 'air.com.everi.sjs', minimumVersion: 12},"
                + " googleAnalyticsParameters: {source: 'newsletter', campaign: 'winter'}}") };
        for (String name : new String[] { "createDynamicLink", "createShortDynamicLink", "checkForDynamicLinks" }) {
            FREObject result = dynamicLinks.getFunctions().get(name).call(dynamicLinks, details);
            // createDynamicLink yields a string and createShortDynamicLink a boolean, so each
            // result is read with the matching getter. A null comes from checkForDynamicLinks or
            // from a failure.
            System.out.println(name + " returned " + (result == null ? null
                    : name.equals("createDynamicLink") ? result.getAsString() : result.getAsBool()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.get().getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());

        dynamicLinks.dispose();
        installRef.dispose();
    }
}
