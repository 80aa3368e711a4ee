// Stand-in for Minecraft's Component (not the real library): a chat text that holds a plain string.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return new Literal(text);
    }

    static Component empty() {
        return literal("");
    }

    /** Plain text; two literals are equal when their text is. */
    record Literal(String text) implements Component {
        @Override
        public String getString() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
