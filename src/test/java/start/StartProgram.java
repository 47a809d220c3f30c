package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.inject.Named;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as the host would: the Application (the manifest's, or -Dstart.app), then the launcher
 * activity (or -Dstart.activity, -Dstart.action, -Dstart.data, -Dstart.extras=key=value,...), runs the main
 * looper, follows the activities it starts, prints the activity shown and its visible texts and writes
 * target/start.png. Run: mvn test -Dtest=StartProgram (see README).
 */
@RunWith(StartProgram.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

  /**
   * Takes the Application class from -Dstart.app (as start/robolectric.properties); the manifest's otherwise.
   * Installs the manifest's content providers before Application.onCreate, as the host does.
   */
  public static class Runner extends RobolectricTestRunner {
    public Runner(Class<?> testClass) throws InitializationError {
      super(writeConfig(testClass), defaultInjector()
          .bind(AndroidSandbox.TestEnvironmentSpec.class, new AndroidSandbox.TestEnvironmentSpec(WithProviders.class))
          .build());
    }

    private static Class<?> writeConfig(Class<?> testClass) {
      File properties = new File(testClass.getResource("").getFile(), "robolectric.properties");
      String app = System.getProperty("start.app", "");
      try (FileOutputStream out = new FileOutputStream(properties)) {
        out.write((app.isEmpty() ? "" : "application=" + app + "\n").getBytes());
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
      return testClass;
    }
  }

  public static class WithProviders extends AndroidTestEnvironment {
    public WithProviders(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
        ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
      super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
      setInstallContentProviders(true);
    }
  }

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("application: " + app.getClass().getName());
    Intent intent = firstIntent(app);
    Activity shown = null;
    for (int step = 0; intent != null && step < 5; step++) {
      System.out.println("starting: " + intent);
      Class<? extends Activity> cls;
      try {
        cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      } catch (ClassNotFoundException e) {
        System.out.println(intent.getComponent().getClassName() + " is not in the build yet (see README: folders left out)");
        break;
      }
      Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
      shadowOf(android.os.Looper.getMainLooper()).idle();
      shown = activity;
      intent = shadowOf(app).getNextStartedActivity();
      if (intent != null && intent.getComponent() == null) {
        System.out.println("handed on outside the app: " + intent);
        intent = null;
      }
    }
    if (shown == null) {
      return;
    }
    System.out.println("activity shown: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
    View root = shown.getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    collectTexts(root, texts);
    System.out.println("visible texts: " + texts);
    if (root.getWidth() > 0 && root.getHeight() > 0) {
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      File png = new File("target/start.png");
      try (FileOutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screen: " + png.getAbsolutePath());
    }
  }

  private static Intent firstIntent(Application app) throws Exception {
    String activity = System.getProperty("start.activity", "");
    Intent intent;
    if (activity.isEmpty()) {
      intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      if (intent == null) {
        System.out.println("the manifest names no launcher activity");
        return null;
      }
    } else {
      intent = new Intent().setClassName(app, activity);
    }
    String action = System.getProperty("start.action", "");
    if (!action.isEmpty()) {
      intent.setAction(action);
    }
    String data = System.getProperty("start.data", "");
    if (!data.isEmpty()) {
      intent.setData(Uri.parse(data));
    }
    for (String pair : System.getProperty("start.extras", "").split(",")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
    try {
      Class.forName(intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      System.out.println(intent.getComponent().getClassName() + " is not in the build yet (see README: folders left out)");
      return null;
    }
    return intent;
  }

  private static void collectTexts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectTexts(group.getChildAt(i), texts);
      }
    }
  }
}
