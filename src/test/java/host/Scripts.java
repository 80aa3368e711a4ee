package host;

import java.nio.file.Files;
import java.nio.file.Path;

/** Runs a script through the example host, in a game directory whose settings file holds the given lines. */
final class Scripts {

    private Scripts() {
    }

    static ExampleHost start(Path gameDir, boolean dedicated, String settings) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/veinminer.properties"), settings);
        return new ExampleHost(dedicated, gameDir);
    }

    /** The output of all the script's actions. */
    static String play(ExampleHost host, String script) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : script.split("\n")) {
            out.append(host.run(line));
        }
        return out.toString();
    }

    static String play(Path gameDir, String settings, String script) throws Exception {
        return play(start(gameDir, false, settings), script);
    }
}
