/*
 * Lifecycle callbacks that BaseActivity forwards from its own onStart, onStop and onDestroy.
 */
package chat.yee.android.base;

public interface BasePresenter {
    void onStart();
    void onStop();
    void onDestroy();
}
