/*
 * A view that is handed its presenter, of type T, through setPresenter.
 */
package smart.tool.app.msoffice.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
