package com.pelvono;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.ysdk.api.YSDKApi;

import loopback.AntiAddictRoutes;
import loopback.LoopbackServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The start: plays Android (through Robolectric) and ActionScript's part. It launches the app,
 * creates each extension's context, runs the steps given in -Dsteps and prints every status event
 * and return value, and the app's log. Steps are separated by ';', their words by spaces ("" is an empty argument):
 * <pre>
 *   com.gartetix.ane sensor 1 3        call a function of an extension with its arguments
 *   sensor 1 0.1 9.8 0.2               the device has a sensor of that type; with values it reports them
 *   gps 31.2 121.5                     the device's location service gives a fix
 *   install com.tencent.mobileqq       an app is installed on the device
 *   grant android.permission.CAMERA    the user grants a permission
 *   open                               Android opens the activity the app last started
 *   link ysdkfreelogin://com.pelvono?loginInfo=...   another app sends a link; Android opens the app's activity for it
 *   tap btn_qq; tap 确定                a finger taps a shown view, found by its id name or its text
 *   type 姓名 张三                       the user types into a shown field, found by its id name or its hint
 *   ysdk onCreate; ysdk init           call a static of YSDKApi (an Activity argument is the running one)
 *   wait 500                           wait for background work, the main thread running on
 *   pass 52m; pass 90s; pass 500       the app's clock runs on by that time, running what falls due
 *   message login {"message_id":"m1",...}   the server's operator publishes a message for a scene
 *   realname                           the server requires a real name at a first WeChat login
 *   scan                               WeChat on another phone scans the QR code shown on screen
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String[][] EXTENSIONS = {
            {"com.gartetix.ane", "com.gartetix.ane.BaiduExtension"},
            {"com.ry.ane", "com.ry.ane.ReyunExtension"},
            {"com.talvotia.ane", "com.talvotia.ane.ZipExtension"},
            {"com.torrovo.ane", "com.torrovo.ane.SDKExtension"},
    };

    /** Every status event, as "code | level". */
    public static final List<String> events = new ArrayList<>();
    public static ActivityController<MainActivity> app;
    /** The activity open over the game's, till it finishes. */
    static Activity opened;
    static final Map<String, FREContext> contexts = new LinkedHashMap<>();
    /** AIR asks each context for its functions once. */
    static final Map<String, Map<String, FREFunction>> functions = new LinkedHashMap<>();
    static final List<FREExtension> extensions = new ArrayList<>();

    public static MainActivity launch() throws Exception {
        LoopbackServer.start();
        events.clear();
        FREContext.statusListener = new FREContext.StatusListener() {
            @Override
            public void onStatus(FREContext context, String code, String level) {
                events.add(code + " | " + level);
                System.out.println("event " + code + " | " + level);
            }
        };
        app = Robolectric.buildActivity(MainActivity.class).create();
        for (String[] extension : EXTENSIONS) {
            FREExtension ext = (FREExtension) Class.forName(extension[1]).getConstructor().newInstance();
            ext.initialize();
            extensions.add(ext);
            FREContext context = ext.createContext("");
            contexts.put(extension[0], context);
            functions.put(extension[0], context.getFunctions());
        }
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("860000000000001");
        phone.setReadPhoneStatePermission(false);
        // As on a device, the resumed activity's window is on screen.
        app.start().resume().visible();
        idle();
        return app.get();
    }

    public static Object call(String extension, String function, String... args) {
        FREContext context = contexts.get(extension);
        FREObject[] values = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = new FREObject(args[i]);
        }
        FREObject result = functions.get(extension).get(function).call(context, values);
        System.out.println("return " + extension + " " + function + " = " + result);
        idle();
        return result == null ? null : result.getAsString();
    }

    public static void run(String steps) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (String step : steps.split(";")) {
            List<String> words = new ArrayList<>();
            for (String word : step.trim().split("\\s+")) {
                words.add(word.equals("\"\"") ? "" : word);
            }
            String kind = words.get(0);
            List<String> rest = words.subList(1, words.size());
            if (kind.isEmpty()) {
                continue;
            } else if (kind.equals("sensor")) {
                int type = Integer.parseInt(rest.get(0));
                SensorManager manager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
                if (manager.getDefaultSensor(type) == null) {
                    shadowOf(manager).addSensor(ShadowSensor.newInstance(type));
                }
                if (rest.size() > 1) {
                    float[] values = new float[rest.size() - 1];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = Float.parseFloat(rest.get(i + 1));
                    }
                    shadowOf(manager).sendSensorEventToListeners(
                            SensorEventBuilder.newBuilder(manager.getDefaultSensor(type), values).build());
                }
            } else if (kind.equals("gps")) {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(rest.get(0)));
                location.setLongitude(Double.parseDouble(rest.get(1)));
                location.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            } else if (kind.equals("install")) {
                PackageInfo info = new PackageInfo();
                info.packageName = rest.get(0);
                info.versionName = "1.0";
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = rest.get(0);
                shadowOf(application.getPackageManager()).installPackage(info);
            } else if (kind.equals("grant")) {
                shadowOf(application).grantPermissions(rest.get(0));
                if (rest.get(0).equals(Manifest.permission.READ_PHONE_STATE)) {
                    shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE))
                            .setReadPhoneStatePermission(true);
                }
            } else if (kind.equals("open")) {
                open();
            } else if (kind.equals("link")) {
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(rest.get(0))));
            } else if (kind.equals("tap")) {
                tap(String.join(" ", rest));
            } else if (kind.equals("type")) {
                ((TextView) shown(rest.get(0))).setText(String.join(" ", rest.subList(1, rest.size())));
            } else if (kind.equals("ysdk")) {
                ysdk(rest.get(0), rest.subList(1, rest.size()));
            } else if (kind.equals("wait")) {
                // As on a device, the main thread runs on while background work goes on.
                for (long left = Long.parseLong(rest.get(0)); left > 0; left -= 50) {
                    Thread.sleep(Math.min(50, left));
                    idle();
                }
            } else if (kind.equals("pass")) {
                String time = rest.get(0);
                long unit = time.endsWith("m") ? 60000 : time.endsWith("s") ? 1000 : 1;
                pass(Long.parseLong(time.replaceAll("[ms]$", "")) * unit);
            } else if (kind.equals("message")) {
                LoopbackServer.publishMessage(rest.get(0), new JSONObject(rest.get(1)));
            } else if (kind.equals("realname")) {
                AntiAddictRoutes.realNameRequired = true;
            } else if (kind.equals("scan")) {
                scan();
            } else {
                call(kind, rest.get(0), rest.subList(1, rest.size()).toArray(new String[0]));
            }
            idle();
        }
    }

    /** Calls the YSDKApi static of that name with the words as its String or enum arguments. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object ysdk(String name, List<String> args) throws Exception {
        for (Method method : YSDKApi.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int strings = 0;
            for (Class<?> type : types) {
                strings += type == Activity.class ? 0 : 1;
            }
            if (!method.getName().equals(name) || strings != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, next = 0; i < types.length; i++) {
                values[i] = types[i] == Activity.class ? app.get()
                        : types[i].isEnum() ? Enum.valueOf((Class<Enum>) types[i], args.get(next++)) : args.get(next++);
            }
            Object result = method.invoke(null, values);
            System.out.println("return YSDKApi " + name + " = " + result);
            return result;
        }
        throw new IllegalArgumentException("no YSDKApi." + name + " with " + args.size() + " arguments");
    }

    /**
     * Opens, as Android would, the activity the app last asked for, over the main one; the main
     * activity resumes when the opened one finishes. Returns the opened activity.
     */
    public static Activity open() throws Exception {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : target.activityInfo.name;
        System.out.println("open " + name);
        app.pause();
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        opened = activity;
        idle();
        return activity;
    }

    /** Taps, as a user would, the shown view with that id name or text, in the top window first. */
    public static void tap(String target) {
        System.out.println("tap " + target);
        press(shown(target));
        idle();
    }

    /** The shown view with that id name, text or hint, in the top window first. */
    static View shown(String target) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(target, "id", RuntimeEnvironment.getApplication().getPackageName());
        return shown(target, view -> (id != 0 && view.getId() == id) || (view instanceof TextView
                && (TextUtils.equals(target, ((TextView) view).getText()) || TextUtils.equals(target, ((TextView) view).getHint()))));
    }

    /** The shown view that matches, in the top window first. */
    static View shown(String what, Predicate<View> match) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View view = find(windows.getRootView(names[i]), match);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalStateException("nothing shown: " + what);
    }

    /**
     * WeChat on another phone scans the QR code shown on screen: it hands the code's ticket to the
     * server's scan route, with the app's id.
     */
    static void scan() throws Exception {
        TextView qr = (TextView) shown("a QR code", view -> view instanceof TextView
                && ((TextView) view).getText().toString().contains("/wx/qrconnect?uuid="));
        String uuid = Uri.parse(qr.getText().toString()).getQueryParameter("uuid");
        try (InputStream answer = new URL("http://127.0.0.1:" + LoopbackServer.PORT + "/auth/wx_qrcode_scan?appid="
                + LoopbackServer.APP_ID + "&uuid=" + uuid).openStream()) {
            System.out.println("scan " + uuid + " = " + new String(answer.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A finger's down and up on the middle of the view, given to its window as the screen does. */
    private static void press(View view) {
        int[] window = new int[2];
        int[] screen = new int[2];
        view.getLocationInWindow(window);
        view.getLocationOnScreen(screen);
        float x = screen[0] + view.getWidth() / 2f;
        float y = screen[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            event.offsetLocation(window[0] - screen[0], window[1] - screen[1]);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static View find(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Everything the app logged under the tag, one message a line. */
    public static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** Waits up to 15 s for background work, running the main looper meanwhile. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (opened != null && opened.isFinishing()) {
            // Android resumes the game when the activity over it finishes.
            opened = null;
            app.resume();
            idle();
        }
    }

    /**
     * Lets the main looper's clock run on by that many ms. Each task that falls due runs at its
     * time, and the background work it starts (a server request) gets a moment before the next.
     */
    public static void pass(long ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (true) {
            long next = main.getNextScheduledTaskTime().toMillis();
            long until = next == 0 || next > end ? end : next;
            main.idleFor(Duration.ofMillis(Math.max(0, until - SystemClock.uptimeMillis())));
            Thread.sleep(100);
            idle();
            if (until == end) {
                return;
            }
        }
    }

    @After
    public void finish() {
        stop();
    }

    /** Ends the activity and disposes the contexts and extensions, as AIR does on exit. */
    public static void stop() {
        if (app != null) {
            try {
                app.pause().stop().destroy();
            } catch (RuntimeException e) {
                // A crash at exit is printed, as a device shows it, and the contexts are still disposed.
                System.out.println("crash at exit: " + e);
            }
            idle();
        }
        for (FREContext context : contexts.values()) {
            context.dispose();
        }
        for (FREExtension extension : extensions) {
            extension.dispose();
        }
        contexts.clear();
        functions.clear();
        extensions.clear();
        app = null;
        opened = null;
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        launch();
        run(System.getProperty("steps", ""));
    }
}
