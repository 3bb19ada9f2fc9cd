/*
 * Image presenter whose three methods only log their own names; getImageFiles returns null rather
 * than an Observable, so a caller has to null-check the result before subscribing.
 */
package smart.tool.app.msoffice.image;

import java.util.List;

import rx.Observable;
import smart.tool.app.msoffice.util.Logger;

public class ImagePresenter implements ImageContract {

    public Observable<List<Object>> getImageFiles() {
        Logger.log("ImagePresenter", "getImageFiles");
        return null;
    }

    @Override
    public void subscribe() {
        Logger.log("ImagePresenter", "subscribe");
    }

    @Override
    public void unSubscribe() {
        Logger.log("ImagePresenter", "unSubscribe");
    }
}
