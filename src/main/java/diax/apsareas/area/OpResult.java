/*
 * The outcome of an AreaService or selection operation: whether it worked and the message for the
 * player. Commands and menus show the message, coloured by ok.
 */
package diax.apsareas.area;

/** Success flag plus the feedback text. */
public record OpResult(boolean ok, String message) {

    public static OpResult success(String message) {
        return new OpResult(true, message);
    }

    public static OpResult fail(String message) {
        return new OpResult(false, message);
    }
}
