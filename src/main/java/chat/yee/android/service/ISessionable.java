/*
 * Declares a setup() and close() pair that implementers provide.
 */
package chat.yee.android.service;

public interface ISessionable {
    void setup();

    void close();
}
