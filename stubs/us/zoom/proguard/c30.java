// Stand-in for the app's messenger module, which no registry serves: a manager that the
// messenger instance releases with itself.
package us.zoom.proguard;

public interface c30 {
    void release();
}
