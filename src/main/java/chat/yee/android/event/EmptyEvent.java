/*
 * Holds no data; instances act only as a signal by their type.
 */
package chat.yee.android.event;

public class EmptyEvent {
}
