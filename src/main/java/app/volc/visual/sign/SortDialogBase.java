/*
 * Two outcomes: onSuccess with text, or error with no detail.
 */
package app.volc.visual.sign;

/** What a visual API call hands back: the result field's text, or error(). Called off the main thread. */
public interface SortDialogBase {
    void onSuccess(String data);

    void error();
}
