/*
 * A single hook that asks a screen to refresh its displayed objects.
 */
package pl.ralvelix.xhometv;

public interface XhomeFragment {
    public void UpdateObjects();
}
