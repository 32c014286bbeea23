/*
 * Presenter contract bound to an IBaseView through attach, detach and start.
 */
package kelvin.framework.presenter;

import kelvin.framework.ui.IBaseView;

public interface IBasePresenter<V extends IBaseView> {
    void start();
    void attachView(V mView);
    void detachView();

}
