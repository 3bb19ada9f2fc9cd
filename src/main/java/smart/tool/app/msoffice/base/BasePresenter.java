/*
 * Start and stop hooks that a presenter offers to its view's lifecycle.
 */
package smart.tool.app.msoffice.base;

public interface BasePresenter {
    void subscribe();

    void unSubscribe();
}
