/*
 * Generic callback for a picked item; implementers receive the three later type parameters as the
 * method's arguments.
 */
package app.socialmedia.socialmediapostmaker.callback;

/**
 * Item-selection callback of the adapters and fragments. A is unused by the callers; B, C and D
 * are the position, the path or name, and the activity, in that order.
 */
public interface ImageLoadCallback<A, B, C, D> {
    void onItemSelected(B position, C path, D activity);
}
