/*
 * Contract for an object that reports whether it is loading and receives typed messages.
 */
package app.store;

public interface LoadingHost {


    boolean isLoading();


    void onMessage(int msg_type, Object msg);

}
