// Stand-in (stubs/) for Brigadier's CommandDispatcher: walks the tree word by word (literals first), checks each
// node's requirement, parses arguments and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Replaces a top-level literal of the same name, whereas Brigadier merges the new node's
        // command and children into the existing one.
        root.children.removeIf(c -> c.type == null && c.name.equals(node.name));
        root.children.add(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        // Splits on spaces only, so unlike Brigadier's StringReader parsing no quoted argument can
        // hold a space.
        for (String word : input.trim().split(" +")) {
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> c : node.children.stream().sorted(Comparator.comparing(c -> c.type != null)).toList()) {
                if (!c.requirement.test(source)) continue;
                if (c.type == null) {
                    if (c.name.equals(word)) { next = c; break; }
                } else {
                    try {
                        args.put(c.name, c.type.parse(word));
                        next = c;
                        break;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
