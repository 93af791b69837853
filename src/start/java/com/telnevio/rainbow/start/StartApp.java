package com.telnevio.rainbow.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.ChannelStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.ServerInfo;
import com.telnevio.rainbow.main.features.serversettings.ServerSettingActivity;
import com.telnevio.stubserver.PushBroker;
import com.telnevio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the app under Robolectric: the Application and the launcher activity
 * that the manifest names, then each activity that the app starts, as Android would. Prints the texts
 * that the screen shows and writes a PNG of it (target/start.png).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start(Integer.getInteger("server.port", StubServer.DEFAULT_PORT), Paths.get("stubs/server/data/seed.json"));
        System.out.println("stand-in server: " + server.baseUrl());
        PushBroker broker = startBroker(server, Integer.getInteger("mqtt.port", PushBroker.DEFAULT_PORT));
        System.out.println("push broker: ssl://127.0.0.1:" + broker.port());
        useServer(app, server.baseUrl(), broker.port());
        Activity top = launch(app, 8);
        View screen = screen(top);
        System.out.println("screen: " + top.getClass().getName() + (screen != top.getWindow().getDecorView() ? " with a dialog" : ""));
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("png: " + png(screen, "target/start.png"));
        broker.stop();
        server.stop();
    }

    /**
     * Starts the push broker for the server's accounts and messages, and has the device trust its
     * certificate (the app connects with the platform's default TLS, as to the company's broker).
     */
    public static PushBroker startBroker(StubServer server, int port) throws Exception {
        PushBroker broker = PushBroker.start(port, server.store());
        javax.net.ssl.SSLContext.setDefault(broker.trust());
        return broker;
    }

    public static void useServer(Application app, String baseUrl) {
        useServer(app, baseUrl, PushBroker.DEFAULT_PORT);
    }

    /**
     * The server setting, stored and applied as ServerSettingActivity does it; pushes from the broker at
     * this port; uploads (avatar, picture messages, Qiniu) to the same server (preference upload_host).
     */
    public static void useServer(Application app, String baseUrl, int mqttPort) {
        ServerInfo info = new ServerInfo();
        info.setHttpHost(baseUrl);
        info.setAvatarHost(baseUrl);
        info.setMqttHost("127.0.0.1");
        info.setMqttPort(String.valueOf(mqttPort));
        ChannelStore.getInstance(app).setServerIndex(0);
        ChannelStore.getInstance(app).setServerInfo(info);
        ServerSettingActivity.applyServer(app, 0, info);
        app.getSharedPreferences("rainbow_config", Context.MODE_PRIVATE).edit().putString("upload_host", baseUrl).commit();
    }

    /**
     * Robolectric makes a new Application for every test but keeps the classes loaded, so the app's
     * process-wide singletons (UserSession, ChannelStore, ImageSendManager, ...) would carry the last
     * test's account, database and context into the next one. Call this first in @Before of a test
     * class marked @LazyApplication(LazyLoad.ON), before RuntimeEnvironment.getApplication(): it
     * leaves the app's classes (src/main/java, stubs/) as a new process has them. A static field that
     * the class sets later is cleared (not one of the app's that holds the Application); a singleton
     * that the class makes when it loads is made anew in place (so whoever holds it sees the new
     * state). LocalBroadcastManager, the app's in-process bus, and ACRA's state are dropped too.
     */
    public static void freshProcess() throws Exception {
        java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        ClassLoader loader = StartApp.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        List<java.nio.file.Path> roots = new ArrayList<>();
        roots.add(Paths.get("src/main/java"));
        try (java.util.stream.Stream<java.nio.file.Path> stubs = java.nio.file.Files.list(Paths.get("stubs"))) {
            stubs.filter(d -> !d.endsWith("server")).forEach(roots::add);
        }
        for (java.nio.file.Path root : roots) {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root)) {
                for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.java$", "");
                    try {
                        addWithNested(classes, Class.forName(name, false, loader));
                    } catch (Throwable notInTheBuild) {
                        // excluded from the build, or not linkable here: nothing of it is loaded
                    }
                }
            }
        }
        List<Class<?>> libraries = new ArrayList<>();
        libraries.add(Class.forName("android.support.v4.content.LocalBroadcastManager", false, loader));
        // ACRA keeps the first Application it was started with and ignores later ACRA.init calls
        libraries.add(Class.forName("org.acra.ACRA", false, loader));
        classes.addAll(libraries);
        for (Class<?> c : classes) {
            if (c.isEnum() || c.isInterface() || unsafe.shouldBeInitialized(c)) {
                continue; // never initialized: it holds nothing yet
            }
            java.util.Set<String> setAtLoad = staticsSetAtLoad(c, loader);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(m) || f.getType().isPrimitive() || f.isSynthetic()
                        || f.getType() == String.class || Number.class.isAssignableFrom(f.getType()) || f.getType() == Boolean.class) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(null);
                if (value == null || value instanceof android.content.Context && !libraries.contains(c)) {
                    continue; // the app's Application: the new one's onCreate sets its own; work left over from the last test still finds one
                }
                if (!setAtLoad.contains(f.getName())) {
                    if (!java.lang.reflect.Modifier.isFinal(m)) {
                        f.set(null, null);
                    }
                } else if (f.getType() == c || f.getType() == c.getEnclosingClass()) {
                    renew(value);
                }
            }
        }
        // Robolectric answers System.currentTimeMillis() in the classes it instruments (the app's
        // android.support.* ones among them) from its own clock, which starts near 1970: a device's
        // clock shows today, as the server's does.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private static void addWithNested(List<Class<?>> out, Class<?> c) {
        out.add(c);
        for (Class<?> inner : c.getDeclaredClasses()) {
            addWithNested(out, inner);
        }
    }

    /** The static fields that the class's static initializer assigns. */
    private static java.util.Set<String> staticsSetAtLoad(Class<?> c, ClassLoader loader) throws Exception {
        final java.util.Set<String> out = new java.util.HashSet<>();
        final String owner = c.getName().replace('.', '/');
        try (java.io.InputStream in = loader.getResourceAsStream(owner + ".class")) {
            new org.objectweb.asm.ClassReader(in).accept(new org.objectweb.asm.ClassVisitor(org.objectweb.asm.Opcodes.ASM9) {
                @Override
                public org.objectweb.asm.MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                    if (!"<clinit>".equals(name)) {
                        return null;
                    }
                    return new org.objectweb.asm.MethodVisitor(org.objectweb.asm.Opcodes.ASM9) {
                        private boolean nullPushed; // "static X x = null" leaves x to be set later

                        @Override
                        public void visitInsn(int opcode) {
                            nullPushed = opcode == org.objectweb.asm.Opcodes.ACONST_NULL;
                        }

                        @Override
                        public void visitMethodInsn(int opcode, String o, String n, String d, boolean itf) {
                            nullPushed = false;
                        }

                        @Override
                        public void visitVarInsn(int opcode, int var) {
                            nullPushed = false;
                        }

                        @Override
                        public void visitFieldInsn(int opcode, String fieldOwner, String field, String fieldDesc) {
                            if (opcode == org.objectweb.asm.Opcodes.PUTSTATIC && fieldOwner.equals(owner) && !nullPushed) {
                                out.add(field);
                            }
                            nullPushed = false;
                        }
                    };
                }
            }, org.objectweb.asm.ClassReader.SKIP_DEBUG);
        }
        return out;
    }

    /** Whether the class as compiled (before Robolectric's instrumentation adds one) has a no-argument constructor. */
    private static boolean declaresNoArgConstructor(Class<?> c) throws Exception {
        final boolean[] found = {false};
        try (java.io.InputStream in = c.getClassLoader().getResourceAsStream(c.getName().replace('.', '/') + ".class")) {
            new org.objectweb.asm.ClassReader(in).accept(new org.objectweb.asm.ClassVisitor(org.objectweb.asm.Opcodes.ASM9) {
                @Override
                public org.objectweb.asm.MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                    found[0] |= "<init>".equals(name) && "()V".equals(desc);
                    return null;
                }
            }, org.objectweb.asm.ClassReader.SKIP_CODE);
        }
        return found[0];
    }

    /** Gives a singleton made at class load the state of a newly made one. */
    private static void renew(Object singleton) {
        try {
            if (!declaresNoArgConstructor(singleton.getClass())) {
                return;
            }
            java.lang.reflect.Constructor<?> make = singleton.getClass().getDeclaredConstructor();
            make.setAccessible(true);
            Object fresh = make.newInstance();
            for (Class<?> k = singleton.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(singleton, f.get(fresh));
                    }
                }
            }
        } catch (Exception | LinkageError cannotMake) {
            // made from arguments, or needs the Application: it stays as it is
        }
    }

    /** A new user's way to the login screen: the app's start, the first-run guide paged through, "enter". */
    public static Activity openLogin(Application app) throws Exception {
        Activity top = launch(app, 8);
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing() && guide.findViewById(com.telnevio.rainbow.main.R.id.button_enter) != null) {
            android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) guide.findViewById(com.telnevio.rainbow.main.R.id.advert_dialog_viewpager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            guide.findViewById(com.telnevio.rainbow.main.R.id.button_enter).performClick();
            idle();
            top = start(shadowOf(app).getNextStartedActivity());
        }
        return top;
    }

    /** Types the account into the login screen and taps "log in"; returns the login screen. */
    public static Activity logIn(Application app, String username, String password) throws Exception {
        Activity login = openLogin(app);
        ((TextView) login.findViewById(com.telnevio.rainbow.main.R.id.edit_text_username)).setText(username);
        ((TextView) login.findViewById(com.telnevio.rainbow.main.R.id.edit_text_password)).setText(password);
        login.findViewById(com.telnevio.rainbow.main.R.id.button_login).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** What the user sees: a dialog shown over the activity, else the activity's window. */
    public static View screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Grants what the manifest asks for (the user's "allow"), starts the launcher and follows up to max starts. */
    public static Activity launch(Application app, int max) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = start(intent);
        for (int i = 0; i < max; i++) {
            runPageScripts(top);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            top = start(next);
        }
        return top;
    }

    /**
     * Robolectric's WebView runs no script, so the host plays the one page the start loads:
     * www/getLocalData.html reads the old version's account from the WebView's localStorage (empty
     * on a new device) and hands it to the "cordovaWebView" bridge.
     */
    public static void runPageScripts(Activity activity) throws Exception {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!WebView.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                WebView webView = (WebView) field.get(activity);
                if (webView != null && "file:///android_asset/www/getLocalData.html".equals(shadowOf(webView).getLastLoadedUrl())) {
                    Object bridge = shadowOf(webView).getJavascriptInterface("cordovaWebView");
                    bridge.getClass().getMethod("onGetLocalData", String.class).invoke(bridge, "{}");
                    idle();
                }
            }
        }
    }

    /** Starts one activity as Android would, gives its window the focus and lets its main looper run. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    private static Application servicesApp;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    /**
     * Robolectric records startService calls but runs no service: the host plays Android's part and
     * hands each started intent to its service's onStartCommand (the service is created on its first
     * start and kept, as Android keeps a started service; one that stopped itself is destroyed and
     * made anew on its next start), until no start is left; returns the services that ran.
     */
    @SuppressWarnings("unchecked")
    public static List<android.app.Service> runServices(Application app) throws Exception {
        if (servicesApp != app) {
            servicesApp = app;
            services.clear();
        }
        List<android.app.Service> ran = new ArrayList<>();
        Intent intent;
        for (int i = 0; i < 100 && (intent = shadowOf(app).getNextStartedService()) != null; i++) {
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller = services.get(name);
            if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                controller = null;
            }
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, i + 1);
            ran.add(controller.get());
            idle();
        }
        return ran;
    }

    /** Lets the main looper run what is due in the next few seconds, and background work (network, disk) finish. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * idle() until what the user waits for has come (at most 30 s): the first request of a run also
     * waits for the network classes to load, which can take longer than one idle().
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
        }
        idle();
    }

    /**
     * Android's part when a screen opened for a result closes: hands its result to the screen that
     * opened it (onActivityResult), then lets the main looper run.
     */
    public static void deliverResult(Activity opener, Intent opened, Activity closed) {
        shadowOf(opener).receiveResult(opened, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        idle();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    public static String png(View root, String path) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }
}
