// Stand-in server: the console's "js <script>" line: JavaScript (Nashorn) run on the main thread with the server as
// `server`, e.g. to call a plug-in's code that nothing in the server calls; variables stay for the next lines, and
// a value is printed as "[js] <value>".
package standin;

import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

final class StandInScript {
    private final StandInServer server;
    private ScriptEngine engine;

    StandInScript(StandInServer server) {
        this.server = server;
    }

    void run(String script) {
        if (engine == null) {
            engine = new NashornScriptEngineFactory().getScriptEngine();
            engine.put("server", server);
        }
        try {
            Object value = engine.eval(script);
            if (value != null) server.print("[js] " + value);
        } catch (Exception e) {
            server.error(e);
        }
    }
}
