package net.jalrobex.chat;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Starts the stand-in server with the chat plug-in (after the outside plug-ins named) and types console lines. */
final class StandInRun {
    private StandInRun() {
    }

    static StandInServer start(Path run, String... outside) {
        List<File> plugins = new ArrayList<>();
        for (String name : outside) plugins.add(new File(name));
        plugins.add(new File("target/classes"));
        return StandInServer.start(run.toFile(), plugins.toArray(new File[0]));
    }

    /** What the server printed for the line and what it started, once that settled. */
    static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        server.settle();
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }

    /** A class of the loaded plug-in: the plug-in's classes stay off the tests' class path. */
    static Class<?> pluginClass(StandInServer server, String name) throws ClassNotFoundException {
        return Class.forName("net.jalrobex.chat." + name, true, server.getPluginManager().getPlugin("AdvancedChat").getClass().getClassLoader());
    }

    /** Calls the public method of that name and argument count on the target (null: a static one of the type). */
    static Object call(Object target, Class<?> type, String name, Object... args) throws ReflectiveOperationException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) return method.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }

    /** A new object of a test class loaded again as a depending plug-in's classes are: its loader sees the chat plug-in's. */
    static Object asOtherPlugin(StandInServer server, String className) throws Exception {
        URL tests = StandInRun.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader chat = server.getPluginManager().getPlugin("AdvancedChat").getClass().getClassLoader();
        ClassLoader other = new URLClassLoader(new URL[]{tests}, chat) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(className)) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        return other.loadClass(className).getDeclaredConstructor().newInstance();
    }
}
