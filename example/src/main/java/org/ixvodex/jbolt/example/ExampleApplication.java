/*
 * Prints what the framework's application context reports (main class, root path and two config
 * keys), then converts the string "1,250" to an Integer and writes it, with the app name, as
 * compact JSON that it parses back into a map.
 */
package org.ixvodex.jbolt.example;

import java.util.Map;

import org.ixvodex.jbolt.framework.common.AppContext;
import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.json.Json;

/**
 * Starts the framework the way an application does and shows a few of its jobs.
 */
public class ExampleApplication {

    public static void main(String[] args) {
        AppContext context = JBolt.getAppContext();
        System.out.println("main class:    " + context.getMainClass().getName());
        System.out.println("app root path: " + context.getAppRootPath());
        System.out.println("app.name:      " + context.getAppConfig().getString("app.name"));
        System.out.println("app.greeting:  " + context.getAppConfig().getString("app.greeting"));

        Integer amount = Castor.me("1,250").castTo(Integer.class);
        System.out.println("castor:        \"1,250\" -> " + amount + " (" + amount.getClass().getSimpleName() + ")");

        // Map.of rejects null values and promises no key order, so app.name must resolve to a
        // value, and the order of keys in the JSON may vary from run to run.
        String json = Json.toJson(Map.of("name", context.getAppConfig().getString("app.name"), "amount", amount),
                Json.format().compact().wrapKey());
        System.out.println("json:          " + json + " -> " + Json.toMap(json));
    }
}
