// Stand-in for RenderScript's Element: the pixel layout of an allocation (always RGBA 8888 here).
package android.support.v8.renderscript;

public class Element {
    static final Element RGBA_8888 = new Element();

    private Element() {
    }
}
