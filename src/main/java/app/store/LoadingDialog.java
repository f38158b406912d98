/*
 * Interfaces for a loading host that can also be cancelable and supply a layout id.
 */
package app.store;

public interface LoadingDialog extends LoadingHost {


    boolean isCancelable();

    int getLayoutId();

}
