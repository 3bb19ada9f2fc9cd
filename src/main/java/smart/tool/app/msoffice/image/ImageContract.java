/*
 * Presenter contract for the image screen, adding nothing to BasePresenter.
 */
package smart.tool.app.msoffice.image;

import smart.tool.app.msoffice.base.BasePresenter;

public interface ImageContract extends BasePresenter {

}
