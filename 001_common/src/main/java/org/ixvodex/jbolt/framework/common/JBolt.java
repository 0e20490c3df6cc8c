/*
 * Static helpers for the framework: exception factories and argument checks, OS and JVM property
 * readers, sleeping and waiting, stack-frame search, and several lazily computed process-wide
 * values. The main class, the JBolt class loader, the app root path and the AppContext are each
 * built on first request. Each uses double-checked locking on its own volatile field and lock
 * object, so later reads take no lock. getAppContext ties these together. It gathers the loaders,
 * resolves the main class, derives the root path (which resolves the main class again, from
 * cache), and loads configuration before publishing the context. Once set, a cached value is never
 * reset; a failed build leaves it null so the next call retries.
 */
package org.ixvodex.jbolt.framework.common;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.lang.JBoltClassLoader;
import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Codes;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ps;
import org.ixvodex.jbolt.framework.common.util.Ss;

public final class JBolt {

    /**
     * volatile lets the unlocked first null check in the getter see a fully assigned value written
     * by another thread.
     */
    private static volatile Class<?> MAIN_CLASS;
    private static final Object MAIN_CLASS_LOCK = new Object();

    private static volatile JBoltClassLoader JBOLT_CLASS_LOADER;
    private static final Object JBOLT_CLASS_LOADER_LOCK = new Object();

    private static volatile String APP_ROOT_PATH;
    private static final Object APP_ROOT_PATH_LOCK = new Object();

    private static volatile AppContext CONTEXT;
    private static final Object CONTEXT_LOCK = new Object();

    /**
     * Group 1 is the path up to ".jar" and group 2 the optional arguments; "lib/app.jar --port 80"
     * gives group 1 "lib/app.jar".
     */
    private static final Pattern PATTERN_RUNTIME_JAR_COMMEND = Pattern.compile("^(.+\\.jar)(\\s+.+)?$", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the first run of non-space characters, so "org.demo.Main a b" gives
     * "org.demo.Main".
     */
    private static final Pattern PATTERN_RUNTIME_CLASS_COMMEND = Pattern.compile("^(\\S+)(\\s+.+)?$", Pattern.CASE_INSENSITIVE);
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T)obj;
    }

    public static ClassLoader getAppClassLoader() {
        // Walks up the parent chain from the thread's context loader and returns the first loader
        // whose class has the simple name AppClassLoader.
        ClassLoader loader = getContextClassLoader();
        while(!"AppClassLoader".equals(loader.getClass().getSimpleName())) {
            loader = loader.getParent();
        }
        return loader;
    }

    public static float getJavaVersion() {
        // Keeps the leading number and at most one fraction part: "1.8.0_292" gives 1.8, "17.0.2"
        // gives 17.0 and "21" gives 21.0, so old and new version schemes compare as floats.
        return Float.parseFloat(System.getProperty("java.version").replaceAll("^(\\d+(?:\\.\\d+)?).*?$", "$1"));
    }

    public static JBoltException wrapThrow(Throwable cause, int code, String message, Object... args) {
        return JBoltException.create(cause, code, message, args);
    }

    public static JBoltException wrapThrow(Throwable cause) {
        return JBoltException.create(cause);
    }

    /**
     * These factories return the exception rather than throwing it, so callers write "throw
     * makeThrow(...)". The require methods below pass '{}' placeholders together with matching
     * args.
     */
    public static JBoltException makeThrow(int code, String message, Object... args) {
        return JBoltException.create(code, message, args);
    }

    public static JBoltException makeThrow(String message, Object... args) {
        return JBoltException.create(message, args);
    }

    public static JBoltException impossible() {
        return makeThrow("This situation is impossible!!!");
    }

    /**
     * Only null fails here. The Empty and Blank variants below delegate the test to Os.isEmpty and
     * Ss.isBlank. Overloads taking argIndex add the parameter position to the message.
     */
    public static void requireNotNull(Object data, String name) {
        if (null == data) {
            throw makeThrow("Parameter '{}' cannot be null.", name);
        }
    }

    public static void requireNotNull(Object data, String name, int argIndex) {
        if (null == data) {
            throw makeThrow("Parameter '{}' position {} of the parameter index cannot be null.", name, argIndex);
        }

    }

    public static void requireNotEmpty(Object data, String name) {
        if (Os.isEmpty(data)) {
            throw makeThrow("Parameter '{}' cannot be empty.", name);
        }
    }

    public static void requireNotEmpty(Object data, String name, int argIndex) {
        if (Os.isEmpty(data)) {
            throw makeThrow("Parameter '{}' position {} of the parameter index cannot be empty.", name, argIndex);
        }
    }

    public static void requireNotBlank(String str, String name) {
        if (Ss.isBlank(str)) {
            throw makeThrow("Parameter '{}' cannot be blank.", name);
        }
    }

    public static void requireNotBlank(String str, String name, int argIndex) {
        if (Ss.isBlank(str)) {
            throw makeThrow("Parameter '{}' position {} of the parameter index cannot be blank.", name, argIndex);
        }
    }

    /**
     * java.library.path
     * 获取JVM中加载动态链接库的路径
     */
    public static String[] getJavaLibraries() {
        String libraryPaths = System.getProperty("java.library.path");
        List<String> paths;
        // On Windows entries are separated by ';' because ':' occurs inside drive letters such as
        // "C:\lib". Each piece is then trimmed, so "C:\lib; D:\bin" yields "C:\lib" and "D:\bin".
        if(JBolt.isWindows()) {
            paths = Cs.asList(libraryPaths.split(";"));
        } else {
            paths = Cs.asList(libraryPaths.split(":"));
        }
        paths = Cs.rebuild(paths, (i, p)-> Ss.trim(p));
        return paths.toArray(new String[0]);
    }

    /**
     * java.class.path
     * 获取JVM中的ClassPaths
     */
    public static String[] getJavaClassPaths() {
        String classPaths = System.getProperty("java.class.path");
        List<String> paths;
        // Same splitting and trimming as getJavaLibraries, applied to the class path.
        if(JBolt.isWindows()) {
            paths = Cs.asList(classPaths.split(";"));
        } else {
            paths = Cs.asList(classPaths.split(":"));
        }
        paths = Cs.rebuild(paths, (i, p)-> Ss.trim(p));
        return paths.toArray(new String[0]);
    }

    public static boolean isWindows() {
        try {
            // Decides by the OS environment variable, not the os.name property. An unset variable,
            // or any error while reading it, counts as not Windows.
            String os = System.getenv("OS");
            return os != null && os.contains("Windows");
        } catch (Throwable e) {
            return false;
        }
    }

    public static void sleep(long milliseconds) {
        try {
            // The checked InterruptedException leaves as an unchecked JBoltException.
            Thread.sleep(milliseconds);
        } catch (Exception e) {
            throw wrapThrow(e);
        }
    }

    public static boolean await(long milliseconds) {
        // The latch is never counted down, so this waits the full time and returns false unless
        // the thread is interrupted, which throws instead.
        CountDownLatch cdl = new CountDownLatch(1);
        try {
            return cdl.await(milliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw wrapThrow(e);
        }
    }

    public static void await() {
        // Nothing releases this latch, so the thread blocks until it is interrupted, which ends in
        // a JBoltException.
        CountDownLatch cdl = new CountDownLatch(1);
        try {
            cdl.await();
        } catch (InterruptedException e) {
            throw wrapThrow(e);
        }
    }

    public static StackTraceElement getStackTraceElement(Throwable throwable, Pattern includePattern, Pattern excludePattern){
        // With no throwable, a fresh exception captures the current stack, and index 0, this
        // method's own frame, is skipped.
        int i = 0;
        if(null == throwable){
            throwable = new RuntimeException();
            i = 1;
        }
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for(int l = stackTraceElements.length; i < l; i++){
            StackTraceElement ste = stackTraceElements[i];
            String str = ste.toString();
            // Frames of every getStackTraceElement overload are skipped, so callers of the
            // convenience overloads get their own frame, not a wrapper's.
            if (ste.getClassName().equals(JBolt.class.getName()) && ste.getMethodName().equals("getStackTraceElement")) {
                continue;
            }
            // Both patterns are searched with find() in the frame's text, such as
            // "org.demo.Svc.run(Svc.java:12)". A null pattern applies no filter. Null is returned
            // when no frame passes.
            if(null != includePattern && !includePattern.matcher(str).find()){
                continue;
            }
            if(null != excludePattern && excludePattern.matcher(str).find()){
                continue;
            }
            return ste;
        }
        return null;
    }

    public static StackTraceElement getStackTraceElement(Pattern includePattern, Pattern excludePattern){
        return getStackTraceElement(null, includePattern, excludePattern);
    }

    public static StackTraceElement getStackTraceElement(Throwable throwable, String includeRegex, String excludeRegex){
        // The regexes are compiled anew on every call.
        return getStackTraceElement(throwable, null == includeRegex ? null : Pattern.compile(includeRegex), null == excludeRegex ? null : Pattern.compile(excludeRegex));
    }

    public static StackTraceElement getStackTraceElement(String includeRegex, String excludeRegex){
        return getStackTraceElement(null, includeRegex, excludeRegex);
    }

    public static Class<?> getMainClass() {
        if (null == MAIN_CLASS) {
            synchronized (MAIN_CLASS_LOCK) {
                if (null == MAIN_CLASS) {
                    Class<?> mainClass = null;
                    StackTraceElement[] stackTraceElements = new RuntimeException().getStackTrace();
                    // The loop does not stop at a match, so the last matching frame wins. That is
                    // the outermost "main" on the stack, the program's entry point rather than a
                    // nested call. Classes that fail to load are ignored.
                    for (StackTraceElement stackTraceElement : stackTraceElements) {
                        StackTraceElement ste = stackTraceElement;
                        if (ste.getMethodName().equals("main")) {
                            try {
                                Class<?> cls = getContextClassLoader().loadClass(ste.getClassName());
                                Method method = Cls.findMethod(cls, Cls.methodFilter()
                                        .nameRegex("main")
                                        .isStatic(true)
                                        .isPublic(true)
                                        .returnType(void.class)
                                        .parameterTypes(String[].class)
                                        .isDeclared(true));
                                if (null != method) {
                                    mainClass = cls;
                                }
                            } catch (Exception exception) { }
                        }
                    }

                    // Fallback for callers whose stack holds no qualifying main, such as other
                    // threads. It parses the JVM launch command from the sun.java.command
                    // property.
                    if (null == mainClass) {
                        String command = System.getProperty("sun.java.command");
                        System.out.println("command: " + command);
                        Matcher matcher;
                        if ((matcher = PATTERN_RUNTIME_JAR_COMMEND.matcher(command)).find()) {
                            command = matcher.group(1);
                            String jarPath;
                            // A relative jar path is resolved against user.dir. The Main-Class
                            // attribute is then read from the jar manifest.
                            if(Ps.isRelativePath(command)) {
                                String userDir = System.getProperty("user.dir");
                                jarPath = Ps.normalize(userDir + "/" + command);
                            } else {
                                jarPath = command;
                            }
                            try(JarFile jarFile = new JarFile(new File(jarPath))) {
                                Manifest manifest = jarFile.getManifest();
                                Attributes attrs = manifest.getMainAttributes();
                                String mainClassName = attrs.getValue("Main-Class");
                                // Class.forName here resolves through JBolt's own defining loader,
                                // not the thread's context loader as in the stack scan.
                                mainClass = Class.forName(mainClassName);
                            } catch (IOException | ClassNotFoundException e) {
                                throw wrapThrow(e);
                            }
                        } else if((matcher = PATTERN_RUNTIME_CLASS_COMMEND.matcher(command)).find()) {
                            command = matcher.group(1);
                            try {
                                mainClass = Class.forName(command);
                            } catch (ClassNotFoundException e) {
                                throw wrapThrow(e);
                            }
                        } else {
                            // Reached only when the command is empty or starts with whitespace,
                            // since the class pattern needs a leading non-space run.
                            try {
                                mainClass = Class.forName(command);
                            } catch (ClassNotFoundException e) {
                                throw wrapThrow(e);
                            }
                        }
                        // The class found from the command must also declare public static void
                        // main(String[]); otherwise it is discarded and impossible() is thrown
                        // below.
                        Method method = Cls.findMethod(mainClass, Cls.methodFilter()
                                .nameRegex("main")
                                .isStatic(true)
                                .isPublic(true)
                                .returnType(void.class)
                                .parameterTypes(String[].class)
                                .isDeclared(true));
                        if(null == method) {
                            mainClass = null;
                        }
                    }
                    if (null == mainClass) {
                        throw impossible();
                    } else {
                        MAIN_CLASS = mainClass;
                    }
                }
            }
        }
        return MAIN_CLASS;
    }

    public static ClassLoader getContextClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    public static JBoltClassLoader getClassLoader() {
        // One loader per process, built from the context class loader of whichever thread asks
        // first.
        if (null == JBOLT_CLASS_LOADER) {
            synchronized (JBOLT_CLASS_LOADER_LOCK) {
                if (null == JBOLT_CLASS_LOADER) {
                    JBOLT_CLASS_LOADER = new JBoltClassLoader(getContextClassLoader());
                }
            }
        }
        return JBOLT_CLASS_LOADER;
    }

    public static String getAppRootPath(Class<?> mainClass) {
        // mainClass is consulted only on the first call; later calls return the cached path
        // whatever class they pass.
        if (null == APP_ROOT_PATH) {
            synchronized (APP_ROOT_PATH_LOCK) {
                if (null == APP_ROOT_PATH) {
                    String appRootPath;
                    // A class-path directory answers "", for example
                    // "file:/work/app/target/classes/".
                    URL url = getContextClassLoader().getResource("");
                    if (null != url) {
                        appRootPath = decodeUrlPath(url);
                    } else {
                        // When "" has no resource, for example inside a jar, the main class file
                        // "org/demo/Main.class" is located instead and cut off the URL path.
                        // "file:/opt/app/app.jar!/org/demo/Main.class" becomes
                        // "file:/opt/app/app.jar!/".
                        String mainClassFile = mainClass.getName().replaceAll("[.]", "/") + ".class";
                        url = getContextClassLoader().getResource(mainClassFile);
                        appRootPath = decodeUrlPath(url);
                        appRootPath = appRootPath.substring(0, appRootPath.length() - mainClassFile.length());
                    }

                    // Both regexes keep in group 1 the path minus its last segment.
                    // "file:/opt/app/app.jar!/" gives "file:/opt/app" (the lazy match stops at the
                    // first '!'), and "/work/app/target/classes/" gives "/work/app/target".
                    if(appRootPath.contains("!")) {
                        appRootPath = Ss.fetch(appRootPath, "^(.*?)([/\\\\][^/\\\\]+)[/\\\\]?!");
                    } else {
                        appRootPath = Ss.fetch(appRootPath, "^(.*?)[/\\\\][^/\\\\]+[/\\\\]?$");
                    }

                    if (isWorkInWindowOS()) {
                        // Drops whatever precedes a drive letter and prefixes '/', so
                        // "file:/C:/app" becomes "/C:/app".
                        appRootPath = Ss.replace(appRootPath, "^.*?[/\\\\:]([A-Z]:)", r -> "/" + r.group(1));
                    }

                    APP_ROOT_PATH = appRootPath.replaceAll("^file:", "");
                }
            }
        }
        return APP_ROOT_PATH;
    }

    public static String getAppRootPath() {
        return getAppRootPath(getMainClass());
    }

    private static String decodeUrlPath(URL url) {
        // A literal '+' of the path stays a plus sign; %XX escapes become their characters.
        return Codes.urlDecode(url.getPath().replace("+", "%2B"));
    }

    public static String getBootPath() {
        // The code source location is the jar or class directory that holds the main class.
        String path = decodeUrlPath(getMainClass().getProtectionDomain().getCodeSource().getLocation());
        // On Windows the leading '/' before the drive is removed, so "/C:/app/lib/app.jar" becomes
        // "C:/app/lib/app.jar".
        if (System.getProperty("os.name").contains("dows")) {
            path = path.substring(1);
        }
        // For a jar the jar name is stripped, leaving its directory: "/opt/app/app.jar" gives
        // "/opt/app". Otherwise a trailing "classes" directory is removed:
        // "/work/app/target/classes/" gives "/work/app/target".
        if (Pattern.compile("\\.jar[/\\\\!]*$").matcher(path).find()) {
            path = path.replaceAll("[/\\\\][^/\\\\]+\\.jar[/\\\\!]*$", "");
        } else {
            path = path.replaceAll("[/\\\\]classes[/\\\\]?$", "");
        }
        return path;
    }

    public static AppContext getAppContext() {
        if(null == CONTEXT) {
            synchronized (CONTEXT_LOCK) {
                if(null == CONTEXT) {
                    // Fields are set directly and loadConfig runs before CONTEXT is assigned, so
                    // no thread sees a context without config. Any exception leaves CONTEXT null
                    // for a retry.
                    AppContext context = new AppContext();
                    context.contextClassLoader = getContextClassLoader();
                    context.jBoltClassLoader = getClassLoader();
                    context.mainClass = getMainClass();
                    context.appRootPath = getAppRootPath();
                    context.loadConfig();
                    CONTEXT = context;
                }
            }
        }
        return CONTEXT;
    }

    public static boolean isWorkInWindowOS() {
        // Both OS checks use a case-insensitive prefix of the os.name property.
        return Ss.startsWithIgnoreCase(System.getProperty("os.name"), "windows");
    }

    public static boolean isWorkInLinuxOS() {
        return Ss.startsWithIgnoreCase(System.getProperty("os.name"), "linux");
    }

    public static Thread threadRun(Runnable runnable) {
        // The thread starts at once and, like any new Thread, inherits daemon status from the
        // thread that creates it.
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }

    public static Thread threadRun(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.start();
        return thread;
    }

}
