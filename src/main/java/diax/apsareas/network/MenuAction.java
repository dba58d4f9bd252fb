package diax.apsareas.network;

/**
 * One request from the area manager screen: the command name, the area id it targets (empty when
 * none), and a key and value whose meaning depends on the command.
 */
public record MenuAction(String command, String id, String key, String value) {
}
