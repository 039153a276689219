/*
 * Callback that receives a single int; having one method, it fits a lambda.
 */
package app.util.listener;

public interface IntListener {

    void accept(int i);
}
